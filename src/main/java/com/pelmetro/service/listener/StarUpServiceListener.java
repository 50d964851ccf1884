/*
 * Runs as a started service that polls a server for the user's notification count and posts a
 * system notification for the newest item when that count grows. Each start schedules a TimerTask
 * that sends a signed count request with this service as the callback. analysisData hands each
 * reply to mHandler, so the count and list replies are processed one after another on the
 * handler's thread. The count reply may trigger a list request, and the list reply builds an
 * Intent for the item's target type. The last seen count, and several flags read elsewhere, live
 * in SharedPreferencesManager.
 */
package com.pelmetro.service.listener;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.pelmetro.dell.R;
import com.pelmetro.dell.activity.CourseDetailActivity;
import com.pelmetro.dell.activity.TestContentActivity;
import com.pelmetro.dell.activity.UserForgetPwdActivity;
import com.pelmetro.dell.base.BaseService;
import com.pelmetro.dell.bean.Notification;
import com.pelmetro.dell.bean.NotificationInfoList;
import com.pelmetro.dell.listener.ServiceListener;
import com.pelmetro.dell.util.Constant;
import com.pelmetro.dell.util.GlobalVariable;
import com.pelmetro.dell.db.SharedPreferencesManager;
import com.pelmetro.dell.util.Util;
import com.pelmetro.dell.v2.ui.ActivityDetailActivity2;
import com.pelmetro.dell.v2.ui.WorksdDetailActivity;

import java.util.Timer;
import java.util.TimerTask;

public class StarUpServiceListener extends Service implements ServiceListener {
	
