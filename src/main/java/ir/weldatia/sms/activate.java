/*
 * Hosts the activation screen, where a serial and an activation code entered by the user are
 * checked before the app is unlocked. onCreate builds the shared process BA and posts
 * WaitForLayout, which polls until the root layout has a width and then calls afterFirstLayout to
 * raise the globals, activity_create and activity_resume events in that order. The static event
 * subs reach the views through mostCurrent, so they only work while an instance is current. On a
 * valid serial and code, btn_activate writes the serial to the settings table, sets the starter's
 * activated flag and returns to main.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.phone.Phone;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Android Activity that forwards lifecycle, menu, key and permission callbacks to the BA event
 * system, which then calls the static underscore subs below by name.
 */
public class activate extends Activity implements B4AActivity{
	/**
	 * The visible instance: onCreate and onResume set it and onPause clears it, so the static subs
	 * and runnables must check it before use.
	 */
	public static activate mostCurrent;
	/**
	 * Stays false until WaitForLayout has seen a measured layout; this stops afterFirstLayout from
	 * running twice for one layout pass.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create as the firsttime flag; it is cleared after the first create event
	 * in the process.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA created by the first onCreate and reused by every later instance.
	 */
	public static BA processBA;
	BA activityBA;
	ActivityWrapper _activity;
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing, so that a new onCreate can
     * finish it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Null until _process_globals runs; _activity_resume dereferences it to read the device id.
     */
    public static Phone.PhoneId phoneId = null;
    /**
     * Cached subExists results, where null means not looked up yet; this avoids a lookup on every
     * key event.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
public EditTextWrapper _edittext_phone_id = null;
public LabelWrapper _lbl_phone_id = null;
public EditTextWrapper _edittext_activate_id = null;
public LabelWrapper _lbl_activate_id = null;
public ButtonWrapper _btn_activate = null;
public EditTextWrapper _edittext_serial = null;
public LabelWrapper _lblserial = null;
public ButtonWrapper _btnhelp = null;
public ButtonWrapper _btnpurchase = null;
public LabelWrapper _lblversion = null;
public ButtonWrapper _btnback = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
public ir.weldatia.sms.starter _starter = null;
public ir.weldatia.sms.config _config = null;
public ir.weldatia.sms.sms_to_offline_queue _sms_to_offline_queue = null;
public ir.weldatia.sms.functions _functions = null;
public ir.weldatia.sms.service_check_activation _service_check_activation = null;
public ir.weldatia.sms.service_check_queue _service_check_queue = null;
public ir.weldatia.sms.settings _settings = null;
public ir.weldatia.sms.app_login _app_login = null;
public ir.weldatia.sms.contacts _contacts = null;
public ir.weldatia.sms.persons _persons = null;
public ir.weldatia.sms.sms_to_windows_queue _sms_to_windows_queue = null;
public ir.weldatia.sms.send_one _send_one = null;
public ir.weldatia.sms.groups _groups = null;
public ir.weldatia.sms.offline_queue _offline_queue = null;
public ir.weldatia.sms.inapp _inapp = null;
public ir.weldatia.sms.server_config _server_config = null;
public ir.weldatia.sms.buy_options _buy_options = null;
public ir.weldatia.sms.send_many _send_many = null;
public ir.weldatia.sms.add_numbers _add_numbers = null;
public ir.weldatia.sms.app_funcs _app_funcs = null;
public ir.weldatia.sms.report_all _report_all = null;
public ir.weldatia.sms.app_upgrade _app_upgrade = null;
public ir.weldatia.sms.last_errors _last_errors = null;
public ir.weldatia.sms.reports _reports = null;
public ir.weldatia.sms.resend _resend = null;
public ir.weldatia.sms.help _help = null;
public ir.weldatia.sms.ierror _ierror = null;
public ir.weldatia.sms.about _about = null;
public ir.weldatia.sms.backup _backup = null;
public ir.weldatia.sms.person_list _person_list = null;
public ir.weldatia.sms.report_detail _report_detail = null;
public ir.weldatia.sms.textslist _textslist = null;
public ir.weldatia.sms.import_contacts _import_contacts = null;
public ir.weldatia.sms.texts _texts = null;
public ir.weldatia.sms.register _register = null;
public ir.weldatia.sms.import_csv _import_csv = null;
public ir.weldatia.sms.service_sms_listener _service_sms_listener = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;
        // Only the first creation in the process builds processBA, loads the sub table and sets
        // the device scale; BALayout sizes depend on that scale.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.activate");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (activate).");
                p.finish();
            }
        }
        // Events are held as paused until afterFirstLayout has built activityBA and the views.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Clears the shared weak activity BA until afterFirstLayout stores the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Reset so the WaitForLayout poll runs its work for this new instance.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The runnable is handed to the starter helper; when it returns true, the first layout
        // poll is posted here after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }
/**
 * Loads the layout, then places each view by percentages of the screen, so the same numbers work
 * at any size; for example PerXToCurrent(62) on a 1000-pixel-wide screen gives a left edge near
 * 620. Labels fill the right 35% at x=62%, and edit fields fill the left 60% at x=2%.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_activate",mostCurrent.activityBA);
// The background is loaded sampled to the full screen size, so a large asset is not decoded at
// full resolution.
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100f,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
// The version label text comes from the installed package's version name, so the label needs no
// change per release.
mostCurrent._lblversion.setText(BA.ObjectToCharSequence(" اپلیکیشن ارسال پیامک نوا - نسخه "+anywheresoftware.b4a.keywords.Common.Application.getVersionName()));
mostCurrent._lblversion.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblversion.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._lblversion.setLeft((int) (0));
mostCurrent._lblversion.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// Serial row: label and field share top 6% and height 9% of the screen height.
mostCurrent._lblserial.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (35),mostCurrent.activityBA));
mostCurrent._lblserial.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (62),mostCurrent.activityBA));
mostCurrent._lblserial.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lblserial.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._lblserial.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblserial.setText(BA.ObjectToCharSequence("سریال"));
mostCurrent._lblserial.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// The typeface comes from config, so config's font must already be loaded before this screen is
// created.
mostCurrent._lblserial.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_serial.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._edittext_serial.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_serial.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._edittext_serial.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._edittext_serial.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_serial.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_serial.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_serial.setTextSize((float) (19));
// Device id row sits 12% below the serial row, at top 18%.
mostCurrent._lbl_phone_id.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (35),mostCurrent.activityBA));
mostCurrent._lbl_phone_id.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (62),mostCurrent.activityBA));
mostCurrent._lbl_phone_id.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (18),mostCurrent.activityBA));
mostCurrent._lbl_phone_id.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._lbl_phone_id.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_phone_id.setText(BA.ObjectToCharSequence("شناسه دستگاه"));
mostCurrent._lbl_phone_id.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbl_phone_id.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_phone_id.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._edittext_phone_id.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_phone_id.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (18),mostCurrent.activityBA));
mostCurrent._edittext_phone_id.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._edittext_phone_id.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_phone_id.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_phone_id.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_phone_id.setTextSize((float) (19));
// Activation code row at top 30%; its field is what btn_activate compares with the computed code.
mostCurrent._lbl_activate_id.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (35),mostCurrent.activityBA));
mostCurrent._lbl_activate_id.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (62),mostCurrent.activityBA));
mostCurrent._lbl_activate_id.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lbl_activate_id.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._lbl_activate_id.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_activate_id.setText(BA.ObjectToCharSequence("کد فعال سازی"));
mostCurrent._lbl_activate_id.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbl_activate_id.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_activate_id.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._edittext_activate_id.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_activate_id.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._edittext_activate_id.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._edittext_activate_id.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_activate_id.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_activate_id.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_activate_id.setTextSize((float) (19));
// The action buttons are centred: 17% + 56% + 17% and 16% + 58% + 16% each add up to 100% of the
// width.
mostCurrent._btn_activate.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (56),mostCurrent.activityBA));
mostCurrent._btn_activate.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (17),mostCurrent.activityBA));
mostCurrent._btn_activate.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (11),mostCurrent.activityBA));
mostCurrent._btn_activate.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (45),mostCurrent.activityBA));
mostCurrent._btn_activate.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._btn_activate.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnhelp.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (58),mostCurrent.activityBA));
mostCurrent._btnhelp.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (16),mostCurrent.activityBA));
mostCurrent._btnhelp.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (11),mostCurrent.activityBA));
mostCurrent._btnhelp.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnhelp.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnpurchase.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (58),mostCurrent.activityBA));
mostCurrent._btnpurchase.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (16),mostCurrent.activityBA));
mostCurrent._btnpurchase.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (11),mostCurrent.activityBA));
mostCurrent._btnpurchase.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (75),mostCurrent.activityBA));
mostCurrent._btnpurchase.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The back button spans the full width in the bottom 10% of the screen.
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Recomputes the device id on every resume from the first 10 lowercase hex digits of the MD5 of
 * phoneId.GetDeviceId(). The activation code check later reads it back from this field.
 */
public static String  _activity_resume() throws Exception{
mostCurrent._edittext_phone_id.setText(BA.ObjectToCharSequence(_md5hex(activate.phoneId.GetDeviceId()).substring((int) (0),(int) (10)).toLowerCase()));
return "";
}
/**
 * Runs a chain of checks, each showing its own numbered error and stopping there: serial present,
 * prefix, length, hash match, code present, code match. State changes only when every check
 * passes.
 */
public static String  _btn_activate_click() throws Exception{
int _i1 = 0;
boolean _myactivate = false;
String _serialval = "";
String _t1 = "";
_i1 = 0;
_myactivate = false;
// An empty serial fails before any normalising or hashing.
if (mostCurrent._edittext_serial.getText().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("لطفا سریال را وارد نمایید"),BA.ObjectToCharSequence("Error1"),mostCurrent.activityBA);
 }else {
// en_digits is applied and written back into the field, so the prefix check, the hash input and
// the stored serial all use the same converted text.
mostCurrent._edittext_serial.setText(BA.ObjectToCharSequence(mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_serial.getText())));
if (mostCurrent._edittext_serial.getText().startsWith(mostCurrent._config._serial_prefix)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("سریال وارد شده معتبر نمی باشد"),BA.ObjectToCharSequence("Error2"),mostCurrent.activityBA);
 }else {
// The serial must be exactly 12 characters longer than the prefix; with a 3-character prefix, only
// 15-character input gets through.
if (mostCurrent._edittext_serial.getText().length()-mostCurrent._config._serial_prefix.length()!=12) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("سریال وارد شده معتبر نمی باشد"),BA.ObjectToCharSequence("Error3"),mostCurrent.activityBA);
 }else {
// Takes the 8 characters that start 2 places after the prefix; with a 3-character prefix this is
// substring(5, 13), and it is lowercased to match the lowercase hex below.
_serialval = mostCurrent._edittext_serial.getText().substring((mostCurrent._config._serial_prefix.length()+2),(mostCurrent._config._serial_prefix.length()+10)).toLowerCase();
// The dialog is shown as not cancellable while the search below runs.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("لطفا صبر نمایید"),anywheresoftware.b4a.keywords.Common.False);
// the serial is valid when its 8 characters after the prefix and two more match the start of the MD5 of a number from 100000 to 150000
{
final int step = 1;
final int limit = (int) (150000);
_i1 = (int) (100000) ;
// Tries up to 50001 numbers, with one MD5 each, and stops at the first match; a serial that fails
// costs the full range before Error4 is shown.
for (;_i1 <= limit ;_i1 = _i1 + step ) {
_t1 = _md5hex(BA.NumberToString(_i1)).substring((int) (0),(int) (8)).toLowerCase();
if ((_serialval).equals(_t1)) { 
_myactivate = anywheresoftware.b4a.keywords.Common.True;
if (true) break;
 };
_i1 = (int) (_i1+0);
 }
};
// Hidden on both outcomes, before any message box appears.
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (anywheresoftware.b4a.keywords.Common.Not(_myactivate)) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("سریال وارد شده معتبر نمی باشد"),BA.ObjectToCharSequence("Error4"),mostCurrent.activityBA);
if (true) return "";
 };
