/*
 * Covers app start: the launcher's welcome screen (DellProActivity), Home (HomeActivity) and login
 * (UserLoginActivity). Shared preferences carry state between them: uid and user_type mark a
 * login, FristLogin stops Home from opening login on its own, and username with passwrod drive
 * auto-login at the next start. db() opens the app's SQLite database directly to seed and check
 * it. home() waits for the banners' answer so it cannot land in a later test.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.CourseTypeActivity;
import com.pelmetro.dell.activity.HomeActivity;
import com.pelmetro.dell.activity.UserLoginActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Welcome, home and login, as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		StandIn.await();
	}

	private static SqliteManager db() {
		// A separate manager on the same Application, so tests can seed and read the app's
		// database directly.
		SqliteManager db = new SqliteManager(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	private static void loggedIn(String uid, String type) {
		SharedPreferencesManager.saveStringInfo("uid", uid);
		SharedPreferencesManager.saveStringInfo("user_type", type);
		// FristLogin 1 keeps Home from opening the login screen as it does on a first run.
		SharedPreferencesManager.saveIntInfo("FristLogin", 1);
	}

	private static void touch(View view, int action, float y) {
		// One touch at x 100 and the given y, with the down time and the event time both set to
		// now.
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	/** Home as the launcher starts it, once its banners' answer has landed: late, it would land in the next test. */
	static HomeActivity home() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		StandIn.until(() -> "http://service.example/upload/slide/1.png".equals(SharedPreferencesManager.getStringInfo("image1")));
		return home;
	}

	private static String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launcherShowsWelcomeAndSwipeUpLeadsHome() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.pelmetro.dell");
		// The package's launch intent names the welcome screen.
		assertEquals(DellProActivity.class.getName(), launch.getComponent().getClassName());
		DellProActivity welcome = Robolectric.buildActivity(DellProActivity.class, launch).setup().get();

		View image = welcome.findViewById(R.id.welcome_act_img);
		// A swipe up by 400 px: down at y 700, then move and up at y 300.
		touch(image, MotionEvent.ACTION_DOWN, 700);
		touch(image, MotionEvent.ACTION_MOVE, 300);
		touch(image, MotionEvent.ACTION_UP, 300);
		// Advances the main looper 2.5 s, so a start of Home posted with a delay has run too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));

		assertEquals(HomeActivity.class.getName(),
				shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void aCrashOnTheMainThreadIsHandedOnToTheSystemsHandler() {
		Thread.UncaughtExceptionHandler system = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] handed = {null};
		// The lambda records what reaches the default handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed[0] = e);
		try {
			RuntimeException crash = new RuntimeException("crash");
			// Calls the main thread's own handler directly; assertSame proves it passes the same
			// Throwable on.
			Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handed[0]);
		} finally {
			// The saved default handler is restored even on failure, so the recording one cannot
			// leak into later tests.
			Thread.setDefaultUncaughtExceptionHandler(system);
		}
	}

	@Test
	public void firstRunOpensTheLoginScreen() throws Exception {
		HomeActivity home = home();

		// With no FristLogin saved, Home opens login itself and then stores FristLogin 1.
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, SharedPreferencesManager.getIntInfo("FristLogin"));
	}

	@Test
	public void loginWithRightPasswordReachesHomeAndIsRemembered() throws Exception {
		// Another account is seeded in the login history; it must survive the new login.
		db().inserLoginInfo("store@mail.example", "");
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("rep@mail.example");
		((EditText) login.findViewById(R.id.password)).setText("rep@pass2");
		login.findViewById(R.id.login).performClick();

		// The screen finishes once the server's answer has been handled.
		StandIn.until(login::isFinishing);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", SharedPreferencesManager.getStringInfo("uid"));
		assertEquals("rep@mail.example", SharedPreferencesManager.getStringInfo("username"));
		// 记住密码 not chosen: no password kept for the next start's auto-login
		assertNull(SharedPreferencesManager.getStringInfo("passwrod"));
		java.util.List<String> history = new java.util.ArrayList<>();
		// Gathers the usernames in the login history.
		for (Map<String, String> row : db().getLoginUserInfoList()) {
			history.add(row.get("username"));
		}
		assertTrue(history.contains("rep@mail.example"));
		assertTrue(history.contains("store@mail.example"));
	}

	@Test
	public void loginWithWrongOrEmptyPasswordShowsTheMessage() throws Exception {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("rep@mail.example");
		login.findViewById(R.id.login).performClick();
		// An empty password is refused with a toast, before any request is sent.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		// The login button is enabled again once the answer is handled; a wrong password leaves
		// the screen open with the failure toast.
		StandIn.until(() -> login.findViewById(R.id.login).isEnabled());
		assertEquals("登陆失败:用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void autoLoginOnTheNextStartSetsUid() throws Exception {
		// With username and passwrod saved, the welcome screen logs in by itself.
		SharedPreferencesManager.saveStringInfo("username", "store@mail.example");
		SharedPreferencesManager.saveStringInfo("passwrod", "store+pass&3");
		Robolectric.buildActivity(DellProActivity.class).setup();

		StandIn.until(() -> "3".equals(SharedPreferencesManager.getStringInfo("uid")));
		// The uid 3 and its user type both come from the login answer.
		assertEquals("newstores", SharedPreferencesManager.getStringInfo("user_type"));
	}

	@Test
	public void dailyActionUploadReachesTheServerWithTheUsersUid() throws Exception {
		// An ActionTime from a past day makes the daily upload due, and a completed upload
		// replaces it.
		SharedPreferencesManager.saveStringInfo("ActionTime", "2000-01-01");
		SharedPreferencesManager.saveStringInfo("uid", "1");
		SharedPreferencesManager.saveStringInfo("username", "test.user@mail.example");
		SharedPreferencesManager.saveStringInfo("passwrod", "TEST_PASSWORD_PLACEHOLDER");
		// nanoTime makes the entry unique, so a match in the server's log cannot come from an
		// earlier run.
		String action = "H_" + System.nanoTime();
		db().insertActionInfo(action);
		Robolectric.buildActivity(DellProActivity.class).setup();

		StandIn.until(() -> !"2000-01-01".equals(SharedPreferencesManager.getStringInfo("ActionTime")));
		assertTrue(StandIn.get("http://service.example/api/user/log?uid=1").contains(action));
		// Once uploaded, the action is removed from the local database.
		assertFalse(db().getActionInfo().contains(action));
	}

	@Test
	public void homeShowsTheServersBannersAndATapOpensItsItem() throws Exception {
		loggedIn("2", "dellrepresentative");
		HomeActivity home = home();
		StandIn.until(() -> "http://service.example/upload/slide/2.png".equals(SharedPreferencesManager.getStringInfo("image2")));

		// Banner views are numbered from 1001 onward, so 1002 is the second banner, whose image is
		// saved as image2.
		home.findViewById(1002).performClick();
		Intent policy = shadowOf(home).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), policy.getComponent().getClassName());
		assertEquals("policy", policy.getStringExtra("type"));
		assertEquals("1", policy.getStringExtra("id"));
		// A banner tap is logged as the action "R_" plus the banner's image URL.
		assertTrue(GlobalVariable.sqliteManager.getActionInfo().contains("R_http://service.example/upload/slide/2.png"));

		((android.support.v4.view.ViewPager) home.findViewById(R.id.flipper_recommends)).setCurrentItem(2);
		home.findViewById(1003).performClick();
		Intent news = shadowOf(home).getNextStartedActivity();
		assertEquals("news", news.getStringExtra("type"));
		// A news banner passes its id as the int newsID.
		assertEquals(1, news.getIntExtra("newsID", -1));

		// a banner of a kind the app has no screen for opens nothing
		StandIn.until(() -> "http://service.example/upload/slide/5.png".equals(SharedPreferencesManager.getStringInfo("image5")));
		((android.support.v4.view.ViewPager) home.findViewById(R.id.flipper_recommends)).setCurrentItem(4);
		home.findViewById(1005).performClick();
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void homesBannerTimerEndsWithTheScreen() throws Exception {
		// Threads alive before Home starts are left out, so the Timer- thread found afterwards is
		// the one Home started.
		java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
		org.robolectric.android.controller.ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		StandIn.until(() -> "http://service.example/upload/slide/1.png".equals(SharedPreferencesManager.getStringInfo("image1")));
		Thread timer = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).findFirst().get();
		// Running the lifecycle through destroy must end that thread within 5 s.
		home.pause().stop().destroy();
		timer.join(5000);
		assertFalse(timer.isAlive());
	}

	@Test
	public void sectionButtonsAskToLogInOrRefuseRestrictedUsers() throws Exception {
		// FristLogin 1 without a uid: Home opens no login screen itself, so a section button shows
		// the log-in dialog instead.
		SharedPreferencesManager.saveIntInfo("FristLogin", 1);
		HomeActivity home = home();
		home.findViewById(R.id.course_btn).performClick();
		assertEquals("您还未登陆,请先登陆", latestDialogMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's handler runs on the main looper and starts login.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// A tourist is refused the tests section but may open courses.
		loggedIn("4", "tourists");
		home.findViewById(R.id.test_btn).performClick();
		assertEquals("您没有足够权限", latestDialogMessage());
		home.findViewById(R.id.course_btn).performClick();
		assertEquals(CourseTypeActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void exitDialogsCancelKeepsHome() throws Exception {
		loggedIn("2", "dellrepresentative");
		HomeActivity home = home();
		// Back is sent as down then up, as a real key press would be.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出应用?", shadowOf(exit).getMessage().toString());

		// The negative button only closes the dialog; Home stays open.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(exit.isShowing());
		assertFalse(home.isFinishing());
	}
}
