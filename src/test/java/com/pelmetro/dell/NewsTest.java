/*
 * Robolectric tests drive NewActivity through its lifecycle and read its state through reflection
 * and shadows. The per-category lists come from a private field, row ids from the
 * HeaderViewListAdapter's wrapped adapter, and header and footer text from binding rows with
 * getView. setUp empties both v2 tables before every test, so each screen starts with no cached
 * categories or news. Tests that install the Net shadow replace AsyncHttpClient.get, and the
 * shadow's static flags decide each request's outcome. Lists fill in after requests return, so
 * tests pass conditions to StandIn.until before they assert.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.CourseTypeActivity;
import com.pelmetro.dell.activity.TestTypeActivity;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.data.NewsData;
import com.pelmetro.dell.v2.db.DBCategory;
import com.pelmetro.dell.v2.db.DBNews;
import com.pelmetro.dell.v2.net.RequestParams;
import com.pelmetro.dell.v2.ui.NewActivity;
import com.pelmetro.dell.v2.widget.PullToRefreshListView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** News by category (NewActivity): tabs, more, pull to refresh, opening an article, the v2 bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/** The network as the app's loopj client meets it: the stand-in server (up), else one given answer, else down. */
	@Implements(value = AsyncHttpClient.class, isInAndroidSdk = false)
	public static class Net {
		/**
		 * Static, so a value set in one test carries into the next; each test that installs this
		 * shadow sets it first. When true, get falls through to the real client.
		 */
		static boolean up;
		/**
		 * Used only when up is false: a non-null value is handed to the handler as a 200 body, and
		 * null makes get report a failure instead.
		 */
		static String answer;
		/**
		 * Robolectric injects the shadowed client here; the reflector call below needs this
		 * instance to reach the unshadowed get.
		 */
		@RealObject
		AsyncHttpClient client;

		@ForType(AsyncHttpClient.class)
		interface Real {
			@Direct
			void get(String url, AsyncHttpResponseHandler handler);
		}

		/**
		 * The three branches give the real network, a canned success or an unreachable host, in
		 * that order of precedence.
		 */
		@Implementation
		protected void get(String url, AsyncHttpResponseHandler handler) throws Exception {
			if (up) {
				reflector(Real.class, client).get(url, handler);
			} else if (answer != null) {
				// getDeclaredMethod finds only methods declared on JsonHttpResponseHandler itself.
				// invoke then requires the handler to be a JsonHttpResponseHandler, so the answer
				// goes through that handler's own success dispatch as a status 200 with answer as
				// the body.
				Method m = JsonHttpResponseHandler.class.getDeclaredMethod("sendSuccessMessage", int.class, String.class);
				m.setAccessible(true);
				m.invoke(handler, 200, answer);
			} else {
				// The failure carries an UnknownHostException naming the url and a null content
				// string.
				Method m = AsyncHttpResponseHandler.class.getDeclaredMethod("sendFailureMessage", Throwable.class, String.class);
				m.setAccessible(true);
				m.invoke(handler, new UnknownHostException(url), null);
			}
		}
	}

	@Before
	public void setUp() throws Exception {
		// Set before anything else in the test, so the app's globals point at this test's
		// application.
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		// The mall link asserted in bottomBarAndBack is built from the username saved on the next
		// line.
		SharedPreferencesManager.saveStringInfo("uid", "2");
		SharedPreferencesManager.saveStringInfo("username", "rep@mail.example");
		// the v2 database helper is a process-wide singleton: start each test from an empty cache
		new DBCategory(RuntimeEnvironment.getApplication()).delete(null);
		new DBNews(RuntimeEnvironment.getApplication()).delete(null);
		StandIn.await();
	}

	/**
	 * setup takes the screen through create, start, resume and visible, so its first requests are
	 * already under way.
	 */
	private static NewActivity start() throws Exception {
		return Robolectric.buildActivity(NewActivity.class).setup().get();
	}

	/**
	 * Advances the main looper's clock by 500 ms and runs the tasks that fall due in that time,
	 * including delayed ones.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Reads the private map from category id to list. It is null until the screen builds it, which
	 * is why the until conditions check for null first. A renamed field surfaces as an
	 * AssertionError.
	 */
	@SuppressWarnings("unchecked")
	private static PullToRefreshListView list(NewActivity a, int categoryId) {
		try {
			Field f = NewActivity.class.getDeclaredField("mMapPullToRefreshView");
			f.setAccessible(true);
			Map<Integer, PullToRefreshListView> lists = (Map<Integer, PullToRefreshListView>) f.get(a);
			return lists == null ? null : lists.get(categoryId);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The news ids a category's list shows, top to bottom. */
	private static List<Integer> ids(PullToRefreshListView list) {
		// The cast holds because the list carries a pull header and a more footer. The wrapped
		// adapter counts only news rows, so the ids skip both.
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		List<Integer> ids = new ArrayList<>();
		for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
			ids.add(((NewsData) adapter.getWrappedAdapter().getItem(i)).getId());
		}
		return ids;
	}

	/**
	 * Inclusive and descending: range(12, 3) gives 12, 11, …, 3, which is ten ids (the first
	 * page), and range(12, 1) gives all twelve.
	 */
	private static List<Integer> range(int from, int downTo) {
		List<Integer> ids = new ArrayList<>();
		for (int i = from; i >= downTo; i--) ids.add(i);
		return ids;
	}

	private static String text(PullToRefreshListView list, int position, int id) {
		// Binds a fresh row with no convert view, so the text reflects the adapter's current state
		// rather than what is on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String footer(PullToRefreshListView list) {
		// The last adapter position is the footer, just as position 0 is the pull header that
		// header() reads.
		return text(list, list.getAdapter().getCount() - 1, R.id.listview_foot_more);
	}

	private static String header(PullToRefreshListView list) {
		return text(list, 0, R.id.head_tipsTextView);
	}

	/** Scrolls the list to its footer and lets the screen's scroll listener see it stop there. */
	private static void scrollToEnd(PullToRefreshListView list) {
		// The last position is the footer. idle lets layout run before the listener is told that
		// scrolling has stopped.
		list.setSelection(list.getCount() - 1);
		idle();
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static ViewGroup tabs(NewActivity a) {
		// The tab views sit inside the first child of the scroll tab view, one per category in the
		// order the categories arrived.
		return (ViewGroup) ((ViewGroup) a.findViewById(R.id.new_act_scrollTabView)).getChildAt(0);
	}

	private static void touch(View view, int action, float y) {
		// A single-pointer event at x 100; only y changes across the drag below.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	@Test
	public void tabsPerCategoryAndMoreUntilNoMore() throws Exception {
		// The screen is only created here, so the observer can be registered on the pager's
		// adapter before any categories arrive.
		ActivityController<NewActivity> screen = Robolectric.buildActivity(NewActivity.class).create();
		boolean[] told = {false};
		// registerDataSetObserver is called through reflection; the observer sets told when the
		// pager adapter reports a change.
		Method observe = PagerAdapter.class.getDeclaredMethod("registerDataSetObserver", DataSetObserver.class);
		observe.setAccessible(true);
		observe.invoke(((ViewPager) screen.get().findViewById(R.id.new_act_viewpage)).getAdapter(), new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0] = true;
			}
		});
		NewActivity a = screen.start().resume().visible().get();
		// The condition is three category tabs plus the first category's first page of ten.
		StandIn.until(() -> tabs(a).getChildCount() == 3 && ids(list(a, 1)).size() == 10);
		assertEquals("行业动态", ((TextView) tabs(a).getChildAt(1)).getText().toString());
		assertTrue(tabs(a).getChildAt(0).isSelected());
		assertTrue("the pager is told of the pages", told[0]);
		PullToRefreshListView first = list(a, 1);
		// The first page is the ten newest ids, 12 down to 3.
		assertEquals(range(12, 3), ids(first));
		assertEquals("公司新闻12: 新品培训会", text(first, 1, R.id.new_act_list_item_title));
		assertEquals("加载更多", footer(first));

		// Selecting the second tab loads its list, and switching back leaves the first list's page
		// as it was.
		tabs(a).getChildAt(1).performClick();
		StandIn.until(() -> ids(list(a, 2)).size() == 3);
		tabs(a).getChildAt(0).performClick();

		// the next window below id 3 holds the last two: the list ends there
		scrollToEnd(first);
		// The window below id 3 adds ids 2 and 1, for twelve in all.
		StandIn.until(() -> ids(first).size() == 12);
		assertEquals(range(12, 1), ids(first));
		assertEquals("没有更多了", footer(first));
		// A second scroll at the end keeps the no-more footer.
		scrollToEnd(first);
		assertEquals("没有更多了", footer(first));

		// the first tab's end does not hold the second back
		tabs(a).getChildAt(1).performClick();
		// The second category's three items are already there from the earlier tab click, so no
		// wait is needed.
		assertEquals(range(15, 13), ids(list(a, 2)));
		assertTrue(tabs(a).getChildAt(1).isSelected());
		assertEquals("加载更多", footer(list(a, 2)));
		scrollToEnd(list(a, 2));
		StandIn.until(() -> "没有更多了".equals(footer(list(a, 2))));
		((ViewPager) a.findViewById(R.id.new_act_viewpage)).setCurrentItem(2);
		// Paging the ViewPager directly also selects the matching tab.
		StandIn.until(() -> ids(list(a, 3)).size() == 1);
		assertTrue(tabs(a).getChildAt(2).isSelected());
	}

	@Test
	public void pullDownOrRefreshReloadsTheTab() throws Exception {
		NewActivity a = start();
		StandIn.until(() -> list(a, 1) != null && ids(list(a, 1)).size() == 10);
		PullToRefreshListView first = list(a, 1);
		scrollToEnd(first);
		StandIn.until(() -> "没有更多了".equals(footer(first)));

		// The refresh button reloads the first tab. The header shows its refreshing text at once
		// and returns to its pull text when the answer lands.
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		assertEquals("正在刷新...", header(first));
		StandIn.until(() -> "下拉刷新".equals(header(first)));
		// The reload replaces the list with the newest page, dropping ids 2 and 1, and the footer
		// offers more again.
		assertEquals(range(12, 3), ids(first));
		assertEquals("加载更多", footer(first));

		// a drag down from the top: the list reports its top once it moves, the header follows the finger
		touch(first, MotionEvent.ACTION_DOWN, 0);
		touch(first, MotionEvent.ACTION_MOVE, 50);
		touch(first, MotionEvent.ACTION_MOVE, 100);
		// A 400 pixel drag pulls the header far enough to switch it to its release text.
		touch(first, MotionEvent.ACTION_MOVE, 400);
		assertEquals("松开刷新", header(first));
		// Letting go at that point starts the refresh.
		touch(first, MotionEvent.ACTION_UP, 400);
		assertEquals("正在刷新...", header(first));
		StandIn.until(() -> "下拉刷新".equals(header(first)));
		assertEquals(range(12, 3), ids(first));
		scrollToEnd(first);
		// After a pull reload, paging works again: 2 and 1 come back.
		StandIn.until(() -> ids(first).size() == 12);
	}

	@Test
	public void tappingANewsRowOpensItsArticle() throws Exception {
		NewActivity a = start();
		StandIn.until(() -> list(a, 1) != null && ids(list(a, 1)).size() == 10);
		PullToRefreshListView first = list(a, 1);

		// Position 0 is the pull header and 11 is the footer, with the ten rows at 1 to 10.
		// Clicking either starts nothing.
		first.performItemClick(first.getAdapter().getView(0, null, first), 0, 0);
		first.performItemClick(first.getAdapter().getView(11, null, first), 11, 0);
		assertNull(shadowOf(a).getNextStartedActivity());

		// Position 2 is the second row, id 11. Its intent carries that id as newsID along with the
		// extras asserted below.
		first.performItemClick(first.getAdapter().getView(2, null, first), 2, 0);
		Intent article = shadowOf(a).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("news", article.getStringExtra("type"));
		assertEquals(11, article.getIntExtra("newsID", -1));
		assertEquals("2", article.getStringExtra("page_count"));
		assertEquals("公司新闻11: 新品培训会", article.getStringExtra("title"));
		assertEquals("10000", article.getStringExtra("id"));
	}

	/**
	 * Each call makes a fresh screen, so every bottom bar button is tried on its own activity.
	 */
	private static NewActivity click(int id) throws Exception {
		NewActivity a = start();
		a.findViewById(id).performClick();
		return a;
	}

	/**
	 * Returns the class name of the next started activity, or null if none was started; reading it
	 * consumes that intent.
	 */
	private static String next(NewActivity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void bottomBarAndBack() throws Exception {
		// The user button selects itself, starts nothing and keeps the screen open.
		NewActivity a = click(R.id.main_user);
		assertTrue(a.findViewById(R.id.main_user).isSelected());
		assertNull(next(a));
		assertFalse(a.isFinishing());

		a = click(R.id.main_retail);
		Intent mall = shadowOf(a).getNextStartedActivity();
		assertEquals(UserForgetPwdActivity.class.getName(), mall.getComponent().getClassName());
		assertEquals("积分商城", mall.getStringExtra("title"));
		// The mall url ends with the username saved in setUp.
		assertEquals("http://shop.example/api/integral/exchange/?username=rep@mail.example", mall.getStringExtra("url"));

		a = click(R.id.main_course);
		assertEquals(CourseTypeActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		a = click(R.id.main_test);
		assertEquals(TestTypeActivity.class.getName(), next(a));
		assertTrue(a.isFinishing());
		// Home only finishes this screen and starts nothing.
		a = click(R.id.main_index);
		assertNull(next(a));
		assertTrue(a.isFinishing());
		assertTrue(click(R.id.v2_head_layout_left_frame_back).isFinishing());
	}

	@Test
	@Config(shadows = Net.class, instrumentedPackages = "com.loopj.android.http")
	public void offlineTheCacheServesTabsAndMore() throws Exception {
		// Two online runs each load the first page and then ids 2 and 1, which fills DBNews for
		// the offline run.
		Net.up = true;
		for (int run = 0; run < 2; run++) {
			NewActivity a = start();
			StandIn.until(() -> list(a, 1) != null && ids(list(a, 1)).size() == 10);
			scrollToEnd(list(a, 1));
			StandIn.until(() -> ids(list(a, 1)).size() == 12);
		}

		// From here get reports a failure, and the connectivity shadow has no active network.
		Net.up = false;
		Net.answer = null;
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		NewActivity a = start();
		idle();
		assertEquals("无法获取网络数据，请检查网络是否连接", ShadowToast.getTextOfLatestToast());
		assertEquals(3, tabs(a).getChildCount());
		PullToRefreshListView first = list(a, 1);
		// The tabs and the first page come from the cache. The scroll below appends 2 and 1 from
		// it without waiting.
		assertEquals(range(12, 3), ids(first));
		assertEquals("加载更多", footer(first));
		scrollToEnd(first);
		assertEquals(range(12, 1), ids(first));

		// nothing cached for the next tab, and no network: its empty list stays put
		tabs(a).getChildAt(1).performClick();
		idle();
		scrollToEnd(list(a, 2));
		assertEquals(0, ids(list(a, 2)).size());
	}

	@Test
	@Config(shadows = Net.class, instrumentedPackages = "com.loopj.android.http")
	public void refreshBeforeOrWithoutCategoriesDoesNothing() throws Exception {
		// With every request failing there are no categories, so the refresh button only shows the
		// network toast.
		Net.up = false;
		Net.answer = null;
		NewActivity a = start();
		idle();
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		assertEquals("无法获取网络数据，请检查网络是否连接", ShadowToast.getTextOfLatestToast());

		// A success with an empty result yields no tabs, and refresh adds none.
		Net.answer = "{\"status\":\"1\",\"message\":\"\",\"result\":[]}";
		a = start();
		idle();
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		assertEquals(0, tabs(a).getChildCount());
	}

	@Test
	public void eachRowGetsItsOwnImageWithoutRebuildingTheList() throws Exception {
		NewActivity a = start();
		// The memory cache is cleared so each row's image has to load after its row is bound.
		ImageLoader.getInstance().clearMemoryCache();
		StandIn.until(() -> list(a, 1) != null && ids(list(a, 1)).size() == 10);
		PullToRefreshListView first = list(a, 1);
		// Counts the change notifications sent by the wrapped adapter.
		int[] changed = {0};
		((HeaderViewListAdapter) first.getAdapter()).getWrappedAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		// rows bound before their images land: each shown row ends with an image of its own
		first.setSelection(5);
		StandIn.untilRowImagesShown(first, R.id.new_act_list_item_img, 1);
		// the images' rebuilds settle
		StandIn.settle(changed);
		// a row bound again while it shows its image asks for no load, so no rebuild follows
		changed[0] = 0;
		// A row from the middle of the visible ones is bound again, with itself as the convert
		// view.
		View row = first.getChildAt(first.getChildCount() / 2);
		((HeaderViewListAdapter) first.getAdapter()).getView(first.getPositionForView(row), row, first);
		idle();
		assertEquals(0, changed[0]);
	}

	@Test
	@Config(shadows = Net.class, instrumentedPackages = "com.loopj.android.http")
	public void anAnswerLandingAfterTheScreenClosesIsDropped() throws Exception {
		Net.up = true;
		// setup returns the controller, so the screen can be taken down later.
		ActivityController<NewActivity> screen = Robolectric.buildActivity(NewActivity.class).setup();
		NewActivity a = screen.get();
		StandIn.until(() -> list(a, 1) != null && ids(list(a, 1)).size() == 10);
		// The answer is the first page for category 1, so the refresh request meets a success.
		Net.up = false;
		Net.answer = StandIn.get(RequestParams.getNewListTop(1, 10));
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		// The screen is destroyed before idle, so anything the refresh posted runs after
		// onDestroy.
		screen.pause().stop().destroy();
		idle();
		// the late answer is dropped, and the cache is kept as it was
		assertEquals(10, new DBNews(a).query(1, 10).size());
	}
}
