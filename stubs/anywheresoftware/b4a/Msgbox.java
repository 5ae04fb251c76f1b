// Stand-in for the B4A runtime library: modal dialogs. A dialog is shown and the main thread's
// messages are run here until it is dismissed, so the caller gets its answer as in B4A.
package anywheresoftware.b4a;

import android.app.Dialog;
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
