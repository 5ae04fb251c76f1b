// Stand-in for the B4A runtime library: a spinner of strings; a pick raises <event>_itemclick.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import anywheresoftware.b4a.BA;

public class SpinnerWrapper extends ViewWrapper<Spinner> {
	private int raised;
	private int textColor = 0xFF000000;

	private ArrayAdapter<String> adapter() {
		Spinner s = getObject();
		if (!(s.getAdapter() instanceof ArrayAdapter)) {
			ArrayAdapter<String> a = new ArrayAdapter<String>(s.getContext(), android.R.layout.simple_spinner_item) {
				@Override
				public View getView(int position, View convertView, android.view.ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					((android.widget.TextView) v).setTextColor(textColor);
					return v;
				}
			};
			a.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			s.setAdapter(a);
		}
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> a = (ArrayAdapter<String>) s.getAdapter();
		return a;
	}

	@Override
	void bindItemClick(final BA ba, final String e) {
		raised = getObject().getSelectedItemPosition();
		getObject().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (position == raised)
					return;
				raised = position;
				ba.raiseEvent(getObject(), e + "_itemclick", position, GetItem(position));
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	public void Add(String item) {
		adapter().add(item);
	}

	public int getSize() {
		return adapter().getCount();
	}

	public String GetItem(int index) {
		return adapter().getItem(index);
	}

	public void setSelectedIndex(int index) {
		raised = index;
		getObject().setSelection(index);
	}

	public void setTextColor(int color) {
		textColor = color;
		adapter().notifyDataSetChanged();
	}
}
