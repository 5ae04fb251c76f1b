// Stand-in for the B4A runtime library: check boxes.
package anywheresoftware.b4a.objects;

import android.widget.CheckBox;

public class CompoundButtonWrapper {
	public static class CheckBoxWrapper extends TextViewWrapper<CheckBox> {
		public void setChecked(boolean checked) {
			getObject().setChecked(checked);
		}
	}
}
