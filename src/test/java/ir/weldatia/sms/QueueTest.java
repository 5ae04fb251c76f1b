/*
 * Exercises sending SMS from a server-held queue: fetching rows into the local website_queue,
 * sending them through the SmsManager, recording sent and delivered results, and resending
 * failures from the offline queue, for both the main host and the windows host, plus
 * service_check_queue's notification. startWithServer opens a SqlServer with key k9, loads a
 * setting row and three queue rows, and points both the settings row and config at it. Host.sent
 * and Host.delivered fire the PendingIntents of the last message as the radio would. Looper time
 * moves with Host.idle; work on the server is awaited with Host.waitFor.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SqlServer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QueueTest {
	private SqlServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	/** Starts the app with its personal server saved and pointed at the stand-in, which holds rows. */
	private void startWithServer(String cval) throws Exception {
		// The setting row's cval is "0" for the sending tests and "1" for panel mode, where
		// nothing is fetched.
		server = new SqlServer(0, "k9");
		server.load("insert into `setting` values('*(:)enable(:)sms_panel', '" + cval + "');\n"
				+ "insert into `queue`(message, receiver) values('m1', '09121111111'), ('m2', '09122222222'), ('m3', 'abc');\n");
		Host.start(main.class);
		// The host is bound as a parameter; the same host and key also go to config, which the
		// fetch tests read.
		starter._sql.ExecNonQuery2("update `settings` set `host`=?, `host_key`='k9', `delay`='1'", anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {"127.0.0.1:" + server.port()}));
		config._mainhost = "127.0.0.1:" + server.port();
		config._query_salt = "k9";
	}

	private static Activity open(java.util.function.Supplier<anywheresoftware.b4a.objects.ButtonWrapper> hubButton) {
		Host.tap(main.mostCurrent._btncontacts);
		Host.next();
		Host.tap(hubButton.get());
		return Host.next();
	}

	private static ViewGroup readyRows() {
		// Each child of the scroll panel is one ready row, and its first child is that row's
		// delete button.
		return sms_to_queue.mostCurrent._clv_ready._sv.getPanel().getObject();
	}

	private void fetch() throws Exception {
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		// The fetch runs off the main looper, so the test waits for a new dialog message rather
		// than a fixed time.
		int before = Host.dialogs.size();
		Host.tap(sms_to_queue.mostCurrent._btnfetch);
		Host.waitFor(() -> Host.dialogs.size() > before, 20000);
	}

	@Test
	public void fetchTakesTheNumericQueueRowsAndDeleteRemovesOne() throws Exception {
		startWithServer("0");
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		fetch();
		// The result message is compared trimmed.
		assertEquals("2 پیامک به صف افزوده شد", Host.dialogs.get(0).trim());
		assertEquals(2, readyRows().getChildCount());
		// The server answers with JSON rows: the two fetched rows were deleted there and 'abc'
		// remains.
		assertEquals("[{\"receiver\":\"abc\"}]", server.run("select `receiver` from `queue`"));
		// The first row's first child is wrapped so Host.tap can click it as a button.
		Host.tap((anywheresoftware.b4a.objects.ButtonWrapper) anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ButtonWrapper(), ((ViewGroup) readyRows().getChildAt(0)).getChildAt(0)));
		assertEquals(1, readyRows().getChildCount());
		// Deleting a row also removed it from website_queue, leaving one cms row.
		assertEquals("1", starter._sql.ExecQuerySingleResult("select count(*) from `website_queue` where `author`='cms'"));
	}

	@Test
	public void inPanelModeNothingIsFetched() throws Exception {
		startWithServer("1");
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		fetch();
		assertEquals(0, readyRows().getChildCount());
		assertEquals("0", starter._sql.ExecQuerySingleResult("select count(*) from `website_queue`"));
		// The count comes back as the string "3": all three rows are still on the server.
		assertTrue(server.run("select count(*) as `c` from `queue`").contains("\"3\""));
	}

	@Test
	public void sendRecordsTheResultsAndTheFailedRowsAreSentAgain() throws Exception {
		startWithServer("0");
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		fetch();
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(sms_to_queue.mostCurrent._btnsend);
		// One second of looper time lets the first message reach the radio.
		Host.idle(1000);
		assertEquals("09121111111", Host.lastSms().getDestinationAddress());
		assertEquals("m1", Host.lastSms().getParts().get(0));
		Host.sent(Activity.RESULT_OK);
		// The first message is sent and then delivered; one more OK is queued before the second.
		Host.delivered();
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.idle(1000);
		assertEquals("09122222222", Host.lastSms().getDestinationAddress());
		Host.sent(SmsManager.RESULT_ERROR_RADIO_OFF);
		// The second fails with RADIO_OFF; 6100 ms lets the run end and show its closing dialog.
		Host.idle(6100);
		assertTrue(Host.dialogs.contains("ارسال پایان یافت"));
		// The wake lock is released once sending ends.
		assertFalse(Host.awake());
		assertEquals("Delivered", starter._sql.ExecQuerySingleResult("select `result` from `website_queue` where `receiver`='09121111111'"));
		assertEquals("-1", starter._sql.ExecQuerySingleResult("select `status` from `website_queue` where `receiver`='09122222222'"));
		// The end of sending started offline_queue with author cms; next brings it up.
		Host.next();
		assertEquals("cms", offline_queue._author);
		ListView l = offline_queue.mostCurrent._listview1.getObject();
		assertEquals(2, l.getAdapter().getCount());
		// The row's second text begins with the error name.
		assertEquals("RADIO_OFF", Host.texts(l.getAdapter().getView(0, null, l)).get(1).split(" ")[0]);
		// the failed row is sent again from the offline queue
		Host.tap(offline_queue.mostCurrent._btnresend);
		Host.next();
		sms_to_offline_queue q = sms_to_offline_queue.mostCurrent;
		assertEquals("1 پیام ارسال نشده شناسایی شد", q._lblcount.getText().trim());
		// Forgets the old message, so lastSms shows only what the resend gives the radio.
		Host.clearSms();
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(q._btnsend);
		Host.idle(1000);
		assertEquals("09122222222", Host.lastSms().getDestinationAddress());
		Host.sent(Activity.RESULT_OK);
		Host.idle(5100);
		assertEquals("Sent", starter._sql.ExecQuerySingleResult("select `result` from `website_queue` where `receiver`='09122222222'"));
		assertFalse(Host.awake());
		Host.next();
		Host.tap(offline_queue.mostCurrent._btnresend);
		Host.next();
		// With nothing unsent left the label says so and the send button is hidden.
		assertEquals("پیام ارسال نشده وجود ندارد", sms_to_offline_queue.mostCurrent._lblcount.getText());
		assertFalse(sms_to_offline_queue.mostCurrent._btnsend.getVisible());
	}

	@Test
	public void anEmptyQueueSendsNothingAndRowsFetchedBeforeAreRecordedWhenSentFromAReopenedScreen() throws Exception {
		startWithServer("0");
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(sms_to_queue.mostCurrent._btnsend);
		Host.idle(2000);
		// Null because nothing was handed to the radio for the empty ready list.
		assertNull(Host.lastSms());
		fetch();
		Host.tap(sms_to_queue.mostCurrent._btnback);
		// The screen is left and reopened; the rows fetched before are still sent and their
		// results recorded.
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(sms_to_queue.mostCurrent._btnsend);
		Host.idle(1000);
		Host.sent(Activity.RESULT_OK);
		Host.idle(7100);
		assertEquals("Sent", starter._sql.ExecQuerySingleResult("select `result` from `website_queue` where `receiver`='09121111111'"));
	}

	@Test
	public void theWindowsQueueIsFetchedSentAndReported() throws Exception {
		startWithServer("0");
		// The windows queue table carries the windows id 7 in its name; 'x' is not a number and is
		// not sent.
		server.load("insert into `windows_queue_7`(message, receiver) values('w1', '09124444444'), ('w2', 'x');\n");
		starter._sql.ExecNonQuery2("update `settings` set `windows_host`=?, `windows_id`='7'", anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[] {"127.0.0.1:" + server.port()}));
		config._windowsserverhost = "127.0.0.1:" + server.port();
		config._windows_id = "7";
		open(() -> contacts.mostCurrent._btnsms_to_windows_queue);
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(sms_to_windows_queue.mostCurrent._btnfetch);
		// The fetch is done once the status label is filled; one more looper step follows.
		Host.waitFor(() -> sms_to_windows_queue.mostCurrent._lblstatus.getText().length() > 0, 20000);
		Host.idle(100);
		assertTrue(sms_to_windows_queue.mostCurrent._lblstatus.getText(), sms_to_windows_queue.mostCurrent._lblstatus.getText().contains("1"));
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(sms_to_windows_queue.mostCurrent._btnsend);
		Host.idle(1000);
		assertEquals("09124444444", Host.lastSms().getDestinationAddress());
		Host.sent(Activity.RESULT_OK);
		Host.idle(5100);
		assertEquals("Sent", starter._sql.ExecQuerySingleResult("select `result` from `website_queue` where `author`='windows'"));
		assertFalse(Host.awake());
		// After the windows send, offline_queue is started with author windows.
		assertEquals(offline_queue.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertEquals("windows", offline_queue._author);
	}

	@Test
	public void withNoServerTheConnectionErrorShowsAndNothingChanges() throws Exception {
		Host.start(main.class);
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			// The socket is closed on leaving the block, so nothing listens on this port.
			config._mainhost = "127.0.0.1:" + s.getLocalPort();
		}
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		fetch();
		// Only the connection error appears, and nothing is written locally.
		assertEquals(Arrays.asList(config._net_connection_error), Host.dialogs);
		assertEquals("0", starter._sql.ExecQuerySingleResult("select count(*) from `website_queue`"));
	}

	private static void startQueueCheck() {
		// The service is started by hand, as in the activation test.
		Host.app().startService(new Intent(Host.app(), service_check_queue.class));
		Host.startServices();
	}

	@Test
	public void theQueueCheckNotifiesOfUnsentMessages() throws Exception {
		startWithServer("0");
		server.load("insert into `queue`(message, receiver) values('m4', '09125555555');\n");
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		shadowOf((TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE)).setDataState(TelephonyManager.DATA_CONNECTED);
		// not activated: it only logs and stops
		config._flagone = true;
		startQueueCheck();
		Host.idle(100);
		// Not activated, the check schedules no alarm.
		assertNull(shadowOf(am).peekNextScheduledAlarm());
		starter._is_activated = true;
		startQueueCheck();
		// The check works off the main looper, so the test waits in real time for its
		// notification.
		Host.waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1, 20000);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// The title carries the count of unsent messages, 3 here.
		assertEquals("3 پیامک ارسال نشده دارید", n.extras.getString(Notification.EXTRA_TITLE).trim());
		// The notification's content intent opens sms_to_queue.
		assertEquals(sms_to_queue.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// The next check is more than 29 minutes away.
		assertTrue(shadowOf(am).peekNextScheduledAlarm().triggerAtTime > System.currentTimeMillis() + 29 * 60 * 1000);
		// in panel mode there is nothing to tell
		server.run("update `setting` set `cval`='1'");
		nm.cancelAll();
		// Both the notifications and the scheduled alarm are removed, so the next run is seen
		// alone.
		shadowOf(am).getNextScheduledAlarm();
		startQueueCheck();
		Host.idle(2000);
		// There is no state to wait for: looper time, a real half second for the server work, then
		// one more step before checking.
		Thread.sleep(500);
		Host.idle(100);
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void backReturnsToContactsButNotWhileSending() throws Exception {
		startWithServer("0");
		open(() -> contacts.mostCurrent._btnsms_to_queue);
		fetch();
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(sms_to_queue.mostCurrent._btnsend);
		Host.idle(1000);
		// the back button is hidden while sending; its click still guards against leaving
		assertFalse(sms_to_queue.mostCurrent._btnback.getVisible());
		// performClick is called directly because Host.tap ignores hidden views; message 2 follows
		// the fetch result and the send confirmation.
		sms_to_queue.mostCurrent._btnback.getObject().performClick();
		assertEquals("برنامه در حال ارسال پیامک می باشد", Host.dialogs.get(2));
		assertNull(Host.nextStarted());
		// The other two queue screens are started directly; back from each starts contacts.
		Host.start(sms_to_windows_queue.class);
		Host.tap(sms_to_windows_queue.mostCurrent._btnback);
		assertEquals(contacts.class.getName(), Host.nextStarted().getComponent().getClassName());
		// offline_queue._author is set beforehand, matching the value it held after a cms send.
		offline_queue._author = "cms";
		Host.start(sms_to_offline_queue.class);
		Host.tap(sms_to_offline_queue.mostCurrent._btnback);
		assertEquals(contacts.class.getName(), Host.nextStarted().getComponent().getClassName());
	}
}
