/*
 * Tests CourseDetailActivity, which every list opens with extras giving a type, id, title and page
 * count. Robolectric's WebView fetches nothing, so finish gets the last loaded URL through
 * StandIn.get and then calls the client's onPageFinished by hand. The screen needs that call
 * before it will move to another page. The tests cover paging and its lock while a page loads, the
 * favourite toggle, the URL each type builds, the loading view's timeout and the test tab. The
 * shared SqliteManager is nulled before each test, and afterwards the logged actions are read from
 * it.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.TestTypeActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The detail screen every list opens: its web page, paging, favourite and tabs. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailTest {

	@Before
	public void setUp() throws Exception {
		// Nulled so the screen opens its own SqliteManager, which the asserts then read through
		// GlobalVariable.
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		SharedPreferencesManager.saveStringInfo("uid", "2");
		StandIn.await();
	}

	static CourseDetailActivity open(Intent extras) {
		// setup() runs create, start and resume, so the first page's URL has already been loaded
		// when this returns.
		return Robolectric.buildActivity(CourseDetailActivity.class, extras).setup().get();
	}

	/** As CourseListAdaper opens a course. */
	static Intent course() {
		// page_count and typeId are passed as strings. typeId 3 and id 2 reappear in the K_3_2_
		// and FK_3_2_ action tags checked below.
		return new Intent().putExtra("type", "course").putExtra("page_count", "3").putExtra("id", "2")
				.putExtra("title", "屏幕与显示").putExtra("typeId", "3");
	}

	static WebView web(CourseDetailActivity d) {
		return d.findViewById(R.id.webview);
	}

	static String url(CourseDetailActivity d) {
		return shadowOf(web(d)).getLastLoadedUrl();
	}

	/** The page arrives: what the WebView would fetch, then its client's callback. */
	static String finish(CourseDetailActivity d) throws Exception {
		String html = StandIn.get(url(d));
		// This ends the current load; until it runs, the forward button stays locked.
		shadowOf(web(d)).getWebViewClient().onPageFinished(web(d), url(d));
		return html;
	}

	@Test
	public void showsTheCoursePageAndPagesThroughIt() throws Exception {
		CourseDetailActivity d = open(course());
		assertEquals("掌上课程", ((TextView) d.findViewById(R.id.title)).getText().toString());
		// The URL carries course id 2, the stored uid 2 and a sign.
		assertTrue(url(d).startsWith("http://app.example/api/course/android?id=2&uid=2&sign="));
		String html = finish(d);
		assertTrue(html.contains("屏幕与显示") && html.contains("第 1 / 3 页"));
		assertEquals(View.GONE, d.findViewById(R.id.request_data_view_ll).getVisibility());
		// the first page ever shows the help picture over the page until tapped
		d.findViewById(R.id.help).performClick();
		assertEquals(View.VISIBLE, web(d).getVisibility());

		// Forward asks for page 2 with a numeric code appended. A second press before finish
		// leaves the URL unchanged.
		d.findViewById(R.id.web_forward).performClick();
		String second = url(d);
		assertTrue(second.matches(".*&page=2&code=\\d+"));
		d.findViewById(R.id.web_forward).performClick();
		assertEquals("no paging while a page loads", second, url(d));
		finish(d);
		d.findViewById(R.id.web_forward).performClick();
		// With page 3 of 3 loaded, forward does not go past the last page: the URL still asks for
		// page 3.
		assertTrue(finish(d).contains("第 3 / 3 页"));
		d.findViewById(R.id.web_forward).performClick();
		assertTrue(url(d).matches(".*&page=3&code=\\d+"));
		// Back goes from page 3 to page 2.
		d.findViewById(R.id.web_back).performClick();
		assertTrue(finish(d).contains("第 2 / 3 页"));
		// Reading pages logs an action starting with K_, followed by type id 3 and course id 2.
		assertTrue(GlobalVariable.sqliteManager.getActionInfo().stream().anyMatch(a -> a.startsWith("K_3_2_")));
	}

	@Test
	public void collectingStoresTheFavouriteWithItsPageCountAndAgainRemovesIt() throws Exception {
		CourseDetailActivity d = open(course());
		// The first tap stores the favourite with page count 3 as an int, and logs an FK_ action
		// for type 3 and course 2.
		d.findViewById(R.id.collection).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> fav = GlobalVariable.sqliteManager.getCollectionList().get(0);
		assertEquals(2, fav.get("id"));
		assertEquals("course", fav.get("type"));
		assertEquals("屏幕与显示", fav.get("title"));
		assertEquals(3, fav.get("page_count"));
		assertTrue(GlobalVariable.sqliteManager.getActionInfo().stream().anyMatch(a -> a.startsWith("FK_3_2_")));
		assertTrue(GlobalVariable.sqliteManager.haveCollectionById(2, "course"));

		// A tap on the surrounding layout toggles the favourite off again.
		d.findViewById(R.id.collection_layout).performClick();
		assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
		assertFalse(GlobalVariable.sqliteManager.haveCollectionById(2, "course"));
	}

	@Test
	public void everyTypeLoadsItsOwnItemsPage() throws Exception {
		// Each case is a type, a title and the expected URL prefix. The id passed is i + 3, so
		// policy gets 3, notification 4 and activity 5. Only the activity URL names its parameter
		// activity_id.
		String[][] cases = {
				{"policy", "零售政策第3号", "http://app.example/api/policy/android?id=3&uid=2&sign="},
				{"notification", "通知4: 培训安排", "http://app.example/api/notification/android?id=4&uid=2&sign="},
				{"activity", "门店活动5: 晒出你的陈列", "http://app.example/api/activity/android?activity_id=5&uid=2&sign="}};
		for (int i = 0; i < cases.length; i++) {
			CourseDetailActivity d = open(new Intent().putExtra("type", cases[i][0]).putExtra("id", "" + (i + 3))
					.putExtra("page_count", "1").putExtra("title", cases[i][1]));
			assertTrue(url(d), url(d).startsWith(cases[i][2]));
			assertTrue(finish(d).contains(cases[i][1]));
		}
		// news, as NewActivity and the favourites open it: the article id travels as newsID
		CourseDetailActivity news = open(new Intent().putExtra("id", "10000").putExtra("title", "公司新闻7: 新品培训会")
				.putExtra("page_count", "2").putExtra("type", "news").putExtra("newsID", 7));
		// For news, the URL uses newsID 7, not the id extra, and asks for page 1 with no sign.
		assertEquals("http://app.example/api/news/android?id=7&uid=2&page=1", url(news));
		assertTrue(finish(news).contains("第7期新品培训会圆满结束"));
		// News hides the forward button even though its page count is 2.
		assertEquals(View.GONE, news.findViewById(R.id.web_forward).getVisibility());
		news.findViewById(R.id.collection).performClick();
		// The news favourite is stored under article id 7 with type "news", which is the row
		// CollectionTest reopens as news.
		assertTrue(GlobalVariable.sqliteManager.haveCollectionById(7, "news"));
	}

	@Test
	public void aSlowPageDropsTheLoadingViewOnceOnTheUiThread() throws Exception {
		CourseDetailActivity d = open(course());
		WebViewClient client = shadowOf(web(d)).getWebViewClient();
		View loading = d.findViewById(R.id.request_data_view_ll);
		// a redirect starts the first page twice; only the last start's timeout is live
		client.onPageStarted(web(d), url(d), null);
		client.onPageStarted(web(d), url(d), null);
		// Finishing the first page must leave no timeout from either start still pending.
		client.onPageFinished(web(d), url(d));
		// Forward starts loading page 2 and the loading view stays up. No onPageStarted has been
		// sent for it yet.
		d.findViewById(R.id.web_forward).performClick();
		// Sleeps past the wait the screen allows a started page, then drains the main looper. The
		// view must still be visible, which shows neither of the first page's starts left a
		// timeout that hides it.
		Thread.sleep(5500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, loading.getVisibility());

		// A start for page 2 lets its timeout run, and the wait ends when that timeout has hidden
		// the loading view on the main thread.
		client.onPageStarted(web(d), url(d), null);
		StandIn.until(() -> loading.getVisibility() == View.GONE);
		Thread.sleep(100);
		// If the looper is still idle 100 ms later, nothing further was queued after the timeout
		// ran.
		assertTrue("the timeout runs once", shadowOf(Looper.getMainLooper()).isIdle());
		client.onPageFinished(web(d), url(d));
	}

	@Test
	public void testTabOpensTheQuizzes() {
		CourseDetailActivity d = open(course());
		// The test tab starts TestTypeActivity and finishes the detail screen.
		d.findViewById(R.id.main_test).performClick();
		assertEquals(TestTypeActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		assertTrue(d.isFinishing());
	}
}