	/**
	 * Holds the target Intent built for the latest notification; the PendingIntent on the posted
	 * notification wraps it.
	 */
	private Intent mIntent;
	/**
	 * Count from the latest count reply that went past the stored count; it is written back to
	 * preferences only once the list reply arrives.
	 */
	private int size;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service start-only; clients cannot bind to it.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// Fills the shared context before the task or handler need it, since the notification code
		// and intents all use GlobalVariable.appContext.
		if (GlobalVariable.appContext==null) {
        	GlobalVariable.appContext = getApplicationContext();
		}
    	// The period is 1000 * 60 * 15 = 900000 ms, so the count is polled every 15 minutes.
    	saveFlowByHour(1000, 1000 * 60 * 15, GlobalVariable.appContext);
	}
	public void saveFlowByHour(long delay, long period, Context context) {
        Timer timer = new Timer();
        MyTask task = new MyTask();
        // The first run comes 10 * 1000 = 10000 ms after scheduling, then every period ms, on the
        // Timer's own background thread.
        timer.schedule(task, 10 * 1000, period);
	}
	class MyTask extends TimerTask {
        public void run() {
            long currenttime = System.currentTimeMillis();
            // The signature is the MD5 of the same timestamp string with the secret appended.
            // This request code makes the reply come back through analysisData as a count message.
            BaseService.instance().asyncMyNotificationCountService(currenttime + "", Util.getMD5Str(currenttime + "YOUR_API_SECRET"), null,StarUpServiceListener.this,Constant.request_new_notification_count);
        }
    };
    /**
     * A Handler made with no Looper binds to the thread that creates the service, so replies
     * posted from other threads by analysisData are handled there in order.
     */
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		switch (msg.what) {
    		
    		
    			case Constant.request_new_notification_count://推送
    				
    				// The count reply arrives as a String; parseInt throws NumberFormatException
    				// if it is not a plain integer.
    				int count = Integer.parseInt((String)msg.obj);
    				// The newest notification is fetched only when the count has grown past the
    				// last stored count. size keeps that count so the list case below can store it
    				// afterwards.
    				if (count > SharedPreferencesManager.getIntInfo("NotificationCountByService")) {
    					size = count;
    					BaseService.instance().asyncMyNewNotificationService(System.currentTimeMillis()+"", Util.getMD5Str(System.currentTimeMillis() + "YOUR_API_SECRET"), 1,null,StarUpServiceListener.this,Constant.request_new_notifition_list);
					}
    				
    				
    				break;
    			case Constant.request_new_notifition_list://获取推送
				
				NotificationInfoList notificationInfoList = (NotificationInfoList)msg.obj;
				// Only the first entry of the reply is used.
				Notification n = notificationInfoList.notificationInfoList.get(0);
				String type = n.getTarget_type();
				boolean flag = false;
				// A notification is built only when a uid is stored and is not "0"; with no
				// logged-in user the code skips straight to saving the count.
				if (SharedPreferencesManager.getStringInfo("uid") != null && !"0".equals(SharedPreferencesManager.getStringInfo("uid"))) {
					if ("course".equals(type)) {
						flag = true;
						mIntent = new Intent();
						Log.d("page_count", n.getPage_count() + "");
						Log.d("id", n.getTarget_id() + "");
						mIntent.putExtra("page_count", n.getPage_count()+"");
						mIntent.putExtra("type", "course");
						mIntent.putExtra("id", n.getTarget_id() + "");
						mIntent.putExtra("title", "掌上课程");
						mIntent.setClass(GlobalVariable.appContext,CourseDetailActivity.class);
					} else if ("test".equals(type)) {
						flag = true;
						mIntent = new Intent();
						mIntent.putExtra("typeId", "1");
						mIntent.putExtra("id", n.getTarget_id()+"");
						mIntent.putExtra("subject", n.getDescription()+"");
						mIntent.setClass(GlobalVariable.appContext, TestContentActivity.class);
					} else if ("news".equals(type)) {
						flag = true;
						mIntent = new Intent();
						mIntent.putExtra("id", n.getTarget_id());
						mIntent.putExtra("type", "news");
						mIntent.putExtra("page_count",n.getPage_count()+"");
						// For news the target id is also sent as an int under newsID, so a
						// non-numeric id makes parseInt throw here.
						mIntent.putExtra("newsID", Integer.parseInt(n.getTarget_id()));
						mIntent.putExtra("title", "新闻");
						mIntent.setClass(GlobalVariable.appContext, CourseDetailActivity.class);
					} else if ("notification".equals(type)) {
						flag = true;
						mIntent = new Intent();
						mIntent.putExtra("type", "notification");
						mIntent.putExtra("page_count", n.getPage_count()+"");
						mIntent.putExtra("id", n.getTarget_id()+"");
						mIntent.putExtra("title", "通知");
						mIntent.setClass(GlobalVariable.appContext,CourseDetailActivity.class);
					} else if ("policy".equals(type)) {
						flag = true;
						mIntent = new Intent();
						mIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						mIntent.putExtra("type", "policy");
						mIntent.putExtra("id", n.getTarget_id()+"");
						mIntent.putExtra("title", "政策中心");
						mIntent.putExtra("page_count", n.getPage_count()+"");
						mIntent.setClass(GlobalVariable.appContext,CourseDetailActivity.class);
					} else if("activity".equals(type)){//活动推送
						flag = true;
						mIntent = new Intent();
						mIntent.putExtra("activity_id", n.getTarget_id()+"");
						mIntent.putExtra("is_post", "1");
						mIntent.setClass(GlobalVariable.appContext,ActivityDetailActivity2.class);
					}else if("works".equals(type)){//我的作品
						// A works item is shown only to the user who posted it, and its target
						// goes through preferences (works, works_id) rather than Intent extras.
						if (n.getPost_uid().equals(SharedPreferencesManager.getStringInfo("uid"))) {
							flag = true;
							mIntent = new Intent();
							SharedPreferencesManager.saveBooleanInfo("works", true);
							SharedPreferencesManager.saveIntInfo("works_id", Integer.parseInt(n.getTarget_id()));
							mIntent.setClass(GlobalVariable.appContext,WorksdDetailActivity.class);
						}
					}else if ("integral_top".equals(type)) {//积分排行榜
						flag = true;
						mIntent = new Intent();
						mIntent.putExtra("title", "积分排行榜");
						// The ranking page is opened as a URL that carries the current uid as its
						// query parameter.
						mIntent.putExtra("url", "http://api.example/api/top/integral?uid="+SharedPreferencesManager.getStringInfo("uid"));
						mIntent.setClass(GlobalVariable.appContext,UserForgetPwdActivity.class);
					}
					// flag stays false for unknown types and for works posted by someone else, so
					// no notification is posted for them.
					if (flag) {
						SharedPreferencesManager.saveBooleanInfo("push_msg", true);
						// 得到消息通知管理器
						NotificationManager mNotificationManager = (NotificationManager) GlobalVariable.appContext
								.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
						android.app.Notification mNotification = new android.app.Notification(R.drawable.icon, n.getDescription(),
								System.currentTimeMillis());
						
						mNotification.defaults |= android.app.Notification.DEFAULT_SOUND;
						// With request code 0 and FLAG_UPDATE_CURRENT the same PendingIntent is
						// reused each time, with its extras replaced by this mIntent.
						PendingIntent mPendingIntent = PendingIntent.getActivity(
								GlobalVariable.appContext, 0, mIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						
						// Auto-cancel removes the notification once tapped. recoverBuilder then
						// starts from this notification to add title, text and click intent, and
						// notify with id 1 makes each new notification replace the last one.
						mNotification.flags |= android.app.Notification.FLAG_AUTO_CANCEL;
						// 设置通知显示内容
						mNotification = android.app.Notification.Builder.recoverBuilder(GlobalVariable.appContext,
								mNotification).setContentTitle("示例学院").setContentText(n.getDescription())
								.setContentIntent(mPendingIntent).build();
						// 发出通知
						mNotificationManager.notify(1, mNotification);
					}
				}
				// The count is saved even when nothing was shown, so the same count will not
				// trigger another fetch; only a later increase will.
				SharedPreferencesManager.saveIntInfo("NotificationCountByService", size);
				SharedPreferencesManager.saveIntInfo("Refresh", 1);
				default:
					break;
    		}
    		
    	}
    };

	/**
	 * Callback from BaseService for both requests; it only forwards each reply to mHandler, and
	 * all further work happens in handleMessage.
	 */
	@Override
	public boolean analysisData(boolean isServiceReponseSuccess,
			int requestType, Object baseData) {

		// On success only the count and list request types are forwarded; replies of any other
		// type are dropped.
		if (isServiceReponseSuccess) {
			if (Constant.request_new_notification_count == requestType) {
				Message msg = new Message();
				msg.what = requestType;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			}else if (Constant.request_new_notifition_list == requestType) {
				Message msg = new Message();
				msg.what = requestType;
				msg.obj = baseData;
				mHandler.sendMessage(msg);
			}
		}else {
			Message msg = new Message();
			// A failed reply is posted with the negated request type, which no case matches, so
			// default drops it.
			msg.what = - requestType;
			msg.obj = baseData;
			mHandler.sendMessage(msg);
		}
		// Always returns false whatever the outcome.
		return false;
	}
}
