// Stand-in for the B4A runtime library: the B4A keywords (Common), written from this project's
// calls on Android's own API.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.widget.Toast;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Random;

public class Common {
	public static final boolean True = true;
	public static final boolean False = false;
	public static final Object Null = null;
	public static final String CRLF = "\n";
	public static final float Density = Resources.getSystem().getDisplayMetrics().density;
	public static final Colors Colors = null;
	public static final DateTime DateTime = null;
	public static final File File = null;
	public static final Regex Regex = null;
	public static final DialogResponse DialogResponse = null;
	public static final KeyCodes KeyCodes = null;
	/** The view whose event is being raised. */
	public static Object senderObject;
	private static final Random random = new Random();
	private static ProgressDialog progress;

	public static class Gravity {
		public static final int CENTER = android.view.Gravity.CENTER;
		public static final int CENTER_HORIZONTAL = android.view.Gravity.CENTER_HORIZONTAL;
		public static final int CENTER_VERTICAL = android.view.Gravity.CENTER_VERTICAL;
		public static final int LEFT = android.view.Gravity.LEFT;
		public static final int RIGHT = android.view.Gravity.RIGHT;
	}

	public static class Bit {
		public static int Or(int a, int b) {
			return a | b;
		}
	}

	public static class Application {
		public static String getVersionName() {
			try {
				return BA.applicationContext.getPackageManager().getPackageInfo(BA.applicationContext.getPackageName(), 0).versionName;
			} catch (Exception e) {
				return "";
			}
		}
	}

	public static class ExceptionWrapper {
		private final Exception exception;

		ExceptionWrapper(Exception exception) {
			this.exception = exception;
		}

		public String getMessage() {
			return exception == null ? "" : String.valueOf(exception.getMessage());
		}

		@Override
		public String toString() {
			return String.valueOf(exception);
		}
	}

	public static void Log(String message) {
		Log.i("B4A", message);
	}

	public static boolean Not(boolean value) {
		return !value;
	}

	public static char ChrW(int code) {
		return (char) code;
	}

	public static boolean IsNumber(String text) {
		try {
			Double.parseDouble(text);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static int Rnd(int min, int max) {
		return min + random.nextInt(max - min);
	}

	public static double Ceil(double value) {
		return Math.ceil(value);
	}

	public static long Round(double value) {
		return Math.round(value);
	}

	public static String NumberFormat(double number, int minimumIntegers, int maximumFractions) {
		DecimalFormat f = new DecimalFormat("", DecimalFormatSymbols.getInstance(BA.cul));
		f.setMinimumIntegerDigits(minimumIntegers);
		f.setMaximumFractionDigits(maximumFractions);
		return f.format(number);
	}

	public static List ArrayToList(Object[] array) {
		List l = new List();
		l.setObject(new java.util.ArrayList<Object>(Arrays.asList(array)));
		return l;
	}

	public static ExceptionWrapper LastException(BA ba) {
		return new ExceptionWrapper(ba.getLastException());
	}

	public static Object Sender(BA ba) {
		return senderObject;
	}

	private static BA activityBA(BA ba) {
		BA a = ba.activityBA();
		return a != null ? a : ba;
	}

	public static int PerXToCurrent(float percent, BA ba) {
		BA a = activityBA(ba);
		int width = a.vg != null && a.vg.getWidth() > 0 ? a.vg.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
		return (int) (percent / 100 * width);
	}

	public static int PerYToCurrent(float percent, BA ba) {
		BA a = activityBA(ba);
		int height = a.vg != null && a.vg.getHeight() > 0 ? a.vg.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
		return (int) (percent / 100 * height);
	}

	public static int DipToCurrent(int dip) {
		return (int) (dip * Density);
	}

	private static Context context(BA ba) {
		return Msgbox.context(ba);
	}

	public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
		Msgbox2(message, title, "OK", "", "", null, ba);
	}

	public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel, String negative, Bitmap icon, BA ba) {
		AlertDialog.Builder b = new AlertDialog.Builder(context(ba)).setMessage(message);
		if (title.length() > 0)
			b.setTitle(title);
		if (icon != null)
			b.setIcon(new BitmapDrawable(context(ba).getResources(), icon));
		return Msgbox.ask(b, positive, cancel, negative);
	}