// The activation code is only read after the serial has passed, so a bad serial never reaches
// Error5 or Error6.
if (mostCurrent._edittext_activate_id.getText().length()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("کد فعال سازی را وارد نمایید"),BA.ObjectToCharSequence("Error5"),mostCurrent.activityBA);
if (true) return "";
 }else {
// Normalised the same way as the serial before the comparison.
mostCurrent._edittext_activate_id.setText(BA.ObjectToCharSequence(mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_activate_id.getText())));
// the activation code is the first 10 hex digits of the MD5 of serial, salt and device id
if ((_md5hex(mostCurrent._edittext_serial.getText().toLowerCase()+"nova"+mostCurrent._edittext_phone_id.getText().toLowerCase()).substring((int) (0),(int) (10)).toLowerCase()).equals(mostCurrent._edittext_activate_id.getText())) { 
// The UPDATE has no WHERE clause, so every row of settings gets activated = "1" and the entered
// serial.
mostCurrent._starter._sql.ExecNonQuery2("update settings set activated=? , serial= ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("1"),(Object)(mostCurrent._edittext_serial.getText())}));
// The in-memory flag is set along with the database, so other components see activation without
// re-reading settings.
mostCurrent._starter._is_activated = anywheresoftware.b4a.keywords.Common.True;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("برنامه با موفقیت فعال شد"),BA.ObjectToCharSequence("OK"),mostCurrent.activityBA);
// This screen is finished before main is started, so back from main does not return here.
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("کد فعال سازی صحیح نمی باشد"),BA.ObjectToCharSequence("Error6"),mostCurrent.activityBA);
if (true) return "";
 };
 };
 };
 };
 };
