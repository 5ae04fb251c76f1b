// Stand-in for the B4A runtime library: a web view.
package anywheresoftware.b4a.objects;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.webkit.WebView;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;

public class WebViewWrapper extends ViewWrapper<WebView> {
	public void Initialize(BA ba, String eventName) {
		setObject(new WebView(ba.context()));
		bind(ba, eventName);
	}

	public void LoadUrl(String url) {
		getObject().loadUrl(url);
	}

	public CanvasWrapper.BitmapWrapper CaptureBitmap() {
		WebView w = getObject();
		// Draws only the view's current size, at least 1 by 1 pixel, not the whole page that B4A
		// captures.
		Bitmap b = Bitmap.createBitmap(Math.max(1, w.getWidth()), Math.max(1, w.getHeight()), Bitmap.Config.ARGB_8888);
		w.draw(new Canvas(b));
		CanvasWrapper.BitmapWrapper bw = new CanvasWrapper.BitmapWrapper();
		bw.setObject(b);
		return bw;
	}
}
