/*
 * Runs the home screen: a paged banner of up to five remote images, a bottom background image that
 * is swapped when a newer version appears, and a grid of feature buttons gated by login state and
 * user type. onCreate first handles first-run login, a pending update download and database setup,
 * then binds views in findViewById and builds the banner in init, which also sends the banner and
 * background service requests. Results come back through analysisData, which wraps them in
 * Messages for mHandler, so all view changes happen on the thread that created the activity. A
 * Timer posts message 10086 every ten seconds to advance the pager. On a fresh start a full-screen
 * welcome overlay covers the screen until an upward swipe, tracked in onTouch, plays its exit
 * animation.
 */
package com.pelmetro.dell.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.pelmetro.dell.DellApplication;
import com.pelmetro.dell.R;
import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.db.SqliteManager;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.module.HomeUimageAdapter;
import com.pelmetro.dell.util.AsyncImageLoader;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.ui.ActivityActivity;
import com.pelmetro.dell.v2.ui.ActivityDetailActivity2;
import com.pelmetro.dell.v2.ui.NewActivity;
import com.pelmetro.dell.v2.uitl.AppManager;
import com.pelmetro.dell.v2.uitl.IntentUtil;
import com.pelmetro.dell.v2.uitl.LogUtil;
import com.pelmetro.service.listener.StarUpServiceListener;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 首页
 * 
 */
public class HomeActivity extends BaseActivity implements ServiceListener,View.OnTouchListener{
	private static final String TAG = "HomeActivity";
	private ViewPager flipperRecommend;// 推荐翻页控件
	/**
	 * Pages handed to the banner adapter; init fills it with image1..image5 in that order, and
	 * mHandler removes trailing entries when the server returns fewer than five banners.
	 */
	private ArrayList<View> contentViews;
	/**
	 * Banner pages; their ids 1001..1005 map to imageList indexes 0..4 in onMyClick and addAction.
	 */
	private ImageView image1, image2, image3, image4, image5;
	private Button mBtnNew, mBtnActivies;
	
	private Button course_btn,
					teail_btn,
					test_btn,
					user_btn,
					info_btn,
					collection_btn,
					recommend_btn,
					help_btn,
					statement_btn;

	/**
	 * Built once in init over contentViews, so removing entries from that list and calling
	 * notifyDataSetChanged is how the page count shrinks.
	 */
	private HomeUimageAdapter adapter;

	
	/**
	 * Latest banner list from the service, null until the first successful response; each map is
	 * read for the keys "image", "url", "page_count" and "url_type".
	 */
	ArrayList<Map<String, Object>> imageList;

	View recommendParent;

	/**
	 * One loader for every banner page and for the bottom background in refresh.
	 */
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private LayoutInflater inflater;
	
	/**
	 * Full-screen welcome overlay, shown and made touchable only while the application's show-flip
	 * flag is set.
	 */
	private ImageView mImageView;
    private int screenWidth;// 屏幕宽度
    private int screenHeight;// 屏幕高度
    /**
     * lastX and lastY hold raw screen coordinates, refreshed on every ACTION_MOVE so each move
     * delta is relative to the previous event.
     */
    private int lastX;// 上次触摸位置的屏幕X坐标
    private int lastY;// 上次触摸位置的屏幕Y坐标
    
    /**
     * Created in findViewById only when the overlay is shown; onTouch is registered in the same
     * branch, so the animation exists whenever onTouch can start it.
     */
    private AnimationSet anim;
    
    private int mLeft = 0;
    private int mRight = 0;
    private int mTop = 0;
    private int mBottom = 0;
    /**
     * Raw Y captured at ACTION_DOWN; onTouch compares it with the current Y to measure how far the
     * finger has travelled upward.
     */
    private int startY = 0;

	/**
	 * Reused by every navigation path; each path assigns a fresh Intent before starting it.
	 */
	private Intent mIntent;

	/**
	 * Created in init and cancelled in onDestroy; its thread only posts messages and never touches
	 * views.
	 */
	private Timer timer;
	
