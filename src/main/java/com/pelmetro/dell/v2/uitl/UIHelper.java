/*
 * Holds shared integer codes for list screens: which kind of load triggered an update, and the
 * loading state of the list.
 */
package com.pelmetro.dell.v2.uitl;

/**
 * The action codes and the data-state codes both use the values 1 to 4, so a bare number does not
 * tell which group it came from.
 */
public class UIHelper {

    // ListView加载下载显示
    public final static int LISTVIEW_ACTION_INIT = 0x01;// 初始化加载显示
    public final static int LISTVIEW_ACTION_REFRESH = 0x02;// 刷新显示
    public final static int LISTVIEW_ACTION_SCROLL = 0x03;// 下拉列表加载显示
    public final static int LISTVIEW_ACTION_CHANGE_CATALOG = 0x04;// 包含或者删除显示

    // ListView控件变量值
    public final static int LISTVIEW_DATA_MORE = 0x01;// 表示：下拉列表正常显示
    public final static int LISTVIEW_DATA_LOADING = 0x02;// 表示：下拉列表正在加载
    public final static int LISTVIEW_DATA_FULL = 0x03;// 表示：下拉列表已下载完毕
    public final static int LISTVIEW_DATA_EMPTY = 0x04;// 表示：下拉列表已完全显示完毕

}
