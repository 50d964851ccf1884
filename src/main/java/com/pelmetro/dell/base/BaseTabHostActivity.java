/*
 * Gives tab-based screens a common TabActivity parent whose onCreate only defers to the
 * superclass, and it holds private fields for a tab host, tab widget and layout inflater.
 */
package com.pelmetro.dell.base;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.TabWidget;

public class BaseTabHostActivity extends TabActivity {

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private LayoutInflater mLayoutflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
