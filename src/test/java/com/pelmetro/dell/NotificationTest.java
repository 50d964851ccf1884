/*
 * Robolectric tests for NotificationActivity read its ListView directly. list() forces a 480 by
 * 20000 layout so every row has a child view, and child index row + 1 skips the header. Row counts
 * exclude the header and footer. Scrolling is imitated by handing SCROLL_STATE_IDLE to the list's
 * private scroll listener. The cache is read through GlobalVariable.sqliteManager after the screen
 * starts, and the NotificationMinId and NotificationList preferences seed what the screen asks for
 * next. The static helpers are shared with PolicyTest.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.NotificationActivity;
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Notifications (home's info_btn): newest page, reloads, older pages, opening one, and the cache. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		// Cleared so the screen sets up its own manager; the tests then read the cache through it.
		GlobalVariable.sqliteManager = null;
		StandIn.await();
	}

	/** The screen's list, laid out tall enough to show every row (header, rows, footer). */
	static ListView list(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// EXACTLY specs keep the size from depending on content. 20000 pixels leaves room for
		// every row these tests reach.
		l.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
		l.layout(0, 0, 480, 20000);
		return l;
	}

	static int rows(Activity a) {
		ListView l = (ListView) a.findViewById(R.id.listview);
		// The adapter count minus the header and footer views, or 0 before any adapter is set.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static TextView title(Activity a, int row) {
		// Child 0 is the header, so row r is child r + 1. This relies on list() having laid out
		// every row.
		return (TextView) list(a).getChildAt(row + 1).findViewById(R.id.title);
	}

	static String footer(Activity a) {
		return ((TextView) list(a).findViewById(R.id.load_more)).getText().toString();
	}

	/** The user scrolls until the last row shows and lets go. */
	static void scrollToEnd(Activity a) {
		ListView l = list(a);
		// Reads AbsListView's private field by name, because ListView has no getter for it.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(l, "mOnScrollListener");
		listener.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static Intent open(Activity a, int row) {
		// Clicks the row's layout view rather than the row itself, and returns the intent that
		// click started, or null.
		list(a).getChildAt(row + 1).findViewById(R.id.layout).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	/** Whether the local cache holds the notification with this id (a reload replaces the cache). */
	static boolean cached(int id) {
		// A linear scan of the whole notification table.
		for (Notification n : GlobalVariable.sqliteManager.getNotificationList()) {
			if (n.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/** The view of row `shown` as the list reuses it, on scrolling, for row `row`. */
	static View reused(Activity a, int shown, int row) {
		ListView l = list(a);
		// Binds row shown, then binds that same view again for row, as a recycled view looks after
		// scrolling.
		return l.getAdapter().getView(row + 1, l.getAdapter().getView(shown + 1, null, l), l);
	}

	static int readColour() {
		// The title colour of read items; read marks are checked against it.
		return RuntimeEnvironment.getApplication().getResources().getColor(R.color.read_title);
	}

	@Test
	public void newestPageOlderPagesOnScrollAndOpeningOneMarksItRead() throws Exception {
		NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// The first page is ids 12 down to 3.
		StandIn.until(() -> rows(a) == 10);
		assertEquals("通知", ((TextView) a.findViewById(R.id.title)).getText().toString());
		assertEquals("通知12: 培训安排", title(a, 0).getText().toString());
		assertEquals("通知3: 培训安排", title(a, 9).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.request_data_view_ll).getVisibility());
		assertEquals("获取更多", footer(a));
		assertEquals(View.GONE, a.findViewById(R.id.progress_small).getVisibility());
		// The first page also lands in the cache.
		assertEquals(10, GlobalVariable.sqliteManager.getNotificationList().size());

		scrollToEnd(a);
		StandIn.until(() -> rows(a) == 12);
		assertEquals("通知1: 培训安排", title(a, 11).getText().toString());
		assertEquals("没有更多了", footer(a));
		assertEquals(12, GlobalVariable.sqliteManager.getNotificationList().size());

		// Row 1 is id 11. Opening it records a read mark keyed by type and title, and recolours
		// that row's title.
		Intent detail = open(a, 1);
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("notification", detail.getStringExtra("type"));
		assertEquals("11", detail.getStringExtra("id"));
		assertEquals("通知11: 培训安排", detail.getStringExtra("title"));
		assertEquals("2", detail.getStringExtra("page_count"));
		assertTrue(GlobalVariable.sqliteManager.checkRaedRecordExitByTypeAndTitle("notification", "通知11: 培训安排"));
		assertEquals(readColour(), title(a, 1).getCurrentTextColor());
		// Reusing row 1's view for unread row 2 resets the title to black, so a read colour does
		// not carry over through recycling.
		assertEquals(Color.BLACK, ((TextView) reused(a, 1, 2).findViewById(R.id.title)).getCurrentTextColor());
	}

	@Test
	public void pullAndRefreshButtonReloadTheNewestPageAndItsCache() throws Exception {
		NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		StandIn.until(() -> rows(a) == 10);
		// An id the server never returns. It is put in the cache so the test can show that a
		// reload replaces the cache.
		Notification gone = new Notification();
		gone.setId(99);
		gone.setTitle("已删除的通知");
		ArrayList<Notification> stale = new ArrayList<>();
		stale.add(gone);
		GlobalVariable.sqliteManager.insertNotificationList(stale);

		ListView l = list(a);
		// Down, a large move, then up, fed straight to onTouchEvent.
		for (int[] step : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 900 }, { MotionEvent.ACTION_UP, 900 } }) {
			l.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), step[0], 100, step[1], 0));
		}
		TextView tips = (TextView) a.findViewById(R.id.head_tipsTextView);
		assertEquals("正在刷新...", tips.getText().toString());
		// the pull may also bring the list's end into view and start an older page, which ends the pull's header
		// too: wait for the newest page's own answer, and for no older page to be pending
		StandIn.until(() -> "下拉刷新".equals(tips.getText().toString()) && !cached(99)
				&& !(Boolean) ReflectionHelpers.getField(a, "loadMoreFlag"));

		// The stale row is inserted again before the refresh button, which must clear it as well.
		GlobalVariable.sqliteManager.insertNotificationList(stale);
		TextView refresh = (TextView) a.findViewById(R.id.head_layout_right_frame_btn);
		assertEquals("刷新", refresh.getText().toString());
		refresh.performClick();
		View loading = a.findViewById(R.id.request_data_view_ll);
		// Refresh shows the loading view until the answer lands.
		assertEquals(View.VISIBLE, loading.getVisibility());
		StandIn.until(() -> loading.getVisibility() == View.GONE);
		assertFalse(cached(99));
		assertEquals("通知12: 培训安排", title(a, 0).getText().toString());
	}

	/** A cache as large as the server's count is shown; older pages then follow the lowest id shown. */
	@Test
	public void cacheIsShownAndOlderPagesKeepTheTotalAndFollowTheLowestId() throws Exception {
		// count is taken from the count endpoint as StandIn answers it.
		int count = Integer.parseInt(new JSONObject(StandIn.get("http://service.example/api/push/count")).getString("count"));
		ArrayList<Notification> cached = new ArrayList<>();
		for (int i = 0; i < count; i++) {
			Notification n = new Notification();
			// The ids run from 40 downward, one per counted item.
			n.setId(40 - i);
			n.setTitle("旧通知" + (40 - i));
			cached.add(n);
		}
		SqliteManager db = new SqliteManager(RuntimeEnvironment.getApplication());
		db.open();
		db.insertNotificationList(cached);
		// ids 40.. were deleted on the server since; it said it had 30
		SharedPreferencesManager.saveIntInfo("NotificationMinId", 40 - count + 1);
		SharedPreferencesManager.saveIntInfo("NotificationList", 30);

		NotificationActivity a = Robolectric.buildActivity(NotificationActivity.class).setup().get();
		// The cache is shown as it is, newest id 40 first.
		StandIn.until(() -> rows(a) == count);
		assertEquals("旧通知40", title(a, 0).getText().toString());
		assertEquals("获取更多", footer(a));
		assertEquals(View.GONE, a.findViewById(R.id.progress_small).getVisibility());

		// the window below the lowest id is empty: the total is the server's again, the min id moves down
		scrollToEnd(a);
		StandIn.until(() -> "获取更多".equals(footer(a)));
		assertEquals(12, SharedPreferencesManager.getIntInfo("NotificationList"));
		// An empty window still moves the minimum down by the page size of 10.
		assertEquals(40 - count + 1 - 10, SharedPreferencesManager.getIntInfo("NotificationMinId"));

		// each further scroll asks for the page-sized window below: empty again, then ids 3..12
		scrollToEnd(a);
		StandIn.until(() -> SharedPreferencesManager.getIntInfo("NotificationMinId") == 40 - count + 1 - 20);
		scrollToEnd(a);
		StandIn.until(() -> rows(a) == count + 10);
		// The new rows follow the cached ones, starting at index count.
		assertEquals("通知12: 培训安排", title(a, count).getText().toString());
		assertEquals("通知3: 培训安排", title(a, count + 9).getText().toString());
		// NotificationMinId is now 3, the lowest id of that page.
		assertEquals(3, SharedPreferencesManager.getIntInfo("NotificationMinId"));
		assertFalse(a.isFinishing());
	}
}
