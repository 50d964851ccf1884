/*
 * Builds the request URLs, and one form body, for the news, activity, works and comment endpoints
 * as static helpers. Signed URLs append a sign made by passing a request value joined with
 * GlobalVariable.key through Util.getMD5Str. The value is the current time for the category and
 * activity lists, and the category or activity id for the news and works lists. Detail, comment
 * and favourite URLs carry no sign. Nothing is escaped; numbers go into the query string as
 * decimal text.
 */
package com.pelmetro.dell.v2.net;

import android.util.Log;

import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.uitl.LogUtil;

public class RequestParams {
	

	/**
	 * 获取时间戳及MD5混合格式
	 * 
	 * @return 时间戳及MD5混合格式
	 */
	public static String getCategory() {
		// time is read once and used for both the time parameter and the sign, so the two always
		// match; for a time of 1000 the hashed text is "1000" followed by the key.
		StringBuilder sb = new StringBuilder("http://app.example/api/news/category?time=");
		long time = System.currentTimeMillis();
		sb.append(String.valueOf(time));
		sb.append("&sign=");
		sb.append(Util.getMD5Str(String.valueOf(time) + GlobalVariable.key));
		LogUtil.d("RequestParams", sb.toString());
		return sb.toString();
	}

	public static String getNewListTop(int cate_id, int page_size) {
		StringBuilder sb = new StringBuilder("http://app.example/api/news/list?cate_id=");
		sb.append(cate_id);
		sb.append("&sign=");
		// The sign covers only cate_id, not page_size, so a category always gets the same sign;
		// for cate_id 5 the hashed text is "5" followed by the key.
		sb.append(Util.getMD5Str(String.valueOf(cate_id) + GlobalVariable.key));
		sb.append("&page_size=");
		sb.append(page_size);
		LogUtil.d("RequestParams", sb.toString());
		return sb.toString();
	}

	/**
	 * start and end are sent as min_id and max_id; this one logs through android.util.Log directly
	 * instead of LogUtil.
	 */
	public static String getNewListRnage( int cate_id, int start, int end) {
		StringBuilder sb = new StringBuilder("http://app.example/api/news/list?cate_id=");
		sb.append(cate_id);
		sb.append("&sign=");
		sb.append(Util.getMD5Str(String.valueOf(cate_id) + GlobalVariable.key));
		sb.append("&min_id=");
		sb.append(start);
		sb.append("&max_id=");
		sb.append(end);
		Log.d("RequestParams", sb.toString());
		return sb.toString();
	}

	/**
	 * No sign; pageId is sent as page and uid is passed through as given.
	 */
	public static String getNewsDetail(int uid, int newsId, int pageId) {
		StringBuilder sb = new StringBuilder("http://app.example/api/news/android?id=");
		sb.append(newsId);
		sb.append("&uid=");
		sb.append(uid);
		sb.append("&page=");
		sb.append(pageId);
		LogUtil.d("getNewsDetail", sb.toString());
		return sb.toString();
	}
	