	public static void ProgressDialogShow(BA ba, CharSequence text) {
		ProgressDialogShow2(ba, text, true);
	}

	public static void ProgressDialogShow2(BA ba, CharSequence text, boolean cancelable) {
		ProgressDialogHide();
		progress = new ProgressDialog(context(ba));
		progress.setMessage(text);
		progress.setCancelable(cancelable);
		progress.show();
	}

	public static void ProgressDialogHide() {
		if (progress != null)
			progress.dismiss();
		progress = null;
	}

	public static void ToastMessageShow(CharSequence text, boolean longDuration) {
		Toast.makeText(BA.applicationContext, text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void DoEvents() {
		Msgbox.runQueued();
	}

	public static void Sleep(final BA ba, final BA.ResumableSub sub, int milliseconds) {
		BA.handler.postDelayed(new Runnable() {
			public void run() {
				try {
					sub.resume(ba, null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}, milliseconds);
	}

	private static Intent intentOf(BA ba, Object target) {
		if (target instanceof Intent)
			return (Intent) target;
		if (target instanceof Class)
			return new Intent(BA.applicationContext, (Class<?>) target);
		try {
			return new Intent(BA.applicationContext, Class.forName(BA.applicationContext.getPackageName() + "." + String.valueOf(target).toLowerCase(BA.cul)));
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public static void StartActivity(BA ba, Object activity) {
		Intent i = intentOf(ba, activity);
		Context c = context(ba);
		if (!(c instanceof Activity))
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void StartService(BA ba, Object service) {
		BA.applicationContext.startService(intentOf(ba, service));
	}

	/** Starts the service at the given time through its receiver, as B4A does. */
	public static void StartServiceAtExact(BA ba, Object service, long time, boolean duringSleep) {
		String name = intentOf(ba, service).getComponent().getClassName();
		Intent i = new Intent().setClassName(BA.applicationContext, name + "$" + name.substring(name.lastIndexOf('.') + 1) + "_BR");
		PendingIntent pi = PendingIntent.getBroadcast(BA.applicationContext, 1, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) BA.applicationContext.getSystemService(Context.ALARM_SERVICE);
		am.setExact(duringSleep ? AlarmManager.RTC_WAKEUP : AlarmManager.RTC, time, pi);
	}

	private static Bitmap decode(String dir, String fileName, BitmapFactory.Options options) throws IOException {
		try (InputStream in = File.OpenInput(dir, fileName)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
		CanvasWrapper.BitmapWrapper b = new CanvasWrapper.BitmapWrapper();
		b.setObject(decode(dir, fileName, null));
		return b;
	}

	/**
	 * maxWidth and maxHeight are ignored in this stub, so the file is always decoded at full size,
	 * whereas B4A's LoadBitmapSample subsamples a bitmap that is larger than those bounds while
	 * decoding it.
	 */
	public static CanvasWrapper.BitmapWrapper LoadBitmapSample(String dir, String fileName, int maxWidth, int maxHeight) throws IOException {
		return LoadBitmap(dir, fileName);
	}

	public static CanvasWrapper.BitmapWrapper LoadBitmapResize(String dir, String fileName, int width, int height, boolean keepAspectRatio) throws IOException {
		Bitmap b = decode(dir, fileName, null);
		if (keepAspectRatio) {
			float scale = Math.min(width / (float) b.getWidth(), height / (float) b.getHeight());
			width = Math.max(1, Math.round(b.getWidth() * scale));
			height = Math.max(1, Math.round(b.getHeight() * scale));
		}
		CanvasWrapper.BitmapWrapper w = new CanvasWrapper.BitmapWrapper();
		w.setObject(Bitmap.createScaledBitmap(b, width, height, true));
		return w;
	}
}