return "";
}
public static String  _btnabout_click() throws Exception{
return "";
}
/**
 * Leaves the screen without activating, finishing it so it is not kept on the stack.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
return "";
}
/**
 * Sets about's file name and title before starting it, because about reads these fields when it
 * shows the help page.
 */
public static String  _btnhelp_click() throws Exception{
mostCurrent._activity.Finish();
mostCurrent._about._htmlfilename /*String*/  = "activate.htm";
mostCurrent._about._windowtitle /*String*/  = "راهنمای فعال سازی";
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._about.getObject()));
return "";
}
public static String  _btnpurchase_click() throws Exception{
_open_activate_page();
return "";
}
/**
 * Creates fresh view wrappers for each new instance; afterFirstLayout raises this before
 * activity_create, so they exist when LoadLayout and the sizing code use them.
 */
public static String  _globals() throws Exception{
mostCurrent._edittext_phone_id = new EditTextWrapper();
mostCurrent._lbl_phone_id = new LabelWrapper();
mostCurrent._edittext_activate_id = new EditTextWrapper();
mostCurrent._lbl_activate_id = new LabelWrapper();
mostCurrent._btn_activate = new ButtonWrapper();
mostCurrent._edittext_serial = new EditTextWrapper();
mostCurrent._lblserial = new LabelWrapper();
mostCurrent._btnhelp = new ButtonWrapper();
mostCurrent._btnpurchase = new ButtonWrapper();
mostCurrent._lblversion = new LabelWrapper();
mostCurrent._btnback = new ButtonWrapper();
return "";
}
public static String  _lbl_serial_click() throws Exception{
return "";
}
/**
 * Encodes the string as UTF-8, hashes it with MD5 (16 bytes) and returns it as 32 hex characters.
 * Callers take prefixes of 8 or 10 characters from this result and lowercase them.
 */
