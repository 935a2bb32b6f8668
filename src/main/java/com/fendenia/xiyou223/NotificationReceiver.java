/*
 * Receives the alarm broadcasts that xiyou223.setNotify schedules and posts a status-bar
 * notification for each one. onReceive parses the "id" extra into the shared static
 * NOTIFICATION_ID. When showIfOnTop is "0" and isTopActivity finds this app in front, nothing is
 * posted. Otherwise shownotification builds an auto-cancelling notification that reopens the
 * game's launcher activity when tapped.
 */
package com.fendenia.xiyou223;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.List;

public class NotificationReceiver extends BroadcastReceiver{
	/**
	 * Every onReceive overwrites this with the parsed "id" extra, and it is shared by all receiver
	 * instances.
	 */
	static int NOTIFICATION_ID = 0;
	
	 protected static boolean isTopActivity(Context context){
	        String packageName = context.getPackageName();
		    ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
		    
		    // Only the front task is requested, and the app counts as on top when that task's top
		    // activity comes from this package.
		    List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		    if(runningTaskInfos.size()>0){
		    	return packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName());
		    }
		    else{
		    	return false;
		    }	        
	    }
	

	 @Override
	  public void onReceive(Context context, Intent intent) {
		 Log.d("NotificationReceiver","onReceive");
		 String showIfOnTop = intent.getStringExtra("showIfOnTop");
		 // parseInt throws NumberFormatException when "id" is absent or not a whole number, so
		 // setNotify must always supply a numeric id.
		 NOTIFICATION_ID = Integer.parseInt(intent.getStringExtra("id"));	
		 
		 // The body is empty, so showIfOnTop "0" with the app in front drops the notification; any
		 // other value, or the app in the background, shows it.
		 if (showIfOnTop.equals("0") && isTopActivity(context))
		 {
			 
		 }
		 else
		 {
			String title = intent.getStringExtra("title");
		    String content = intent.getStringExtra("content");
		  	shownotification(context, title, content, NOTIFICATION_ID);
		 }	 

		
	 } 
	
	 public void shownotification(Context context, String title, String content,int id) {
		    ApplicationInfo appInfo = context.getApplicationInfo();
		    NotificationManager notificationManager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		    Notification notification = new Notification();
		    notification.flags |= Notification.FLAG_AUTO_CANCEL;
		    notification.icon = appInfo.icon;
		    notification.when = System.currentTimeMillis();
		    notification.defaults = Notification.DEFAULT_SOUND;
		    // 使用全部默认效果（声音、震动、灯光）
		    notification.defaults = Notification.DEFAULT_ALL;
		    // 点击这个通知过后，跳转到自己的应用
		    Intent appIntent = new Intent(Intent.ACTION_MAIN);
		    appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    appIntent.setComponent(new ComponentName(context.getPackageName(), "com.fendenia.xiyou223.xiyou223"));
		    appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		    // The notification id doubles as the request code, so each id keeps its own
		    // PendingIntent, and FLAG_UPDATE_CURRENT refreshes it when that id repeats.
		    PendingIntent contentItent = PendingIntent.getActivity(context, id, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 	
		    //如果title为空，就用应用程序的名称填充，如果不为空，就用title内容填充；

		    if (title.equals(""))
		    {
		    	//获取应用程序名称
		        PackageManager pm = context.getPackageManager();
		        title = pm.getApplicationLabel(appInfo).toString();
		    }
	     
		    notification.setLatestEventInfo(context, title, content,contentItent);		    
		    // Posting again with the same id replaces the notification already shown under that
		    // id.
		    notificationManager.notify(id, notification);
    }
	
}
