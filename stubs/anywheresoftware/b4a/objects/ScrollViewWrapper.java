// Stand-in for the B4A runtime library: a vertical scroll view around one panel.
package anywheresoftware.b4a.objects;

import android.view.ViewGroup;
import android.widget.ScrollView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BALayout;

public class ScrollViewWrapper extends ViewWrapper<ScrollView> {
	@Override
	public void setObject(Object object) {
		super.setObject(object);
		ScrollView s = (ScrollView) object;
		// Adds a content-high panel when there is none; in B4A the panel's height comes from
		// Initialize.
		if (s.getChildCount() == 0)
			s.addView(new BALayout(s.getContext()), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public PanelWrapper getPanel() {
		return AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(), getObject().getChildAt(0));
	}
}