public static String  _md5hex(String _str) throws Exception{
CipherWrapper.MessageDigestWrapper _md5 = null;
ByteConverter _bc = null;
byte[] _hash = null;
String _hex = "";
_md5 = new CipherWrapper.MessageDigestWrapper();
_bc = new ByteConverter();
_hash = _md5.GetMessageDigest(_bc.StringToBytes(_str,"UTF8"),"MD5");
_hex = _bc.HexFromBytes(_hash);
return _hex;
}
/**
 * Opens the browser at config's composed name through a view intent built by PhoneIntents.
 */
public static String  _open_activate_page() throws Exception{
Phone.PhoneIntents _p = null;
_p = new Phone.PhoneIntents();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(_p.OpenBrowser(mostCurrent._config._composedname /*String*/ )));
return "";
}
/**
 * Creates the PhoneId object that _activity_resume needs for the device id.
 */
public static String  _process_globals() throws Exception{
phoneId = new Phone.PhoneId();
return "";
}
/**
 * Same as _md5hex, but with SHA-1, so the result is 20 bytes or 40 hex characters.
 */
public static String  _sha1hex(String _str) throws Exception{
CipherWrapper.MessageDigestWrapper _md5 = null;
ByteConverter _bc = null;
byte[] _hash = null;
String _hex = "";
_md5 = new CipherWrapper.MessageDigestWrapper();
_bc = new ByteConverter();
_hash = _md5.GetMessageDigest(_bc.StringToBytes(_str,"UTF8"),"SHA-1");
_hex = _bc.HexFromBytes(_hash);
return _hex;
}

