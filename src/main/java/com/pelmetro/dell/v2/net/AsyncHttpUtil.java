/*
 * Wraps one AsyncHttpClient so callers can start the app's category, list, detail, comment,
 * favourite and upload requests by passing ids instead of building URLs. Each method asks
 * RequestParams for the URL, or the URL and form body, and hands it with the caller's handler to
 * the shared client. Results arrive only through that handler, since every call returns at once.
 * All requests of an instance go through the same client, which is also what cancelRequest acts
 * on.
 */
package com.pelmetro.dell.v2.net;

import android.content.Context;

import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;

public class AsyncHttpUtil {
	/**
	 * Set only in the constructor and never replaced; getAsyncHttpClient exposes it for settings
	 * or calls not wrapped here.
	 */
	private AsyncHttpClient mAsyncHttpClient = null;
	public  AsyncHttpClient getAsyncHttpClient() {
		return mAsyncHttpClient;
	}
	public AsyncHttpUtil() {
		mAsyncHttpClient = new AsyncHttpClient();
	}
	public void getNewCategory(AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getCategory(), handler);
	}
	public void getNewListTop(int cate_id, int page_size, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getNewListTop(cate_id, page_size), handler);
	}
	/**
	 * start and end are sent as min_id and max_id, in that order.
	 */
	public void getNewListRange(int cate_id, int start, int end, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getNewListRnage(cate_id, start, end), handler);
	}
	public void getActsTop(int pageSize, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getActsTop(pageSize), handler);
	}
	
	public void getActsRange(int min_id, int max_id, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getActsRnage(min_id, max_id), handler);
	}
	
	public void getActDetailInfo(int activity_id, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getActdetailInfo(activity_id), handler);
	}
	/**
	 * 获取当前活动某一范围内的作品
	 * @param activity_id 活动id
	 * @param min_id 已显示信息中大 id
	 * @param max_id 已显示信息中小 id
	 * @param handler
	 */
	public void getWorksRange(int activity_id, int min_id, int max_id, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getWorksRnage(activity_id, min_id, max_id), handler);
	}
	/**
	 * 获取当前活动最近的作品
	 * @param activity_id 活动id
	 * @param pageSize 展示的条目数目
	 * @param handler
	 */
	public void getWorksTop(int activity_id, int pageSize, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getWorksTop(activity_id, pageSize), handler);
	}
	/**
	 * 获取作品的内容
	 * @param works_id 作品id
	 */
	public void getWorksDetail(int works_id, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getWorksDetail(works_id), handler);
	}
	/**
	 * 条目数
	 * @param works_id
	 * @param pageSize
	 */
	public void getCommentTop(int works_id, int pageSize, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getCommentTop(works_id, pageSize), handler);
	}
	/**
	 * @param works_id
	 * @param min_id 最小
	 * @param max_id 最大
	 */
	public void getCommentRange(int works_id, int min_id, int max_id, AsyncHttpResponseHandler handler) {
		mAsyncHttpClient.get(RequestParams.getCommentRange(works_id, min_id, max_id), handler);
	}

	/**
	 * 
	 * @param uid 用户id
	 * @param works_id 作品id
	 * @param content 评论内容
	 * @param handler
	 */
	public void postComment(int uid, int works_id, String content,
			AsyncHttpResponseHandler handler) {
		// The URL and the form body come from separate RequestParams calls; the body carries uid,
		// post_id and comment and has no sign field.
		mAsyncHttpClient.post(RequestParams.getPostCommentURL(), RequestParams.postComment(uid,works_id,content), handler);
	}
	
	/**
	 * Asks the shared client to cancel requests tied to the given Context; mayInterruptIfRunning
	 * decides whether ones already running may be interrupted.
	 */
	public void cancelRequest(Context context, boolean mayInterruptIfRunning) {
		mAsyncHttpClient.cancelRequests(context, mayInterruptIfRunning);
	}
	
	public void postFav(int works_id, int uid, AsyncHttpResponseHandler handler) {
		// Sent as a GET whose query string carries post_id and uid, as built by
		// RequestParams.postFav.
		mAsyncHttpClient.get(RequestParams.postFav(works_id, uid), handler);
	}
	
	/**
	 * 
	 * @param context 上下文
	 * @param uid 用户id
	 * @param activity_id 活动id
	 * @param content 作品描述
	 * @param handler 响应
	 * @param MyBasicNameValuePairs 上传文件列表
	 */
	public void postFileToActivity(Context context, int uid, int activity_id, String content,
			AsyncHttpResponseHandler handler, BasicNameValuePair... MyBasicNameValuePairs) {
		LogUtil.d("TEST","activity_id " + activity_id + ",  uid " + uid + ",  content " + content);
		// Builds a multipart form: text fields and a sign first, then one file part per pair,
		// where the pair's name is the form field and its value is a local file path.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("activity_id", 	"" + activity_id);
		params.put("uid", 			"" + uid);
		params.put("content", 		"" + content);
		// The sign hashes activity_id, then uid, then the shared key with no separator; for
		// activity_id 12 and uid 34 the hashed text is "1234" followed by the key. content is not
		// covered.
		String str = String.valueOf(activity_id) + String.valueOf(uid) + GlobalVariable.key;
		String sign = Util.getMD5Str(str);
		LogUtil.d("TEST","sign " + sign);
		params.put("sign", 			"" + sign);
		// With no varargs the array is empty, length is 0 and the request still posts the text
		// fields alone.
		int length = MyBasicNameValuePairs.length;
				
		LogUtil.d("TEST","length "  + length);
		
		long fileLengthTotal = 0;
		if(length>0 ) {
			for(int i=0; i<length; i++) {
				BasicNameValuePair pair = MyBasicNameValuePairs[i];
				// Null entries are skipped; when params.put throws FileNotFoundException for a
				// path, the trace is printed, that file is left out and the loop goes on with the
				// rest.
				if(pair != null) {
					File uploadFile1 = new File(pair.getValue());
					try {
						LogUtil.d("TEST","uploadFile "  + uploadFile1.getPath()+ ", length "+ uploadFile1.length());
						params.put(pair.getName(), uploadFile1);
						 // Runs only after put succeeds, so only attached files are counted; for
						 // files of 100 and 250 bytes the total is 350. It is logged, not sent.
						 fileLengthTotal += uploadFile1.length();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}

		LogUtil.d("TEST","fileLengthTotal "  + fileLengthTotal);

		// The upload URL is fixed here instead of coming from RequestParams; the post is
		// asynchronous and returns before the upload finishes.
		mAsyncHttpClient.post("http://app.example/api/activity/post", params, handler);
	}

	/**
	 * Minimal Header holding a fixed name and value; getElements returns null, so it offers no
	 * parsed elements.
	 */
	class MyHeader implements Header {
		private String name;
		private String value;

		public MyHeader(String name, String value) {
			this.name = name;
			this.value = value;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		public String getValue() {
			return value;
		}

		@Override
		public HeaderElement[] getElements() throws ParseException {
			return null;
		}
	};
}
