/*
 * Drives the user-centre screens under Robolectric with a login kept in shared preferences, and
 * checks what each screen shows and which screen each click starts. setUp points GlobalVariable at
 * the test application, clears the cached database handle and calls StandIn.await, then stores
 * user 5, so every test starts from the same login. A test that needs other data calls loggedIn
 * again before it starts a screen. Flows are chained the same way each time: a click, then next to
 * take and check the started intent, then start with that intent to build the following screen.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.activity.HelpActivity;
import com.pelmetro.dell.activity.HomeActivity;
import com.pelmetro.dell.activity.PolicyActivity;
import com.pelmetro.dell.activity.RegisterActivity;
import com.pelmetro.dell.activity.StatementActivity;
import com.pelmetro.dell.activity.UserActivity;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.activity.UserInfoActivity;
import com.pelmetro.dell.activity.UserInfoEditActivity;
import com.pelmetro.dell.activity.UserInfoUpdateActivity;
import com.pelmetro.dell.activity.UserRecordActivity;
import com.pelmetro.dell.activity.UserScoreActivity;
import com.pelmetro.dell.bean.TestRecord;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.util.GlobalVariable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The user centre: profile and its editing, points, exam records, help, disclaimer and register info. */
@RunWith(RobolectricTestRunner.class)
public class UserTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		// Static fields outlive a single test, so both are reset here before anything in the test
		// reads them.
		GlobalVariable.sqliteManager = null;
		StandIn.await();
		// The default login for every test; a test that needs user 1 overwrites these keys after
		// setUp.
		loggedIn("5", "staff@mail.example");
	}

	/** As a login stores it; user 5 is a full-access user. */
	static void loggedIn(String uid, String username) {
		// Each call writes under the same four keys, so a later call replaces the earlier login
		// completely.
		SharedPreferencesManager.saveStringInfo("uid", uid);
		SharedPreferencesManager.saveStringInfo("user_type", "employee");
		SharedPreferencesManager.saveStringInfo("username", username);
		SharedPreferencesManager.saveIntInfo("FristLogin", 1);
	}

	static <T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the activity through its whole start-up, so views and listeners exist once
		// this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static Intent next(Activity from, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue and gives null when nothing was
		// started, so a click that opened nothing fails here on getComponent().
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity screen, int id) {
		// Buttons extend TextView, so this also reads button labels; any other view type throws
		// ClassCastException.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void homeHelpButtonOpensTheUserCentreWhoseRowsOpenTheirScreens() throws Exception {
		// User 1 replaces setUp's user 5 because the profile and points asserted below belong to
		// this uid.
		loggedIn("1", "test.user@mail.example");
		HomeActivity home = StartTest.home();
		home.findViewById(R.id.help_btn).performClick();
		UserActivity centre = start(UserActivity.class, next(home, UserActivity.class));
		assertEquals("用户中心", text(centre, R.id.title));

		// rows and screens are paired by index: a click on rows[i] must start screens[i], from the
		// profile row down to the register row.
		int[] rows = {R.id.user_act_layout_top, R.id.ll_1, R.id.ll_2, R.id.ll_3, R.id.ll_4, R.id.ll_5};
		Class<?>[] screens = {UserInfoActivity.class, UserScoreActivity.class, UserRecordActivity.class,
				HelpActivity.class, StatementActivity.class, RegisterActivity.class};
		Activity[] opened = new Activity[rows.length];
		for (int i = 0; i < rows.length; i++) {
			centre.findViewById(rows[i]).performClick();
			// asSubclass narrows Class<?> so start accepts it; each opened screen is kept so the
			// profile can be checked after the loop.
			opened[i] = start(screens[i].asSubclass(Activity.class), next(centre, screens[i]));
		}
		Activity profile = opened[0];
		// The profile arrives later, and the edit button turning enabled is taken as the sign that
		// its fields are filled.
		StandIn.until(() -> profile.findViewById(R.id.edit).isEnabled());
		assertEquals("昵称: 测试用户", text(profile, R.id.nick_name));
		assertEquals("联系电话: 13800000001", text(profile, R.id.tel));
		assertEquals("性别: 男", text(profile, R.id.sex));
		assertEquals("积分: 120", text(profile, R.id.userscore));
	}

	@Test
	public void editedNicknameIsSavedAndTheProfileShowsIt() throws Exception {
		// A null intent is enough here; the screen runs as user 5 from setUp.
		UserInfoActivity info = start(UserInfoActivity.class, null);
		StandIn.until(() -> info.findViewById(R.id.edit).isEnabled());
		info.findViewById(R.id.edit).performClick();
		UserInfoUpdateActivity update = start(UserInfoUpdateActivity.class, next(info, UserInfoUpdateActivity.class));
		// The update screen gets user 5's current profile through the intent the info screen
		// built, so the sex field already reads 女.
		assertEquals("性别: 女", text(update, R.id.user_sex_text));
		update.findViewById(R.id.user_name).performClick();
		UserInfoEditActivity editor = start(UserInfoEditActivity.class, next(update, UserInfoEditActivity.class));
		assertEquals("编辑昵称", text(editor, R.id.title));

		((EditText) editor.findViewById(R.id.edit_msg)).setText(" 小赵 ");
		// The nickname was typed with a space on each side, and the next screen must show 小赵, so
		// the editor trims the text before passing it on.
		editor.findViewById(R.id.save).performClick();
		// The editor starts a fresh update screen instead of returning a result, so a new instance
		// is built from its intent.
		UserInfoUpdateActivity save = start(UserInfoUpdateActivity.class, next(editor, UserInfoUpdateActivity.class));
		assertEquals("昵称: 小赵", text(save, R.id.user_name_text));
		save.findViewById(R.id.edit).performClick();
		// The screen finishes only after the save has been answered; the success toast is checked
		// once it has.
		StandIn.until(save::isFinishing);
		assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());

		// After a successful save the info screen is started again, and it must show the new
		// nickname along with the email from the login.
		UserInfoActivity shown = start(UserInfoActivity.class, next(save, UserInfoActivity.class));
		StandIn.until(() -> shown.findViewById(R.id.edit).isEnabled());
		assertEquals("昵称: 小赵", text(shown, R.id.nick_name));
		assertEquals("邮箱: staff@mail.example", text(shown, R.id.email));
	}

	@Test
	public void rejectedSaveIsNotReportedAsSuccess() throws Exception {
		// The five extras are the ones the update screen reads; only the nickname is blank, so the
		// refusal can only come from that field.
		Intent blankNickname = new Intent().putExtra("user_tel_str", "13800000005").putExtra("user_name_str", "")
				.putExtra("user_email_str", "staff@mail.example").putExtra("user_true_name_str", "赵敏").putExtra("user_sex_str", "2");
		UserInfoUpdateActivity update = start(UserInfoUpdateActivity.class, blankNickname);
		update.findViewById(R.id.edit).performClick();
		// The edit button turning enabled again marks that the save request has been answered.
		StandIn.until(() -> update.findViewById(R.id.edit).isEnabled());

		assertEquals("修改信息失败", ShadowToast.getTextOfLatestToast());
		assertFalse(update.isFinishing());
		// The profile the server returns must not hold an empty nickname, so the failed save
		// changed nothing there.
		assertFalse(StandIn.get("http://app-server.example/api/user/info?uid=5").contains("\"user_nickname\":\"\""));
	}

	@Test
	public void editorAcceptsOnlyAMobileNumberAndAnEmailAddress() {
		Intent profile = new Intent().putExtra("user_tel_str", "13800000005").putExtra("user_name_str", "赵")
				.putExtra("user_email_str", "staff@mail.example").putExtra("user_true_name_str", "赵敏").putExtra("user_sex_str", "2");
		// Each row holds a type extra, a refused input, its toast, an accepted input, the extra it
		// lands in and the value expected there. For example, type 1 refuses the ten-digit
		// 1380000000 with 请输入正确的手机号码, while " 13912345678 " passes and arrives trimmed as
		// 13912345678 in user_tel_str.
		String[][] cases = {{"1", "1380000000", "请输入正确的手机号码", " 13912345678 ", "user_tel_str", "13912345678"},
				{"3", "staff@mail", "请输入正确的邮箱", "zhao.min@mail.example", "user_email_str", "zhao.min@mail.example"}};
		for (String[] c : cases) {
			// new Intent(profile) copies the base, so each case adds its own type without touching
			// the others.
			UserInfoEditActivity editor = start(UserInfoEditActivity.class, new Intent(profile).putExtra("type", c[0]));
			EditText field = (EditText) editor.findViewById(R.id.edit_msg);
			field.setText(c[1]);
			editor.findViewById(R.id.save).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// A refused value must start nothing; only the accepted value below moves on to the
			// update screen.
			assertNull(shadowOf(editor).getNextStartedActivity());

			field.setText(c[3]);
			editor.findViewById(R.id.save).performClick();
			assertEquals(c[5], next(editor, UserInfoUpdateActivity.class).getStringExtra(c[4]));
		}
	}

	@Test
	public void pointsShowTheTotalPerTypeAndATypesHistory() throws Exception {
		loggedIn("1", "test.user@mail.example");
		// User 1 is the account whose total of 120 also shows on the profile in the first test.
		UserScoreActivity score = start(UserScoreActivity.class, null);
		Button total = (Button) score.findViewById(R.id.allScore);
		StandIn.until(() -> "总积分:120".equals(total.getText().toString()));

		ExpandableListView list = (ExpandableListView) score.findViewById(R.id.list);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		String[] expected = {"课程:30", "测试:50", "新闻:20", "政策:20"};
		for (int g = 0; g < expected.length; g++) {
			// The groups come in a fixed order, and their points add up to the total: 30 + 50 + 20
			// + 20 = 120.
			assertEquals(expected[g], ((TextView) groups.getGroupView(g, false, null, list).findViewById(R.id.text)).getText().toString());
		}
		// This clicks the third group (position 2) and asks for that type's history, which ends up
		// with two entries.
		list.performItemClick(null, 2, 2);
		StandIn.until(() -> groups.getChildrenCount(2) == 2);
		// Child 0 is the newest entry of the 新闻 group.
		View newest = groups.getChildView(2, 0, false, null, list);
		assertEquals("新闻", ((TextView) newest.findViewById(R.id.kechen_name)).getText().toString());
		assertEquals("+5", ((Button) newest.findViewById(R.id.kechen_score)).getText().toString());
		assertEquals("2024-04-05 10:00:00", ((TextView) newest.findViewById(R.id.kechengtime)).getText().toString());
		// Only the clicked group gets a history; the 课程 group stays empty.
		assertEquals(0, groups.getChildrenCount(0));
	}

	@Test
	public void examRecordsAreListedAndCleared() {
		// Records are written straight into the local database before the screen starts, so the
		// screen finds them when it is created.
		SqliteManager db = new SqliteManager(RuntimeEnvironment.getApplication());
		db.open();
		for (String title : new String[] {"产品知识", "销售技巧"}) {
			TestRecord record = new TestRecord();
			record.setTest_record_title(title);
			record.setTest_record_true_count("8");
			db.inserTestRecord(record);
		}
		UserRecordActivity records = start(UserRecordActivity.class, null);
		ListView list = (ListView) records.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 holds the second record inserted, so the list keeps insertion order.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("销售技巧", ((TextView) row.findViewById(R.id.textView1)).getText().toString());

		// button1 clears the records, and both the adapter and the table must then be empty.
		records.findViewById(R.id.button1).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(db.getTestRecordList().isEmpty());
	}

	@Test
	public void helpPagesDisclaimerAndRegisterInfoWithTheirBottomBars() {
		HelpActivity help = start(HelpActivity.class, null);
		ViewPager pager = (ViewPager) help.findViewById(R.id.msl_research);
		// Five help pages.
		assertEquals(5, pager.getAdapter().getCount());
		// looked up before the last page (a statement layout with its own bar) joins the screen
		View retail = help.findViewById(R.id.main_retail);
		// On the last page the fifth dot must be blue and the first gray, so the dots follow the
		// page.
		pager.setCurrentItem(4);
		assertEquals(R.drawable.dot_blue, shadowOf(help.findViewById(R.id.dot_five).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_gray, shadowOf(help.findViewById(R.id.dot_one).getBackground()).getCreatedFromResId());
		// The shop link carries the logged-in username with its @ encoded as %40.
		retail.performClick();
		assertEquals("http://shop.example/api/integral/exchange/?username=staff%40mail.example",
				next(help, UserForgetPwdActivity.class).getStringExtra("url"));

		StatementActivity statement = start(StatementActivity.class, null);
		assertEquals("免责声明", text(statement, R.id.title));
		// The statement's own bottom bar opens the policy screen; next checks the class.
		statement.findViewById(R.id.main_retail).performClick();
		next(statement, PolicyActivity.class);

		RegisterActivity register = start(RegisterActivity.class, null);
		TextView info = (TextView) register.findViewById(R.id.register_tv);
		// The register text must hold five clickable URLSpans; only the first link's target is
		// checked.
		URLSpan[] links = ((android.text.Spanned) info.getText()).getSpans(0, info.length(), URLSpan.class);
		assertEquals(5, links.length);
		assertEquals("http://www.training-portal.example", links[0].getURL());
		register.findViewById(R.id.back).performClick();
		// back finishes the register screen instead of starting another one.
		assertTrue(register.isFinishing());
	}
}
