/*
 * Renders posted works as list rows with avatar, user name, content, time, like and comment
 * counts, and a marker when a work has photos. Smiley texts from the face string array become
 * emoji images. The constructor pairs each text with a drawable and builds one regex over all the
 * texts, and replace puts an ImageSpan over every match. Tapping the like count posts a like for
 * the current user. On status 1 it bumps the count, saves the work through DBWorks and redraws the
 * list. setAdapterList must run before rows are drawn.
 */
package com.pelmetro.dell.v2.adapater;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmetro.dell.R;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.ImageTool;
import com.pelmetro.dell.v2.data.WorksData;
import com.pelmetro.dell.v2.db.DBWorks;
import com.pelmetro.dell.v2.net.AsyncHttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowWorksAdapter extends BaseAdapter {
	private List<WorksData> list;
	/**
	 * Static, so every new adapter reloads it from resources and it is shared by all instances.
	 */
	private static String faceStr[];
	/**
	 * Paired by index with faceStr. buildSmileyToRes throws IllegalStateException unless both hold
	 * the same number of entries.
	 */
	private static final int face[] = { R.drawable.emoji_1, R.drawable.emoji_2,
			R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_5,
			R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8,
			R.drawable.emoji_9, R.drawable.emoji_10, R.drawable.emoji_11,
			R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14,
			R.drawable.emoji_15, R.drawable.emoji_16, R.drawable.emoji_17,
			R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20 };
	private Context context;
	private ViewHolder holder = null;
	private ListView listview;
	private Pattern mPattern;
	private HashMap<String, Integer> mSmileyToRes;
	private DBWorks dbWorks;

	public ShowWorksAdapter(Context context) {
		this.context = context;
		dbWorks = new DBWorks(context);
		faceStr = context.getResources().getStringArray(R.array.face);
		// buildPattern reads faceStr, so it must follow the line that loads the array.
		mPattern = buildPattern();
		mSmileyToRes = buildSmileyToRes();
	}

	public void setAdapterList(List<WorksData> list, ListView listview) {
		this.list = list;
		this.listview = listview;
	}

	@Override
	public int getCount() {
		return (list != null && list.size() > 0) ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (list != null && list.size() > 0) ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View conventView, ViewGroup parent) {
		View view = conventView;
		if (view == null) {
			holder = new ViewHolder();
			view = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.show_works_list_item, null);
			holder.avatar = (ImageView) view
					.findViewById(R.id.show_works_act_img_avatar);
			holder.commentimes = (TextView) view
					.findViewById(R.id.show_works_act_tv_commentimes);
			holder.content = (TextView) view
					.findViewById(R.id.show_works_act_tv_content);
			holder.createTime = (TextView) view
					.findViewById(R.id.show_works_act_tv_time);
			holder.favtimes = (TextView) view
					.findViewById(R.id.show_works_act_tv_favtimes);
			holder.photos = (ImageView) view
					.findViewById(R.id.show_works_act_img_picture);
			holder.userName = (TextView) view
					.findViewById(R.id.show_works_act_tv_username);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final WorksData data = list.get(position);
		// Passes a key made of "activity_detail_" and the work's id, together with the avatar URL,
		// the image view and the list view given to setAdapterList.
		ImageTool.setImage("activity_detail_" + list.get(position).getId(),
				data.getAvatar(), holder.avatar, listview);
		holder.commentimes.setText(data.getCommentimes() + "");
		holder.content.setText(replace(data.getContent().replaceAll("&quot;",
				"\"")));
		// Keeps the first 16 characters of the creation time. A shorter string throws
		// StringIndexOutOfBoundsException.
		holder.createTime.setText(data.getCreate_time().substring(0, 16));
		holder.favtimes.setText(data.getFavtimes() + "");
		holder.userName.setText(data.getUserName());
		// Only a positive photo count shows the marker. Zero or a negative count hides it with
		// GONE, so it takes no space.
		if (data.getPhotos() > 0) {
			holder.photos.setBackgroundResource(R.drawable.show_works_photos);
			holder.photos.setVisibility(View.VISIBLE);
		} else {
			holder.photos.setVisibility(View.GONE);
		}
		holder.favtimes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AsyncHttpUtil asyncHttpUtil = new AsyncHttpUtil();
				asyncHttpUtil.postFav(data.getId(),
						Integer.parseInt(SharedPreferencesManager
								.getStringInfo("uid")),
						new JsonHttpResponseHandler() {
							@Override
							protected void handleFailureMessage(
									Throwable error, String content) {
								super.handleFailureMessage(error, content);
								Toast.makeText(context, "赞失败!!" + content,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onSuccess(int statusCode, JSONObject response) {
								super.onSuccess(statusCode, response);
								try {
									// Any other status leaves the count and the database unchanged
									// and shows nothing. A missing status key ends in the
									// JSONException branch.
									if (response.getInt("status") == 1) {
										// This changes the same WorksData object the list holds,
										// so notifyDataSetChanged shows the new count without
										// reloading.
										data.setFavtimes(data.getFavtimes() + 1);
										dbWorks.update(data.getActivity_id(),
												data.getId(), data);
										notifyDataSetChanged();
										Toast.makeText(context, "赞成功!!",
												Toast.LENGTH_SHORT).show();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			}
		});
		return view;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView userName;
		TextView content;
		ImageView photos;
		TextView createTime;
		TextView favtimes;
		TextView commentimes;
	}

	// Builds an alternation "(a|b|...)" matching any of the smiley texts
	private Pattern buildPattern() {
		StringBuilder patternString = new StringBuilder(
				faceStr.length * 3);
		// For faceStr {":)", ":("} the result is "(\Q:)\E|\Q:(\E)". Pattern.quote makes regex
		// characters inside each text match literally.
		patternString.append('(');
		for (String s : faceStr) {
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// Replaces the trailing '|' with ')'. With an empty faceStr only "(" is present; it
		// becomes ")", and compiling that throws PatternSyntaxException.
		patternString.replace(patternString.length() - 1,
				patternString.length(), ")");

		return Pattern.compile(patternString.toString());
	}

	public CharSequence replace(CharSequence text) {
		SpannableStringBuilder builder = new SpannableStringBuilder(text);
		Matcher matcher = mPattern.matcher(text);
		while (matcher.find()) {
			// The pattern is built only from the faceStr texts, so every match is one of them, the
			// lookup finds a key and the unboxing succeeds.
			int resId = mSmileyToRes.get(matcher.group());

			// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the match out of the
			// image span.
			builder.setSpan(new ImageSpan(context, resId), matcher.start(),
					matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	private HashMap<String, Integer> buildSmileyToRes() {
		if (face.length != faceStr.length) {
			throw new IllegalStateException("Smiley resource ID/text mismatch");
		}
		HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(
				faceStr.length);
		for (int i = 0; i < faceStr.length; i++) {
			smileyToRes.put(faceStr[i], face[i]);
		}
		return smileyToRes;
	}
}
