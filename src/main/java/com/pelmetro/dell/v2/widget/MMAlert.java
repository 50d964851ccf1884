/*
 * Builds and shows a full-width menu dialog anchored to the bottom of the screen, listing the
 * given items with an optional title row above and an optional cancel row below. showAlert
 * inflates the menu layout and adds the extra rows through menuRow. Any tap on a row closes the
 * dialog and reports the tapped item's index to the callback; a tap on the cancel row only closes
 * it.
 */
package com.pelmetro.dell.v2.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmetro.dell.R;

/**
 * 底部弹出的选项菜单
 */
public class MMAlert {

	public interface OnAlertSelectId {
		/**
		 * @param whichButton 所选项在 items 中的下标
		 */
		void onClick(int whichButton);
	}

	/**
	 * 标题 title 与取消项 exit 为空串时不显示。点选项回调其下标, 点取消只关闭
	 */
	public static Dialog showAlert(Context context, String title,
			final String[] items, String exit, final OnAlertSelectId alertDo) {
		final Dialog dialog = new Dialog(context, R.style.MMTheme_DataSheet);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		final ListView list = (ListView) layout.findViewById(R.id.content_list);
		if (title != null && title.length() > 0) {
			// Added as not selectable, so taps on the title row never reach the item listener.
			list.addHeaderView(menuRow(inflater, list,
					R.layout.alert_dialog_menu_list_layout_title, title), null,
					false);
		}
		if (exit != null && exit.length() > 0) {
			// The cancel row stays selectable, so its tap also closes the dialog; its computed
			// index equals items.length, and the check below then skips the callback.
			list.addFooterView(menuRow(inflater, list,
					R.layout.alert_dialog_menu_list_layout_cancel, exit));
		}
		list.setAdapter(new ArrayAdapter<String>(context,
				R.layout.alert_dialog_menu_list_layout, R.id.popup_text, items));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				dialog.dismiss();
				// List positions include header rows, so with a title the first item has position
				// 1 and index 0.
				int which = position - list.getHeaderViewsCount();
				if (which < items.length) {
					alertDo.onClick(which);
				}
			}
		});
		dialog.setContentView(layout);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	private static View menuRow(LayoutInflater inflater, ListView list,
			int layoutId, String text) {
		View row = inflater.inflate(layoutId, list, false);
		((TextView) row.findViewById(R.id.popup_text)).setText(text);
		return row;
	}
}
