// Stand-in for the B4A runtime library: the addresses of this device, from Android's network
// managers (which Robolectric lets a test set), not from the machine's own interfaces.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.wifi.WifiManager;

import anywheresoftware.b4a.BA;

public class SocketWrapper {
	public static class ServerSocketWrapper {
		private static final String NONE = "127.0.0.1";

		public String GetMyIP() {
			ConnectivityManager cm = (ConnectivityManager) BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			LinkProperties lp = cm.getLinkProperties(cm.getActiveNetwork());
			if (lp == null || lp.getLinkAddresses().isEmpty())
				return NONE;
			return lp.getLinkAddresses().get(0).getAddress().getHostAddress();
		}

		@SuppressWarnings("deprecation")
		public String GetMyWifiIP() {
			WifiManager wm = (WifiManager) BA.applicationContext.getSystemService(Context.WIFI_SERVICE);
			int ip = wm.isWifiEnabled() && wm.getConnectionInfo() != null ? wm.getConnectionInfo().getIpAddress() : 0;
			if (ip == 0)
				return NONE;
			return (ip & 0xff) + "." + (ip >> 8 & 0xff) + "." + (ip >> 16 & 0xff) + "." + (ip >> 24 & 0xff);
		}
	}
}
