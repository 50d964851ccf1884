/*
 * Exercises the layer beneath the screens: BaseService calls made the way screens make them,
 * BaseHttp's failure path, and SqliteManager's tables for options, favourites and test records. A
 * service answers through ServiceListener.analysisData. Answer copies those arguments and releases
 * a latch that the test thread waits on for up to 20 seconds. setUp sets the app context and nulls
 * the shared SqliteManager, so the login test can wait for a new manager to be opened and written
 * to.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmetro.dell.base.BaseHttp;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Options;
import com.pelmetro.dell.bean.OptionsInfoList;
import com.pelmetro.dell.bean.Question;
import com.pelmetro.dell.bean.TestRecord;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.RequestListener;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

	/** Records the one answer a service gives, as a screen's analysisData gets it. */
	static class Answer implements ServiceListener {
		/**
		 * Counted down on the first answer only. A later answer would overwrite the fields, but
		 * nothing waits for it.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		boolean success;
		int code;
		Object data;

		@Override
		public boolean analysisData(boolean isSuccess, int code, Object dataInfo) {
			this.success = isSuccess;
			this.code = code;
			this.data = dataInfo;
			done.countDown();
			return true;
		}

		Answer await() throws InterruptedException {
			// If no answer arrives within 20 seconds, the test fails with this message instead of
			// hanging.
			assertTrue("no answer from the service", done.await(20, TimeUnit.SECONDS));
			return this;
		}
	}

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		StandIn.await();
	}

	/**
	 * The passport and password go through Util.StringFormat. The sign is the MD5 of the passport
	 * followed by a fixed salt. The request code 11 should come back as answer.code.
	 */
	private Answer login(String passport, String password) throws Exception {
		Answer answer = new Answer();
		// as UserLoginActivity calls it
		BaseService.instance().asyncMyUserLoginService(Util.StringFormat(passport),
				Util.StringFormat(password), "CLIENT_ID_PLACEHOLDER",
				Util.getMD5Str(passport + "SIGN_SALT_PLACEHOLDER"), null, answer, 11);
		return answer.await();
	}

	@Test
	public void loginWithRightPasswordStoresUserAndLogsTheAction() throws Exception {
		// The passport has spaces around it and still logs in, so those spaces must not reach the
		// comparison.
		Answer answer = login(" rep@mail.example ", "rep@pass2");

		assertTrue(answer.success);
		assertEquals(11, answer.code);
		// A successful login stores uid 2 and the user type in shared preferences.
		assertEquals("2", SharedPreferencesManager.getStringInfo("uid"));
		assertEquals("dellrepresentative", SharedPreferencesManager.getStringInfo("user_type"));
		// the service logs the login after it answers
		StandIn.until(() -> GlobalVariable.sqliteManager != null && GlobalVariable.sqliteManager.isOpen()
				&& !GlobalVariable.sqliteManager.getActionInfo().isEmpty());
		// Exactly one action is logged, and it starts with L_.
		ArrayList<String> actions = GlobalVariable.sqliteManager.getActionInfo();
		assertEquals(1, actions.size());
		assertTrue(actions.get(0).startsWith("L_"));
	}

	@Test
	public void loginWithWrongPasswordReportsTheServersMessage() throws Exception {
		Answer answer = login("rep@mail.example", "wrong");

		// A wrong password fails with the same request code and carries the server's message as
		// its data.
		assertFalse(answer.success);
		assertEquals(11, answer.code);
		assertEquals("用户名或密码错误", answer.data);
		// Robolectric gives each test fresh preferences, so a null uid shows the failed login
		// stored nothing.
		assertNull(SharedPreferencesManager.getStringInfo("uid"));
	}

	@Test
	public void resultTheServerRejectsIsReportedAsFailure() throws Exception {
		Answer answer = new Answer();
		// as TestContentActivity uploads a result, here for a test the server no longer has
		BaseService.instance().asyncMyTestResultService("%7B%7D", 1, 0, "999", "2", "0",
				Util.getMD5Str("9992YOUR_SIGN_SALT"), "2024-01-01", "2024-01-01", 10, 0, null, answer, 10);

		// The server replies, but the reply rejects the result. That is reported as failure, with
		// the server's message as the data.
		assertFalse(answer.await().success);
		assertEquals("没有该用户或测试", answer.data);
	}

	@Test
	public void requestThatFailsReachesOnFailReponse() throws Exception {
		final CountDownLatch done = new CountDownLatch(1);
		final String[] failure = new String[1];
		// The query holds a space and non-ASCII text, so the request goes through whatever
		// encoding GetRequest_2 applies. The path answers with a 404, and the failure callback
		// receives "HTTP 404".
		new BaseHttp().GetRequest_2("http://app-server.example/api/none?q=中文 词", new RequestListener() {
			@Override
			public void onReponse(String response) {
				// A success also releases the latch, so an unexpected success fails on the message
				// check instead of timing out.
				done.countDown();
			}

			@Override
			public void onFailReponse(String message) {
				failure[0] = message;
				done.countDown();
			}

			@Override
			public void onReponse(InputStream inputStream) {
			}
		});
		assertTrue(done.await(20, TimeUnit.SECONDS));
		assertEquals("HTTP 404", failure[0]);
	}

	@Test
	public void questionWithTwoOptionsKeepsBoth() {
		SqliteManager db = new SqliteManager(GlobalVariable.appContext);
		db.open();
		Question question = new Question();
		question.setOptionsInfoList(new OptionsInfoList());
		for (String text : new String[] {"对", "错"}) {
			Options option = new Options();
			option.setOption(text);
			option.setQuestion_id("5");
			question.getOptionsInfoList().addOptionsInfo(option);
		}
		// inserOption takes a list of questions and the test content id "7". Both options of
		// question 5 must come back when queried by that pair.
		db.inserOption(new ArrayList<>(java.util.List.of(question)), "7");

		assertEquals(2, db.getOptionsByTestContentId("7", "5").size());
	}

	@Test
	public void collectionsAreKeptByIdAndType() {
		SqliteManager db = new SqliteManager(GlobalVariable.appContext);
		db.open();
		// as CourseDetailActivity collects a page
		db.insertCollection(7, 2, 2, "course", "第一课");

		// Favourites are keyed by id and type together: id 7 is found as "course" but not as
		// "policy".
		assertTrue(db.haveCollectionById(7, "course"));
		assertFalse(db.haveCollectionById(7, "policy"));
		Map<String, Object> row = db.getCollectionList().get(0);
		// The id comes back as an Integer, so comparing it with the int 7 boxes to an equal value.
		assertEquals(7, row.get("id"));
		assertEquals("第一课", row.get("title"));
		assertEquals("course", row.get("type"));

		// Removing by the same id and type returns true here, and the list is then empty.
		assertTrue(db.removeCollectByIdAndType(7, "course"));
		assertTrue(db.getCollectionList().isEmpty());
	}

	@Test
	public void testRecordsAreListedAndCleared() {
		SqliteManager db = new SqliteManager(GlobalVariable.appContext);
		db.open();
		// as TestContentActivity stores a finished test and UserRecordActivity lists it
		TestRecord record = new TestRecord();
		record.setTest_record_title("产品知识");
		record.setTest_record_true_count("80");
		// Only the title and the true count are set. The record still stores and lists with its
		// other fields unset.
		db.inserTestRecord(record);

		ArrayList<TestRecord> records = db.getTestRecordList();
		assertEquals(1, records.size());
		assertEquals("产品知识", records.get(0).getTest_record_title());
		assertEquals("80", records.get(0).getTest_record_true_count());

		// removeTestRecoed clears every stored record, not just this one.
		db.removeTestRecoed();
		assertTrue(db.getTestRecordList().isEmpty());
	}
}
