/*
 * Drives the activation screen and the licence-check service under Robolectric through Host.
 * openActivate gives the telephony shadow a fixed device id, starts main and follows its activate
 * button, so each screen test begins with activate.mostCurrent in place. The check tests instead
 * mark the app activated, point config._mainhost at a local port and start
 * service_check_activation by hand. They read the outcome from the settings table and from the
 * next alarm the alarm manager holds. A SqlServer a test opens is stopped after that test.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.SqlServer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivateTest {
	/**
	 * Only the server-refusal test creates one; stopServer skips null, so the other tests need not
	 * set it.
	 */
	private SqlServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	private static void openActivate() {
		// The device id is set before main starts, so the id field that activate shows is derived
		// from this value.
		TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809");
		Host.start(main.class);
		Host.tap(main.mostCurrent._btnactivate);
		// The tap only records activate's intent; next starts it, and without it
		// activate.mostCurrent would not be this screen.
		Host.next();
	}

	@Test
	public void theDeviceIdFieldShowsTheStartOfTheDeviceIdsMd5() throws Exception {
		openActivate();
		// md5("356938035643809") starts with these ten hex digits
		java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
		// Two lowercase hex digits per byte, so the first ten characters cover the first five
		// digest bytes.
		StringBuilder hex = new StringBuilder();
		for (byte b : md.digest("356938035643809".getBytes("UTF-8")))
			hex.append(String.format("%02x", b & 0xff));
		assertEquals(hex.substring(0, 10), activate.mostCurrent._edittext_phone_id.getText());
	}

	@Test
	public void badSerialsAreRefusedAndNothingIsWritten() {
		openActivate();
		activate a = activate.mostCurrent;
		// One OK per refusal dialog, queued before the taps: an empty serial, a short one and one
		// with letters.
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(a._btn_activate);
		a._edittext_serial.setText("12345");
		Host.tap(a._btn_activate);
		// After the refusal the field holds "12zzzzzzzz34", so the screen rewrote the leading
		// Persian digits as Latin ones before refusing.
		a._edittext_serial.setText("۱۲zzzzzzzz34");
		Host.tap(a._btn_activate);
		assertEquals(Arrays.asList("لطفا سریال را وارد نمایید", "سریال وارد شده معتبر نمی باشد", "سریال وارد شده معتبر نمی باشد"), Host.dialogs);
		assertEquals("12zzzzzzzz34", a._edittext_serial.getText());
		// Neither refused serial touched the settings row.
		assertEquals("0", starter._sql.ExecQuerySingleResult("select `activated` from `settings`"));
		assertEquals("", starter._sql.ExecQuerySingleResult("select `serial` from `settings`"));
	}

	@Test
	public void helpShowsTheActivationPage() {
		openActivate();
		Host.tap(activate.mostCurrent._btnhelp);
		android.app.Activity about = Host.next();
		assertEquals("راهنمای فعال سازی", about.getTitle().toString());
		// The shadow web view records the last URL it loaded: the help page from the app's assets.
		assertEquals("file:///android_asset/activate.htm", shadowOf(ir.weldatia.sms.about.mostCurrent._webview1.getObject()).getLastLoadedUrl());
	}

	@Test
	public void purchaseOpensTheBrowserAndBackReturnsToMain() {
		openActivate();
		Host.tap(activate.mostCurrent._btnpurchase);
		// Purchase starts an external VIEW intent, not a screen of the app, so only its action is
		// checked.
		assertEquals(Intent.ACTION_VIEW, Host.nextStarted().getAction());
		Host.tap(activate.mostCurrent._btnback);
		assertEquals(main.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	/**
	 * Robolectric only records a service start; startServices creates the service and delivers
	 * onStartCommand.
	 */
	private static void startCheck() {
		Host.app().startService(new Intent(Host.app(), service_check_activation.class));
		Host.startServices();
	}

	private static ShadowAlarmManager.ScheduledAlarm alarm() {
		// peek leaves the alarm scheduled, so later calls see the same one.
		return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	@Test
	public void theLicenceCheckDeactivatesWhenTheServerRefuses() throws Exception {
		Host.start(main.class);
		// not activated: the check only logs and stops
		assertEquals(null, alarm());
		// The server and config._query_salt share the key "key7"; the test reads the chosen port
		// back with port().
		server = new SqlServer(0, "key7");
		starter._sql.ExecNonQuery("update `settings` set `activated`='1'");
		// Both the settings row and starter._is_activated are set: the refusal is then seen as the
		// row's flag returning to 0.
		starter._is_activated = true;
		config._mainhost = "127.0.0.1:" + server.port();
		config._query_salt = "key7";
		TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		long before = System.currentTimeMillis();
		startCheck();
		// The check talks to the server away from the main looper, so the test polls the row for
		// up to 20 real seconds.
		Host.waitFor(() -> "0".equals(starter._sql.ExecQuerySingleResult("select `activated` from `settings`")), 20000);
		long at = alarm().triggerAtTime - before;
		// Measured from before the start, e.g. 1,800,000 ≤ at < 1,860,000 ms: the next check comes
		// about half an hour later.
		assertTrue(String.valueOf(at), at >= 30 * 60 * 1000 && at < 31 * 60 * 1000);
	}

	@Test
	public void withNoServerTheCheckIsTriedAgainAMinuteLater() throws Exception {
		Host.start(main.class);
		int port;
		// Binding port 0 and closing the socket leaves a free port with nothing listening, so the
		// check's connection fails.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			port = s.getLocalPort();
		}
		starter._is_activated = true;
		config._mainhost = "127.0.0.1:" + port;
		TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		long before = System.currentTimeMillis();
		startCheck();
		// A failed connection changes nothing in the settings row, so the test waits for the alarm
		// itself.
		Host.waitFor(() -> alarm() != null, 20000);
		long at = alarm().triggerAtTime - before;
		// 60,000 ≤ at < 120,000 ms: the check is retried about a minute later.
		assertTrue(String.valueOf(at), at >= 60 * 1000 && at < 2 * 60 * 1000);
	}
}
