/*
 * Adds nothing to ImageView. Its only constructor takes attrs, so it is created by layout
 * inflation.
 */
package com.pelmetro.dell.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 欢迎页的图片控件
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
