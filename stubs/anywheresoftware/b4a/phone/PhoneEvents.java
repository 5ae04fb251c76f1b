// Stand-in for the B4A runtime library: the phone's events. It listens for the "b4a.smssent" and
// "b4a.smsdelivered" broadcasts and raises <prefix>_smssentstatus(success, errorMessage, phone,
// intent) and <prefix>_smsdelivered(phone, intent).
package anywheresoftware.b4a.phone;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.IntentWrapper;

public class PhoneEvents {
	private BroadcastReceiver receiver;

	public void Initialize(final BA ba, String eventName) {
		StopListening();
		final String e = eventName.toLowerCase(BA.cul);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				IntentWrapper w = AbsObjectWrapper.ConvertToWrapper(new IntentWrapper(), intent);
				String phone = intent.getStringExtra("phone");
				if ("b4a.smssent".equals(intent.getAction())) {
					int code = getResultCode();
					ba.raiseEvent(this, e + "_smssentstatus", code == Activity.RESULT_OK, code == Activity.RESULT_OK ? "" : error(code), phone, w);
				} else
					ba.raiseEvent(this, e + "_smsdelivered", phone, w);
			}
		};
		IntentFilter f = new IntentFilter("b4a.smssent");
		f.addAction("b4a.smsdelivered");
		BA.applicationContext.registerReceiver(receiver, f);
	}

	private static String error(int code) {
		switch (code) {
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				return "GENERIC_FAILURE";
			case SmsManager.RESULT_ERROR_RADIO_OFF:
				return "RADIO_OFF";
			case SmsManager.RESULT_ERROR_NULL_PDU:
				return "NULL_PDU";
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				return "NO_SERVICE";
			default:
				return String.valueOf(code);
		}
	}

	public void StopListening() {
		if (receiver != null)
			BA.applicationContext.unregisterReceiver(receiver);
		receiver = null;
	}
}
