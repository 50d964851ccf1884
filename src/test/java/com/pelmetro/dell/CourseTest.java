/*
 * Covers the course screens from categories down to a single category's course list:
 * CourseTypeActivity, CourseActivity and CourseListActivity. Each fills an RTPullListView from the
 * server and keeps what it got in the shared SqliteManager. CollectionTest also uses the static
 * helpers here. The pull list has a header at position 0, so data row i is at position i + 1, and
 * rows subtracts headers and footers from the adapter count. drag simulates a finger: dragging
 * downward pulls to refresh, and dragging upward scrolls toward the footer that loads older
 * courses. Tests wait with StandIn.until because the loads land asynchronously.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.pelmetro.dell.activity.CourseActivity;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.CourseListActivity;
import com.pelmetro.dell.activity.CourseTypeActivity;
import com.pelmetro.dell.bean.Course;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.extend.RTPullListView;
import com.pelmetro.dell.util.GlobalVariable;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Course categories, sub-categories and a category's course list, as Home's course button opens them. */
@RunWith(RobolectricTestRunner.class)
public class CourseTest {

	@Before
	public void setUp() throws Exception {
		GlobalVariable.appContext = RuntimeEnvironment.getApplication();
		GlobalVariable.sqliteManager = null;
		SharedPreferencesManager.saveStringInfo("uid", "2");
		StandIn.await();
	}

	static RTPullListView list(Activity a) {
		return a.findViewById(R.id.listview);
	}

