/*
 * Collects post text, emoji and up to six photos, then uploads them to the activity whose id
 * arrives in the intent. A photo comes from the camera into a timestamped file, or from the
 * gallery as a copy under DellApplication.SDCARD_IMAGE. Each photo is held in two parallel lists,
 * a thumbnail for the grid and a path for upload, which must change together. Submit compresses
 * each file, posts text and files through AsyncHttpUtil and shows a cancellable progress dialog; a
 * reply with status 1 closes the screen.
 */
package com.pelmetro.dell.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.pelmetro.dell.v2.uitl.AppManager;
import com.pelmetro.dell.v2.uitl.ImageUtil;
import com.pelmetro.dell.v2.uitl.MediaUtils;
import com.pelmetro.dell.v2.widget.FaceConversionUtil;
import com.pelmetro.dell.v2.widget.FaceRelativeLayout;
import com.pelmetro.dell.v2.widget.FileUtils;
import com.pelmetro.dell.v2.widget.MMAlert;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 发帖 (ActivityDetailActivity2 "发帖" 页的单独界面): 文字、表情和最多 6 张图片,
 * 提交到 extra "activity_id" (String) 的活动, 成功后关闭。
 */
public class PostActivity extends BaseActivity {

	private static final String TAG = "PostActivity";

	/** MMAlert 选项下标: 拍照 / 从相册中获取 */
	private static final int MMAlertSelect1 = 0;
	private static final int MMAlertSelect2 = 1;

	// 活动ID
	private int mActivityId;
	/**
	 * Parsed from the "uid" preference string in initData; a missing or non-numeric value makes
	 * parseInt throw there.
	 */
	private int mUid;
	private InputMethodManager imm;
	/**
	 * A new dialog is built on each submit, and both response handlers dismiss it if it is still
	 * showing.
	 */
	private ProgressDialog dialog;