/**
 * Posted from onResume; the weak reference lets a destroyed activity be collected, and run does
 * nothing unless that activity is still mostCurrent.
 */
private static class ResumeMessage implements Runnable {
    private final WeakReference<Activity> activity;

    public ResumeMessage(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    public void run() {
        if (mostCurrent == null || mostCurrent != this.activity.get())
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (activate) Resume **");
        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
    }
}
    
/**
 * The list is created on first use; a null list later means the activity has no menu.
 */
@Override
 public void addMenuItem(B4AMenuItem item) {
    if (menuItems == null)
        menuItems = new ArrayList<B4AMenuItem>();
    menuItems.add(item);
}
@Override
 public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    try {
        // The home button is enabled through reflection only when the program defines
        // activity_actionbarhomeclick; failures are printed and the menu is still built.
        if (processBA.subExists("activity_actionbarhomeclick")) {
            Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                getClass().getMethod("getActionBar").invoke(this), true);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }    			
    // A hook that returns true takes over the menu, and the items are not added.
    if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
        return true;
    // Returning false tells Android to show no menu.
    if (menuItems == null)
			return false;
    for (B4AMenuItem bmi : menuItems) {
        MenuItem mi = menu.add(bmi.title);
        if (bmi.drawable != null)
			mi.setIcon(bmi.drawable);
        // setShowAsAction is called through reflection and only from Honeycomb on, for items
        // marked addToBar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (bmi.addToBar) {
				    Class.forName("android.view.MenuItem").getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event name is lowercased with BA.cul and gets "_click" appended when clicked, so an
        // item named Save raises save_click.
        mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
    }
    
    
    return true;
}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The action bar home button is reported as its own event and consumed.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
public boolean onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
    processBA.runHook("onprepareoptionsmenu", this, new Object[] {menu});
    return true;
    
}
 protected void onStart() {
    super.onStart();
    processBA.runHook("onstart", this, null);
}
 protected void onStop() {
    super.onStop();
    processBA.runHook("onstop", this, null);
}
/**
 * Raises activity_windowfocuschanged only when that sub exists.
 */
