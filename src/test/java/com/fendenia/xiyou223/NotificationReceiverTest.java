/*
 * Sends alarm intents straight to NotificationReceiver.onReceive and reads the results back from
 * the shadow NotificationManager under each alarm's numeric id. Before either alarm, the shadow
 * ActivityManager reports the game's activity as the top task. Both calls therefore see the game
 * in front, and only the showIfOnTop extra decides whether a notification is posted.
 */
package com.fendenia.xiyou223;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void alarm(String id, String showIfOnTop) {
		// The title extra is left empty; the test expects the posted notification to carry the
		// title xiyou223 instead.
		new NotificationReceiver().onReceive(app, new Intent(app, NotificationReceiver.class).putExtra("id", id)
				.putExtra("showIfOnTop", showIfOnTop).putExtra("title", "").putExtra("content", "体力已满"));
	}

	@Test
	public void notShownWhileTheGameIsOnTopUnlessAskedTo() {
		ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(app, "com.fendenia.xiyou223.xiyou223");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		// Id 8 with showIfOnTop set to 0 must post nothing while the game is on top.
		alarm("8", "0");
		assertNull(notes.getNotification(8));
		// Setting showIfOnTop to 1 posts the notification despite the game being in front, under
		// id 9.
		alarm("9", "1");
		Notification posted = notes.getNotification(9);
		assertEquals("xiyou223", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("体力已满", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The saved intent behind the notification's PendingIntent must open the game's own
		// activity.
		Intent open = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals("com.fendenia.xiyou223.xiyou223", open.getComponent().getClassName());
	}
}
