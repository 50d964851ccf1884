/*
 * Robolectric tests for PolicyActivity reuse NotificationTest's list helpers, since that screen's
 * list is read the same way. The PolicyCount and PolicyMinId preferences and the policy table
 * decide whether the cache is shown and where the next older page starts. cache() seeds that table
 * through its own SqliteManager before the screen starts, and setUp clears the shared manager
 * first.
 */
package com.pelmetro.dell;

import static com.pelmetro.dell.NotificationTest.footer;
import static com.pelmetro.dell.NotificationTest.open;
import static com.pelmetro.dell.NotificationTest.rows;
import static com.pelmetro.dell.NotificationTest.scrollToEnd;
import static com.pelmetro.dell.NotificationTest.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.PolicyActivity;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.bean.Teail;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Retail policies (the bottom bars): count, newest page, older pages, opening one, read marks, cache. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		StandIn.await();
	}

	@Test
	public void countGrewSoNewestPageThenOlderPagesAndOpeningOneMarksItRead() throws Exception {
		PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		StandIn.until(() -> rows(a) == 10);
		assertEquals("零售政策", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("零售政策第12号", title(a, 0).getText().toString());
		// Nothing was saved before, so the count has grown and the newest page is fetched; the
		// server's count is then saved.
		assertEquals(12, SharedPreferencesManager.getIntInfo("PolicyCount"));
		assertEquals("获取更多", footer(a));

		scrollToEnd(a);
		StandIn.until(() -> rows(a) == 12);
		assertEquals("零售政策第1号", title(a, 11).getText().toString());
		assertEquals("没有更多了", footer(a));
		assertEquals(12, GlobalVariable.sqliteManager.getPolicyList().size());
		// the newest page and an older page cache each policy's own description
		assertEquals("第12号零售政策的说明: 返利与价格保护", GlobalVariable.sqliteManager.getPolicyList().get(0).getDescription());
		assertEquals("第1号零售政策的说明: 返利与价格保护", GlobalVariable.sqliteManager.getPolicyList().get(11).getDescription());
		// The lowest id shown is kept as the start of the next older page.
		assertEquals(1, SharedPreferencesManager.getIntInfo("PolicyMinId"));

		// Row 2 is id 10. Its intent and read mark follow the notification pattern, with
		// page_count 1 here.
		Intent detail = open(a, 2);
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("policy", detail.getStringExtra("type"));
		assertEquals("10", detail.getStringExtra("id"));
		assertEquals("1", detail.getStringExtra("page_count"));
		assertEquals("零售政策第10号", detail.getStringExtra("title"));
		assertTrue(GlobalVariable.sqliteManager.checkRaedRecordExitByTypeAndTitle("policy", "零售政策第10号"));
		assertEquals(NotificationTest.readColour(), title(a, 2).getCurrentTextColor());
		View reused = NotificationTest.reused(a, 2, 3);
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.title)).getCurrentTextColor());
		// On reuse the creation time is reset to black along with the title.
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.create_time)).getCurrentTextColor());
	}

	/** Caches the policies with ids newest down to oldest, as an earlier visit left them. */
	private static SqliteManager cache(int newest, int oldest) {
		ArrayList<Teail> cached = new ArrayList<>();
		// Inclusive and newest first: cache(30, 21) makes ten rows, 30 down to 21.
		for (int id = newest; id >= oldest; id--) {
			Teail t = new Teail();
			t.setId(id);
			t.setTitle("缓存政策" + id);
			cached.add(t);
		}
		SqliteManager db = new SqliteManager(RuntimeEnvironment.getApplication());
		db.open();
		db.insertPolicyList(cached);
		return db;
	}

	/** Older policies come a page-sized window of ids at a time below the lowest id shown. */
	@Test
	public void olderPagesComeOneWindowBelowTheLowestIdAtATime() throws Exception {
		cache(30, 21);
		// the server had 30 when these were cached; 13..30 were removed since
		SharedPreferencesManager.saveIntInfo("PolicyCount", 30);
		// The next older window starts below 21.
		SharedPreferencesManager.saveIntInfo("PolicyMinId", 21);

		PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		StandIn.until(() -> rows(a) == 10);
		scrollToEnd(a);
		// The window 20 to 11 holds only ids 12 and 11 on the server, so two rows are added.
		StandIn.until(() -> rows(a) == 12);
		assertEquals("零售政策第11号", title(a, 11).getText().toString());
		scrollToEnd(a);
		// The next window, 10 to 1, adds ten rows, ending with id 1 and the no-more footer.
		StandIn.until(() -> rows(a) == 22);
		assertEquals("零售政策第1号", title(a, 21).getText().toString());
		assertEquals("没有更多了", footer(a));
	}

	/** When the count has not grown the cache is shown, and it pages on with the policy keys. */
	@Test
	public void cacheIsShownWhenTheCountHasNotGrownAndPagesOnWithThePolicyKeys() throws Exception {
		SqliteManager db = cache(12, 3);
		SharedPreferencesManager.saveIntInfo("PolicyCount", 12);
		SharedPreferencesManager.saveIntInfo("PolicyMinId", 3);
		// CourseMinId is set so the test can show that policy paging does not read it.
		SharedPreferencesManager.saveIntInfo("CourseMinId", 40);

		PolicyActivity a = Robolectric.buildActivity(PolicyActivity.class).setup().get();
		StandIn.until(() -> rows(a) == 10);
		// The cached titles are shown, not the server's.
		assertEquals("缓存政策12", title(a, 0).getText().toString());

		scrollToEnd(a);
		StandIn.until(() -> rows(a) == 12);
		// Below PolicyMinId 3, ids 2 and 1 come from the server.
		assertEquals("零售政策第2号", title(a, 10).getText().toString());
		assertEquals(12, db.getPolicyList().size());

		// The mall link is built from the username at click time, so this later save shows up in
		// the url.
		SharedPreferencesManager.saveStringInfo("username", "rep");
		a.findViewById(R.id.main_retail).performClick();
		Intent mall = shadowOf(a).getNextStartedActivity();
		assertEquals(UserForgetPwdActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals("积分商城", mall.getStringExtra("title"));
		assertEquals("http://app.example/api/integral/exchange/?username=rep", mall.getStringExtra("url"));
	}
}
