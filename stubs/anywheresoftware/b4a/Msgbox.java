// Stand-in for the B4A runtime library: modal dialogs. A dialog is shown and the main thread's
// messages are run here until it is dismissed, so the caller gets its answer as in B4A.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

public class Msgbox {
	public static boolean isDismissing;
	/** The modal dialog that is waiting for an answer, or null. */
	public static volatile Dialog visible;
	private static Method next;

	public static void dismiss(boolean closeAll) {
		Dialog d = visible;
		if (d != null)
			d.dismiss();
	}

	/** The activity that shows the module's dialogs. */
	public static Context context(BA ba) {
		BA a = ba.activityBA();
		return a != null && a.activity != null ? a.activity : BA.applicationContext;
	}

	/** Shows the dialog with the buttons whose text is not "" and returns the one pressed. */
	public static int ask(AlertDialog.Builder b, String positive, String cancel, String negative) {
		final int[] result = {DialogInterface.BUTTON_NEUTRAL};
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				result[0] = which;
			}
		};
		if (positive.length() > 0)
			b.setPositiveButton(positive, l);
		if (cancel.length() > 0)
			b.setNeutralButton(cancel, l);
		if (negative.length() > 0)
			b.setNegativeButton(negative, l);
		waitForDialog(b.create());
		return result[0];
	}

	/** Shows the dialog and runs the main thread's messages until it is dismissed. */
	public static void waitForDialog(Dialog dialog) {
		Dialog outer = visible;
		visible = dialog;
		dialog.setCancelable(false);
		dialog.show();
		try {
			while (dialog.isShowing())
				runOne();
		} finally {
			visible = outer;
		}
	}

	/** Runs the messages that are due now. */
	public static void runQueued() {
		while (!Looper.myQueue().isIdle())
			runOne();
	}

	private static void runOne() {
		try {
			if (next == null) {
				next = MessageQueue.class.getDeclaredMethod("next");
				next.setAccessible(true);
			}
			Message m = (Message) next.invoke(Looper.myQueue());
			if (m != null && m.getTarget() != null)
				m.getTarget().dispatchMessage(m);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}
}
