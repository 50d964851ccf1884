/*
 * Inflates a face panel whose ViewPager holds one grid page per 20 faces, each page ending in a
 * delete cell. A picked face goes into the EditText given by setEditText. Codes and images come
 * from FaceConversionUtil, and the picked face is inserted at the cursor as the span text addFace
 * builds. setEditText must be called before any cell is tapped, since taps use mEditText directly.
 */
package com.pelmetro.dell.v2.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.adapater.ViewPageAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情选择面板: 分页的表情格子, 每页最后一格是删除键。
 * 选中的表情以其代码文字 (盖着表情图片) 插入绑定的输入框
 */
public class FaceRelativeLayout extends RelativeLayout {
	/**
	 * 每页的表情数, 另加一格删除键
	 */
	private static final int PAGE_SIZE = 20;
	private static final int COLUMNS = 7;

	private View mFaceChoose;
	private EditText mEditText;

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(
				R.layout.custom_facerelativelayout, this);
		mFaceChoose = findViewById(R.id.ll_facechoose);
		// With 45 faces the loop makes pages for faces 0 to 19, 20 to 39 and 40 to 44, the last
		// one shorter.
		int count = FaceConversionUtil.getInstace().getFaceCodes(context).length;
		List<View> pages = new ArrayList<View>();
		for (int first = 0; first < count; first += PAGE_SIZE) {
			pages.add(facePage(first, Math.min(count, first + PAGE_SIZE)));
		}
		((ViewPager) findViewById(R.id.vp_contains))
				.setAdapter(new ViewPageAdapter(pages));
	}

	/**
	 * 表情 first..end-1 加删除键的一页
	 */
	private GridView facePage(final int first, final int end) {
		List<Map<String, Object>> cells = new ArrayList<Map<String, Object>>();
		// Runs through end inclusive: the extra cell at position end-first is the delete key, so a
		// full page has 21 cells, three rows of 7.
		for (int i = first; i <= end; i++) {
			Map<String, Object> cell = new HashMap<String, Object>();
			cell.put("face", i < end ? FaceConversionUtil.getInstace()
					.getFaceRes(getContext(), i) : R.drawable.face_del_icon);
			cells.add(cell);
		}
		GridView grid = new GridView(getContext());
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new SimpleAdapter(getContext(), cells,
				R.layout.custom_face_layout_item, new String[] { "face" },
				new int[] { R.id.item_iv_face }));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// first + position maps the grid cell back to the global face index; the trailing
				// cell falls through to deletion.
				if (first + position < end) {
					// Inserts at the selection start, so any selected text stays and the face goes
					// before it.
					mEditText.getText().insert(mEditText.getSelectionStart(),
							FaceConversionUtil.getInstace().addFace(
									getContext(), first + position));
				} else {
					deleteBeforeCursor();
				}
			}
		});
		return grid;
	}

	/**
	 * 删除光标前的一个表情 (整段代码) 或一个字
	 */
	private void deleteBeforeCursor() {
		int end = mEditText.getSelectionStart();
		// At the start of the text there is nothing to delete.
		if (end > 0) {
			Editable text = mEditText.getText();
			// A face is one ImageSpan over its whole code, so when one is found the deletion runs
			// from that span's start to the cursor; otherwise a single character goes.
			ImageSpan[] faces = text.getSpans(end - 1, end, ImageSpan.class);
			text.delete(faces.length > 0 ? text.getSpanStart(faces[0])
					: end - 1, end);
		}
	}

	public void setEditText(EditText editText) {
		mEditText = editText;
	}

	/**
	 * 显示或隐藏表情面板
	 */
	public void toggleEmojiView() {
		// Any state other than VISIBLE, including INVISIBLE, becomes VISIBLE.
		mFaceChoose.setVisibility(mFaceChoose.getVisibility() == View.VISIBLE
				? View.GONE : View.VISIBLE);
	}
}