	/** The bound view of data row i (the pull header is row 0). */
	static View row(Activity a, int i) {
		// Binds a new view for that position without a convertView, so the result reflects the
		// current data rather than whatever child is on screen.
		return list(a).getAdapter().getView(i + 1, null, list(a));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static int rows(Activity a) {
		ListAdapter adapter = list(a).getAdapter();
		// A list with no adapter yet counts as 0 rows. Otherwise headers and footers are taken
		// off: 12 adapter items with one header and one footer give 10 rows.
		return adapter == null ? 0 : adapter.getCount() - list(a).getHeaderViewsCount() - list(a).getFooterViewsCount();
	}

	static void drag(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			// The ten moves are spaced evenly. Dragging from 50 to 450 adds 40 pixels per step,
			// and each move is 1000 ms of event time after the previous one.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 * i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	static Intent opened(Activity a, View row) {
		// The click goes to the row's layout view, which these screens handle, rather than through
		// the list's item click.
		row.findViewById(R.id.layout).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void categoriesComeFromTheServerOnceThenFromTheCache() throws Exception {
		CourseTypeActivity first = Robolectric.buildActivity(CourseTypeActivity.class, new Intent().putExtra("type", "Course")).setup().get();
		assertEquals("掌上课程", ((TextView) first.findViewById(R.id.title)).getText().toString());
		// The server sends two categories, and both are also stored in the course table.
		StandIn.until(() -> rows(first) == 2);
		assertEquals("产品知识", text(row(first, 0), R.id.course_name));
		assertEquals(2, GlobalVariable.sqliteManager.getCourseList().size());

		// A second screen, started without extras, finds the cache. Rows appear at once, a toast
		// points to pulling for the newest data, and the loading view is gone.
		CourseTypeActivity again = Robolectric.buildActivity(CourseTypeActivity.class).setup().get();
		assertEquals(2, rows(again));
		assertEquals("下拉可获取最新信息", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, again.findViewById(R.id.request_data_view_ll).getVisibility());
	}

	@Test
	public void pullAndRefreshReloadTheCategoriesAndACategoryOpensItsLevel() throws Exception {
		// After the first load, the cache is swapped for a single stale category, so the reload
		// can be seen to overwrite it.
		ArrayList<Course> stale = new ArrayList<>();
		Course old = new Course();
		old.setCourse_id("9");
		old.setCourse_name("旧分类");
		old.setCourse_subcategory("0");
		stale.add(old);
		CourseTypeActivity types = Robolectric.buildActivity(CourseTypeActivity.class).setup().get();
		StandIn.until(() -> rows(types) == 2);
		GlobalVariable.sqliteManager.deleteCourse();
		GlobalVariable.sqliteManager.inserCourseList(stale);

		// The header's right button reloads, and a new adapter marks that the reload has landed.
		// The cache then holds the server's two categories, not three.
		types.findViewById(R.id.head_layout_right_frame_btn).performClick();
		ListAdapter before = list(types).getAdapter();
		StandIn.until(() -> list(types).getAdapter() != before);
		assertEquals(2, GlobalVariable.sqliteManager.getCourseList().size());

		ListAdapter refreshed = list(types).getAdapter();
		// Dragging down from y 50 to 450 is a pull to refresh, which again ends with a new
		// adapter.
		drag(list(types), 50, 450);
		StandIn.until(() -> list(types).getAdapter() != refreshed);
		assertEquals(2, rows(types));

		// The two categories open different screens: the first opens CourseActivity with id 1, and
		// the second opens CourseListActivity titled with its own name.
		Intent sub = opened(types, row(types, 0));
		assertEquals(CourseActivity.class.getName(), sub.getComponent().getClassName());
		assertEquals("1", sub.getStringExtra("id"));
		Intent courses = opened(types, row(types, 1));
		assertEquals(CourseListActivity.class.getName(), courses.getComponent().getClassName());
		assertEquals("销售技巧", courses.getStringExtra("title"));
	}

	@Test
	public void subCategoriesShowTheirCourseCountsAndOpenTheirList() throws Exception {
		CourseActivity sub = Robolectric.buildActivity(CourseActivity.class,
				new Intent().putExtra("ClassName", "CourseListActivity").putExtra("title", "产品知识").putExtra("id", "1")).setup().get();
		assertEquals("产品知识", ((TextView) sub.findViewById(R.id.title)).getText().toString());
		// The sub-categories of category 1 load from the server and are cached under that category
		// id.
		StandIn.until(() -> rows(sub) == 2);
		assertEquals("14", text(row(sub, 0), R.id.course_records));
		assertEquals(2, GlobalVariable.sqliteManager.getCourseListByTypeId("1").size());

		// Data row 1 is the sub-category with id 4, and it opens its course list titled with its
		// own name.
		Intent open = opened(sub, row(sub, 1));
		assertEquals(CourseListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("4", open.getStringExtra("id"));
		assertEquals("台式机", open.getStringExtra("title"));
	}

	/**
	 * Opens the course list for category 3, with the same extras a sub-category row passes.
	 */
	static CourseListActivity notebooks() {
		return Robolectric.buildActivity(CourseListActivity.class,
				new Intent().putExtra("ClassName", "CourseListActivity").putExtra("title", "笔记本电脑").putExtra("id", "3")).setup().get();
	}

	static String footer(Activity a) {
		return ((TextView) a.findViewById(R.id.load_more)).getText().toString();
	}

	@Test
	public void courseListPagesOlderCoursesOnScrollToTheEndAndMarksReadOnes() throws Exception {
		CourseListActivity courses = notebooks();
		// The first page holds the 10 newest courses, ids 14 down to 5. The footer offers more,
		// and CourseMinId records 5, the lowest id loaded so far.
		StandIn.until(() -> rows(courses) == 10);
		assertEquals("选购建议", text(row(courses, 0), R.id.title));
		assertEquals("获取更多", footer(courses));
		assertEquals(5, SharedPreferencesManager.getIntInfo("CourseMinId"));

		// scrolling to the footer asks for ids [1, 4], the rest of the 14
		drag(list(courses), 350, 10);
		drag(list(courses), 350, 10);
		// After the second page there are 14 rows. Row 10 is course 4, the first of the older
		// page.
		StandIn.until(() -> rows(courses) == 14);
		assertEquals("第4课: 散热设计的要点与讲解", text(row(courses, 10), R.id.description));
		assertEquals("没有更多了", footer(courses));
		// CourseMinId drops to 1 and the footer shows its end text. A further drag changes
		// nothing.
		assertEquals(1, SharedPreferencesManager.getIntInfo("CourseMinId"));
		drag(list(courses), 350, 10);
		assertEquals("没有更多了", footer(courses));

		// Rows run from id 14 down, so row 12 is course 2. Opening it passes type, id, page count
		// 3 and the category as typeId 3, and its title turns the read colour.
		Intent detail = opened(courses, row(courses, 12));
		assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("course", detail.getStringExtra("type"));
		assertEquals("2", detail.getStringExtra("id"));
		assertEquals("3", detail.getStringExtra("page_count"));
		assertEquals("3", detail.getStringExtra("typeId"));
		assertEquals(courses.getResources().getColor(R.color.read_title), ((TextView) row(courses, 12).findViewById(R.id.title)).getCurrentTextColor());

		// all 14 cached: the next visit shows the cache, descriptions included
		CourseListActivity again = notebooks();
		// With everything cached, the new screen shows all 14 rows and the end text.
		StandIn.until(() -> rows(again) == 14);
		assertEquals("第2课: 屏幕与显示的要点与讲解", text(row(again, 12), R.id.description));
		assertEquals("没有更多了", footer(again));
	}

	/** A row view the list reuses for another course shows that course's colours and icon, not a late one. */
	@Test
	public void aReusedRowShowsItsOwnCoursesColoursAndIcon() throws Exception {
		CourseListActivity courses = notebooks();
		StandIn.until(() -> rows(courses) == 10);
		String icon14 = "http://service.example/upload/course/14.png", icon13 = "http://service.example/upload/course/13.png";
		// Opening row 0 marks course 14 as read. Binding row 1 starts the load of course 13's
		// icon.
		opened(courses, row(courses, 0));
		row(courses, 1);
		// Waits until both icons are cached. The pause and idle then let every image callback from
		// those binds finish before icon 14 is dropped.
		StandIn.until(() -> GlobalVariable.imageCache.containsKey(icon13) && GlobalVariable.imageCache.containsKey(icon14));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// row 0's icon is loaded anew, and its row view is reused for row 1 before that load lands
		GlobalVariable.imageCache.remove(icon14);

		ListAdapter adapter = list(courses).getAdapter();
		// A view first bound to data row 0 is reused for data row 1. Data row 0 is position 1:
		// course 14, read, with its icon no longer cached. Data row 1 is course 13. The reused
		// view must show black text rather than row 0's read colour.
		View reused = adapter.getView(2, adapter.getView(1, null, list(courses)), list(courses));
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.title)).getCurrentTextColor());
		assertEquals(Color.BLACK, ((TextView) reused.findViewById(R.id.description)).getCurrentTextColor());
		// Once the reloaded icon 14 lands, the reused view must still hold the bitmap that icon
		// 13's cache entry references. assertSame compares instances, so only icon 13's own load
		// can pass.
		StandIn.until(() -> GlobalVariable.imageCache.containsKey(icon14));
		Bitmap shown = ((BitmapDrawable) ((ImageView) reused.findViewById(R.id.new_course_icon)).getDrawable()).getBitmap();
		assertSame(GlobalVariable.imageCache.get(icon13).get(), shown);
	}

	@Test
	public void refreshAndPullReloadTheNewestPage() throws Exception {
		CourseListActivity courses = notebooks();
		StandIn.until(() -> rows(courses) == 10);
		drag(list(courses), 350, 10);
		drag(list(courses), 350, 10);
		StandIn.until(() -> rows(courses) == 14);

		// Refreshing after paging goes back to the newest 10, and the cache for list 3 is cut to
		// 10 as well.
		courses.findViewById(R.id.head_layout_right_frame_btn).performClick();
		StandIn.until(() -> rows(courses) == 10);
		assertEquals(10, GlobalVariable.sqliteManager.getCourseListDataByCourseListId("3").size());
		ListAdapter before = list(courses).getAdapter();
		// A pull then reloads again with a new adapter, and the footer offers more once more.
		drag(list(courses), 50, 450);
		StandIn.until(() -> list(courses).getAdapter() != before);
		assertEquals("获取更多", footer(courses));
	}
}
