// Stand-in for the B4A runtime library: a typeface, loaded from the assets.
package anywheresoftware.b4a.keywords.constants;

import android.graphics.Typeface;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;

public class TypefaceWrapper extends AbsObjectWrapper<Typeface> {
	/** A name with no such asset (the font names are hidden strings) gives the default typeface. */
	public static Typeface LoadFromAssets(String fileName) {
		try {
			return Typeface.createFromAsset(BA.applicationContext.getAssets(), fileName);
		} catch (RuntimeException e) {
			return Typeface.DEFAULT;
		}
	}
}
