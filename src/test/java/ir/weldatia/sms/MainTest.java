/*
 * Starts main through Host and checks the starter's first run: one settings row with activated at
 * 0, empty data tables and the six hub labels on screen. Then each hub button is tapped and must
 * start its own activity. nextStarted only takes the recorded intent without starting that screen,
 * so main stays the current activity throughout the loop.
 */
package ir.weldatia.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void startOpensMainWithItsDatabaseAndEachButtonStartsItsScreen() {
		Activity a = Host.start(main.class);
		// the starter ran first: the database with its tables and the one settings row
		assertEquals("1", starter._sql.ExecQuerySingleResult("select count(*) from `settings`"));
		assertEquals("0", starter._sql.ExecQuerySingleResult("select `activated` from `settings`"));
		for (String table : new String[] {"group", "person", "report", "text", "website_queue"})
			assertEquals(table, "0", starter._sql.ExecQuerySingleResult("select count(*) from `" + table + "`"));
		List<String> texts = Host.texts(a.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("ارسال تکی", "ارسال گروهی", "مخاطبین", "گزارش ها", "تنظیمات", "فعال سازی")));
		// each button starts its screen
		Object[][] buttons = {{main.mostCurrent._btnsend_one, send_one.class}, {main.mostCurrent._btnsend_many, send_many.class},
				{main.mostCurrent._btncontacts, contacts.class}, {main.mostCurrent._btnreports, reports.class},
				{main.mostCurrent._btnsettings, settings.class}, {main.mostCurrent._btnactivate, activate.class}};
		for (Object[] b : buttons) {
			Host.tap((anywheresoftware.b4a.objects.ButtonWrapper) b[0]);
			// Reading the intent consumes it, so each button's intent is checked alone.
			Intent started = Host.nextStarted();
			assertEquals(((Class<?>) b[1]).getName(), started.getComponent().getClassName());
		}
	}
}
