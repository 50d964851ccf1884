/*
 * Supplies the view to show for the tab at a given position.
 */
package com.pelmetro.dell.v2.widget;

import android.view.View;

public interface TabAdapter {

	public View getView(int position);
}
