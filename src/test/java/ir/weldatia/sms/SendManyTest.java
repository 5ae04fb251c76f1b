/*
 * Drives the send-many screen under Robolectric. Each test starts main, writes groups, persons and
 * a template straight into the SQL database, then taps through to send_many and checks labels,
 * dialogs, sent messages and report rows. The helpers read the static send_many.mostCurrent, so
 * openSendMany must run before groupLabels or pick. pick sets up the dialog answer and its clicks
 * before the tap, because the tap on the group button is what shows the picker.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import anywheresoftware.b4a.keywords.constants.Colors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SendManyTest {
	/** main -> send many, with three groups (2, 1 and no persons) in the database. */
	private static send_many openSendMany() {
		Host.start(main.class);
		// A delay of 1 is why the send test idles 1000 ms for each message.
		starter._sql.ExecNonQuery("update `settings` set `delay`='1', `cost`='100'");
		starter._sql.ExecNonQuery("insert into `group`(id, name) values(1, 'a'), (2, 'b'), (3, 'c')");
		starter._sql.ExecNonQuery("insert into `person`(gid, name, mobile) values(1, 'x', '09121111111'), (1, 'y', '09122222222'), (2, 'z', '09123333333')");
		starter._sql.ExecNonQuery("insert into `text`(title, text, mode) values('t', ' متن', '1')");
		// Without this flag the app stays in demo mode, where SendOneTest shows a two-number send
		// being refused.
		starter._is_activated = true;
		Host.tap(main.mostCurrent._btnsend_many);
		Host.next();
		return send_many.mostCurrent;
	}

	/** The group labels of the picker, in order. */
	private static List<TextView> groupLabels() {
		List<TextView> out = new ArrayList<>();
		// The picker's rows sit in the panel of the list's scroll view, and each row's first child
		// is its label.
		ViewGroup items = send_many.mostCurrent._clv_groups._sv.getPanel().getObject();
		for (int i = 0; i < items.getChildCount(); i++)
			out.add((TextView) ((ViewGroup) items.getChildAt(i)).getChildAt(0));
		return out;
	}

	/** Opens the picker, taps the groups at these positions and answers with the button. */
	private static List<String> pick(int button, int... positions) {
		List<String> shown = new ArrayList<>();
		// The callback runs while the picker is open. It records the labels before clicking, so
		// shown holds the list as it was before these taps.
		Host.answer(button, d -> {
			for (TextView t : groupLabels())
				shown.add(t.getText().toString());
			for (int p : positions)
				groupLabels().get(p).performClick();
		});
		Host.tap(send_many.mostCurrent._btngroup);
		return shown;
	}

	@Test
	public void thePickerMarksGroupsAndKeepsTheEarlierChoiceOnCancel() {
		send_many s = openSendMany();
		// Taps a, b and c, then c again, which unmarks it, so only a and b are chosen when the
		// positive button closes the picker.
		List<String> shown = pick(DialogInterface.BUTTON_POSITIVE, 0, 1, 2, 2);
		// Each label carries its group's person count: group 1 has x and y, group 2 has z, and
		// group 3 has none.
		assertEquals(Arrays.asList("a(2)", "b(1)", "c(0)"), shown);
		// A chosen row turns light gray, while c, tapped twice, is back to white.
		assertEquals(Colors.LightGray, ((ColorDrawable) groupLabels().get(0).getBackground()).getColor());
		assertEquals(Colors.White, ((ColorDrawable) groupLabels().get(2).getBackground()).getColor());
		assertEquals("(a-b)", s._lblgroups.getText());
		// The 3 numbers are the 2 persons of a plus the 1 person of b.
		assertTrue(s._lblstatus2.getText(), s._lblstatus2.getText().startsWith("تعداد شماره : 3 |"));
		// The neutral button closes the picker without taking the tap on c, so the ids of a and b
		// remain.
		pick(DialogInterface.BUTTON_NEUTRAL, 2);
		assertEquals(Arrays.asList("1", "2"), send_many._lst_selected_ids.getObject());
	}

	@Test
	public void sendsToThePersonsOfTheChosenGroups() {
		send_many s = openSendMany();
		pick(DialogInterface.BUTTON_POSITIVE, 0, 1);
		s._edittext_message.getObject().setText("سلام");
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		List<String> to = new ArrayList<>();
		// One round per person: wait out the 1 s delay, read the message that went out, then
		// report it sent and delivered before the next tick.
		for (int i = 0; i < 3; i++) {
			Host.idle(1000);
			to.add(Host.lastSms().getDestinationAddress());
			Host.sent(Activity.RESULT_OK);
			Host.delivered();
		}
		assertEquals(Arrays.asList("09121111111", "09122222222", "09123333333"), to);
		assertTrue(Host.awake());
		// Status 2 is what a delivery report leaves in a row (see SendOneTest), so all three rows
		// of this run were delivered.
		assertEquals("3", starter._sql.ExecQuerySingleResult2("select count(*) from `report` where `send_code`=? and `status`='2'", new String[] {send_many._send_code}));
		// Each row records the group its person came from, and z belongs to group 2.
		assertEquals("2", starter._sql.ExecQuerySingleResult2("select `gid` from `report` where `mobile`='09123333333'", null));
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		// After the end dialog is answered, the screen opens reports about five seconds later, and
		// the awake state ends.
		Host.idle(5100);
		assertEquals(reports.class.getName(), Host.nextStarted().getComponent().getClassName());
		assertFalse(Host.awake());
	}

	@Test
	public void noGroupNoPersonsOrNoTextSendNothing() {
		send_many s = openSendMany();
		s._edittext_message.getObject().setText("سلام");
		// No group is chosen yet, so this tap only warns that none is picked.
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		// Choosing only c, which has no persons, gives the no-contacts warning.
		pick(DialogInterface.BUTTON_POSITIVE, 2);
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		// c is still chosen, so tapping it unmarks it, and a gets marked. That gives two persons
		// but an empty text, which raises the third warning.
		pick(DialogInterface.BUTTON_POSITIVE, 2, 0);
		s._edittext_message.getObject().setText("");
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsend);
		assertTrue(Host.dialogs.toString(), Host.dialogs.containsAll(Arrays.asList("لطفا گروهی را انتخاب نمایید", "مخاطبی در گروه وارد شده وجود ندارد", "متنی وارد نشده است")));
		// Three seconds cover three 1 s ticks, so a queued send would have shown up.
		Host.idle(3000);
		assertNull(Host.lastSms());
	}

	@Test
	public void theTemplatePickerAndPartsLabelWorkAndBackReturnsToMain() {
		send_many s = openSendMany();
		// Position 1 is the seeded template, as SendOneTest's check on GetItem(1) shows.
		s._spinner_text.getObject().setSelection(1);
		// The short idle lets the spinner's selection event run on the main looper.
		Host.idle(10);
		// The box was empty, so it now holds exactly the template text, leading space included.
		assertEquals(" متن", s._edittext_message.getText());
		// A 70-character text makes the parts label begin with 2 / 1.
		s._edittext_message.getObject().setText(new String(new char[70]).replace('\0', 'a'));
		assertTrue(s._lblstatus3.getText(), s._lblstatus3.getText().startsWith("2 / 1"));
		Host.tap(s._btnback);
		assertEquals(main.class.getName(), Host.nextStarted().getComponent().getClassName());
	}
}
