// Stand-in for the Dialogs library: modal dialogs that return only when a button is pressed.
package anywheresoftware.b4a.agraham.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.DialogResponse;

public class InputDialog {
	/** A save dialog: the folder and the chosen file name, which the user can change. */
	public static class FileDialog {
		private String filePath = "";
		private String chosenName = "";

		public void setFilePath(String path) {
			filePath = path;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setChosenName(String name) {
			chosenName = name;
		}

		public String getChosenName() {
			return chosenName;
		}

		/**
		 * This stub shows the folder only as a line of text above an editable name, not the
		 * browsable list of the folder's files and subfolders that the Dialogs library's
		 * FileDialog shows.
		 */
		public int Show(CharSequence title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			Context c = Msgbox.context(ba);
			LinearLayout box = new LinearLayout(c);
			box.setOrientation(LinearLayout.VERTICAL);
			TextView folder = new TextView(c);
			folder.setText(filePath);
			final EditText name = new EditText(c);
			name.setText(chosenName);
			box.addView(folder);
			box.addView(name);
			int res = Msgbox.ask(new AlertDialog.Builder(c).setTitle(title).setView(box), positive, cancel, negative);
			chosenName = name.getText().toString();
			return res;
		}
	}

	/** A dialog that shows the views added to it. */
	public static class CustomDialog {
		private BALayout panel;
		private int response = DialogResponse.CANCEL;

		public void AddView(View view, int left, int top, int width, int height) {
			if (panel == null)
				panel = new BALayout(view.getContext());
			if (view.getParent() instanceof android.view.ViewGroup)
				((android.view.ViewGroup) view.getParent()).removeView(view);
			panel.addView(view, new BALayout.LayoutParams(left, top, width, height));
		}

		public int Show(String title, String positive, String cancel, String negative, BA ba, Bitmap icon) {
			AlertDialog.Builder b = new AlertDialog.Builder(Msgbox.context(ba)).setTitle(title);
			if (panel != null)
				b.setView(panel);
			response = Msgbox.ask(b, positive, cancel, negative);
			return response;
		}

		public int getResponse() {
			return response;
		}
	}
}
