/*
 * Robolectric loads this shadow for SmsManager, so messages the app sends are recorded and the
 * subscription query returns 1.
 */
package ir.weldatia.sms;

import android.telephony.SmsManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The phone's radio for SmsManager: Robolectric's recording SmsManager, on a device whose default
 * SMS subscription is 1 (Robolectric has no SMS service to ask for it).
 */
@Implements(SmsManager.class)
public class SmsRadio extends ShadowSmsManager {
	@Implementation
	protected int getSubscriptionId() {
		return 1;
	}
}
