// Stand-in for the B4A runtime library: the answers of a modal dialog.
package anywheresoftware.b4a.keywords.constants;

public class DialogResponse {
	public static final int POSITIVE = android.content.DialogInterface.BUTTON_POSITIVE;
	public static final int NEGATIVE = android.content.DialogInterface.BUTTON_NEGATIVE;
	public static final int CANCEL = android.content.DialogInterface.BUTTON_NEUTRAL;
}
