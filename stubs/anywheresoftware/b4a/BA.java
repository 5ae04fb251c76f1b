// Stand-in for the B4A runtime library (anywheresoftware.b4a.BA): own code written from this
// project's calls, doing the work on Android's own API.
package anywheresoftware.b4a;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import anywheresoftware.b4a.keywords.Common;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;

public class BA {
	public static final Handler handler = new Handler(Looper.getMainLooper());
	public static Context applicationContext;
	public static final Locale cul = Locale.US;
	public final HashMap<String, Method> htSubs = new HashMap<String, Method>();
	public final BA processBA;
	public final SharedProcessBA sharedProcessBA;
	public final Activity activity;
	public final BALayout vg;
	public Service service;
	private final Context context;
	private Exception lastException;

	public static class SharedProcessBA {
		public WeakReference<BA> activityBA;
	}

	public abstract static class ResumableSub {
		public int state;
		public int catchState;
		public abstract void resume(BA ba, Object[] result) throws Exception;
	}

	public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
		if (context != null)
			applicationContext = context.getApplicationContext();
		this.context = context;
		this.vg = vg;
		this.processBA = processBA;
		this.activity = context instanceof Activity ? (Activity) context : null;
		this.sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
	}

	public Context context() {
		return context != null ? context : applicationContext;
	}

	/** The BA whose subs run the events: the process BA of the module. */
	BA eventBA() {
		return processBA != null ? processBA : this;
	}

	/** The activity BA of this module while its activity is shown. */
	public BA activityBA() {
		if (activity != null)
			return this;
		WeakReference<BA> w = sharedProcessBA.activityBA;
		return w == null ? null : w.get();
	}

	public void loadHtSubs(Class<?> cls) {
		for (Method m : cls.getDeclaredMethods()) {
			if (m.getName().startsWith("_") && java.lang.reflect.Modifier.isStatic(m.getModifiers()))
				htSubs.put(m.getName().substring(1).toLowerCase(cul), m);
		}
	}

	public boolean subExists(String sub) {
		return eventBA().htSubs.containsKey(sub.toLowerCase(cul));
	}

	public Object raiseEvent(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	/**
	 * allowDuringPause is ignored here, so events run even while the activity is paused, whereas
	 * B4A's own BA skips such events and returns null.
	 */
	public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub, Object... params) {
		Method m = eventBA().htSubs.get(event.toLowerCase(cul));
		if (m == null) {
			if (throwErrorIfMissingSub)
				throw new RuntimeException("Sub " + event + " was not found.");
			return null;
		}
		Object previous = Common.senderObject;
		Common.senderObject = sender;
		try {
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0; params != null && i < types.length && i < params.length; i++)
				args[i] = params[i];
			return m.invoke(null, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException)
				throw (RuntimeException) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} finally {
			Common.senderObject = previous;
		}
	}

	public Object raiseEventFromUI(Object sender, String event, Object... params) {
		return raiseEvent2(sender, false, event, false, params);
	}

	public void raiseEventFromDifferentThread(final Object sender, Object container, int taskId, final String event, boolean throwErrorIfMissingSub, final Object[] params) {
		handler.post(new Runnable() {
			public void run() {
				raiseEvent2(sender, false, event, false, params);
			}
		});
	}

	public boolean runHook(String hook, Object target, Object[] args) {
		return false;
	}

	/** Nothing here asks whether the module is paused, so the state is not kept. */
	public void setActivityPaused(boolean value) {
	}

	/**
	 * Empty in this stub, so results of activities started for a result reach no one; B4A's BA
	 * passes them on to the object that started the activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void setLastException(Exception e) {
		eventBA().lastException = e;
	}

	public Exception getLastException() {
		return eventBA().lastException;
	}

	/**
	 * Always false in this stub, whereas B4A's BA returns true when the app runs in rapid debug's
	 * shell mode.
	 */
	public static boolean isShellModeRuntimeCheck(BA ba) {
		return false;
	}

	public static void LogInfo(String message) {
		Log.i("B4A", message);
	}

	public static String __b(byte[] bytes, int ignored) {
		return new String(bytes, StandardCharsets.UTF_8);
	}

	public static String ObjectToString(Object o) {
		return String.valueOf(o);
	}

	public static CharSequence ObjectToCharSequence(Object o) {
		return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
	}

	public static char ObjectToChar(Object o) {
		return o instanceof Character ? (Character) o : String.valueOf(o).charAt(0);
	}

	public static double ObjectToNumber(Object o) {
		if (o instanceof Number)
			return ((Number) o).doubleValue();
		return Double.parseDouble(String.valueOf(o));
	}

	public static String NumberToString(double value) {
		if (value == Math.floor(value) && !Double.isInfinite(value) && Math.abs(value) < 1e15)
			return String.valueOf((long) value);
		return new DecimalFormat("0.##########", java.text.DecimalFormatSymbols.getInstance(cul)).format(value);
	}

	public static String NumberToString(long value) {
		return String.valueOf(value);
	}

	public static String NumberToString(int value) {
		return String.valueOf(value);
	}

	public static int switchObjectToInt(Object test, Object... values) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(test) || String.valueOf(values[i]).equals(String.valueOf(test)))
				return i;
		}
		return -1;
	}

	public static <T extends Enum<T>> T getEnumFromString(Class<T> cls, String name) {
		return Enum.valueOf(cls, name);
	}
}
