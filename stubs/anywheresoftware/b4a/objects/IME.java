// Stand-in for the B4A runtime library: the input method helper.
package anywheresoftware.b4a.objects;

import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.widget.EditText;

public class IME {
	public void Initialize(String eventName) {
	}

	/** Limits the edit text to the given characters, with the given input type. */
	public void SetCustomFilter(EditText editText, int inputType, final String acceptedChars) {
		editText.setKeyListener(new DigitsKeyListener() {
			@Override
			protected char[] getAcceptedChars() {
				return acceptedChars.toCharArray();
			}

			@Override
			public int getInputType() {
				return inputType;
			}
		});
		editText.setInputType(inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType);
	}
}