	// 表情按钮
	private Button mBtnEmojiToggle;
	// 编辑框
	private EditText mEditInpuText;
	// 表情
	private FaceRelativeLayout mFaceRelativeLayout;
	// 拍照按钮
	private Button mBtnPhoto;
	// 装图片的控件
	private GridView mGVPhotos;
	/**
	 * Reads mGirdViewPhotoData directly, so its count is the number of picked photos, which the
	 * six-photo limit checks.
	 */
	private GridViewAdapter mGridViewAdapter;
	// GridView里的缩略图和对应的图片路径
	private List<Bitmap> mGirdViewPhotoData;
	/**
	 * Index i is the file for thumbnail i in mGirdViewPhotoData; every add and remove changes both
	 * lists at the same index.
	 */
	private List<String> mListPhotosPath;
	/**
	 * Target file for the pending camera capture; it is set before the camera starts and cleared
	 * once its thumbnail is added.
	 */
	private File outFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_activity);
		// initView must run first, because initData sets the adapter and long-click listener on
		// the mGVPhotos that initView looks up.
		initView();
		initData();
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void initView() {
		mBtnHeadLeft = (Button) findViewById(R.id.v2_head_layout_left_frame_back);
		mBtnHeadRight = (Button) findViewById(R.id.v2_head_layout_right_frame_btn);
		mTvHeadTitle = (TextView) findViewById(R.id.v2_head_layout_title);
		setHeadButtonClickListener();
		mBtnHeadRight.setText("提交");
		mBtnHeadRight.setBackgroundResource(R.drawable.v2_head_right_btn);
		setHeadTitle("发帖");

		mBtnEmojiToggle = (Button) findViewById(R.id.post_act_toggle_btn_emoji);
		setBaseOnClickListener(mBtnEmojiToggle);
		mBtnPhoto = (Button) findViewById(R.id.post_act_toggle_btn_photo);
		setBaseOnClickListener(mBtnPhoto);
		mEditInpuText = (EditText) findViewById(R.id.post_act_edit);
		// imm is assigned in initData, which runs before any click can reach this listener.
		mEditInpuText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imm.showSoftInput(v, 0);
			}
		});
		mFaceRelativeLayout = (FaceRelativeLayout) findViewById(R.id.post_act_facelayout);
		mFaceRelativeLayout.setEditText(mEditInpuText);
		mGVPhotos = (GridView) findViewById(R.id.post_act_girdview_pic);
	}

	@Override
	protected void initData() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requires "activity_id" as a numeric String; an absent or non-numeric extra makes
		// parseInt throw.
		mActivityId = Integer.parseInt(getIntent().getStringExtra("activity_id"));
		mUid = Integer.parseInt(SharedPreferencesManager.getStringInfo("uid"));
		mGirdViewPhotoData = new ArrayList<Bitmap>();
		mListPhotosPath = new ArrayList<String>();
		mGridViewAdapter = new GridViewAdapter();
		mGVPhotos.setAdapter(mGridViewAdapter);
		// 长按删除图片
		mGVPhotos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Removing the same index from both lists keeps thumbnails and paths aligned;
				// returning true consumes the long press, so no ordinary click follows it.
				mGirdViewPhotoData.remove(position);
				mListPhotosPath.remove(position);
				mGridViewAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 表情
		case R.id.post_act_toggle_btn_emoji:
			mFaceRelativeLayout.toggleEmojiView();
			break;
		// 图片选择相机 和 相册
		case R.id.post_act_toggle_btn_photo:
			// With 5 photos, 5 > 5 is false and one more may be added; at 6 the picker is refused,
			// so the lists never pass six.
			if (mGridViewAdapter.getCount() > 5) {
				showToastShort("每次最多能发6张图片");
				return;
			}
			MMAlert.showAlert(this, "图片", new String[] { "拍照", "从相册中获取" }, "",
					new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case MMAlertSelect1:
								mGVPhotos.setVisibility(View.VISIBLE);
								File dirFile = new File(DellApplication.SDCARD_IMAGE);
								if (!dirFile.exists()) {
									dirFile.mkdirs();
								}
								// A millisecond timestamp names the file, so successive captures
								// do not overwrite each other.
								outFile = new File(dirFile, System.currentTimeMillis() + ".png");
								if (!outFile.exists()) {
									try {
										outFile.createNewFile();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
								// EXTRA_OUTPUT makes the camera write the full image to outFile;
								// onActivityResult then reads that file under request code 1.
								intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
								startActivityForResult(intent, 1);
								break;
							case MMAlertSelect2:
								mGVPhotos.setVisibility(View.VISIBLE);
								Intent intent2 = new Intent();
								intent2.setType("image/*");
								intent2.setAction(Intent.ACTION_GET_CONTENT);
								startActivityForResult(intent2, 2);
								break;
							default:
								break;
							}
						}
					});
			break;
		// 返回
		case R.id.v2_head_layout_left_frame_back:
			// Emoji data is cleared on both ways out, here and in onKeyDown, before finishing.
			FaceConversionUtil.getInstace().clearEmojiData();
			finish();
			break;
		// 提交
		case R.id.v2_head_layout_right_frame_btn:
			// Text is required even when photos are attached; text made only of spaces passes,
			// since isEmpty does not trim.
			if (TextUtils.isEmpty(mEditInpuText.getText().toString())) {
				showToastShort("请输入内容");
				break;
			}
			// A file that no longer exists is reported and skipped, which leaves its slot in files
			// null.
			BasicNameValuePair[] files = new BasicNameValuePair[mListPhotosPath.size()];
			for (int n = 0; n < mListPhotosPath.size(); n++) {
				File file = new File(mListPhotosPath.get(n));
				if (!file.exists()) {
					showToastShort("文件不存在");
					continue;
				}
				// 将原图压缩
				ImageUtil.zipImage(file.getPath(), file.getPath());
				files[n] = new BasicNameValuePair(file.getName(), file.getPath());
			}
			AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
			asyncHttpUtil.postFileToActivity(this, mUid, mActivityId, mEditInpuText.getText().toString(), new JsonHttpResponseHandler() {
				@Override
				protected void handleFailureMessage(Throwable arg0, String arg1) {
					super.handleFailureMessage(arg0, arg1);
					debugMsg(TAG, TAG + " ---->  " + arg1);
					if (dialog.isShowing())
						dialog.dismiss();
					showToastShort(" 发帖失败 : 请检查网络是否连接 ");
					// Shutting down the client's connection manager stops any transfer still
					// running; the cancel button takes the same step.
					asyncHttpUtil.getAsyncHttpClient().getHttpClient().getConnectionManager().shutdown();
				}

				@Override
				public void onSuccess(int arg0, JSONObject arg1) {
					super.onSuccess(arg0, arg1);
					debugMsg(TAG, TAG + " ---->  " + arg1.toString());
					if (dialog.isShowing())
						dialog.dismiss();
					// Any status other than 1 shows the server's message and keeps the screen
					// open, with text and photos intact for another try.
					if (arg1.optInt("status") != 1) {
						showToastShort(" 发帖失败 : " + arg1.optString("message"));
						return;
					}
					showToastShort("提交成功");
					finish();
				}
			}, files);
			dialog = new ProgressDialog(this);
			dialog.setTitle("发帖");
			dialog.setMessage("正在提交发帖内容....");
			// Cancel only shuts down the connection; the dialog closes as it does for any of its
			// buttons.
			dialog.setButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					asyncHttpUtil.getAsyncHttpClient().getHttpClient().getConnectionManager().shutdown();
				}
			});
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// A canceled pick returns no OK result and changes nothing; an outFile left from a
			// canceled capture is replaced on the next capture.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				// 拍照
				case 1:
					if (outFile != null && outFile.exists()) {
						Bitmap bitmap = ImageUtil.extractThumbNail(outFile.getPath(), 60, 60, true);
						if (null != bitmap) {
							mGirdViewPhotoData.add(bitmap);
							mListPhotosPath.add(outFile.getPath());
							mGridViewAdapter.notifyDataSetChanged();
							// Clearing outFile ensures a repeated code-1 result cannot add the
							// same file twice.
							outFile = null;
						}
					}
					break;
				// 相册获取
				case 2:
					if (data != null && data.getData() != null) {
						Uri mImageCaptureUri = data.getData();
						// The direct Uri-to-path conversion is tried first; the media-store lookup
						// runs only when that yields a blank path.
						String thisLarge = ImageUtil.getAbsolutePathFromNoStandardUri(mImageCaptureUri);
						if (ImageUtil.isBlank(thisLarge)) {
							thisLarge = ImageUtil.getAbsoluteImagePath(this, mImageCaptureUri);
						}
						String type = FileUtils.getFileFormat(thisLarge);
						// Only files whose format MediaUtils.getContentType maps to "photo" are
						// added; anything else is ignored without a message.
						if ("photo".equals(MediaUtils.getContentType(type))) {
							// 获取缩略图
							Bitmap bitmap = ImageUtil.loadImgThumbnail(this, thisLarge, MediaStore.Images.Thumbnails.MICRO_KIND);
							/** 真实图片放到自己的sd 卡里 */
							String newFilePath = DellApplication.SDCARD_IMAGE + System.currentTimeMillis() + ".png";
							// If the copy fails, neither list changes, so they stay aligned and
							// the thumbnail is dropped.
							if (ImageUtil.copyFile(thisLarge, newFilePath)) {
								mGirdViewPhotoData.add(bitmap);
								mListPhotosPath.add(newFilePath);
							}
							mGridViewAdapter.notifyDataSetChanged();
						}
					}
					break;
				default:
					break;
				}
			}
		} catch (OutOfMemoryError e) {
			showToastShort("图片大小超过!!!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FaceConversionUtil.getInstace().clearEmojiData();
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mGirdViewPhotoData.size();
		}

		@Override
		public Object getItem(int position) {
			return mGirdViewPhotoData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every position; convertView is not reused.
			View row = getLayoutInflater().inflate(R.layout.post_act_girdview_layout_item, null);
			ImageView imageView = (ImageView) row.findViewById(R.id.post_act_gird_view_img);
			imageView.setImageBitmap(mGirdViewPhotoData.get(position));
			return row;
		}
	}
}
