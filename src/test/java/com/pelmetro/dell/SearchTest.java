/*
 * Drives the search form (SearchActivity) and the results screen (SearchResultActivity) against
 * the local server. The form turns the popup choices into four ids, which travel as the extras
 * dataStr, typeStr, bigTypeStr and smallTypeStr. ids() joins them as "time/type/big/small", and
 * results() splits that same string to open the results screen directly. Rows then open
 * CourseDetailActivity with extras that depend on the row's kind.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.SearchActivity;
import com.pelmetro.dell.activity.SearchResultActivity;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.util.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Search (home's statement_btn): the form, the results screen, and opening a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		StandIn.await();
	}

	/** Taps one of the form's choice rows, then the row with that label in the popup it opens. */
	private static void pick(SearchActivity form, int layoutId, String label) {
		// The click on a choice row opens an AlertDialog holding a list; the latest one is that
		// popup.
		form.findViewById(layoutId).performClick();
		ListView popup = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		ListAdapter rows = popup.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			if (label.equals(rows.getItem(i))) {
				// The click is made on the row view's textview, not through the list's item click.
				rows.getView(i, null, popup).findViewById(R.id.textview).performClick();
				return;
			}
		}
		// A label the popup does not offer fails the test at once.
		throw new AssertionError(label + " not offered");
	}

	private static Intent search(SearchActivity form, String keyword) {
		((EditText) form.findViewById(R.id.input_text)).setText(keyword);
		form.findViewById(R.id.search_btn).performClick();
		// The started intent, or null when the form refused to search.
		return shadowOf(form).getNextStartedActivity();
	}

	private static String ids(Intent result) {
		// Same order as the string results() splits: time/type/big type/small type.
		return result.getStringExtra("dataStr") + "/" + result.getStringExtra("typeStr") + "/"
				+ result.getStringExtra("bigTypeStr") + "/" + result.getStringExtra("smallTypeStr");
	}

	private static SearchResultActivity results(String keyword, String ids) throws Exception {
		String[] id = ids.split("/");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class)
				.putExtra("dataStr", id[0]).putExtra("typeStr", id[1]).putExtra("bigTypeStr", id[2])
				.putExtra("smallTypeStr", id[3]).putExtra("keyWord", keyword);
		SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get();
		// search_btn being enabled again is taken as the search answer having been shown.
		StandIn.until(() -> r.findViewById(R.id.search_btn).isEnabled());
		return r;
	}

	private static String titles(SearchResultActivity r) {
		ListAdapter rows = ((ListView) r.findViewById(R.id.listview)).getAdapter();
		StringBuilder b = new StringBuilder();
		// Gives an empty string when no adapter has been set, as when nothing matched.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			b.append(i > 0 ? "," : "").append(((Teail) rows.getItem(i)).getTitle());
		}
		return b.toString();
	}

	private static Intent open(SearchResultActivity r, int row) {
		ListView list = (ListView) r.findViewById(R.id.listview);
		// Clicks the row as the ListView would, with position and id both set to row.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(r).getNextStartedActivity();
	}

	@Test
	public void formRefusesAnEmptyKeywordAndSendsTheChosenFilters() {
		SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// A keyword of spaces only is refused with a toast, and nothing is started.
		assertNull(search(form, "   "));
		assertEquals("查询的内容不能为空", ShadowToast.getTextOfLatestToast());

		pick(form, R.id.time_layout, "最近一月");
		pick(form, R.id.type_layout, "课程");
		pick(form, R.id.bigtype_layout, "技术知识");
		pick(form, R.id.smalltype_layout, "其他");
		// The small-type label shows the chosen name after its prefix.
		assertEquals("小类：其他", ((TextView) form.findViewById(R.id.smalltype_text)).getText().toString());
		Intent result = search(form, " 笔记本 ");
		assertEquals(SearchResultActivity.class.getName(), result.getComponent().getClassName());
		// 2592000 is 30 × 86400 seconds; the type is sent as the word course and the big and small
		// types as ids.
		assertEquals("2592000/course/17/28", ids(result));
		// The keyword is passed on with its spaces kept.
		assertEquals(" 笔记本 ", result.getStringExtra("keyWord"));
		// The form finishes once the results screen is started.
		assertTrue(form.isFinishing());
	}

	@Test
	public void formMapsEachChoiceToTheIdsTheSearchExpects() {
		SearchActivity form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// With nothing chosen, every filter is 0.
		assertEquals("0/0/0/0", ids(search(form, "a")));

		form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		pick(form, R.id.type_layout, "新闻");
		pick(form, R.id.bigtype_layout, "产品评测");
		pick(form, R.id.time_layout, "最近一周");
		// The picks are made in a different order, which does not change the ids; 604800 is 7 ×
		// 86400 seconds, and a news search here sends small type 0.
		assertEquals("604800/news/2/0", ids(search(form, "a")));

		// 课程 preselects 家用产品, whose small types are offered at once
		form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		pick(form, R.id.type_layout, "课程");
		pick(form, R.id.smalltype_layout, "XPS");
		assertEquals("0/course/13/4", ids(search(form, "a")));

		form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		pick(form, R.id.type_layout, "课程");
		pick(form, R.id.bigtype_layout, "其他");
		// A big type with no small type chosen sends small type 0.
		assertEquals("0/course/18/0", ids(search(form, "a")));

		// reopening the type popup in course mode and leaving it keeps the big types' order
		form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		pick(form, R.id.type_layout, "课程");
		form.findViewById(R.id.type_layout).performClick();
		// Opening the type popup already resets the big-type label, before the popup is left.
		assertEquals("大类 : 不限", ((TextView) form.findViewById(R.id.bigtype_text)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		pick(form, R.id.bigtype_layout, "商用产品");
		pick(form, R.id.smalltype_layout, "Vostro");
		assertEquals("0/course/14/5", ids(search(form, "a")));

		// a case-sharing small type, tapped on a row view the popup's list hands back for reuse
		form = Robolectric.buildActivity(SearchActivity.class).setup().get();
		pick(form, R.id.type_layout, "课程");
		pick(form, R.id.bigtype_layout, "案例分享");
		form.findViewById(R.id.smalltype_layout).performClick();
		ListView popup = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview);
		View reused = popup.getAdapter().getView(0, null, popup);
		// Row 0's view is given back as convertView for row 2, so the label and the click must be
		// rebound to row 2; the next assertions show they are.
		popup.getAdapter().getView(2, reused, popup).findViewById(R.id.textview).performClick();
		assertEquals("小类：RDM系统", ((TextView) form.findViewById(R.id.smalltype_text)).getText().toString());
		assertEquals("0/course/30/32", ids(search(form, "a")));
	}

	@Test
	public void resultsListRowsOpenTheirDetailAndANewSearchShowsOnlyItsOwn() throws Exception {
		SearchResultActivity r = results("零售政策第1", "0/0/0/0");
		// Matches come newest first: 12, 11, 10, then 1.
		assertEquals("零售政策第12号,零售政策第11号,零售政策第10号,零售政策第1号", titles(r));
		Intent policy = open(r, 0);
		assertEquals(CourseDetailActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals("policy", policy.getStringExtra("type"));
		assertEquals("12", policy.getStringExtra("id"));
		// A policy row passes its id and page_count as strings.
		assertEquals("1", policy.getStringExtra("page_count"));

		((EditText) r.findViewById(R.id.input_text)).setText("");
		r.findViewById(R.id.search_btn).performClick();
		// The results screen also refuses an empty keyword.
		assertEquals("查询的内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) r.findViewById(R.id.input_text)).setText(" 笔记本");
		r.findViewById(R.id.search_btn).performClick();
		// The new answer replaces the list rather than adding to it.
		StandIn.until(() -> !titles(r).startsWith("零售政策"));
		assertEquals("产品发布: 新款笔记本,笔记本入门", titles(r));

		Intent news = open(r, 0);
		assertEquals("news", news.getStringExtra("type"));
		// A news row passes its id as the int newsID, while page_count stays a string.
		assertEquals(16, news.getIntExtra("newsID", -1));
		assertEquals("2", news.getStringExtra("page_count"));
		Intent course = open(r, 1);
		assertEquals("course", course.getStringExtra("type"));
		assertEquals("1", course.getStringExtra("id"));
		assertEquals("笔记本入门", course.getStringExtra("title"));
		// A course row passes id, title and typeId as strings.
		assertEquals("0", course.getStringExtra("typeId"));
	}

	@Test
	public void searchIsNarrowedByTheTimeWindowAndTheTypeIds() throws Exception {
		// 7776000 is 90 × 86400 seconds: nothing matches within it, so the list stays empty and a
		// toast says so.
		assertEquals("", titles(results("培训", "7776000/0/0/0")));
		assertEquals("没有到相关的内容", ShadowToast.getTextOfLatestToast());
		// With no time limit the same keyword gives 12 matches.
		assertEquals(12, titles(results("培训", "0/0/0/0")).split(",").length);
		assertEquals("产品发布: 新款笔记本", titles(results("新", "0/news/3/0")));
		assertEquals("台式机入门", titles(results("入门", "0/course/13/4")));
	}
}
