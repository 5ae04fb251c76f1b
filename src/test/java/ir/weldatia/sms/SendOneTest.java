/*
 * Drives the send-one screen and the reports chain built on it. Each test starts main and writes
 * settings and a template into the database. It then types numbers and text, answers the confirm
 * dialog, lets the send timer tick and feeds sent and delivered results back, checking report rows
 * after each step. report reads the newest row for a number, so a resend's row takes precedence
 * over older ones. The last test walks main, reports, report_detail and resend, and sends again to
 * the numbers that failed.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SendOneTest {
	/** main -> send one, with a delay of 1 s and a cost of 100 set in settings. */
	private static send_one openSendOne() {
		Host.start(main.class);
		// The credit value is the USSD code that a negative answer to the confirm dialog dials in
		// the credit test.
		starter._sql.ExecNonQuery("update `settings` set `delay`='1', `cost`='100', `credit`='*141*1#'");
		starter._sql.ExecNonQuery("insert into `text`(title, text, mode) values('سلام', ' سلام دوستان', '1')");
		Host.tap(main.mostCurrent._btnsend_one);
		Host.next();
		return send_one.mostCurrent;
	}

	private static String report(String column, String mobile) {
		// Rows come newest first by id, and the single-result query takes the first one.
		return starter._sql.ExecQuerySingleResult2("select `" + column + "` from `report` where `mobile`=? order by `id` desc", new String[] {mobile});
	}

	@Test
	public void theTemplatePickerAppendsItsTextAndThePartsLabelCounts() {
		send_one s = openSendOne();
		// There are two entries although only one template row exists; position 1 is the template,
		// by its title.
		assertEquals(2, s._spinner_text.getSize());
		assertEquals("سلام", s._spinner_text.GetItem(1));
		s._edittext_message.getObject().setText("متن");
		s._spinner_text.getObject().setSelection(1);
		Host.idle(10);
		// Picking a template appends its text to what is already typed. The template starts with a
		// space, so 'متن' plus ' سلام دوستان' gives this result.
		assertEquals("متن سلام دوستان", s._edittext_message.getText());
		s._edittext_message.getObject().setText(new String(new char[70]).replace('\0', 'a'));
		assertEquals("2 / 1", s._lblstatus3.getText());
	}

	@Test
	public void sendsOneSmsATickAndRecordsWhatTheRadioSays() {
		send_one s = openSendOne();
		starter._is_activated = true;
		s._edittext_number.setText("09121111111\n09122222222");
		s._edittext_message.getObject().setText("سلام");
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		String dialog = Host.dialogs.get(0);
		// Cost is 2 numbers × 1 part × 100 = 200, and time is 2 numbers × a 1 s delay = two
		// seconds.
		assertTrue(dialog, dialog.contains("تعداد شماره : 2") && dialog.contains("تعداد پیامک : 1") && dialog.contains("مجموعه هزینه : 200 تومان") && dialog.contains("00 : 00 : 02"));
		// Both numbers get a row with status 0 as soon as the send is confirmed, before any
		// message leaves.
		assertEquals("2", starter._sql.ExecQuerySingleResult2("select count(*) from `report` where `send_code`=? and `status`='0'", new String[] {send_one._send_code}));
		// One delay tick sends only the first number.
		Host.idle(1000);
		assertEquals("09121111111", Host.lastSms().getDestinationAddress());
		assertEquals(Arrays.asList("سلام"), Host.lastSms().getParts());
		// An OK send result turns the row into Sent with status 1.
		Host.sent(Activity.RESULT_OK);
		assertEquals("Sent", report("message", "09121111111"));
		assertEquals("1", report("status", "09121111111"));
		// Kept so that its delivery report can be given after the second message is out.
		org.robolectric.shadows.ShadowSmsManager.TextMultipartParams first = Host.lastSms();
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.idle(1000);
		assertEquals("09122222222", Host.lastSms().getDestinationAddress());
		// the first number's delivery report comes after the second message went out
		Host.delivered(first);
		assertEquals("Delivered", report("message", "09121111111"));
		assertEquals("2", report("status", "09121111111"));
		assertEquals("Registered", report("message", "09122222222"));
		// A radio error is stored by its name, with status -1.
		Host.sent(SmsManager.RESULT_ERROR_NO_SERVICE);
		assertEquals("NO_SERVICE", report("message", "09122222222"));
		assertEquals("-1", report("status", "09122222222"));
		// After the last result, the run ends a few seconds later with the finished dialog and
		// opens reports.
		Host.idle(5100);
		assertEquals("ارسال پایان یافت", Host.dialogs.get(1));
		assertEquals(reports.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void badNumbersTheDemoLimitCancelAndCreditSendNothing() throws Exception {
		send_one s = openSendOne();
		// Letters and the backslash are dropped, while digits and the newline stay, leaving
		// 09121111111 and a line break.
		assertEquals("09121111111\n", functions._strip_non_digits(null, "0912r111n1111\\\n"));
		s._edittext_message.getObject().setText("سلام");
		// Five digits is not a valid number, so this gives the first warning.
		s._edittext_number.setText("12345");
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		// Two valid numbers pass the check but exceed the single number allowed in demo mode.
		s._edittext_number.setText("09121111111\n09122222222");
		Host.tap(s._btnsend);
		assertEquals(Arrays.asList("یک یا برخی از شماره ها معتبر نیستند", "در حالت دمو فقط امکان درج یک شماره را دارید"), Host.dialogs.subList(1, 3));
		starter._is_activated = true;
		// Now activated; the neutral answer leaves the confirm dialog without sending.
		Host.answer(DialogInterface.BUTTON_NEUTRAL);
		Host.tap(s._btnsend);
		// The negative answer dials the credit code from settings instead, with # encoded as %23
		// in the tel URI.
		Host.answer(DialogInterface.BUTTON_NEGATIVE);
		Host.tap(s._btnsend);
		Intent dial = Host.nextStarted();
		assertEquals("tel:*141*1%23", dial.getDataString());
		// Neither answer started a run, so three ticks send nothing.
		Host.idle(3000);
		assertNull(Host.lastSms());
		// With the credit setting empty, the credit button falls back to *140*11#.
		starter._sql.ExecNonQuery("update `settings` set `credit`=''");
		Host.tap(s._btngetcredit);
		assertEquals("tel:*140*11%23", Host.nextStarted().getDataString());
	}

	@Test
	public void stopWhileSendingStopsAndOpensReports() {
		send_one s = openSendOne();
		starter._is_activated = true;
		s._edittext_number.setText("09121111111\n09122222222");
		s._edittext_message.getObject().setText("سلام");
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		Host.idle(1000);
		assertEquals("09121111111", Host.lastSms().getDestinationAddress());
		// Cleared so that any message sent after the stop would show in lastSms.
		Host.clearSms();
		assertTrue(Host.awake());
		// A second tap on send while a run is going stops it.
		Host.tap(s._btnsend);
		Host.idle(5100);
		assertEquals("ارسال متوقف شد", Host.dialogs.get(1));
		assertFalse(Host.awake());
		assertEquals(reports.class.getName(), Host.nextStarted().getComponent().getClassName());
		Host.idle(3000);
		assertNull(Host.lastSms());
	}

	@Test
	public void reportsOpenTheDetailAndResendTheFailedNumbers() {
		Host.start(main.class);
		starter._sql.ExecNonQuery("update `settings` set `delay`='1', `cost`='100'");
		starter._sql.ExecNonQuery("insert into `text`(title, text, mode) values('111', 'سلام', '2')");
		// Three rows share send code 111: one delivered, one failed with status -1 and one still
		// at status 0. Resend later shows 'سلام', the text of the row titled 111, like the send
		// code.
		starter._sql.ExecNonQuery("insert into `report`(message, status, mobile, date, send_code) values('Delivered', '2', '09121111111', 'd', '111'), ('NO_SERVICE', '-1', '09122222222', 'd', '111'), ('Registered', '0', '09123333333', 'd', '111')");
		Host.tap(main.mostCurrent._btnreports);
		Host.next();
		ListView l = reports.mostCurrent._listview1.getObject();
		// The list shows one entry per send code, so the three rows make one entry.
		assertEquals(1, l.getAdapter().getCount());
		// Of the three rows, only the delivered one counts as sent.
		assertTrue(Host.texts(l.getAdapter().getView(0, null, l)).toString(), Host.texts(l.getAdapter().getView(0, null, l)).get(1).startsWith("تعداد : 3  |  ارسال شده : 1"));
		l.performItemClick(null, 0, 0);
		Host.next();
		assertEquals(3, report_detail.mostCurrent._listview1.getObject().getAdapter().getCount());
		Host.tap(report_detail.mostCurrent._btnresend_failed);
		Host.next();
		resend r = resend.mostCurrent;
		assertEquals("سلام", r._edittext_message.getText());
		// Resend takes the two rows that were not delivered: the one at status -1 and the one at
		// status 0.
		assertEquals(2, r._report.getRowCount());
		Host.tap(r._btnback);
		// Back returns to report_detail rather than to main.
		assertEquals(report_detail.class.getName(), Host.next().getClass().getName());
		Host.tap(report_detail.mostCurrent._btnresend_failed);
		Host.next();
		resend.mostCurrent._edittext_message.getObject().setText("سلام!");
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(resend.mostCurrent._btnsend);
		Host.idle(1000);
		assertEquals("09122222222", Host.lastSms().getDestinationAddress());
		Host.sent(Activity.RESULT_OK);
		// a call takes the screen away and gives it back while the run sends
		resend running = resend.mostCurrent;
		// The run continues across pause and resume: the next tick still sends to the third
		// number, with the edited text.
		running.onPause();
		running.onResume();
		Host.idle(1000);
		assertEquals("09123333333", Host.lastSms().getDestinationAddress());
		assertEquals(Arrays.asList("سلام!"), Host.lastSms().getParts());
		Host.sent(Activity.RESULT_OK);
		Host.idle(5100);
		// The two resent numbers get new rows under a new send code, both marked sent.
		assertEquals("2", starter._sql.ExecQuerySingleResult("select count(*) from `report` where `send_code`<>'111' and `status`='1'"));
		assertEquals(reports.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertFalse(Host.awake());
	}
}
