/*
 * Tests the works of a campaign: posting one with emoji and photos, the works lists with paging,
 * likes, and a work's page with its comments. setUp reuses the campaign tests' setup, so the login
 * and global state match theirs. photo drives the photo menu and feeds a camera or gallery result
 * back to the screen. servedAsSent checks that a photo the server hands back is byte for byte the
 * file the app compressed locally. Loads finish later, so the tests wait on a condition through
 * StandIn.until before they assert anything.
 */
package com.pelmetro.dell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.v2.data.WorksData;
import com.pelmetro.dell.v2.db.DBWorks;
import com.pelmetro.dell.v2.ui.ActivityDetailActivity2;
import com.pelmetro.dell.v2.ui.PostActivity;
import com.pelmetro.dell.v2.ui.ShowWorksActivity;
import com.pelmetro.dell.v2.ui.WorksdDetailActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.net.URL;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Works of a campaign: posting one with emoji and photos, the works lists, likes, a work's page and comments. */
@RunWith(RobolectricTestRunner.class)
public class WorksTest {

	@Before
	public void setUp() throws Exception {
		// A CampaignTest instance is made only to run its setup; it is not kept.
		new CampaignTest().setUp();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View row(ListView list, int position) {
		// getChildAt counts only the views laid out on screen, so the position is shifted by the
		// first visible one; an off-screen row gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static WorksData work(ListView list, int n) {
		// Positions include the header rows, so in the works list the newest work sits at 1.
		return (WorksData) list.getItemAtPosition(n);
	}

	/** Picks 拍照 (0) or 从相册中获取 (1) in the photo menu; the camera or the gallery answers with an image file. */
	private static void photo(Activity a, int which, boolean exists) throws Exception {
		a.findViewById(R.id.post_act_toggle_btn_photo).performClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
		// Header rows come before the menu items, so the header count is added to the choice.
		menu.performItemClick(null, which + menu.getHeaderViewsCount(), 0);
		IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// For the camera the test writes the file the app named in EXTRA_OUTPUT; for the gallery
		// it uses a temp file whose Uri comes back as the result data.
		File image = which == 0 ? new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
				: File.createTempFile("gallery", ".jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			// A 40x30 bitmap saved as PNG; PNG ignores the quality value of 100.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Deleting the file after writing it leaves the app a Uri that points to nothing.
		if (!exists) image.delete();
		// A camera result carries no data intent because the image is already at the EXTRA_OUTPUT
		// path.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, which == 0 ? null : new Intent().setData(Uri.fromFile(image)));
		// the app names its copies by the clock
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
	}

	/** The photo at a URL the server gave is the file the app compressed and sent, under the same name. */
	private static void servedAsSent(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(DellApplication.SDCARD_IMAGE, url.replaceFirst(".*/", "")).toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aWorkPostedWithEmojiAndPhotosShowsInTheWorksTab() throws Exception {
		ActivityDetailActivity2 a = CampaignTest.campaign("10");
		ViewPager pager = (ViewPager) a.findViewById(R.id.act_detail_viewpage);
		// Page 1 is the post page, and the head's right button reads 提交 while it shows.
		pager.setCurrentItem(1);
		assertEquals("提交", text(a, R.id.v2_head_layout_right_frame_btn));
		// the page shows under the screen's head, without a head bar of its own
		assertEquals(View.GONE, ((ViewGroup) a.findViewById(R.id.post_act_edit).getParent()).getChildAt(0).getVisibility());
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		// Empty content is refused with a toast before anything is sent.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		EditText edit = (EditText) a.findViewById(R.id.post_act_edit);
		edit.setText("新品陈列");
		// The cursor is put at the end so the faces are appended after the typed text.
		edit.setSelection(edit.length());
		a.findViewById(R.id.post_act_toggle_btn_emoji).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_facechoose).getVisibility());
		// Idling lets the face pager build its pages before the first grid is read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView faces = (GridView) ((ViewPager) a.findViewById(R.id.vp_contains)).getChildAt(0);
		// Item 0 adds [微笑] and item 10 adds [赞]; item 20 then deletes, leaving one code and one
		// ImageSpan.
		faces.performItemClick(null, 0, 0);
		faces.performItemClick(null, 10, 0);
		faces.performItemClick(null, 20, 0); // the delete key takes the whole code of [赞]
		assertEquals("新品陈列[微笑]", edit.getText().toString());
		assertEquals(1, edit.getText().getSpans(0, edit.length(), ImageSpan.class).length);

		photo(a, 1, false); // a gallery file that cannot be copied adds nothing
		// A camera photo and a gallery photo, so two thumbnails join the grid.
		photo(a, 0, true);
		photo(a, 1, true);
		GridView grid = (GridView) a.findViewById(R.id.post_act_girdview_pic);
		assertEquals(2, grid.getCount());
		assertNotNull("a thumbnail made from the gallery file", grid.getAdapter().getItem(1));
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();

		// A successful post moves the pager to the works tab at index 2 and empties the photo
		// grid.
		StandIn.until(() -> pager.getCurrentItem() == 2);
		assertTrue(ShadowToast.showedToast("提交成功"));
		assertEquals(0, grid.getCount());
		ListView works = (ListView) a.findViewById(R.id.show_works_activity_listview);
		// The new work must come first, at position 1, with the emoji code kept in its text.
		StandIn.until(() -> CampaignTest.rows(works) > 0 && "新品陈列[微笑]".equals(work(works, 1).getContent()));
		assertEquals(2, work(works, 1).getPhotos());
		// The server's own detail for the new post lists the URLs of both uploaded photos.
		JSONArray photos = new JSONObject(StandIn.get("http://app.example/api/activity/postdetail?post_id=" + work(works, 1).getId()))
				.getJSONObject("result").getJSONArray("photos");
		assertEquals(2, photos.length());
		servedAsSent(photos.getString(0));
		servedAsSent(photos.getString(1));
	}

	@Test
	public void thePostScreenTakesSixPhotosAtMostAndReportsARefusal() throws Exception {
		// uid 99 is a user the server turns away, which the failed post below depends on.
		SharedPreferencesManager.saveStringInfo("uid", "99");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostActivity.class).putExtra("activity_id", "11");
		PostActivity a = Robolectric.buildActivity(PostActivity.class, intent).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.post_act_girdview_pic);
		photo(a, 1, false); // a gallery file that cannot be copied adds nothing
		assertEquals(0, grid.getCount());
		for (int i = 0; i < 6; i++) {
			// i % 2 alternates camera and gallery, three photos of each.
			photo(a, i % 2, true);
		}
		assertEquals(6, grid.getCount());
		// A seventh photo is refused with a toast; the latest dialog is still the one from the
		// sixth photo, closed by now, so no new menu opened.
		a.findViewById(R.id.post_act_toggle_btn_photo).performClick();
		assertEquals("每次最多能发6张图片", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		((EditText) a.findViewById(R.id.post_act_edit)).setText("没有账号");
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		// The failure toast begins with a space, and the exact text is kept.
		StandIn.until(() -> ShadowToast.getTextOfLatestToast().startsWith(" 发帖失败"));
		assertEquals(" 发帖失败 : 用户不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void theWorksTabShowsTheNewestThenOlderOnScrollForEveryCampaign() throws Exception {
		ActivityDetailActivity2 a = CampaignTest.campaign("11");
		((ViewPager) a.findViewById(R.id.act_detail_viewpage)).setCurrentItem(2);
		ListView works = (ListView) a.findViewById(R.id.show_works_activity_listview);
		// The first page holds 10 works of campaign 11, newest first, starting at id 12.
		StandIn.until(() -> CampaignTest.rows(works) == 10);
		assertEquals(12, work(works, 1).getId());
		// Idling lays out the rows so row() can reach their views.
		shadowOf(Looper.getMainLooper()).idle();
		TextView content = (TextView) row(works, 1).findViewById(R.id.show_works_act_tv_content);
		assertEquals("第12件陈列作品[赞]", content.getText().toString());
		// [赞] is drawn through one ImageSpan while the text keeps the code.
		assertEquals(1, ((Spanned) content.getText()).getSpans(0, content.length(), ImageSpan.class).length);

		// Scrolling to the end loads the last two works, down to id 1, and the footer then reads
		// 没有更多了.
		CampaignTest.scrollToEnd(works);
		StandIn.until(() -> CampaignTest.rows(works) == 12);
		assertEquals(1, work(works, 12).getId());
		assertEquals("没有更多了", text(a, R.id.listview_foot_more));
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick(); // 刷新: the newest page again
		// Refreshing throws away the older page and leaves the newest 10 rows.
		StandIn.until(() -> CampaignTest.rows(works) == 10);

		// a second campaign's tab fetches its own works too
		ActivityDetailActivity2 other = CampaignTest.campaign("10");
		((ViewPager) other.findViewById(R.id.act_detail_viewpage)).setCurrentItem(2);
		ListView otherWorks = (ListView) other.findViewById(R.id.show_works_activity_listview);
		StandIn.until(() -> CampaignTest.rows(otherWorks) >= 2);
		// The other tab's works carry activity id 10, so each campaign's tab loads only its own
		// works.
		assertEquals(10, work(otherWorks, 1).getActivity_id());
	}

	@Test
	public void theStandAloneListOpensWorksAndThePostScreenAndALikeCounts() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWorksActivity.class).putExtra("activity_id", "11");
		ShowWorksActivity a = Robolectric.buildActivity(ShowWorksActivity.class, intent).setup().get();
		ListView works = (ListView) a.findViewById(R.id.show_works_activity_listview);
		StandIn.until(() -> CampaignTest.rows(works) == 10);
		shadowOf(Looper.getMainLooper()).idle();

