// Stand-in for the B4A runtime library: a list of one- or two-line items, each with a value;
// taps raise <event>_itemclick(position, value) and <event>_itemlongclick(position, value).
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import anywheresoftware.b4a.BA;

import java.util.ArrayList;

public class ListViewWrapper extends ViewWrapper<ListView> {
	private final ArrayList<Object[]> items = new ArrayList<Object[]>();
	private final SingleLineLayout singleLine = new SingleLineLayout();
	private final TwoLinesLayout twoLines = new TwoLinesLayout();

	public static class SingleLineLayout {
		public LabelWrapper Label = new LabelWrapper();
		int itemHeight;

		public int getItemHeight() {
			return itemHeight;
		}
	}

	public static class TwoLinesLayout extends SingleLineLayout {
		public LabelWrapper SecondLabel = new LabelWrapper();
	}

	public void Initialize(BA ba, String eventName) {
		Context c = ba.context();
		setObject(new ListView(c));
		singleLine.Label.setObject(new TextView(c));
		singleLine.itemHeight = (int) (50 * c.getResources().getDisplayMetrics().density);
		twoLines.Label.setObject(new TextView(c));
		twoLines.SecondLabel.setObject(new TextView(c));
		// light text, as the lists are drawn on dark backgrounds unless the caller sets colours
		singleLine.Label.setTextColor(0xFFFFFFFF);
		twoLines.Label.setTextColor(0xFFFFFFFF);
		twoLines.SecondLabel.setTextColor(0xFFC8C8C8);
		twoLines.itemHeight = (int) (60 * c.getResources().getDisplayMetrics().density);
		getObject().setAdapter(new Adapter());
		bind(ba, eventName);
	}

	@Override
	void bindItemClick(final BA ba, final String e) {
		getObject().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ba.raiseEvent(getObject(), e + "_itemclick", position, items.get(position)[2]);
			}
		});
		if (ba.subExists(e + "_itemlongclick"))
			getObject().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					ba.raiseEvent(getObject(), e + "_itemlongclick", position, items.get(position)[2]);
					return true;
				}
			});
	}

	public SingleLineLayout getSingleLineLayout() {
		return singleLine;
	}

	public TwoLinesLayout getTwoLinesLayout() {
		return twoLines;
	}

	public void AddTwoLines2(CharSequence text1, CharSequence text2, Object value) {
		items.add(new Object[] {text1, text2, value});
		((BaseAdapter) getObject().getAdapter()).notifyDataSetChanged();
	}

	public void Clear() {
		items.clear();
		((BaseAdapter) getObject().getAdapter()).notifyDataSetChanged();
	}

	private static TextView copy(TextView model, Context c) {
		TextView t = new TextView(c);
		t.setGravity(model.getGravity());
		t.setTextColor(model.getCurrentTextColor());
		return t;
	}

	private class Adapter extends BaseAdapter {
		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position)[2];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			Context c = parent.getContext();
			LinearLayout row = new LinearLayout(c);
			row.setOrientation(LinearLayout.VERTICAL);
			// The row height is only a minimum here, so longer text makes a row taller, whereas
			// B4A gives each item exactly the layout's ItemHeight.
			row.setMinimumHeight(twoLines.itemHeight);
			// Only gravity and text colour are copied from the layout labels, and the first line's
			// size is fixed at 18 below, so a text size or typeface set on the TwoLinesLayout
			// labels has no effect in this stub, unlike B4A, where each item's labels follow them.
			TextView first = copy(twoLines.Label.getObject(), c), second = copy(twoLines.SecondLabel.getObject(), c);
			first.setText((CharSequence) items.get(position)[0]);
			second.setText((CharSequence) items.get(position)[1]);
			first.setTextSize(18);
			row.addView(first, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			row.addView(second, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return row;
		}
	}
}
