/*
 * Checks the favourites screen, CollectionActivity, against rows written directly through
 * SqliteManager. The cases are an empty list, opening each kind of favourite, deleting by long
 * press and deleting in edit mode. setUp clears GlobalVariable.sqliteManager and stores uid 2
 * before each test. The row helpers come from CourseTest, which counts data rows without the pull
 * header and footer. click turns a data index into a list position by adding one for that header.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.pelmetro.dell.activity.CollectionActivity;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.ui.WorksdDetailActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Favourites: what the detail screens collected, opened again, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

	@Before
	public void setUp() {
		// Later asserts read GlobalVariable.sqliteManager after the screen has run, so it must not
		// still hold the previous test's handle.
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		SharedPreferencesManager.saveStringInfo("uid", "2");
	}

	/** Stored as CourseDetailActivity and WorksdDetailActivity collect them. */
	static CollectionActivity withFavourites() {
		// Four favourites are written before the activity is built, so the screen's first load
		// sees them. There is one of each type the screen opens differently. As the intents below
		// show, the first argument is the id and the third is the page count.
		SqliteManager db = new SqliteManager(RuntimeEnvironment.getApplication());
		db.open();
		db.insertCollection(2, 1, 3, "course", "屏幕与显示");
		db.insertCollection(7, 1, 2, "news", "公司新闻7: 新品培训会");
		db.insertCollection(5, 1, 1, "zuopin_detail", "我的陈列");
		db.insertCollection(3, 1, 2, "policy", "零售政策第3号");
		return Robolectric.buildActivity(CollectionActivity.class).setup().get();
	}

	static Intent click(CollectionActivity a, int index) {
		RTPullListView list = CourseTest.list(a);
		// The position is index + 1 because the pull header sits at position 0. The item id is
		// read from that same position, so the listener receives what a real tap would give it.
		list.performItemClick(CourseTest.row(a, index), index + 1, list.getAdapter().getItemId(index + 1));
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void noFavouritesSaysSoAndEditDoesNothing() {
		CollectionActivity a = Robolectric.buildActivity(CollectionActivity.class).setup().get();
		// With nothing stored, the screen shows this toast on start. Pressing edit afterwards
		// still leaves zero rows.
		assertEquals("没有任何收藏的信息", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.edit).performClick();
		assertEquals(0, CourseTest.rows(a));
	}

	@Test
	public void aFavouriteOpensItsScreen() {
		CollectionActivity a = withFavourites();
		assertEquals(4, CourseTest.rows(a));
		assertEquals("屏幕与显示", CourseTest.text(CourseTest.row(a, 0), R.id.title));

		// A course favourite reopens CourseDetailActivity with its id, page count 3 and type, all
		// as strings.
		Intent course = click(a, 0);
		assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
		assertEquals("2", course.getStringExtra("id"));
		assertEquals("3", course.getStringExtra("page_count"));
		assertEquals("course", course.getStringExtra("type"));
		// A news favourite is opened with the fixed id "10000" and carries its article id 7 as the
		// int extra newsID, the same way CourseDetailTest opens news.
		Intent news = click(a, 1);
		assertEquals("10000", news.getStringExtra("id"));
		assertEquals(7, news.getIntExtra("newsID", -1));
		Intent works = click(a, 2);
		// A works favourite opens WorksdDetailActivity and passes its id as an int extra rather
		// than a string.
		assertEquals(WorksdDetailActivity.class.getName(), works.getComponent().getClassName());
		assertEquals(5, works.getIntExtra("id", -1));
		assertEquals("policy", click(a, 3).getStringExtra("type"));
	}

	@Test
	public void aLongPressAsksBeforeDeletingAndOpensNothing() {
		CollectionActivity a = withFavourites();
		RTPullListView list = CourseTest.list(a);
		// Picks the view for data row 1, the news favourite with id 7. Its child index adds the
		// header count and subtracts the first visible position.
		View row = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down event, then one second of main-looper time so the long-press timeout fires, then
		// an up at the same point. Because the long press is handled, the up must not also count
		// as a click, so nothing is started.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 50, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("您是否确定删除", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Confirming runs the delete. Idling lets the toast and the list update that were posted
		// by it run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(3, CourseTest.rows(a));
		// The row removed was the news favourite with id 7, so the table no longer holds it.
		assertFalse(GlobalVariable.sqliteManager.haveCollectionById(7, "news"));
	}

	@Test
	public void editModeShowsDeleteButtons() {
		CollectionActivity a = withFavourites();
		// Delete buttons stay hidden until edit mode is on.
		assertEquals(View.GONE, CourseTest.row(a, 0).findViewById(R.id.delete_btn).getVisibility());
		a.findViewById(R.id.edit).performClick();
		View first = CourseTest.row(a, 0);
		assertEquals(View.VISIBLE, first.findViewById(R.id.delete_btn).getVisibility());
		// In edit mode a row's delete button removes the row at once; the count drops to 3 with no
		// dialog to confirm.
		first.findViewById(R.id.delete_btn).performClick();
		assertEquals(3, CourseTest.rows(a));
		assertFalse(GlobalVariable.sqliteManager.haveCollectionById(2, "course"));
		// Pressing edit a second time leaves edit mode and hides the buttons again.
		a.findViewById(R.id.edit).performClick();
		assertEquals(View.GONE, CourseTest.row(a, 0).findViewById(R.id.delete_btn).getVisibility());
	}
}