public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
    private final String eventName;
    public B4AMenuItemsClickListener(String eventName) {
        this.eventName = eventName;
    }
    public boolean onMenuItemClick(MenuItem item) {
        processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
        return true;
    }
}
    /**
     * Lets other code pass this class to StartActivity.
     */
    public static Class<?> getObject() {
		return activate.class;
	}
    /**
     * Raises activity_keypress either at once or later through the handler. A null or true result
     * consumes the key; a false result for Back finishes the activity.
     */
    private class HandleKeyDelayed implements Runnable {
    	int kc;
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
		Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
		if (res == null || res == true) {
		    return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
		}
		
    }
	/**
	 * Hooks come first. Back on API 18 and later is always consumed at once and handled in a
	 * posted runnable, so the sub's answer can only be acted on later. Other keys fall through to
	 * the default handling when the sub returns false.
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				boolean res = new HandleKeyDelayed().runDirectly(keyCode);
				if (res)
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same pattern for key-up: when activity_keyup exists, a null or true result consumes the
		// key.
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
					return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that getIntent returns the newest intent, not the one the activity started
		// with.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	 public void onPause() {
		super.onPause();
        // Skips pause handling if the layout never completed, or if a newer instance has already
        // become current.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
    	Msgbox.dismiss(true);
        // UserClosed is isFinishing(): true when the activity is finishing, false when the system
        // pauses it.
        BA.LogInfo("** Activity (activate) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // Only an instance that is not finishing is remembered, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// The reference is cleared once this instance is destroyed, leaving nothing for a later
		// onCreate to finish.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	 public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // During first creation activityBA is still null, and afterFirstLayout raises that first
        // resume itself, so activity_resume runs only once.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// processBA handles the result first, then any hook is told the request and result codes.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		// Raises the globals sub, which here rebuilds the view wrappers.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // Raises one activity_permissionresult event per permission with its granted flag; the
        // arrays are read by index, so they must have equal length.
        for (int i = 0;i < permissions.length;i++) {
            Object[] o;
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED)
                o = new Object[] {permissions[i], true};
            else
                o = new Object[] {permissions[i], false};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

/**
 * Calls initializeProcessGlobals on the package's main class through reflection; any failure, such
 * as a missing class or method, is rethrown unchecked.
 */
public static void initializeProcessGlobals() {
             try {
                Class<?> pc = Class.forName(BA.applicationContext.getPackageName() + ".main");
                Method mt = pc.getMethod("initializeProcessGlobals");
                mt.invoke(null, (Object[])null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
    }

/**
 * Runs once the layout is measured: builds activityBA and the activity wrapper, raises globals,
 * then activity_create and activity_resume. It returns early at either point if another instance
 * has become current.
 */
private void afterFirstLayout() {
    if (this != mostCurrent)
		return;
    activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.activate");
    processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
    // View ids start again from 0 for the views this layout creates.
    anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
    _activity = new ActivityWrapper(activityBA, "activity");
    anywheresoftware.b4a.Msgbox.isDismissing = false;
    // In shell mode the SHELL event is raised only on the first create, and CREATE gets the
    // runtime objects before the wrapper is reinitialised.
    if (BA.isShellModeRuntimeCheck(processBA)) {
		if (isFirst)
			processBA.raiseEvent2(null, true, "SHELL", false);
		processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.activate", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
		_activity.reinitializeForShell(activityBA, "activity");
    }
    initializeProcessGlobals();		
    initializeGlobals();
    
    BA.LogInfo("** Activity (activate) Create, isFirst = " + isFirst + " **");
    processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
	isFirst = false;
	// Checked again because activity_create may have started another activity, which replaces this
	// one as current.
	if (this != mostCurrent)
		return;
    processBA.setActivityPaused(false);
    BA.LogInfo("** Activity (activate) Resume **");
    processBA.raiseEvent(null, "activity_resume");
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		try {
			// Asks Android to rebuild the options menu, so items added during activity_create
			// appear.
			Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
        
    /**
     * Polls every 5 ms until the root layout has a width, then fixes its layout params to the
     * measured size and calls afterFirstLayout. It stops if the work has already run or no
     * instance is current.
     */
    static class WaitForLayout implements Runnable {
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
            
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Fixing height and width to the measured pixels keeps the percentage-based sizes in
			// _activity_create stable afterwards.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
    }
}