	/**
	 * Receives three message kinds: the banner list, the background version, and 10086 from
	 * MyTask. Failures arrive with a negated code from analysisData and match no case, so they are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case Constant.request_home_image:// 获取轮播图片成功
				// The service result for request_home_image is expected to be a list of maps; the
				// cast is unchecked.
				imageList = (ArrayList<Map<String, Object>>) msg.obj;
				final int image_count = imageList.size();
				if (imageList != null && image_count != 0) {
					// With five banners every page stays. Each page is downloaded only when its
					// URL differs from the one cached under "image1".."image5", so an unchanged
					// banner keeps the image init already loaded instead of fetching it again.
					if (image_count == 5) {
						// init writes a placeholder under each key when nothing is cached, so a
						// stored value exists to compare against, and the placeholder never equals
						// a real URL, which forces a download on the first response.
						if (!SharedPreferencesManager.getStringInfo("image1").equals(imageList.get(0).get("image"))) {
							// The new URL is cached before loading so the next launch's init shows
							// it immediately.
							SharedPreferencesManager.saveStringInfo("image1", "" + imageList.get(0).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(0).get("image"), image1,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											// A failed download returns null; the page then keeps
											// whatever image it already shows, initially the
											// bundled default.
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image2").equals(imageList.get(1).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image2", "" + imageList.get(1).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(1).get("image"), image2,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image3").equals(imageList.get(2).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image3", "" + imageList.get(2).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(2).get("image"), image3,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image4").equals(imageList.get(3).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image4", "" + imageList.get(3).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(3).get("image"), image4,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image5").equals(imageList.get(4).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image5", "" + imageList.get(4).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(4).get("image"), image5,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
					} else if (image_count == 4) {
						// Four banners: the fifth page is dropped. Removing from the tail keeps
						// indexes 0..3 pointing at image1..image4.
						contentViews.remove(4);
						if (!SharedPreferencesManager.getStringInfo("image1").equals(imageList.get(0).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image1", "" + imageList.get(0).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(0).get("image"), image1,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image2").equals(imageList.get(1).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image2", "" + imageList.get(1).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(1).get("image"), image2,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image3").equals(imageList.get(2).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image3", "" + imageList.get(2).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(2).get("image"), image3,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image4").equals(imageList.get(3).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image4", "" + imageList.get(3).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(3).get("image"), image4,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
					} else if (image_count == 3) {
						// Three banners: index 4 must go before index 3. Removing 3 first would
						// leave four entries, and remove(4) would then throw
						// IndexOutOfBoundsException.
						contentViews.remove(4);
						contentViews.remove(3);
						if (!SharedPreferencesManager.getStringInfo("image1").equals(imageList.get(0).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image1", "" + imageList.get(0).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(0).get("image"), image1,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image2").equals(imageList.get(1).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image2", "" + imageList.get(1).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(1).get("image"), image2,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image3").equals(imageList.get(2).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image3", "" + imageList.get(2).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(2).get("image"), image3,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
					} else if (image_count == 2) {
						// Two banners: removing 4, 3 and 2 in that order leaves only image1 and
						// image2. A count of one or above five matches no branch, so all five
						// pages stay and nothing new is loaded.
						contentViews.remove(4);
						contentViews.remove(3);
						contentViews.remove(2);
						if (!SharedPreferencesManager.getStringInfo("image1").equals(imageList.get(0).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image1", "" + imageList.get(0).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(0).get("image"), image1,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
						if (!SharedPreferencesManager.getStringInfo("image2").equals(imageList.get(1).get("image"))) {
							SharedPreferencesManager.saveStringInfo("image2", "" + imageList.get(1).get("image"));
							asyncImageLoader.loadDrawable("" + imageList.get(1).get("image"), image2,
									new AsyncImageLoader.ImageCallback() {
										@Override
										public void imageLoaded(Bitmap imageDrawable, ImageView imageView,
												String imageUrl) {
											if (imageDrawable != null) {
												imageView.setImageBitmap(imageDrawable);
											}
										}
									});
						}
					}
					// Tells the pager that contentViews may have shrunk and that page images may
					// have changed.
					adapter.notifyDataSetChanged();
				}
				break;
			
			// msg.obj is the background version. It is compared as an integer with the stored
			// "b_version", and only a newer one is saved and triggers refresh. Example: stored "3"
			// and received 4 saves "4" and reloads; received 3 does nothing. Both values must be
			// numeric text, or Integer.parseInt throws NumberFormatException.
			case Constant.request_home_backgroud_image: //获取背景图
				if (SharedPreferencesManager.getStringInfo("b_version") != null) {
					if (Integer.parseInt(SharedPreferencesManager.getStringInfo("b_version")) < Integer
							.parseInt("" + msg.obj)) {
						SharedPreferencesManager.saveStringInfo("b_version", ""+msg.obj);
						refresh();
					}
				}else{
					// With no version stored, the first value received is accepted outright and
					// the background is loaded.
					SharedPreferencesManager.saveStringInfo("b_version", ""+msg.obj);
					refresh();
				}
				
				break;
				
			case 10086:
				// 自动翻到下一页，最后一页后回到第一页
				if (flipperRecommend.getCurrentItem() == contentViews.size()-1) {
					// Wraps around: with three pages and page 2 current, the pager returns to page
					// 0; otherwise it moves one page forward.
					flipperRecommend.setCurrentItem(0);
				}else {
					flipperRecommend.setCurrentItem(flipperRecommend.getCurrentItem()+1);
				}
				break;
			}

		};
	};

	/**
	 * Kept as a field so the dialog button listener in onActivityResult can read the scanned text
	 * after the method returns.
	 */
	String scanResult;
	
