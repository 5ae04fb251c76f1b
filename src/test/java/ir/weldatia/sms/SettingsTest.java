/*
 * Checks the settings screen and the screens it opens: showing and saving the settings row, the
 * password box, the server-settings gate, server checks against a local SqlServer, backup and
 * restore, and the upgrade screen. Each test starts from main or server_config and reads the
 * single settings row through setting to see what was stored. Only the tests that start an
 * SqlServer set server, and stopServer closes it after each test, even one whose assertion failed.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SqlServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private SqlServer server;

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	private static Activity openSettings() {
		Host.start(main.class);
		Host.tap(main.mostCurrent._btnsettings);
		return Host.next();
	}

	private static String setting(String column) {
		// There is no where clause: the single-result query returns this column from the first row
		// of settings.
		return starter._sql.ExecQuerySingleResult("select `" + column + "` from `settings`");
	}

	@Test
	public void showsTheStoredSettingsAndTheVersionInPersianDigits() {
		Host.start(main.class);
		// Written after main starts and before settings opens, so the screen shows these values
		// when it is created.
		starter._sql.ExecNonQuery("update `settings` set `cost`='120', `delay`='4', `credit`='*140#', `serial`='abc', `app_password`='77', `recover_mobile`='09121234567'");
		Host.tap(main.mostCurrent._btnsettings);
		Host.next();
		assertEquals("120", settings.mostCurrent._edittext_cost.getText());
		assertEquals("4", settings.mostCurrent._edittext_delay.getText());
		assertEquals("*140#", settings.mostCurrent._edittext_ussd.getText());
		assertEquals("abc", settings.mostCurrent._edittext_serial.getText());
		assertEquals("77", settings.mostCurrent._edittext_password.getText());
		assertEquals("09121234567", settings.mostCurrent._edittext_recover_mobile.getText());
		// The version appears in Persian digits.
		assertEquals("۱.۰", settings.mostCurrent._edittext_version.getText());
	}

	@Test
	public void saveStoresTheFieldsAndRefusesABadRecoveryNumber() {
		openSettings();
		settings s = settings.mostCurrent;
		s._edittext_cost.setText("250");
		s._edittext_delay.setText("3");
		s._edittext_ussd.setText("*141*1#");
		s._edittext_password.setText("1234");
		s._edittext_recover_mobile.setText("12345");
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsave);
		// An invalid recovery number stops the whole save: the warning is shown and cost keeps its
		// stored 0.
		assertEquals("لطفا یک شماره معتبر وارد نمایید", Host.dialogs.get(0));
		assertEquals("0", setting("cost"));
		s._edittext_recover_mobile.setText("09121234567");
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(s._btnsave);
		assertEquals("متن با موفقیت ذخیره شد", Host.dialogs.get(1));
		assertEquals("250", setting("cost"));
		assertEquals("3", setting("delay"));
		assertEquals("*141*1#", setting("credit"));
		assertEquals("1234", setting("app_password"));
		assertEquals("09121234567", setting("recover_mobile"));
	}

	@Test
	public void thePasswordBoxAppearsWithAPasswordAndShowsOrMasksIt() {
		openSettings();
		settings s = settings.mostCurrent;
		assertFalse(s._checkbox_toggle_password.getVisible());
		s._edittext_password.getObject().setText("99");
		assertTrue(s._checkbox_toggle_password.getVisible());
		EditText field = s._edittext_password.getObject();
		Host.tap(s._checkbox_toggle_password);
		// Unmasked: the password variation bit is cleared.
		assertEquals(0, field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Host.tap(s._checkbox_toggle_password);
		assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD);
		s._edittext_password.getObject().setText("");
		// Emptying the field hides the checkbox again.
		assertFalse(s._checkbox_toggle_password.getVisible());
	}

	@Test
	public void theServerButtonOpensServerSettingsOnlyBehindTheEditionAndLicence() {
		openSettings();
		// Without the edition flag and activation, the button is disabled and a tap opens nothing.
		assertFalse(settings.mostCurrent._btnserverconfig.getEnabled());
		Host.tap(settings.mostCurrent._btnserverconfig);
		assertEquals(null, Host.nextStarted());
		config._flagone = true;
		starter._is_activated = true;
		// The flags are set after settings was created, so the test goes back to main and opens
		// settings again to see the button enabled.
		Host.tap(settings.mostCurrent._btnback);
		Host.next();
		Host.tap(main.mostCurrent._btnsettings);
		Host.next();
		assertTrue(settings.mostCurrent._btnserverconfig.getEnabled());
		Host.tap(settings.mostCurrent._btnserverconfig);
		assertEquals(server_config.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void serverSettingsAreCheckedAgainstTheServerAndSaved() throws Exception {
		server = new SqlServer(0, "k1");
		Host.start(server_config.class);
		server_config sc = server_config.mostCurrent;
		sc._edittext_host.setText("127.0.0.1:" + server.port());
		// Persian digits in the key are stored as Latin digits, so ۱۲ab becomes 12ab.
		sc._edittext_host_key.setText("۱۲ab");
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(sc._btncheckhost);
		// The result of the check comes later, so the test polls for the dialog for up to 20 s.
		Host.waitFor(() -> Host.dialogs.size() == 1, 20000);
		assertEquals("تنظیمات با موفقیت ذخیره شد", Host.dialogs.get(0));
		assertEquals("127.0.0.1:" + server.port(), setting("host"));
		assertEquals("12ab", setting("host_key"));
		// A successful check also updates the live config fields, not only the database.
		assertEquals("127.0.0.1:" + server.port(), config._mainhost);
		assertEquals("12ab", config._query_salt);
		sc._edittext_windows_host.setText("127.0.0.1:" + server.port());
		// ۷ is saved as 7, like the key above.
		sc._edittext_windows_id.setText("۷");
		Host.answer(DialogInterface.BUTTON_POSITIVE);
		Host.tap(sc._btncheckwindowshost);
		Host.waitFor(() -> Host.dialogs.size() == 2, 20000);
		assertEquals("7", setting("windows_id"));
		assertEquals("127.0.0.1:" + server.port(), config._windowsserverhost);
		assertEquals("7", config._windows_id);
		// Starting server_config again shows the saved values read back from the database.
		Host.start(server_config.class);
		assertEquals("127.0.0.1:" + server.port(), server_config.mostCurrent._edittext_host.getText());
		assertEquals("7", server_config.mostCurrent._edittext_windows_id.getText());
	}

	@Test
	public void withNoServerTheServerScreenCloses() throws Exception {
		int port;
		// Binding port 0 and then closing the socket yields a port on which nothing listens.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Activity a = Host.start(server_config.class);
		server_config.mostCurrent._edittext_host.setText("127.0.0.1:" + port);
		Host.tap(server_config.mostCurrent._btncheckhost);
		// A failed check closes the screen without saving, so host stays empty.
		Host.waitFor(a::isFinishing, 20000);
		assertEquals("", setting("host"));
	}

	@Test
	public void backupAndRestoreBringTheSavedRowsBack() {
		openSettings();
		Host.tap(settings.mostCurrent._btnbackup);
		Host.next();
		// The row is added after the backup screen opens. The backup then copies it, the delete
		// removes it, and restore brings it back.
		starter._sql.ExecNonQuery("insert into `group`(name) values('a')");
		Host.tap(backup.mostCurrent._btnbackup);
		starter._sql.ExecNonQuery("delete from `group`");
		Host.tap(backup.mostCurrent._btnrestore);
		assertEquals("a", starter._sql.ExecQuerySingleResult("select `name` from `group`"));
		Host.tap(backup.mostCurrent._btnback);
		assertEquals(settings.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void theVersionLabelOpensTheUpgradeScreenAndBackReturns() {
		openSettings();
		Host.tap(settings.mostCurrent._lblcheckversion);
		Host.next();
		// The upgrade screen shows the installed version in the same Persian digits.
		assertEquals("نسخه نصب شده : ۱.۰", app_upgrade.mostCurrent._lblversion.getText());
		Host.tap(app_upgrade.mostCurrent._btnback);
		assertEquals(settings.class.getName(), Host.nextStarted().getComponent().getClassName());
		Host.tap(settings.mostCurrent._btnback);
		assertEquals(main.class.getName(), Host.nextStarted().getComponent().getClassName());
	}
}
