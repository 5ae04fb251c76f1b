// Stand-in for the B4A runtime library: an EditText.
package anywheresoftware.b4a.objects;

import android.widget.EditText;

import anywheresoftware.b4a.BA;

public class EditTextWrapper extends TextViewWrapper<EditText> {
	public void Initialize(BA ba, String eventName) {
		setObject(new EditText(ba.context()));
		bind(ba, eventName);
	}

	public void setHint(String hint) {
		getObject().setHint(hint);
	}

	public void setPasswordMode(boolean password) {
		getObject().setInputType(android.text.InputType.TYPE_CLASS_TEXT | (password ? android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD : 0));
	}
}
