/*
 * Drives the quiz screens as a user would and checks them against the local server. The flow runs
 * from the category grid (TestTypeActivity) to a category's paged test list (TestMenuActivity),
 * then through the questions (TestContentActivity) to the result screen (TestResultActivity). Each
 * step waits through StandIn.until for the server's answers. The server's points and stored
 * results, read through results(), are compared before and after, so the checks hold whatever
 * earlier runs left there. Each test logs in through loggedIn() and reads the app's SQLite manager
 * once the screens have set GlobalVariable.sqliteManager again.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.activity.TestContentActivity;
import com.pelmetro.dell.activity.TestMenuActivity;
import com.pelmetro.dell.activity.TestResultActivity;
import com.pelmetro.dell.activity.TestTypeActivity;
import com.pelmetro.dell.bean.TestRecord;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Quizzes: categories, a category's tests, taking a test, its upload, record and result. */
@RunWith(RobolectricTestRunner.class)
public class QuizTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		// Cleared so a manager left by an earlier test is not reused; the screens under test set
		// it again, which the later reads of it rely on.
		GlobalVariable.sqliteManager = null;
		StandIn.await();
	}

	/**
	 * Writes only uid and user_type; FristLogin is left as it is.
	 */
	private static void loggedIn(String uid, String type) {
		SharedPreferencesManager.saveStringInfo("uid", uid);
		SharedPreferencesManager.saveStringInfo("user_type", type);
	}

	/**
	 * The ListView wraps its adapter for a header or footer, so this unwraps it; null means the
	 * first answer has not been bound yet.
	 */
	private static ListAdapter rows(Activity screen) {
		ListAdapter adapter = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
		return adapter == null ? null : ((HeaderViewListAdapter) adapter).getWrappedAdapter();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity screen) {
		return shadowOf(screen).getNextStartedActivity();
	}

	/** The user's points and stored results, as the stand-in server holds them. */
	private static JSONObject results(String uid) {
		// Checked exceptions are wrapped so this can be called inside the lambdas given to
		// StandIn.until.
		try {
			return new JSONObject(StandIn.get("http://app-server.example/api/test/result?uid=" + uid));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static TestContentActivity open(String uid, String id, String subject) throws Exception {
		// A tourist may open every category, so opening never hits the permission dialog.
		loggedIn(uid, "tourists");
		// as TestInfoAdater puts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestContentActivity.class)
				.putExtra("typeId", "2").putExtra("id", id).putExtra("subject", subject);
		TestContentActivity test = Robolectric.buildActivity(TestContentActivity.class, intent).setup().get();
		// The question layout turns visible only once the test's questions have loaded.
		StandIn.until(() -> test.findViewById(R.id.test_content_layout).getVisibility() == View.VISIBLE);
		return test;
	}

	/** Picks the options (1-4) of the shown question and answers it; the next question follows after 1 s. */
	private static void answer(TestContentActivity test, int... options) {
		// Maps option numbers 1-4 to their row layouts; an option outside 1-4 fails with
		// ArrayIndexOutOfBoundsException.
		int[] rows = { R.id.option_layout_one, R.id.option_layout_two, R.id.option_layout_three, R.id.option_layout_four };
		for (int option : options) {
			test.findViewById(rows[option - 1]).performClick();
		}
		// next_btn submits the options clicked so far, in the order given.
		test.findViewById(R.id.next_btn).performClick();
	}

	private static void nextQuestion(TestContentActivity test, String count) throws Exception {
		// Waits for the counter to read count, for example "2/5"; after the last question the
		// counter never moves, so finishing also ends the wait.
		StandIn.until(() -> count.equals(text(test.getWindow().getDecorView(), R.id.test_count_text)) || test.isFinishing());
	}

	private static int background(Activity screen, int id) {
		// The drawable resource the background was created from, which tells green (right) from
		// red (wrong) marks.
		return shadowOf(screen.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void categoriesShowTwoARowAndOpenAsTheUserTypeAllows() throws Exception {
		loggedIn("3", "newstores");
		TestTypeActivity types = Robolectric.buildActivity(TestTypeActivity.class).setup().get();
		// Null until the categories' answer has been bound.
		StandIn.until(() -> rows(types) != null);

		ListAdapter adapter = rows(types);
		// Three categories fill two rows of two; the second row's right half is hidden.
		assertEquals(2, adapter.getCount());
		View first = adapter.getView(0, null, null);
		View last = adapter.getView(1, null, null);
		assertEquals("新店认证考试", text(first, R.id.left_text));
		assertEquals("课戴表考试", text(first, R.id.right_text));
		assertEquals("产品知识测试", text(last, R.id.left_text));
		assertEquals(View.GONE, last.findViewById(R.id.right_layout).getVisibility());
		// All three categories are also saved to the local database.
		assertEquals(3, GlobalVariable.sqliteManager.getTestTypeList().size());

		// newstores: only 新店认证考试; dellrepresentative: only 课戴表考试; others: every category
		first.findViewById(R.id.left_layout).performClick();
		// The first row's left cell is category 1, which a newstores user may open.
		assertEquals("1", next(types).getStringExtra("id"));
		first.findViewById(R.id.right_layout).performClick();
		assertEquals("您没有足够权限", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A refused cell shows the dialog and starts nothing.
		assertNull(next(types));
		loggedIn("2", "dellrepresentative");
		first.findViewById(R.id.right_layout).performClick();
		assertEquals(TestMenuActivity.class.getName(), next(types).getComponent().getClassName());
		last.findViewById(R.id.left_layout).performClick();
		// Category 3 is refused for this user without a checked message; only the missing start is
		// asserted.
		assertNull(next(types));
		loggedIn("4", "tourists");
		last.findViewById(R.id.left_layout).performClick();
		assertEquals("3", next(types).getStringExtra("id"));
	}

	@Test
	public void testListShowsTheNewestPageThenOlderTestsOnScroll() throws Exception {
		loggedIn("3", "newstores");
		TestMenuActivity menu = Robolectric.buildActivity(TestMenuActivity.class,
				new Intent().putExtra("id", "1")).setup().get();
		StandIn.until(() -> rows(menu) != null);
		// Tests are also shown two a row, so 8 rows hold the first page of 16.
		assertEquals(8, rows(menu).getCount());
		View first = rows(menu).getView(0, null, null);
		assertEquals("08", text(first, R.id.left_month));
		// left_time joins the year and the test's label across a line break.
		assertEquals("2024年\n售后服务", text(first, R.id.left_time));
		first.findViewById(R.id.left_layout).performClick();
		Intent test = next(menu);
		assertEquals("96", test.getStringExtra("id"));
		assertEquals("新店认证第20期", test.getStringExtra("subject"));
		// The cell passes the test's id, its subject and the category id as typeId.
		assertEquals("1", test.getStringExtra("typeId"));

		// ids are shared by the categories: the 16 newest reach down to id 21, then 16, 11, 6, then 1
		ListView list = (ListView) menu.findViewById(R.id.listview);
		// The list's own scroll listener is taken from the shadow so its idle callback can be
		// fired by hand.
		AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Selecting the last row and then reporting SCROLL_STATE_IDLE is what asks for the next,
		// older page.
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// 19 tests need 10 rows, and the tenth holds just one test.
		StandIn.until(() -> rows(menu).getCount() == 10);
		assertEquals("2023年\n产品参数", text(rows(menu).getView(8, null, null), R.id.left_time));
		View odd = rows(menu).getView(9, null, null);
		assertEquals("02", text(odd, R.id.left_month));
		assertEquals(View.GONE, odd.findViewById(R.id.right_layout).getVisibility());
		// All 19 tests of category 1 are now also in the local database.
		assertEquals(19, GlobalVariable.sqliteManager.getTestInfoByTestTypeId("1").size());

		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// A second scroll adds only id 1: 20 tests still fill 10 rows, and the footer now says
		// there is nothing more to load.
		StandIn.until(() -> rows(menu).getCount() == 10 && ((TextView) menu.findViewById(R.id.load_more)).getText().equals("没有更多了"));
		// getItem indexes single tests while getCount counts rows, so item 19 is the 20th test.
		assertEquals(1, ((com.pelmetro.dell.bean.TestInfo) rows(menu).getItem(19)).getId());
		assertEquals(20, GlobalVariable.sqliteManager.getTestInfoByTestTypeId("1").size());
		// The smallest loaded id is kept as TestListMinId.
		assertEquals(1, SharedPreferencesManager.getIntInfo("TestListMinId"));
	}

	@Test
	public void testAnsweredAllRightWithMultipleChoiceIsUploadedRecordedAndGetsTheStreakBonus() throws Exception {
		// Points are read first so the bonus is checked as a difference.
		int points = results("4").getInt("integral");
		TestContentActivity test = open("4", "7", "课代表多选测试");
		// A test with multiple-choice questions opens with this notice.
		assertEquals("多选题须选出全部正确答案", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("1/5", text(test.getWindow().getDecorView(), R.id.test_count_text));

		answer(test, 1); // single choice
		nextQuestion(test, "2/5");
		answer(test, 1, 2, 3); // three right of four
		nextQuestion(test, "3/5");
		answer(test, 1, 2, 3, 4); // all four right
		nextQuestion(test, "4/5");
		answer(test, 1, 3); // two right of three
		nextQuestion(test, "5/5");
		// Four right answers in a row, and no score shown yet.
		assertEquals("4", text(test.getWindow().getDecorView(), R.id.an_true_text));
		assertEquals(View.GONE, test.findViewById(R.id.score_layout).getVisibility());
		answer(test, 1, 2); // both of two right: the fifth right answer in a row
		// The fifth answer ends the test, and the score layout appears with 5 points.
		assertEquals(View.VISIBLE, test.findViewById(R.id.score_layout).getVisibility());
		assertEquals("5分", text(test.getWindow().getDecorView(), R.id.score_value));
		// The right option the user picked turns green.
		assertEquals(R.drawable.an_true_green, background(test, R.id.option_two_btn));

		// The screen finishes on its own after the last answer and starts the result screen.
		StandIn.until(test::isFinishing);
		Intent result = next(test);
		assertEquals(TestResultActivity.class.getName(), result.getComponent().getClassName());
		// Extra names are spelt as the app reads them; five right and none wrong give a test score
		// of 10 plus 5 integral.
		assertEquals("5", result.getStringExtra("an_ture_count"));
		assertEquals("0", result.getStringExtra("an_false_count"));
		assertEquals("10", result.getStringExtra("test_scroe"));
		assertEquals("5", result.getStringExtra("integral"));
		// One local record is kept, and its true-count field holds the score 10, not the count 5.
		List<TestRecord> records = GlobalVariable.sqliteManager.getTestRecordList();
		assertEquals(1, records.size());
		assertEquals("课代表多选测试", records.get(0).getTest_record_title());
		assertEquals("10", records.get(0).getTest_record_true_count());

		// The upload runs in the background, so the server's result list is polled until this
		// entry arrives.
		StandIn.until(() -> results("4").optJSONArray("result").length() == 1);
		JSONObject stored = results("4").getJSONArray("result").getJSONObject(0);
		// Each question id maps to the ids of the options picked, each made of the question id
		// with the option number appended: options 1 and 3 of question 204 give 2041 and 2043.
		assertEquals("{\"201\":[\"2011\"],\"202\":[\"2021\",\"2022\",\"2023\"],\"203\":[\"2031\",\"2032\",\"2033\",\"2034\"],"
				+ "\"204\":[\"2041\",\"2043\"],\"205\":[\"2051\",\"2052\"]}", stored.getString("data"));
		assertEquals("5", stored.getString("right"));
		assertTrue(stored.getString("time").matches("\\d+"));
		// Server points rise by 15: the score 10 plus the 5 integral.
		assertEquals(points + 15, results("4").getInt("integral"));
	}

	@Test
	public void resultTimeIsShownInMinutesOrHours() {
		// test_time is in milliseconds: 125000 ms is 125 s, which is 2 min 5 s and shows as "2:5".
		Intent intent = new Intent().putExtra("test_time", "125000");
		TestResultActivity minutes = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
		assertEquals("2:5", text(minutes.getWindow().getDecorView(), R.id.test_time));
		// The same intent is reused with only the time replaced; 3725000 ms is 3725 s, which is 1
		// h 2 min 5 s and shows as "1:2:5", with no zero padding.
		intent.putExtra("test_time", "3725000");
		TestResultActivity hours = Robolectric.buildActivity(TestResultActivity.class, intent).setup().get();
		assertEquals("1:2:5", text(hours.getWindow().getDecorView(), R.id.test_time));
	}

	@Test
	public void wrongAnswersAreShownAndCountedAndARetakeIsNotRecorded() throws Exception {
		int points = results("3").getInt("integral");
		TestContentActivity test = open("3", "12", "课代表综合测试");
		// Marks appear at once, before the next question: a right pick turns green and a wrong
		// pick red.
		answer(test, 1, 2, 3, 4); // two right of four, with two wrong picks
		assertEquals(R.drawable.an_true_green, background(test, R.id.option_one_btn));
		assertEquals(R.drawable.an_false_red, background(test, R.id.option_three_btn));
		nextQuestion(test, "2/3");
		// The partly wrong first question counts as one wrong answer.
		assertEquals("1", text(test.getWindow().getDecorView(), R.id.an_false_text));
		// A wrong single choice is marked red, and the right option is shown green next to it.
		answer(test, 2); // single choice, wrong: the right one turns green
		assertEquals(R.drawable.an_false_red, background(test, R.id.option_two_btn));
		assertEquals(R.drawable.an_true_green, background(test, R.id.option_one_btn));
		nextQuestion(test, "3/3");
		answer(test, 1);
		StandIn.until(test::isFinishing);

		// The result screen is built from the intent the test started.
		TestResultActivity result = Robolectric.buildActivity(TestResultActivity.class, next(test)).setup().get();
		View screen = result.getWindow().getDecorView();
		assertEquals("课代表综合测试", text(screen, R.id.result_title));
		assertEquals("1", text(screen, R.id.an_ture_count));
		assertEquals("2", text(screen, R.id.an_false_count));
		// A run under a minute shows seconds only, unlike the colon form in
		// resultTimeIsShownInMinutesOrHours.
		assertTrue(text(screen, R.id.test_time).matches("\\d+秒"));
		assertEquals("3", text(screen, R.id.test_scroe));
		// One right and two wrong give score 3 and no integral.
		assertEquals("0", text(screen, R.id.integral));
		assertEquals(View.VISIBLE, result.findViewById(R.id.isCompleted).getVisibility());
		// The first sitting raises the server's points by exactly the score 3.
		StandIn.until(() -> results("3").optInt("integral") == points + 3);

		TestContentActivity retake = open("3", "12", "课代表综合测试");
		// Reopening the same test id warns that this sitting's score will not be recorded.
		assertEquals("您已参加过测试,本次测试将不再记录成绩", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		answer(retake, 1, 2);
		nextQuestion(retake, "2/3");
		answer(retake, 1);
		nextQuestion(retake, "3/3");
		answer(retake, 1);
		StandIn.until(retake::isFinishing);
		TestResultActivity again = Robolectric.buildActivity(TestResultActivity.class, next(retake)).setup().get();
		// No completed mark this time, even though the retake's score is 9.
		assertEquals(View.GONE, again.findViewById(R.id.isCompleted).getVisibility());
		assertEquals("9", text(again.getWindow().getDecorView(), R.id.test_scroe));
		StandIn.until(() -> results("3").optJSONArray("result").length() == 2);
		// The retake is still uploaded, as a second entry with counted "0", and the user's points
		// stay at points + 3.
		assertEquals("0", results("3").getJSONArray("result").getJSONObject(1).getString("counted"));
		assertEquals(points + 3, results("3").getInt("integral"));
	}
}
