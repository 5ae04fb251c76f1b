// Stand-in for the B4A runtime library: the activity object. LoadLayout inflates
// res/layout/<name>.xml into the activity's BALayout and binds each view tagged with a B4A name
// to the activity's field _<name>, raising its events as the subs <name>_<event>.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ActivityWrapper extends ViewWrapper<BALayout> {
	private final BA ba;

	public ActivityWrapper(BA ba, String eventName) {
		this.ba = ba;
		setObject(ba.vg);
	}

	public void reinitializeForShell(BA ba, String eventName) {
	}

	public void LoadLayout(String name, BA ba) throws Exception {
		int id = ba.activity.getResources().getIdentifier(name, "layout", ba.activity.getPackageName());
		if (id == 0)
			throw new RuntimeException("Layout not found: " + name);
		ViewGroup root = (ViewGroup) LayoutInflater.from(ba.activity).inflate(id, getObject(), false);
		while (root.getChildCount() > 0) {
			View v = root.getChildAt(0);
			ViewGroup.LayoutParams lp = v.getLayoutParams();
			root.removeViewAt(0);
			// Every view goes to the panel's top left at its XML width and height, so the XML's
			// positions and margins are dropped, whereas B4A's LoadLayout reads its own designer
			// layout files and places each view where the layout puts it.
			getObject().addView(v, new BALayout.LayoutParams(0, 0, lp.width, lp.height));
			if (v.getTag() != null)
				bindView(ba, v, String.valueOf(v.getTag()));
		}
	}

	/** Binds the view to the module's field _<name>; a project class there gets its designer view. */
	private static void bindView(BA ba, View v, String name) throws Exception {
		Object module = ba.activity;
		Field f;
		try {
			f = module.getClass().getField("_" + name);
		} catch (NoSuchFieldException e) {
			return;
		}
		Object target = f.get(module);
		if (target == null) {
			target = f.getType().getConstructor().newInstance();
			f.set(module, target);
		}
		if (target instanceof ViewWrapper) {
			((ViewWrapper<?>) target).setObject(v);
			((ViewWrapper<?>) target).bind(ba, name);
		} else {
			Method init = target.getClass().getMethod("_initialize", BA.class, Object.class, String.class);
			init.invoke(target, ba, module, name);
			PanelWrapper base = new PanelWrapper();
			base.setObject(v);
			Method create = target.getClass().getMethod("_designercreateview", Object.class, LabelWrapper.class, anywheresoftware.b4a.objects.collections.Map.class);
			create.invoke(target, base, new LabelWrapper(), new anywheresoftware.b4a.objects.collections.Map());
		}
	}

	public void SetBackgroundImageNew(Bitmap bitmap) {
		getObject().setBackground(new BitmapDrawable(getObject().getResources(), bitmap));
	}

	public void setTitle(CharSequence title) {
		ba.activity.setTitle(title);
	}

	public void Finish() {
		ba.activity.finish();
	}

	public void AddView(View view, int left, int top, int width, int height) {
		getObject().addView(view, new BALayout.LayoutParams(left, top, width, height));
	}
}