	/**
	 * Order matters: first-run and update prompts, activity registration, the startup service,
	 * then findViewById before init, because init uses views that findViewById binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_activity);
		// "FristLogin" reads 0 until it is set, so the login screen opens once on the first
		// launch; saving 1 skips it on later launches.
		if (SharedPreferencesManager.getIntInfo("FristLogin") == 0) {
			Intent intent = new Intent(this, UserLoginActivity.class);
			startActivity(intent);
			SharedPreferencesManager.saveIntInfo("FristLogin", 1);
		}
		// Shared list of activities that the exit confirmation in onKeyDown finishes one by one.
		if (GlobalVariable.activityList == null) {
			GlobalVariable.activityList = new ArrayList<>();
		}
		// If a previous run left "download_running" set, the user chooses to let it continue or to
		// cancel it. Cancelling calls cancel(1) on GlobalVariable.manager and clears the flag.
		if (SharedPreferencesManager.getBooleanInfos("download_running")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this).setTitle("温馨提醒")
					.setMessage("当前有任务正在更新最新版本")
					.setPositiveButton("继续更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton("取消更新", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							GlobalVariable.manager.cancel(1);
                              SharedPreferencesManager.saveBooleanInfo("download_running", false);
						}
					});
			builder.show();
		} else {
			// Writes false explicitly so the key always holds a value after this check.
			SharedPreferencesManager.saveBooleanInfo("download_running", false);
		}
		GlobalVariable.activityList.add(this);

		// Started on every creation of this activity, not only on the first launch.
		Intent intent = new Intent(this, StarUpServiceListener.class);
		startService(intent);

		findViewById();
		init();
		// Created lazily with the application context and opened so that addAction can insert
		// rows. addAction repeats the same guard because the exit path closes this connection.
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(GlobalVariable.appContext);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		
		// Overwrites the stored "version" with 30 on every launch.
		SharedPreferencesManager.saveIntInfo("version", 30);
		// 判断网络状态
		String wifiName = Util.getNetWorkState(HomeActivity.this);
		// The cellular-data warning appears only when a network name is known, it is not "WIFI",
		// and "netWorkState" is 1. Resetting it to 0 stops the warning from repeating until that
		// key is set to 1 again.
		if (wifiName != null && !"WIFI".equals(wifiName) && SharedPreferencesManager.getIntInfo("netWorkState") == 1) {
			SharedPreferencesManager.saveIntInfo("netWorkState", 0);
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
			builder.setMessage("您正在使用移动蜂窝网,会产生流量费用,建议使用wifi网络");
			builder.setTitle("温馨提示");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();
		}
	}

	/**
	 * 首页后台图
	 */
	private void requestBackGround() {
		// The reply reaches analysisData with request_home_backgroud_image and then goes through
		// mHandler's version check.
		BaseService.instance().asyncMyHomeBackGroundImage(null, HomeActivity.this,
				Constant.request_home_backgroud_image);
	}

