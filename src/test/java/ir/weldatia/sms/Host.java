/*
 * Runs the app's activities and services under Robolectric the way the device would, and offers
 * the tests one set of helpers. Every entry point (start, idle and all that build on them) first
 * calls newProcess: when Robolectric has made a new application for a test, it resets by
 * reflection the static state of each listed module, so one test's screens cannot leak into the
 * next. Navigation is pulled by the test: a tap only records the started intent, and next turns it
 * into a running activity. Modal dialogs are answered by a daemon thread that watches
 * Msgbox.visible and posts the queued button back to the main looper.
 */
package ir.weldatia.sms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.Msgbox;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The host's part that Robolectric leaves to the caller, as Android would do it: starting the
 * recorded activity and service intents, firing due alarms, running the main looper, answering
 * modal dialogs from a second thread and firing the SMS PendingIntents as the radio would.
 */
public final class Host {
	/**
	 * One instance per service class name, so a later start of the same service goes to the same
	 * object, as a started service receives further onStartCommand calls on Android.
	 */
	private static final HashMap<String, Service> services = new HashMap<>();
	/**
	 * Each entry is {button, action or null}, taken in order by the answerer thread, one per newly
	 * visible dialog.
	 */
	private static final LinkedBlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
	/** The messages of the modal dialogs answered so far. */
	public static final List<String> dialogs = new ArrayList<>();
	/**
	 * Created on the first answer and kept for the rest of the run; newProcess clears its queue
	 * and the recorded messages.
	 */
	private static Thread answerer;
	/**
	 * Compared by identity: a different application object marks the start of a new test.
	 */
	private static Application lastApp;
	/**
	 * Each name is a module class whose static fields newProcess resets; a module with static
	 * state not listed here keeps it between tests.
	 */
	private static final String[] MODULES = {"main", "starter", "activate", "settings", "server_config", "contacts", "groups",
			"person_list", "last_errors", "send_one", "send_many", "resend", "reports", "report_detail", "sms_to_queue",
			"sms_to_windows_queue", "sms_to_offline_queue", "offline_queue", "about", "backup", "app_upgrade",
			"service_check_activation", "service_check_queue"};

	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A new Robolectric application is a new process: the program's static state (each module's
	 * processBA, the process globals, the starter contract) starts again, as it would on Android.
	 */
	private static void newProcess() {
		if (lastApp == app())
			return;
		lastApp = app();
		clearSms();
		services.clear();
		answers.clear();
		dialogs.clear();
		try {
			for (String m : MODULES) {
				Class<?> c = Class.forName("ir.weldatia.sms." + m);
				// Nulling these makes each module build its process state again; isFirst true and
				// afterFirstLayout false make start wait for the new first layout.
				for (String f : new String[] {"processBA", "mostCurrent", "previousOne"})
					set(c, f, null);
				set(c, "isFirst", true);
				set(c, "afterFirstLayout", false);
				set(c, "processGlobalsRun", false);
			}
			set(anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class, "starterDone", false);
			// StarterHelper's starterDone flag and its static waiting list are reset together, so
			// no entry from the previous test remains.
			java.lang.reflect.Field w = anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.class.getDeclaredField("waiting");
			w.setAccessible(true);
			((List<?>) w.get(null)).clear();
			// Cleared so the answerer does not take the previous test's dialog for a new one.
			Msgbox.visible = null;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets a static field, private or not. NoSuchFieldException is ignored because not every
	 * module declares every field; other reflection failures propagate.
	 */
	private static void set(Class<?> c, String field, Object value) throws IllegalAccessException {
		try {
			java.lang.reflect.Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (NoSuchFieldException e) {
			// the module has no such field
		}
	}

	/** Runs the main looper until the condition holds (work on other threads may take real time). */
	public static void waitFor(java.util.function.BooleanSupplier condition, long realMs) throws InterruptedException {
		// A wall-clock deadline: the condition may depend on threads that need real time, not
		// looper time.
		long end = System.currentTimeMillis() + realMs;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			Thread.sleep(5);
			// Sleeping gives those threads time; idle(0) then runs one looper step so results they
			// posted are delivered.
			idle(0);
		}
	}

	/** Runs the main looper for the given time of its clock, and the services that were started. */
	public static void idle(long ms) {
		newProcess();
		// Steps in 10 ms slices, with t running from 0 to ms inclusive: idle(0) runs one slice and
		// idle(1000) runs 101. Services started in a slice are created before the next one.
		for (long t = 0; t <= ms; t += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			startServices();
		}
	}

	/** Creates and starts each service whose start was recorded. */
	public static void startServices() {
		Intent i;
		// Robolectric only records started services; this drains that record until it is empty.
		while ((i = shadowOf(app()).getNextStartedService()) != null) {
			String name = i.getComponent().getClassName();
			Service s = services.get(name);
			try {
				if (s == null) {
					// A service is built and created only on its first start; every start then
					// gets onStartCommand with flags 0 and startId 1.
					s = (Service) Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create().get();
					services.put(name, s);
				}
			} catch (ClassNotFoundException e) {
				throw new RuntimeException(e);
			}
			s.onStartCommand(i, 0, 1);
		}
	}

	/** Starts the activity as Android would, and runs the looper until its Activity_Create has run. */
	public static Activity start(Intent intent) {
		newProcess();
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup takes the activity through create, start and resume as Android would.
			Activity a = Robolectric.buildActivity(cls, intent).setup().get();
			// Polls the module's afterFirstLayout, each idle(10) being two 10 ms slices, for at
			// most 500 rounds; if it never turns true the activity is returned anyway after the
			// final step.
			for (int n = 0; n < 500 && !cls.getDeclaredField("afterFirstLayout").getBoolean(null); n++)
				idle(10);
			idle(20);
			return a;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static Activity start(Class<? extends Activity> cls) {
		return start(new Intent(app(), cls));
	}

	/** The next activity intent that was started, or null. */
	public static Intent nextStarted() {
		// Each call consumes one recorded intent, so a test that reads it cannot also start it
		// with next.
		return shadowOf(app()).getNextStartedActivity();
	}

	/** Starts the next activity that was started. */
	public static Activity next() {
		Intent i = nextStarted();
		if (i == null)
			throw new AssertionError("no activity was started");
		return start(i);
	}

	/** Fires the alarms that are due by the given time. */
	public static int fireAlarms(long until) throws PendingIntent.CanceledException {
		AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
		int fired = 0;
		// Fires every alarm due at or before until: it is cancelled first so the shadow drops it,
		// then its PendingIntent is sent as the alarm would.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			if (alarm.getTriggerAtMs() <= until) {
				am.cancel(alarm.operation);
				alarm.operation.send();
				fired++;
			}
		}
		// One more looper step delivers what the fired intents started.
		idle(10);
		return fired;
	}

	/** The next modal dialog is answered with this button (DialogInterface.BUTTON_...). */
	public static void answer(int... buttons) {
		// Queued in order, with no action, one per dialog to come.
		for (int b : buttons)
			answer(b, null);
	}

	/** The next modal dialog is first handed to the action (to type in it), then answered. */
	@SuppressWarnings("unchecked")
	public static synchronized void answer(int button, java.util.function.Consumer<Dialog> action) {
		// Queued before the thread check, so the first call both queues its answer and starts the
		// watcher.
		answers.add(new Object[] {button, action});
		if (answerer != null)
			return;
		final Handler main = new Handler(Looper.getMainLooper());
		answerer = new Thread(() -> {
			Dialog last = null;
			try {
				while (true) {
					Dialog d = Msgbox.visible;
					// A dialog stays visible until the posted click runs, so last keeps it from
					// being answered twice.
					if (d == null || d == last) {
						Thread.sleep(5);
						continue;
					}
					last = d;
					final Dialog dialog = d;
					// Waits up to ten real seconds, so an answer queued just after the dialog
					// appeared still matches it.
					Object[] planned = answers.poll(10, java.util.concurrent.TimeUnit.SECONDS);
					// a dialog that no test answered is closed, so that the test fails instead of waiting
					final Object[] next = planned != null ? planned : new Object[] {DialogInterface.BUTTON_NEUTRAL, (java.util.function.Consumer<Dialog>) x -> dialogs.add("<unanswered>")};
					final int which = (Integer) next[0];
					// The answer runs on the main looper, during the test's next idle, so views
					// are only touched there.
					main.post(() -> {
						if (next[1] != null)
							((java.util.function.Consumer<Dialog>) next[1]).accept(dialog);
						// The message is read before the click, which may dismiss the dialog.
						TextView m = dialog.findViewById(android.R.id.message);
						dialogs.add(m == null ? "" : String.valueOf(m.getText()));
						// With no button for that constant the dialog is just dismissed.
						if (dialog instanceof AlertDialog && ((AlertDialog) dialog).getButton(which) != null)
							((AlertDialog) dialog).getButton(which).performClick();
						else
							dialog.dismiss();
					});
				}
			} catch (InterruptedException e) {
				// the test run ends
			}
		});
		answerer.setDaemon(true);
		answerer.start();
	}

	/** What the phone's radio was last given to send. */
	public static org.robolectric.shadows.ShadowSmsManager.TextMultipartParams lastSms() {
		// Null when nothing was sent since the last clearSms; tests use that to see that nothing
		// was sent.
		return shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
	}

	/** Whether the app keeps the screen awake. */
	public static boolean awake() {
		// Only the latest wake lock created counts; the screen is awake only while that one is
		// held.
		android.os.PowerManager.WakeLock lock = org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock();
		return lock != null && lock.isHeld();
	}

	/** Forgets the last message the radio was given. */
	public static void clearSms() {
		shadowOf(android.telephony.SmsManager.getDefault()).clearLastSentMultipartTextMessageParams();
	}

	/** Fires the last message's sent intent with the result code, as the radio would. */
	public static void sent(int resultCode) {
		// Only the first sent intent fires, that of the first part.
		fire(lastSms().getSentIntents().get(0), resultCode);
	}

	/** Fires the last message's delivered intent, as the radio would. */
	public static void delivered() {
		delivered(lastSms());
	}

	/** Fires this message's delivered intent, as the radio would, also after later messages. */
	public static void delivered(org.robolectric.shadows.ShadowSmsManager.TextMultipartParams sms) {
		fire(sms.getDeliveryIntents().get(0), Activity.RESULT_OK);
	}

	private static void fire(PendingIntent pi, int code) {
		// An ordered broadcast with an initial result code, so the receiver reads getResultCode as
		// it would from the radio.
		app().sendOrderedBroadcast(shadowOf(pi).getSavedIntent(), null, null, null, code, null, null);
		idle(0);
	}

	/** A user's tap: a view that is hidden or disabled takes no click. */
	public static void tap(anywheresoftware.b4a.objects.ViewWrapper<?> view) {
		View v = view.getObject();
		// A hidden or disabled view ignores the tap, but the looper step still runs, so a test can
		// assert that nothing happened.
		if (v.isShown() && v.isEnabled())
			v.performClick();
		idle(0);
	}

	/** The texts of the visible text views under the view, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		// An invisible subtree yields nothing and an empty text view is skipped; texts come
		// depth-first in child order.
		if (v.getVisibility() != View.VISIBLE)
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** Draws the activity's window into a PNG file. */
	public static void screenshot(Activity a, String file) throws Exception {
		View root = a.getWindow().getDecorView();
		// Before layout the window may have zero size, so 320 by 470 is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 320, h = root.getHeight() > 0 ? root.getHeight() : 470;
		root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, w, h);
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(b));
		try (FileOutputStream out = new FileOutputStream(file)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
