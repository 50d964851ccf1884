/*
 * Downloads the file named by the url extra on a worker thread into the app's files folder, while
 * a non-cancelable percent dialog is shown. The worker never touches views; it posts messages to
 * mHandler. mHandler is created with the activity, so it runs on the main thread. It moves the
 * bar, or dismisses the dialog, shows a toast and finishes the activity.
 */
package com.pelmetro.dell.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.pelmetro.dell.base.BaseActivity;
import com.pelmetro.dell.util.GlobalVariable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载推荐应用: 把 extra "url" 指向的文件下载到应用的私有目录, 显示进度, 完成后提示。
 */
public class DownLoadAppActivity extends BaseActivity {

	private ProgressDialog dialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalVariable.activityList.add(this);
		url = getIntent().getStringExtra("url");

		dialog = new ProgressDialog(this);
		dialog.setTitle("下载");
		dialog.setMessage("正在下载 " + url);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMax(100);
		dialog.setCancelable(false);
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				downLoad();
			}
		}.start();
	}

	/**
	 * 在子线程中下载, 通过 mHandler 通知进度 (1)、完成 (2) 或失败 (-2)
	 */
	private void downLoad() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// This is -1 when the server sends no length. In that case no progress is posted and
			// the bar stays at 0 until the download is done.
			int length = conn.getContentLength();
			InputStream is = conn.getInputStream();
			// Named after the last segment of the URL path, so path /a/app.apk gives app.apk. An
			// existing file with that name is overwritten.
			File file = new File(getFilesDir(), new File(new URL(url).getPath()).getName());
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int count = 0;
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				count += len;
				if (length > 0) {
					// Multiplies as long before dividing, so count*100 cannot overflow on files
					// past about 21 MB. For example, 2048 of 8192 bytes gives 25.
					mHandler.sendMessage(mHandler.obtainMessage(1, (int) (count * 100L / length), 0));
				}
			}
			fos.close();
			is.close();
			conn.disconnect();
			mHandler.sendMessage(mHandler.obtainMessage(2, file.getPath()));
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(-2);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				dialog.setProgress(msg.arg1);
				break;
			case 2:
				dialog.dismiss();
				showToast(DownLoadAppActivity.this, "下载完成: " + msg.obj);
				finish();
				break;
			case -2:
				dialog.dismiss();
				showToast(DownLoadAppActivity.this, "下载失败");
				finish();
				break;
			default:
				break;
			}
		}
	};
}