	/**
	 * Same time-based signing as getCategory, with page_size appended after the sign.
	 */
	public static String getActsTop(int page_size) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/list?time=");
		long time = System.currentTimeMillis();
		sb.append(String.valueOf(time));
		sb.append("&sign=");
		sb.append(Util.getMD5Str(String.valueOf(time) + GlobalVariable.key));
		sb.append("&page_size=");
		sb.append(page_size);
		LogUtil.d("getActsTop", sb.toString());
		return sb.toString();
	}
	
	/**
	 * Each call reads a fresh time, so two calls a millisecond apart give different time and sign
	 * values.
	 */
	public static String getActsRnage(int min_id, int max_Id) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/list?time=");
		long time = System.currentTimeMillis();
		sb.append(String.valueOf(time));
		sb.append("&sign=");
		sb.append(Util.getMD5Str(String.valueOf(time) + GlobalVariable.key));
		sb.append("&min_id=");
		sb.append(min_id);
		sb.append("&max_id=");
		sb.append(max_Id);
		LogUtil.d("getActsRnage", sb.toString());
		return sb.toString();
	}
	
	public static String getActMainPage(int activity_id, int page) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/content?activity_id=");
		sb.append(activity_id);
		sb.append("&uid=");
		// uid is read from SharedPreferencesManager at call time instead of from a parameter; if
		// that lookup yields null, StringBuilder appends the text null.
		sb.append(SharedPreferencesManager.getStringInfo("uid"));
		sb.append("&page=");
		sb.append(page);
		LogUtil.d("getActMainPage", sb.toString());
		return sb.toString();
	}
	
	public static String getActdetailInfo(int activity_id) {
		// Plain concatenation with no sign and no log.
		return "http://app.example/api/activity/index?activity_id=" + activity_id;
	}
	/**
	 * 获取最近的作品
	 * @param activity_id 活动id
	 * @param pageSize 展示的条目
	 */
	public static String getWorksTop( int activity_id, int pageSize) {
		// The sign hashes the activity id as decimal text plus the key; page_size is appended
		// unsigned.
		String sign = Util.getMD5Str((activity_id+"")+GlobalVariable.key);
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/postlist?activity_id=");
		sb.append(activity_id);
		sb.append("&sign=");
		sb.append(sign);
		sb.append("&page_size=");
		sb.append(pageSize);	
		return sb.toString();
	}
	
	/**
	 * 获取最近的某一范围的作品
	 * @param activity_id 活动id
	 * @param min_id 已显示信息中大 id
	 * @param max_id 已显示信息中小 id
	 * @return
	 */
	public static String getWorksRnage(int activity_id, int min_id, int max_id) {
		// Same sign as getWorksTop, so it depends only on activity_id and not on the min_id and
		// max_id bounds.
		String sign = Util.getMD5Str((activity_id+"")+GlobalVariable.key);
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/postlist?activity_id=");
		sb.append(activity_id);
		sb.append("&sign=");
		sb.append(sign);
		sb.append("&min_id=");
		sb.append(min_id);	
		sb.append("&max_id=");
		sb.append(max_id);
		return sb.toString();
	}
	
	/**
	 * No sign; works_id is sent as post_id.
	 */
	public static String getWorksDetail(int works_id) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/postdetail?post_id=");
		sb.append(works_id);
		return sb.toString();
	}
	
	/**
	 * Comment URLs also use works_id as post_id and carry no sign; page_size follows it.
	 */
	public static String getCommentTop(int works_id, int pageSize) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/commentlist?post_id=");
		sb.append(works_id);
		sb.append("&page_size=");
		sb.append(pageSize);	
		return sb.toString();
	}
	
	public static String getCommentRange(int works_id, int min_id, int max_id) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/commentlist?post_id=");
		sb.append(works_id);
		sb.append("&min_id=");
		sb.append(min_id);	
		sb.append("&max_id=");
		sb.append(max_id);
		return sb.toString();
	}

	/**
	 * Fixed URL with no parameters; the matching form body comes from postComment.
	 */
	public static String getPostCommentURL() {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/comment");
		return sb.toString();
	}
	/**
	 * 评论
	 * @param uid 用户id
	 * @param works_id 作品id
	 * @param content 内容
	 * @return
	 */
	public static com.loopj.android.http.RequestParams postComment(int uid, int works_id, String content) {
		// uid and works_id are turned into text with "" +, while content is put under comment as
		// passed.
		com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
		params.put("uid", 	"" + uid );
		params.put("post_id", "" + works_id);
		params.put("comment", content);
		return params;
	}

	
	/**
	 * post_id and uid go into the query string with no sign.
	 */
	public static String postFav(int works_id, int uid) {
		StringBuilder sb = new StringBuilder("http://app.example/api/activity/postfav?post_id=");
		sb.append(works_id);
		sb.append("&uid=");
		sb.append(uid);
		LogUtil.d("postFav", sb.toString());
		return sb.toString();
	}

}