	/**
	 * Builds the background and the banner, seeds the pages from cached URLs, then requests fresh
	 * data and starts auto-paging.
	 */
	private void init() {
		// A known background version means a background URL was cached earlier, so it is reloaded
		// right away. Otherwise a bundled drawable is chosen by exact Constant.WIDTH and HEIGHT;
		// any other size keeps the layout's own background.
		if (SharedPreferencesManager.getStringInfo("b_version") != null) {
			refresh();
		} else {
			if (Constant.WIDTH == 640 && Constant.HEIGHT == 1136) {
				home_bottom_bg.setBackgroundResource(R.drawable.home_bottom_bg_1136_640);
			} else if (Constant.WIDTH == 768 && Constant.HEIGHT == 1024) {
				home_bottom_bg.setBackgroundResource(R.drawable.home_bottom_bg_1024_768);
			} else if (Constant.WIDTH == 800 && Constant.HEIGHT == 1280) {
				home_bottom_bg.setBackgroundResource(R.drawable.home_bottom_bg_1280_800);
			} else if (Constant.WIDTH == 1080 && Constant.HEIGHT == 1920) {
				home_bottom_bg.setBackgroundResource(R.drawable.home_bottom_bg_1920_1080);
			}
		}
		// Sent in both cases so a newer server version can replace the current background.
		requestBackGround();
		contentViews = new ArrayList<View>();

		// Each page starts with the bundled default image and gets a fixed id from 1001 to 1005,
		// the values onMyClick switches on.
		image1 = new ImageView(HomeActivity.this);
		image1.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));

		image1.setScaleType(ImageView.ScaleType.FIT_XY);
		image1.setId(1001);
		addViewListener(image1);
		image1.setImageResource(R.drawable.dell_default);;

		image2 = new ImageView(this);
		image2.setScaleType(ImageView.ScaleType.FIT_XY);
		image2.setId(1002);
		addViewListener(image2);
		image2.setImageResource(R.drawable.dell_default);;
		image2.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));

		image3 = new ImageView(this);
		image3.setScaleType(ImageView.ScaleType.FIT_XY);
		image3.setId(1003);
		addViewListener(image3);
		image3.setImageResource(R.drawable.dell_default);;
		image3.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));

		image4 = new ImageView(this);
		image4.setScaleType(ImageView.ScaleType.FIT_XY);
		image4.setId(1004);
		addViewListener(image4);
		image4.setImageResource(R.drawable.dell_default);;
		image4.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));

		image5 = new ImageView(this);
		image5.setScaleType(ImageView.ScaleType.FIT_XY);
		image5.setId(1005);
		image5.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT,
				TableLayout.LayoutParams.WRAP_CONTENT));
		addViewListener(image5);
		image5.setImageResource(R.drawable.dell_default);
		// This order sets both the page order and the tail indexes that mHandler removes when
		// fewer banners come back.
		contentViews.add(image1);
		contentViews.add(image2);
		contentViews.add(image3);
		contentViews.add(image4);
		contentViews.add(image5);

		adapter = new HomeUimageAdapter(contentViews);
		flipperRecommend.setAdapter(adapter);

		// Shows the banner cached by the previous response at once. When nothing is cached, a
		// placeholder is written instead of loading anything, so mHandler's equals check has a
		// value and the first real URL differs from it.
		String image1_url = SharedPreferencesManager.getStringInfo("image1");
		if (image1_url == null) {
			SharedPreferencesManager.saveStringInfo("image1","image1");
		} else {
			asyncImageLoader.loadDrawable("" + image1_url, image1,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageBitmap(imageDrawable);
							}
						}
					});
		}
		String image2_url = SharedPreferencesManager.getStringInfo("image2");
		if (image2_url == null) {
			SharedPreferencesManager.saveStringInfo("image2","image2");
		} else {
			asyncImageLoader.loadDrawable("" + image2_url, image2,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageBitmap(imageDrawable);
							}
						}
					});
		}

		String image3_url = SharedPreferencesManager.getStringInfo("image3");
		if (image3_url == null) {
			SharedPreferencesManager.saveStringInfo("image3","image3");
		} else {
			asyncImageLoader.loadDrawable("" + image3_url, image3,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageBitmap(imageDrawable);
							}
						}
					});
		}

		String image4_url = SharedPreferencesManager.getStringInfo("image4");
		if (image4_url == null) {
			SharedPreferencesManager.saveStringInfo("image4","image4");
		} else {
			asyncImageLoader.loadDrawable("" + image4_url, image4,
					new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageBitmap(imageDrawable);
							}
						}
					});
		}

		String image5_url = SharedPreferencesManager.getStringInfo("image5");
		if (image5_url == null) {
			SharedPreferencesManager.saveStringInfo("image5","image5");
		} else {
			asyncImageLoader.loadDrawable("" + image5_url, image5,
					new AsyncImageLoader.ImageCallback() {

						@Override
						public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
							if (imageDrawable != null) {
								imageView.setImageBitmap(imageDrawable);
							}
						}
					});
		}
		// 获取轮播图片
		String time = "" + System.currentTimeMillis();
		// The request is signed with an MD5 of the current millisecond timestamp concatenated with
		// a fixed key string, and the timestamp itself is sent alongside.
		BaseService.instance().asyncMyHomeImageService(time,
				Util.getMD5Str(new StringBuilder().append(time)
						.append("YOUR_SERVICE_KEY").toString()), null, HomeActivity.this,
				Constant.request_home_image);
		
		// First tick after 10 s, then every 10 s. The TimerTask runs on the timer's thread, so it
		// only sends a message and the page change happens in mHandler.
		timer = new Timer();
		timer.schedule(new MyTask(), 10000L, 10000L);
	}
	
    /**
     * Timer task that sends message 10086 to mHandler, which advances the banner by one page.
     */
    class MyTask extends TimerTask{

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 10086;
			mHandler.sendMessage(msg);		
		}  	
    }

	/**
	 * Cancelling stops the timer thread; without it, 10086 messages would keep reaching the
	 * handler of a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	
	/**
	 * Takes no arguments, so the calls inside resolve to Activity.findViewById(int) rather than
	 * recursing.
	 */
	private void findViewById() {
		course_btn = (Button) findViewById(R.id.course_btn);
		teail_btn = (Button) findViewById(R.id.teail_btn);
		test_btn = (Button) findViewById(R.id.test_btn);
		user_btn = (Button) findViewById(R.id.user_btn);
		
		mBtnNew =  (Button)findViewById(R.id.home_act_btn_news);
		mBtnActivies = (Button)findViewById(R.id.home_act_btn_activies);
		
		info_btn = (Button) findViewById(R.id.info_btn);
		collection_btn = (Button) findViewById(R.id.collection_btn);
		recommend_btn = (Button) findViewById(R.id.recommend_btn);
		help_btn = (Button) findViewById(R.id.help_btn);
		statement_btn = (Button) findViewById(R.id.statement_btn);
		home_bottom_bg = (LinearLayout) findViewById(R.id.home_bottom_bg);
		

		
		addViewListener(course_btn);
		addViewListener(teail_btn);
		addViewListener(test_btn);
		addViewListener(user_btn);
		addViewListener(mBtnNew);
		addViewListener(mBtnActivies);
		
		addViewListener(info_btn);
		addViewListener(collection_btn);
		addViewListener(recommend_btn);
		addViewListener(help_btn);
		addViewListener(statement_btn);

		// The pager is bound here, before init sets its adapter.
		flipperRecommend = (ViewPager) findViewById(R.id.flipper_recommends);
		// 首次登录动画展示
		mImageView = (ImageView) findViewById(R.id.login_frame_bg);
		// The overlay appears only while the show-flip flag is set. The flag is cleared when the
		// exit animation ends and set again when the user confirms leaving in onKeyDown.
		if(DellApplication.getShowFlip()){
			mImageView.setVisibility(View.VISIBLE);
			mImageView.setOnTouchListener(this);
			DisplayMetrics dm = getResources().getDisplayMetrics();
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
			// The welcome image is picked by exact pixel size; every unlisted size falls back to
			// the 480x800 image.
			if(screenWidth == 720 && screenHeight == 1280){
				 mImageView.setBackgroundResource(R.drawable.welcome_bg_1280x720);
			}else if(screenWidth == 768 && screenHeight == 1024){
		    	 mImageView.setBackgroundResource(R.drawable.welcome_bg_768x1024);
		     }else if(screenWidth == 600 && screenHeight == 1024){
		    	 mImageView.setBackgroundResource(R.drawable.welcome_bg_600x1024);
		     }else if(screenWidth == 480 && screenHeight == 800){
		    	 mImageView.setBackgroundResource(R.drawable.welcome_bg_480x800);
		     }else if(screenWidth == 600 && screenHeight == 800){
		    	 mImageView.setBackgroundResource(R.drawable.welcome_bg_800x600);
		     }else{
		    	 mImageView.setBackgroundResource(R.drawable.welcome_bg_480x800);
		     }
			anim = new AnimationSet(true);
			// Absolute pixel deltas: X stays at 1 and Y goes from 0 to -screenHeight, so over 2000
			// ms the overlay slides up by one full screen height and leaves the screen.
			TranslateAnimation translateAnimation = new TranslateAnimation(1,1,0,-screenHeight);
			translateAnimation.setDuration(2000);
			anim.addAnimation(translateAnimation);
			
			//动画监听
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					// After sliding away, the overlay drops its background and is removed from
					// layout so it no longer blocks touches on the home screen.
					mImageView.setBackgroundDrawable(null);
					mImageView.setVisibility(View.GONE);
					DellApplication.setShowFlip(false);
				}
			});
		}
	}
	private boolean isTouchMove = false;
	
	boolean isRecord = false;
	boolean isAcceptMove = true;
	float lastMoveX=0;
	private boolean isMoving = false;
	/**
	 * Armed once an upward drag passes the threshold in ACTION_MOVE; consumed and reset by
	 * ACTION_UP.
	 */
	private boolean isRelease = false;
	private LinearLayout home_bottom_bg;
	/**
	 * Handles only the welcome overlay. A swipe upward of more than 200 px, released, starts the
	 * exit animation; shorter or downward drags do nothing.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isRelease = false;
			LogUtil.d(TAG, "ACTION_DOWN");
			// Raw coordinates are screen-relative, so they are not affected by the view's own
			// position.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			startY = lastY;
			break;
		case MotionEvent.ACTION_UP:
			LogUtil.d(TAG, "ACTION_UP" + " isRelease " + isRelease);

			// 上滑距离足够时播放欢迎图移出动画
			if (isRelease) {
				mImageView.startAnimation(anim);
				isRelease = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.d(TAG, "ACTION_MOVE");
			int dx = (int) event.getRawX() - lastX;
			int dy = (int) event.getRawY() - lastY;
			// These shifted bounds are only logged; the overlay itself is never moved by the drag.
			int left = v.getLeft() + dx;
			int top = v.getTop() + dy;
			int right = v.getRight() + dx;
			int bottom = v.getBottom() + dy;
			 LogUtil.d(TAG, " left, top, right, bottom "+left+top+right+bottom);

			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			 LogUtil.d(TAG, " startY "+startY+", lastY "+lastY+", result "+(startY-lastY));
			// Example: down at Y=900 and a move to Y=650 gives 250, which exceeds 200 and arms the
			// release. A downward drag gives a negative value and never arms it.
			if (startY - lastY > 200 && !isRelease) {
				isRelease = true;
			}
			break;
		}
		// Returning true consumes ACTION_DOWN, which is what lets this view keep receiving the
		// MOVE and UP events of the same gesture.
		return true;
	}
	/**
	 * Banner ids open the linked content only when that entry has a non-empty "url" and
	 * "page_count"; the click is logged through addAction either way. Buttons first require a
	 * stored "uid", then reject some user types with a permission dialog.
	 */
	@Override
	public void onMyClick(View view) {
		super.onMyClick(view);
		switch (view.getId()) {
		case 1001:
			if (imageList != null && imageList.size() >= 1 && imageList.get(0).get("url") != null
					&& !"".equals(imageList.get(0).get("url"))) {
				// The "url" value is passed as the content id; "url_type" selects the target
				// screen in gotoCourse.
				if (imageList.get(0).get("page_count") != null && !"".equals(imageList.get(0).get("page_count"))) {
					gotoCourse("" + imageList.get(0).get("url"), "" + imageList.get(0).get("page_count"),(String) imageList.get(0).get("url_type"));
				}
			}
			addAction(0);
			break;
		case 1002:
			if (imageList != null && imageList.size() >= 2 && imageList.get(1).get("url") != null
					&& !"".equals(imageList.get(1).get("url"))) {
				if (imageList.get(1).get("page_count") != null && !"".equals(imageList.get(1).get("page_count"))) {
					gotoCourse("" + imageList.get(1).get("url"), "" + imageList.get(1).get("page_count"),(String) imageList.get(1).get("url_type"));
				}
			}
			addAction(1);
			break;
		case 1003:
			if (imageList != null && imageList.size() >= 3 && imageList.get(2).get("url") != null
					&& !"".equals(imageList.get(2).get("url"))) {
				if (imageList.get(2).get("page_count") != null && !"".equals(imageList.get(2).get("page_count"))) {
					gotoCourse("" + imageList.get(2).get("url"), "" + imageList.get(2).get("page_count"),(String) imageList.get(2).get("url_type"));
				}
			}
			addAction(2);
			break;
		case 1004:
			if (imageList != null && imageList.size() >= 4 && imageList.get(3).get("url") != null
					&& !"".equals(imageList.get(3).get("url"))) {
				if (imageList.get(3).get("page_count") != null && !"".equals(imageList.get(3).get("page_count"))) {
					gotoCourse("" + imageList.get(3).get("url"), "" + imageList.get(3).get("page_count"),(String) imageList.get(3).get("url_type"));
				}
			}
			addAction(3);
			break;
		case 1005:
			if (imageList != null && imageList.size() >= 5 && imageList.get(4).get("url") != null
					&& !"".equals(imageList.get(4).get("url"))) {
				if (imageList.get(4).get("page_count") != null && !"".equals(imageList.get(4).get("page_count"))) {
					gotoCourse("" + imageList.get(4).get("url"), "" + imageList.get(4).get("page_count"),(String) imageList.get(4).get("url_type"));
				}
			}
			addAction(4);
			break;
		// 新闻动态
		case R.id.home_act_btn_news:
			// With no "uid" the login prompt is shown, and break skips the user-type check, which
			// would otherwise call equals on a missing "user_type".
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				showDialog();
				break;
			}
			// News and course block the same two user types, activities blocks only "newstores",
			// and every other button also blocks "tourists".
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")) {
				showPersiomDialog();
			} else {
				IntentUtil.start_activity(HomeActivity.this, NewActivity.class);
			}
			break;
		case R.id.home_act_btn_activies:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("newstores")) {
				showPersiomDialog();
			} else {
				IntentUtil.start_activity(HomeActivity.this, ActivityActivity.class);
			}
			break;
		case R.id.course_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, CourseTypeActivity.class);
				mIntent.putExtra("type", "Course");
				startActivity(mIntent);
			}
			break;
		case R.id.test_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, TestTypeActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.teail_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, UserForgetPwdActivity.class);
				mIntent.putExtra("title", "积分商城");
				
				// The stored username is URL-encoded with Uri.encode before it is added as a query
				// parameter to the page opened in UserForgetPwdActivity.
				mIntent.putExtra("url", "http://shop.example/api/integral/exchange/?username="+Uri.encode(SharedPreferencesManager.getStringInfo("username")));
				startActivity(mIntent);
			}

			break;
		case R.id.user_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				Intent openCameraIntent = new Intent(HomeActivity.this,
						CaptureActivity.class);
				// Request code 0; the scan result is handled in onActivityResult.
				startActivityForResult(openCameraIntent, 0);
			}
			break;
		case R.id.info_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, NotificationActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.collection_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, CollectionActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.recommend_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, RecommendAppActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.help_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, UserActivity.class);
				startActivity(mIntent);
			}
			break;

		case R.id.statement_btn:
			if (SharedPreferencesManager.getStringInfo("uid") == null) {
				// 唤起登陆页面
				showDialog();
				break;
			}
			if (SharedPreferencesManager.getStringInfo("user_type").equals("dellrepresentative")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("newstores")
					|| SharedPreferencesManager.getStringInfo("user_type").equals("tourists")) {
				showPersiomDialog();
			} else {
				mIntent = new Intent(HomeActivity.this, SearchActivity.class);
				startActivity(mIntent);
			}
			break;

		}
	}

	/**
	 * Maps urlType to a target: 1 course, 2 policy and 3 news all open CourseDetailActivity with
	 * different extras, and 4 opens ActivityDetailActivity2. An empty urlType or any other number
	 * returns without starting anything. urlType must be numeric text, or Integer.parseInt throws.
	 * For type 3 the id must be numeric too; for example id "57" becomes newsID 57.
	 */
	private void gotoCourse(String id, String pageCount, String urlType) {
		if (!TextUtils.isEmpty(urlType)) {
			mIntent = new Intent();
			mIntent.putExtra("page_count", pageCount + "");
			switch (Integer.parseInt(urlType)) {
			case 1:
				mIntent.putExtra("type", "course");
				mIntent.putExtra("id", "" + id);
				mIntent.putExtra("title", "掌上课程");
				mIntent.setClass(HomeActivity.this, CourseDetailActivity.class);
				break;
			case 2:
				mIntent.putExtra("type", "policy");
				mIntent.putExtra("id", id);
				mIntent.putExtra("title", "政策中心");
				mIntent.setClass(HomeActivity.this, CourseDetailActivity.class);
				break;
			case 3:
				mIntent.putExtra("id", id);
				mIntent.putExtra("type", "news");
				mIntent.putExtra("newsID", Integer.parseInt(id));
				mIntent.putExtra("title", "新闻");
				mIntent.setClass(HomeActivity.this, CourseDetailActivity.class);
				break;
			case 4:
				mIntent.putExtra("activity_id", id);
				mIntent.putExtra("is_post", "1");
				mIntent.setClass(HomeActivity.this, ActivityDetailActivity2.class);
				break;
			default:
				return;
			}
			startActivity(mIntent);
		}
	}

	/**
	 * 刷新背景
	 */
	private void refresh() {
		// Loads the cached "b_url". The callback ignores the imageView argument and sets the
		// bitmap as home_bottom_bg's background; a null bitmap leaves the current background in
		// place.
		asyncImageLoader.loadDrawable(""+SharedPreferencesManager.getStringInfo("b_url"), image1,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap imageDrawable, ImageView imageView, String imageUrl) {
						if (imageDrawable != null) {
							@SuppressWarnings("deprecation")
							BitmapDrawable drawable = new BitmapDrawable(imageDrawable);
							home_bottom_bg.setBackgroundDrawable(drawable);

						}
					}
				});
	}
	
	/**
	 * 记录统计动作
	 */
	private void addAction(int index) {
		// Reopens the shared database if the exit path or anything else closed it, so the insert
		// has a live connection.
		if (GlobalVariable.sqliteManager == null) {
			GlobalVariable.sqliteManager = new SqliteManager(GlobalVariable.appContext);
		}
		if (!GlobalVariable.sqliteManager.isOpen()) {
			GlobalVariable.sqliteManager.open();
		}
		// Records "R_" plus the tapped banner's image URL. The size check skips the insert when
		// the tapped index has no banner, for example before the first response arrives.
		if (imageList != null && imageList.size() > index) {
			GlobalVariable.sqliteManager.insertActionInfo("R_" + imageList.get(index).get("image"));
		}
	}
	
	/**
	 * Shows the permission-denied dialog; confirming only closes it.
	 */
	private void showPersiomDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setMessage("您没有足够权限");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}


	/**
	 * Shows the not-logged-in prompt; confirming opens UserLoginActivity, and cancel only closes
	 * it.
	 */
	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setMessage("您还未登陆,请先登陆");
		builder.setTitle("温馨提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				mIntent = new Intent(HomeActivity.this, UserLoginActivity.class);
				startActivity(mIntent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Forwards the two home requests to mHandler on success. Any failure is sent with a negated
	 * code so it can never match the positive cases in the handler. Successful replies for other
	 * request codes are dropped.
	 */
	@Override
	public boolean analysisData(boolean isSuccess, int requestCode, Object baseData) {
		if (isSuccess) {
			if (Constant.request_home_image == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);

			} else if (Constant.request_home_backgroud_image == requestCode) {
				Message msg = new Message();
				msg.what = requestCode;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			}
		} else {
			Message msg = new Message();
			msg.what = -requestCode;
			msg.obj = baseData;
			mHandler.sendMessage(msg);
		}
		return false;
	}

	/**
	 * Back is always consumed and replaced by an exit confirmation; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		AlertDialog.Builder builder;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			builder = new AlertDialog.Builder(this).setTitle("示例学堂").setMessage("您确定退出应用?")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Re-arms the welcome overlay for the next time the home screen is
							// created.
							DellApplication.setShowFlip(true);
							dialog.dismiss();
							// Closes the shared database, then finishes every registered activity,
							// everything AppManager tracks, and this activity, and finally stores
							// "update" as false.
							if (GlobalVariable.sqliteManager != null) {
								GlobalVariable.sqliteManager.close();
							}
							if (GlobalVariable.activityList != null) {
								for (int i = 0; i < GlobalVariable.activityList.size(); i++) {
									((Activity) GlobalVariable.activityList.get(i)).finish();
								}
							}
							AppManager.getAppManager().finishAllActivity();
							finish();
							SharedPreferencesManager.saveBooleanInfo("update", false);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			builder.show();
			return true;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Acts only on RESULT_OK, and because requestCode is not checked, any successful result is
	 * treated as a scan. The scanned text in "result" gets "&username=" plus the stored username
	 * appended, and that same URL is shown in the dialog and opened on confirm.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			AlertDialog.Builder builder;
			Bundle extras = data.getExtras();
			 scanResult = extras.getString("result");
			 builder = new AlertDialog.Builder(this).setTitle("扫描结果")
	                    .setMessage(scanResult+"&username="+SharedPreferencesManager.getStringInfo("username"))
	                    .setPositiveButton("打开", new DialogInterface.OnClickListener() {

	                      @Override
	                      public void onClick(DialogInterface dialog, int which) {
	                              mIntent = new Intent(HomeActivity.this, UserForgetPwdActivity.class);
	                              mIntent.putExtra("title", "扫一扫");
	                              mIntent.putExtra("url", scanResult+"&username="+SharedPreferencesManager.getStringInfo("username"));
	                              startActivity(mIntent);
	                      }
	                   })
	                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                          @Override
	                          public void onClick(DialogInterface dialog, int which) {
	                              dialog.dismiss();
	                          }
	                      });
	              builder.show();
		}
	}
}
