/*
 * Keeps Notification objects in a public ArrayList that starts empty. addNotification appends in
 * call order, and callers may also read or change the list directly.
 */
package com.pelmetro.dell.bean;

import java.util.ArrayList;

/**
 * 最新通知集合
 */
public class NotificationInfoList {
    /**
     * 最新通知集合
     */
    public ArrayList<Notification> notificationInfoList = new ArrayList<Notification>();

    /**
     * 把一个Notification 加到 NotificationInfoList
     */
    public void addNotification(Notification notification) {
        this.notificationInfoList.add(notification);
    }
}
