/*
 * Drives the campaign screens under Robolectric: the list opened from the home screen, the page
 * cache that list keeps in DBActivity, one campaign's tabbed page, the v2 database helper's
 * upgrade, and the manifest entries for the older detail screen and a broadcast receiver. setUp
 * empties the activity and works tables and stores a representative login before every test, so
 * each test starts with no cached campaigns and uid 2. The helpers rows, scrollToEnd and campaign
 * are shared by the tests. Because the screens load in the background, each test waits with
 * StandIn.until for a condition before asserting.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.activity.HomeActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.data.ActivityData;
import com.pelmetro.dell.v2.db.DBActivity;
import com.pelmetro.dell.v2.db.DBHelper;
import com.pelmetro.dell.v2.db.DBWorks;
import com.pelmetro.dell.v2.ui.ActivityActivity;
import com.pelmetro.dell.v2.ui.ActivityDetailActivity;
import com.pelmetro.dell.v2.ui.ActivityDetailActivity2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Campaigns: the list, a campaign's page with its tabs, and the older detail screen. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {

	/**
	 * Runs before every test. The context is stored first because the DBActivity and DBWorks
	 * objects built right after are given GlobalVariable.appContext.
	 */
	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		// the v2 database helper is a static that outlives a test
		new DBActivity(GlobalVariable.appContext).delete(null);
		// The works table is cleared too, so rows left by an earlier test's campaign page cannot
		// appear in a later one.
		new DBWorks(GlobalVariable.appContext).delete(null);
		// This is the login state the screens read: uid 2 is the value that appears in the
		// campaign page URL asserted below.
		SharedPreferencesManager.saveStringInfo("uid", "2");
		SharedPreferencesManager.saveStringInfo("user_type", "dellrepresentative");
		SharedPreferencesManager.saveIntInfo("FristLogin", 1);
		StandIn.await();
	}

	/**
	 * Counts data rows only. A ListView with header or footer views wraps its adapter in
	 * HeaderViewListAdapter, and the wrapped adapter's count leaves those views out.
	 */
	static int rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/** Scrolls the list to its end and tells the screen's scroll listener it stopped there. */
	static void scrollToEnd(ListView list) {
		// The list's own count includes the header and footer, so the last position is the footer.
		// Idling the main looper lets the layout pass for the new selection run before the
		// listener is called.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// setSelection produces no scroll state change under Robolectric, so the idle state is
		// sent by hand. The tests rely on this event to start loading the next page.
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/**
	 * Opens ActivityDetailActivity2 with is_post "1" and returns only once the pager has an
	 * adapter, because the page and tab counts the tests assert come from that adapter.
	 */
	static ActivityDetailActivity2 campaign(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity2.class)
				.putExtra("activity_id", id).putExtra("is_post", "1");
		ActivityDetailActivity2 a = Robolectric.buildActivity(ActivityDetailActivity2.class, intent).setup().get();
		ViewPager pager = (ViewPager) a.findViewById(R.id.act_detail_viewpage);
		StandIn.until(() -> pager.getAdapter() != null);
		return a;
	}

	@Test
	public void homeOpensTheListWhichLoadsOlderCampaignsOnScrollAndOpensOne() throws Exception {
		// Clicking the campaigns button only records the intent in Robolectric. The list activity
		// is therefore built from that recorded intent, so it gets the same extras.
		HomeActivity home = StartTest.home();
		home.findViewById(R.id.home_act_btn_activies).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(ActivityActivity.class.getName(), started.getComponent().getClassName());
		ActivityActivity a = Robolectric.buildActivity(ActivityActivity.class, started).setup().get();
		ListView list = (ListView) a.findViewById(R.id.act_activity_listview);

		// The first page holds 10 campaigns. Position 0 is a header, so data rows start at
		// position 1; with 12 rows they occupy positions 1 to 12.
		StandIn.until(() -> rows(list) == 10);
		assertEquals("门店活动12: 晒出你的陈列", ((ActivityData) list.getItemAtPosition(1)).getTitle());
		// each row's image lands in that row
		int[] rebinds = {0};
		// From here on this counts adapter change notifications, so a rebind triggered by an image
		// load can be seen.
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rebinds[0]++;
			}
		});
		StandIn.untilRowImagesShown(list, R.id.act_act_list_img, 0);
		// a row bound again while it shows its image asks for no load, so no rebind follows
		StandIn.settle(rebinds);
		// Only notifications that come after the images have settled count toward the check below.
		rebinds[0] = 0;
		// Takes a row from the middle of the visible children and binds it again at its own
		// position, passing its own view as convertView, as the list does during layout.
		View row = list.getChildAt(list.getChildCount() / 2);
		list.getAdapter().getView(list.getPositionForView(row), row, list);
		// Idling runs anything the rebind posted, so a notification it caused would show up in the
		// count.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, rebinds[0]);
		// The first page is also cached: the 10 rows come back from DBActivity.
		assertEquals(10, new DBActivity(a).query(10).size());

		scrollToEnd(list);
		// The second page adds 2 rows, for 12 in total. The last data row, at position 12, is
		// campaign 1, and the footer switches to its end text.
		StandIn.until(() -> rows(list) == 12);
		assertEquals("1", ((ActivityData) list.getItemAtPosition(12)).getId());
		assertEquals("没有更多了", ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString());

		// The list runs from campaign 12 down to campaign 1, so position 1 opens campaign 12. It
		// is opened with is_post "0", unlike the "1" the campaign helper passes.
		list.performItemClick(null, 1, 0);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ActivityDetailActivity2.class.getName(), open.getComponent().getClassName());
		assertEquals("12", open.getStringExtra("activity_id"));
		assertEquals("0", open.getStringExtra("is_post"));
	}

	@Test
	public void theCacheShowsFirstAndRefreshCachesTheNewestOnce() throws Exception {
		// Three rows with ids 1 to 3 are seeded before the screen starts, so its first draw can
		// come only from the cache.
		DBActivity db = new DBActivity(RuntimeEnvironment.getApplication());
		for (String id : new String[] {"1", "2", "3"}) {
			ActivityData old = new ActivityData();
			old.setId(id);
			old.setTitle("缓存" + id);
			db.insert(old);
		}
		ActivityActivity a = Robolectric.buildActivity(ActivityActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.act_activity_listview);
		// The cache is shown newest first, so the title of id 3 is at position 1. With only 3
		// rows, the footer already shows the end text.
		assertEquals(3, rows(list));
		assertEquals("缓存3", ((ActivityData) list.getItemAtPosition(1)).getTitle());
		assertEquals("没有更多了", ((TextView) a.findViewById(R.id.listview_foot_more)).getText().toString());

		// The right header button reloads from the server. The wait ends when campaign 12, the
		// newest, is at the top.
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		StandIn.until(() -> "12".equals(((ActivityData) list.getItemAtPosition(1)).getId()));
		Set<String> ids = new HashSet<>();
		// Asking for up to 20 rows returns exactly 12, and they have 12 distinct ids. Had the
		// refresh appended to the three seeded rows, ids 1 to 3 would appear twice, giving 15 rows
		// but only 12 ids.
		List<ActivityData> cached = db.query(20);
		for (ActivityData d : cached) ids.add(d.getId());
		assertEquals(12, cached.size());
		assertEquals(12, ids.size());
	}

	@Test
	public void aCampaignShowsItsPageAndThePostAndWorksTabsOnlyWhenTheServerSaysItTakesPosts() throws Exception {
		// Campaign 11 takes posts, so it has 3 pager pages and 3 tabs. The tabs are children of
		// the tab strip's first child, which is why there are two casts.
		ActivityDetailActivity2 open = campaign("11");
		assertEquals(3, ((ViewPager) open.findViewById(R.id.act_detail_viewpage)).getAdapter().getCount());
		assertEquals(3, ((ViewGroup) ((ViewGroup) open.findViewById(R.id.act_detail_scrollTabView)).getChildAt(0)).getChildCount());
		WebView web = (WebView) open.findViewById(R.id.act_detail_layout_webview);
		String url = shadowOf(web).getLastLoadedUrl();
		// The WebView loads the content endpoint with the stored uid 2 and page 1. StandIn.get
		// fetches that same URL so the test can check the campaign's HTML.
		assertEquals("http://app.example/api/activity/content?activity_id=11&uid=2&page=1", url);
		assertTrue(StandIn.get(url).contains("门店活动11: 晒出你的陈列"));

		// Campaign 12 does not take posts, so it gets a single page and an empty tab strip.
		ActivityDetailActivity2 closed = campaign("12");
		assertEquals(1, ((ViewPager) closed.findViewById(R.id.act_detail_viewpage)).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) ((ViewGroup) closed.findViewById(R.id.act_detail_scrollTabView)).getChildAt(0)).getChildCount());
	}

	@Test
	public void aNewerDatabaseVersionRebuildsTheTables() {
		// The file is created at version 1 and reopened at version 2, which makes SQLiteOpenHelper
		// run its upgrade. The test checks only that the open succeeds and that the stored version
		// is now 2.
		new DBHelper(RuntimeEnvironment.getApplication(), "upgrade.db", null, 1).getWritableDatabase().close();
		SQLiteDatabase upgraded = new DBHelper(RuntimeEnvironment.getApplication(), "upgrade.db", null, 2).getWritableDatabase();
		assertEquals(2, upgraded.getVersion());
		upgraded.close();
	}

	@Test
	public void theOlderDetailScreenAndTheWeChatReceiverAreRegistered() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityDetailActivity.class).putExtra("activity_id", "3");
		// Opening campaign 3 on the older screen checks only that the screen starts and shows its
		// fixed title.
		ActivityDetailActivity old = Robolectric.buildActivity(ActivityDetailActivity.class, intent).setup().get();
		assertEquals("活动", ((TextView) old.findViewById(R.id.v2_head_layout_title)).getText().toString());

		// A broadcast with this action, limited to the app's package, must resolve to AppRegister,
		// which shows the receiver is declared with a matching intent filter.
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage("com.pelmetro.dell");
		assertEquals("com.pelmetro.dell.v2.share.mm.AppRegister", RuntimeEnvironment.getApplication().getPackageManager()
				.queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
	}
}
