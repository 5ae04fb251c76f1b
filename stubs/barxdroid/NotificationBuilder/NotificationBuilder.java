// Stand-in for the NotificationBuilder library: a notification through NotificationManager.
package barxdroid.NotificationBuilder;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import anywheresoftware.b4a.BA;

public class NotificationBuilder {
	private Notification.Builder builder;

	public void Initialize(BA ba) {
		NotificationManager nm = (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.createNotificationChannel(new NotificationChannel("default", "default", NotificationManager.IMPORTANCE_DEFAULT));
		builder = new Notification.Builder(BA.applicationContext, "default").setAutoCancel(true);
	}

	public void setContentTitle(String title) {
		builder.setContentTitle(title);
	}

	private static int drawable(String name) {
		Context c = BA.applicationContext;
		return c.getResources().getIdentifier(name, "drawable", c.getPackageName());
	}

	public void setSmallIcon(String icon) {
		builder.setSmallIcon(drawable(icon));
	}

	public void setLargeIcon(Bitmap bitmap) {
		builder.setLargeIcon(bitmap);
	}

	private static PendingIntent open(Object activity, int requestCode) {
		Intent i = new Intent(BA.applicationContext, (Class<?>) activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(BA.applicationContext, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public void setActivity(BA ba, Object activity) {
		builder.setContentIntent(open(activity, 0));
	}

	public void AddAction(BA ba, String icon, String title, String tag, Object activity) {
		builder.addAction(new Notification.Action.Builder(null, title, open(activity, 1)).build());
	}

	public void Notify(BA ba, int id) {
		NotificationManager nm = (NotificationManager) BA.applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(id, builder.build());
	}
}
