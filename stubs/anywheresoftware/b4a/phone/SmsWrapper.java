// Stand-in for the B4A runtime library: the SMS object of the phone library.
package anywheresoftware.b4a.phone;

public class SmsWrapper {
	/**
	 * Empty here, unlike the library's Sms, which carries the message's fields.
	 */
	public static class Sms {
	}
}
