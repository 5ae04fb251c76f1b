// Stand-in for the StringUtils library: the height of a label's text.
package anywheresoftware.b4a.objects;

import android.text.Layout;
import android.text.StaticLayout;
import android.widget.TextView;

public class StringUtils {
	public int MeasureMultilineTextHeight(TextView view, CharSequence text) {
		int width = Math.max(1, view.getLayoutParams() != null && view.getLayoutParams().width > 0 ? view.getLayoutParams().width : view.getWidth());
		return StaticLayout.Builder.obtain(text, 0, text.length(), view.getPaint(), width).setAlignment(Layout.Alignment.ALIGN_NORMAL).build().getHeight();
	}
}
