/*
 * Checks the push poller StarUpServiceListener end to end. A boot broadcast starts it, its first
 * poll turns the server's newest push into a status-bar notification, and each push target type
 * sets which screen the notification's tap opens. setUp shares one Application, saves uid 1 and
 * keeps the shadow NotificationManager that both tests and tapped() read. Every push is read back
 * under notification id 1, so each new push replaces the one before it and tapped() always sees
 * the latest.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.TestContentActivity;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.bean.NotificationInfoList;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.ui.ActivityDetailActivity2;
import com.pelmetro.dell.v2.ui.WorksdDetailActivity;
import com.pelmetro.service.listener.StarUpServiceListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** The push poller: started at boot and by Home, it turns a new push into a status-bar notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ShadowNotificationManager notices;

	@Before
	public void setUp() throws Exception {
		// Set first so app code that reads GlobalVariable.appContext works against this test's
		// Application.
		GlobalVariable.appContext = app;
		StandIn.await();
		// uid 1 is the logged-in user; the end of eachTargetTypeOpensItsScreen shows that a push
		// from another post_uid, or one arriving with no uid saved, gets no notification.
		SharedPreferencesManager.saveStringInfo("uid", "1");
		notices = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/**
	 * Unwraps the PendingIntent of notification 1 to the Intent a tap would start; with nothing
	 * posted it fails on the null notification.
	 */
	private Intent tapped() {
		return shadowOf(notices.getNotification(1).contentIntent).getSavedIntent();
	}

	@Test
	public void bootStartsThePollerWhichNotifiesTheNewestPush() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The boot receiver runs on the main looper, so only this idle lets it ask for the
		// service.
		shadowOf(Looper.getMainLooper()).idle();
		// Only records the start request; the test then builds the service itself from this same
		// intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(StarUpServiceListener.class.getName(), started.getComponent().getClassName());

		// its first poll comes 10 s after the start
		Robolectric.buildService(StarUpServiceListener.class, started).create().startCommand(0, 1);
		// Waits for exactly one notification; the wait before the first poll happens inside this
		// loop.
		StandIn.until(() -> notices.size() == 1);
		// Fetches the same list the poller polls with max_id=0, so the assertions follow whatever
		// the server currently holds instead of fixed text.
		JSONObject pushes = new JSONObject(StandIn.get("http://service.example/api/push/android?max_id=0"));
		JSONObject newest = pushes.getJSONArray("result").getJSONObject(0);
		assertEquals(newest.getString("content"), notices.getNotification(1).extras.getString(android.app.Notification.EXTRA_TEXT));
		// The poller keeps the server's pages.record_count in preferences under
		// NotificationCountByService.
		assertEquals(pushes.getJSONObject("pages").getInt("record_count"), SharedPreferencesManager.getIntInfo("NotificationCountByService"));
		// The push's target_id travels as the tap intent's "id" extra.
		assertEquals(newest.getString("target_id"), tapped().getStringExtra("id"));
	}

	@Test
	public void eachTargetTypeOpensItsScreen() {
		// Only create() runs, so no poll is started; push() feeds analysisData directly.
		StarUpServiceListener poller = Robolectric.buildService(StarUpServiceListener.class).create().get();
		Object[][] cases = {{"course", CourseDetailActivity.class}, {"test", TestContentActivity.class},
				{"news", CourseDetailActivity.class}, {"notification", CourseDetailActivity.class},
				{"policy", CourseDetailActivity.class}, {"activity", ActivityDetailActivity2.class},
				{"works", WorksdDetailActivity.class}, {"integral_top", UserForgetPwdActivity.class}};
		// Each push replaces notification 1, so tapped() sees this case only; the message c[0]
		// names the type that failed.
		for (Object[] c : cases) {
			push(poller, (String) c[0], "1");
			assertEquals(c[0] + "", ((Class<?>) c[1]).getName(), tapped().getComponent().getClassName());
		}
		// Still the last case, integral_top: its tap opens the points page with the saved uid 1 in
		// the URL.
		assertEquals("http://api.example/api/top/integral?uid=1", tapped().getStringExtra("url"));
		push(poller, "news", "1");
		// For news the target_id "7" is parsed and sent as the int extra newsID.
		assertEquals(7, tapped().getIntExtra("newsID", -1));
		push(poller, "works", "1");
		// A works push stores its target id as the int preference works_id.
		assertEquals(7, SharedPreferencesManager.getIntInfo("works_id"));

		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// After cancelAll, a push with post_uid 2 (not the saved uid 1) and then one with no uid
		// saved both leave the count at 0.
		push(poller, "works", "2");
		SharedPreferencesManager.saveStringInfo("uid", null);
		push(poller, "course", "0");
		assertEquals(0, notices.size());
	}

	/** As the server's newest push reaches the poller. */
	private static void push(StarUpServiceListener poller, String type, String postUid) {
		// Shapes one push as the poller's own parse would; target_id "7" and page_count 1 are the
		// same for every case.
		Notification n = new Notification();
		n.setTarget_type(type);
		n.setTarget_id("7");
		n.setPage_count(1);
		n.setDescription("推送 " + type);
		n.setPost_uid(postUid);
		NotificationInfoList list = new NotificationInfoList();
		list.addNotification(n);
		// Hands the one-item list to the poller's result callback, as a finished poll would.
		poller.analysisData(true, 14, list);
		// Runs whatever the poller posted to the main looper, so the caller can read the
		// notification at once.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
