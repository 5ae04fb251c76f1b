/*
 * Checks the groups screen reached from main through contacts: the group list with person counts,
 * adding under the demo limit, opening a group's persons, delete and CSV export, and the name
 * "showerrors", which opens last_errors. openGroups inserts the groups before navigating, so the
 * screen's first query already sees them; a test that needs an empty table navigates by hand. Each
 * dialog's answer is queued with Host.answer before the tap that raises it, and Host.dialogs keeps
 * every answered message in order, which the index-based assertions rely on.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupsTest {
	/** main -> contacts -> groups, with two groups and their persons in the database. */
	private static void openGroups() {
		Host.start(main.class);
		starter._sql.ExecNonQuery("insert into `group`(id, name) values(1, 'خانواده'), (2, 'همکاران')");
		// Group 1 gets two persons, one with a null name, and group 2 one; the export test shows
		// the null name as an empty field.
		starter._sql.ExecNonQuery("insert into `person`(gid, name, mobile) values(1, 'علی', '09121111111'), (1, null, '09122222222'), (2, 'رضا', '09123333333')");
		Host.tap(main.mostCurrent._btncontacts);
		Host.next();
		Host.tap(contacts.mostCurrent._btngroups);
		Host.next();
	}

	private static ListView list() {
		return groups.mostCurrent._listgroups.getObject();
	}

	private static void longTap(int position) {
		// Calls the long-click listener directly with no row view and the position also used as
		// id; this long press selects the group that delete and export act on.
		ListView l = list();
		l.getOnItemLongClickListener().onItemLongClick(l, null, position, position);
	}

	/**
	 * Depth-first search for the first EditText under the view; null if there is none, and
	 * typeName would then throw.
	 */
	private static EditText field(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = field(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}

	private static void typeName(Dialog d, String name) {
		// The decor view holds the whole dialog, so the first EditText found is its name field.
		field(d.getWindow().getDecorView()).setText(name);
	}

	@Test
	public void theListShowsEachGroupWithItsPersonCount() {
		openGroups();
		assertEquals(2, list().getAdapter().getCount());
		// getView builds a row from scratch; its second text is the count label with the group's
		// persons, two for group 1 and one for group 2.
		View first = list().getAdapter().getView(0, null, list());
		assertEquals(Arrays.asList("خانواده", "تعداد مخاطب : 2"), Host.texts(first));
		assertEquals(Arrays.asList("همکاران", "تعداد مخاطب : 1"), Host.texts(list().getAdapter().getView(1, null, list())));
	}

	@Test
	public void addFollowsTheNameAndDemoRules() {
		Host.start(main.class);
		Host.tap(main.mostCurrent._btncontacts);
		Host.next();
		Host.tap(contacts.mostCurrent._btngroups);
		Host.next();
		groups g = groups.mostCurrent;
		// Two OKs: the empty-name refusal and the demo-limit refusal. The successful add in
		// between raises no dialog.
		Host.answer(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE);
		Host.tap(g._btnadd);
		g._edittext_group.setText("دوستان");
		Host.tap(g._btnadd);
		assertEquals(1, list().getAdapter().getCount());
		// A successful add clears the name field, so the next add needs a new name typed.
		assertEquals("", g._edittext_group.getText());
		g._edittext_group.setText("دوم");
		Host.tap(g._btnadd);
		assertEquals(Arrays.asList("لطفا نام گروه را وارد نمایید", "در حالت دمو فقط امکان درج یک گروه وجود دارد"), Host.dialogs);
		assertEquals("1", starter._sql.ExecQuerySingleResult("select count(*) from `group`"));
		// The refused name is still in the field, so tapping add again with the flag set inserts
		// it.
		starter._is_activated = true;
		Host.tap(g._btnadd);
		assertEquals("2", starter._sql.ExecQuerySingleResult("select count(*) from `group`"));
		assertEquals(2, list().getAdapter().getCount());
	}

	@Test
	public void aTapOpensThePersonsOfTheGroup() {
		openGroups();
		// A click with no view at position 0 opens person_list for group 1.
		list().performItemClick(null, 0, 0);
		Host.next();
		ListView persons = person_list.mostCurrent._listview1.getObject();
		assertEquals(2, persons.getAdapter().getCount());
		assertTrue(Host.texts(persons.getAdapter().getView(0, null, persons)).contains("09121111111"));
		Host.tap(person_list.mostCurrent._btnback);
		// Back from person_list starts groups as a new intent, which nextStarted reads.
		assertEquals(groups.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void deleteRemovesTheGroupAndItsPersons() {
		openGroups();
		// The delete and export icons stay hidden until a long tap selects a group.
		assertFalse(groups.mostCurrent._imageview_delete.getVisible());
		longTap(0);
		assertTrue(groups.mostCurrent._imageview_delete.getVisible());
		assertTrue(groups.mostCurrent._imageview_export.getVisible());
		Host.tap(groups.mostCurrent._imageview_delete);
		assertEquals(1, list().getAdapter().getCount());
		// Deleting group 1 also removed its persons, and the other group is the only one left.
		assertEquals("0", starter._sql.ExecQuerySingleResult("select count(*) from `person` where gid=1"));
		assertEquals("همکاران", starter._sql.ExecQuerySingleResult("select `name` from `group`"));
	}

	@Test
	public void exportSavesTheGroupAsCsv() throws Exception {
		openGroups();
		File dir = Environment.getExternalStorageDirectory();
		final String[] offered = new String[1];
		longTap(0);
		// The first dialog asks for the file name; the action reads the offered default before OK.
		// The second answer is for the saved message.
		Host.answer(DialogInterface.BUTTON_POSITIVE, d -> offered[0] = field(d.getWindow().getDecorView()).getText().toString());
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(groups.mostCurrent._imageview_export);
		// The export finishes within this much looper time; the file is then read back.
		Host.idle(1100);
		assertEquals("خانواده.csv", offered[0]);
		// One "name;mobile" line per person, joined by newlines with no trailing one; the null
		// name comes out empty.
		assertEquals("علی;09121111111\n;09122222222", new String(Files.readAllBytes(new File(dir, "خانواده.csv").toPath()), StandardCharsets.UTF_8));
		assertEquals("شماره های گروه ذخیره گردید", Host.dialogs.get(1));
		// a name without .csv gets it; an empty name is refused
		longTap(1);
		// Typing "list" yields list.csv in the same directory.
		Host.answer(DialogInterface.BUTTON_POSITIVE, d -> typeName(d, "list"));
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(groups.mostCurrent._imageview_export);
		Host.idle(1100);
		assertEquals("رضا;09123333333", new String(Files.readAllBytes(new File(dir, "list.csv").toPath()), StandardCharsets.UTF_8));
		longTap(1);
		Host.answer(DialogInterface.BUTTON_POSITIVE, d -> typeName(d, ""));
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(groups.mostCurrent._imageview_export);
		Host.idle(1100);
		// Index 5: the first export gave dialogs 0 and 1, the second 2 and 3, the third's prompt
		// 4, then this refusal.
		assertEquals("نام فایل تعیین نشده", Host.dialogs.get(5));
	}

	@Test
	public void showerrorsOpensTheLatestFailedSends() {
		openGroups();
		// Only the row with status -1 is listed, as "mobile : message" followed by its date.
		starter._sql.ExecNonQuery("insert into `report`(message, status, mobile, date, send_code) values('Sent', '1', '09121111111', 'd1', 'c'), ('GENERIC_FAILURE', '-1', '09122222222', 'd2', 'c')");
		// This name is not added as a group; the add button opens last_errors instead.
		groups.mostCurrent._edittext_group.setText("showerrors");
		Host.tap(groups.mostCurrent._btnadd);
		Host.next();
		ListView l = last_errors.mostCurrent._listview1.getObject();
		assertEquals(1, l.getAdapter().getCount());
		assertEquals(Arrays.asList("09122222222 : GENERIC_FAILURE", "d2"), Host.texts(l.getAdapter().getView(0, null, l)));
	}

	@Test
	public void backAndTheContactsButtonsGoWhereTheySay() {
		openGroups();
		Host.tap(groups.mostCurrent._btnback);
		// Back from groups starts contacts, which next brings up so its buttons can be tapped.
		Host.next();
		Host.tap(contacts.mostCurrent._btnsms_to_queue);
		assertEquals(sms_to_queue.class.getName(), Host.nextStarted().getComponent().getClassName());
		Host.tap(contacts.mostCurrent._btnsms_to_windows_queue);
		assertEquals(sms_to_windows_queue.class.getName(), Host.nextStarted().getComponent().getClassName());
		Host.tap(contacts.mostCurrent._btnback);
		assertEquals(main.class.getName(), Host.nextStarted().getComponent().getClassName());
	}
}
