/*
 * Builds one Button tab per position for a TabAdapter and labels it from the category list passed
 * to setCategory; that list must be set before getView runs.
 */
package com.pelmetro.dell.v2.adapater;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.pelmetro.dell.R;
import com.pelmetro.dell.v2.data.Category;
import com.pelmetro.dell.v2.widget.TabAdapter;

import java.util.List;

/**
 * 分类标签：每个分类一个 tabs 按钮，文字为分类名
 */
public class ScrollingTabsAdapter implements TabAdapter {

	private Activity mActivity;
	private List<Category.Categorys> mListCategorys;

	public ScrollingTabsAdapter(Activity activity) {
		mActivity = activity;
	}

	public void setCategory(List<Category.Categorys> list) {
		mListCategorys = list;
	}

	@Override
	public View getView(int position) {
		// A new Button is inflated on every call, and none is reused.
		Button tab = (Button) mActivity.getLayoutInflater().inflate(R.layout.tabs, null);
		// 没有分类的页（只有首页的活动）标签不写字
		if (position < mListCategorys.size()) {
			tab.setText(mListCategorys.get(position).getName());
		}
		return tab;
	}
}
