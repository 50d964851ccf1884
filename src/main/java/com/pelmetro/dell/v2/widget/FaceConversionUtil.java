/*
 * Shared face table that pairs each string in R.array.face with a drawable looked up by name. It
 * also builds text in which a face's code is covered by its image. The code array is loaded on
 * first use and cached in the single instance until clearEmojiData drops it, and the next
 * getFaceCodes call reloads it.
 */
package com.pelmetro.dell.v2.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.pelmetro.dell.R;

/**
 * 表情表: 第 i 个 R.array.face 表情代码配图片 R.drawable.emoji_(i+1), 与 ShowWorksAdapter 显示时相同
 */
public class FaceConversionUtil {
	private static FaceConversionUtil mFaceConversionUtil;
	/**
	 * 表情代码, 用到时才读取
	 */
	private String[] mFaceCodes;

	private FaceConversionUtil() {
	}

	public static FaceConversionUtil getInstace() {
		if (mFaceConversionUtil == null) {
			mFaceConversionUtil = new FaceConversionUtil();
		}
		return mFaceConversionUtil;
	}

	public String[] getFaceCodes(Context context) {
		if (mFaceCodes == null) {
			mFaceCodes = context.getResources().getStringArray(R.array.face);
		}
		return mFaceCodes;
	}

	/**
	 * 第 index 个表情的图片 emoji_(index+1)
	 */
	public int getFaceRes(Context context, int index) {
		// getIdentifier returns 0 when no drawable has that name; index 0 maps to emoji_1.
		return context.getResources().getIdentifier("emoji_" + (index + 1),
				"drawable", context.getPackageName());
	}

	/**
	 * 第 index 个表情: 其代码文字, 上面盖着表情图片
	 */
	public SpannableString addFace(Context context, int index) {
		SpannableString face = new SpannableString(getFaceCodes(context)[index]);
		// The span covers the whole code, so the text still holds the code while one image is
		// shown in its place.
		face.setSpan(new ImageSpan(context, getFaceRes(context, index)), 0,
				face.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return face;
	}

	/**
	 * 离开发帖界面时释放表情代码
	 */
	public void clearEmojiData() {
		mFaceCodes = null;
	}
}