		// The like count is read first so the rise can be checked wherever it is kept.
		int likes = work(works, 1).getFavtimes();
		row(works, 1).findViewById(R.id.show_works_act_tv_favtimes).performClick();
		StandIn.until(() -> work(works, 1).getFavtimes() == likes + 1);
		shadowOf(Looper.getMainLooper()).idle();
		// One like must show in the item, in the row's text, in the DBWorks cache and in the
		// server's detail for post 12.
		assertEquals(String.valueOf(likes + 1), ((TextView) row(works, 1).findViewById(R.id.show_works_act_tv_favtimes)).getText().toString());
		assertEquals("赞成功!!", ShadowToast.getTextOfLatestToast());
		assertEquals(likes + 1, new DBWorks(a).query(11, 1).get(0).getFavtimes());
		assertTrue(StandIn.get("http://app.example/api/activity/postdetail?post_id=12").contains("\"favtimes\":\"" + (likes + 1) + "\""));

		// Clicking position 1 opens the detail of work 12, passed as an int extra named id.
		works.performItemClick(null, 1, 0);
		assertEquals(12, shadowOf(a).getNextStartedActivity().getIntExtra("id", 0));
		assertEquals("发帖", text(a, R.id.v2_head_layout_right_frame_btn));
		// The head button here reads 发帖 and starts the post screen for the same campaign.
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		Intent post = shadowOf(a).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("11", post.getStringExtra("activity_id"));
	}

	@Test
	public void aWorksPageShowsItsPhotosAndCommentsAndTakesACommentALikeAndACollect() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WorksdDetailActivity.class).putExtra("id", 14);
		WorksdDetailActivity a = Robolectric.buildActivity(WorksdDetailActivity.class, intent).setup().get();
		ListView comments = (ListView) a.findViewById(R.id.work_detail_lv_comment);
		// The wait covers both the first page of comments and the like count, since the two arrive
		// apart.
		StandIn.until(() -> CampaignTest.rows(comments) == 10 && text(a, R.id.work_detail_tv_fav).length() > 0);
		assertEquals("新店店员", text(a, R.id.work_detail_tv_username));
		assertEquals("节日主题陈列[爱心]", text(a, R.id.work_detail_tv_content));
		assertEquals(2, ((GridView) a.findViewById(R.id.works_detail_act_layout_img)).getAdapter().getCount());
		assertEquals("12", text(a, R.id.work_detail_tv_comments));
		// Comments list newest first, and the first one sits at position 2.
		assertEquals("评论12", work(comments, 2).getContent());

		CampaignTest.scrollToEnd(comments);
		StandIn.until(() -> CampaignTest.rows(comments) == 12);
		// After the second page all 12 are shown, and the oldest, 评论1, is at position 13.
		assertEquals("评论1", work(comments, 13).getContent());

		((EditText) a.findViewById(R.id.work_detail_edit_comment)).setText("好看[赞]");
		// Sending a comment raises the count from 12 to 13 and puts it at the top under the name
		// 销售代表.
		a.findViewById(R.id.work_detail_btn_comment).performClick();
		StandIn.until(() -> "13".equals(text(a, R.id.work_detail_tv_comments)));
		assertEquals("好看[赞]", work(comments, 2).getContent());
		assertEquals("销售代表", work(comments, 2).getUserName());

		a.findViewById(R.id.work_detail_tv_fav).performClick();
		StandIn.until(() -> "6".equals(text(a, R.id.work_detail_tv_fav)));

		// Collecting flips the button to 取消收藏 and records work 14 under zuopin_detail in the local
		// database.
		a.findViewById(R.id.v2_head_layout_right_frame_btn).performClick();
		assertEquals("取消收藏", text(a, R.id.v2_head_layout_right_frame_btn));
		assertTrue(GlobalVariable.sqliteManager.haveCollectionById(14, "zuopin_detail"));
	}
}
