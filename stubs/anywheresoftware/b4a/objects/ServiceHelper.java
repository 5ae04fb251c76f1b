// Stand-in for the B4A runtime library: service support, and the starter contract: the starter
// service's Service_Create runs before any other activity or service create.
package anywheresoftware.b4a.objects;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ServiceHelper {
	private final Service service;

	public ServiceHelper(Service service) {
		this.service = service;
	}

	public static void init() {
	}

	public void StopAutomaticForeground() {
		service.stopForeground(true);
	}

	public static class StarterHelper {
		private static boolean starterDone;
		private static final ArrayList<Runnable> waiting = new ArrayList<Runnable>();

		private static void startStarter() {
			Context c = BA.applicationContext;
			c.startService(new Intent().setClassName(c, c.getPackageName() + ".starter"));
		}

		/** True when the activity may go on now; otherwise it goes on once the starter has run. */
		public static boolean startFromActivity(BA ba, Runnable waitForLayout, boolean unused) {
			if (starterDone)
				return true;
			waiting.add(waitForLayout);
			startStarter();
			return false;
		}

		/** The starter itself creates at once; any other service only after it. */
		public static boolean startFromServiceCreate(BA ba, boolean isStarter) {
			if (isStarter)
				return true;
			if (!starterDone)
				startStarter();
			return starterDone;
		}

		/** Called by the starter once its Service_Create has run: everything that waited goes on. */
		public static void runWaitForLayouts() {
			starterDone = true;
			ArrayList<Runnable> all = new ArrayList<Runnable>(waiting);
			waiting.clear();
			for (Runnable r : all)
				BA.handler.post(r);
		}

		public static boolean onStartCommand(BA ba, Runnable handleStart) {
			if (!starterDone)
				return false;
			handleStart.run();
			return true;
		}

		public static void addWaitForLayout(Runnable r) {
			if (starterDone)
				BA.handler.post(r);
			else
				waiting.add(r);
		}

		public static void removeWaitForLayout() {
		}

		public static IntentWrapper handleStartIntent(Intent intent, ServiceHelper service, BA ba) {
			IntentWrapper w = new IntentWrapper();
			if (intent != null && intent.hasExtra("b4a_internal_intent"))
				intent = (Intent) intent.getParcelableExtra("b4a_internal_intent");
			w.setObject(intent);
			return w;
		}

		public static void startServiceFromReceiver(Context context, Intent intent, boolean foreground, Class<?> baClass) {
			context.startService(intent);
		}
	}
}
