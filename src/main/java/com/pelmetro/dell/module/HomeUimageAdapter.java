/*
 * Passes the given page views to ViewPageAdapter unchanged; all paging behaviour is inherited.
 */
package com.pelmetro.dell.module;

import android.view.View;

import com.pelmetro.dell.v2.adapater.ViewPageAdapter;

import java.util.List;

/**
 * 首页推荐图和帮助页的翻页适配器
 */
public class HomeUimageAdapter extends ViewPageAdapter {

	public HomeUimageAdapter(List<View> listViews) {
		super(listViews);
	}
}
