/*
 * Sends one SMS text to every person in one or more chosen groups, pacing the sends with a timer
 * and recording each recipient's outcome in a report table. The lifecycle methods at the top wrap
 * the B4A runtime: they build the process and activity BA objects, wait for the first layout, then
 * raise activity_create and activity_resume, which run the underscore methods below. The group
 * dialog fills the static list of selected ids, and the text box sets the part count.
 * _update_status turns both into a cost line. The send click registers every recipient, each timer
 * tick sends one message through the shared cursor, and the check_ handlers update report rows as
 * sent and delivery results arrive.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.List;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Static fields hold state that the click handler, the timer ticks and the phone event callbacks
 * must share. Instance fields are reached through mostCurrent and belong to the screen now shown.
 */
public class send_many extends Activity implements B4AActivity{
	/**
	 * Instance that is currently created or resumed. onCreate and onResume set it and onPause
	 * clears it. Every static handler below reaches views and the cursor through it, so those
	 * handlers need a live instance.
	 */
	public static send_many mostCurrent;
	/**
	 * Set by WaitForLayout once the root layout has a nonzero width. onCreate clears it so each
	 * new instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised, and passed to
	 * _activity_create as its firsttime flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA built on the first onCreate and reused by later instances; this screen's
	 * events are raised through it.
	 */
	public static BA processBA;
	/**
	 * Per-instance BA built in afterFirstLayout. It stays null until then, which is why onResume
	 * posts ResumeMessage only once it exists.
	 */
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak link to an instance that paused without finishing. The next onCreate finishes it, so
     * only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached result of looking up activity_keypress. It is filled on the first key press, so the
     * lookup runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
/**
 * Group ids, taken from the tags of the group labels, picked in the group dialog. Created in
 * _process_globals and joined into the IN clause of both recipient queries.
 */
public static List _lst_selected_ids = null;
public static String _pendingmessage = "";
/**
 * Paced sender: each tick sends one message. Its interval is smsdelay seconds times the part
 * count, in milliseconds.
 */
public static anywheresoftware.b4a.objects.Timer _sms_timer = null;
/**
 * Row of _cursor that the next timer tick sends to; it is reset to 0 just before the timer starts.
 */
public static int _currentindex = 0;
/**
 * Shared cursor. The send flow keeps the recipient query open in it across timer ticks, but
 * _populate_clv_groups, _populatespinner_text and _spinner_text_itemclick also replace it.
 */
public anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
/**
 * Twelve-digit batch code written to the text and report rows. Sent and delivery results are
 * applied only when their intent carries this code.
 */
public static String _send_code = "";
/**
 * Counters for the current batch. They are zeroed when a send starts and raised by the check_
 * handlers.
 */
public static int _sent = 0;
public static int _not_sent = 0;
public static int _delivered = 0;
/**
 * Parts the current text needs, ceil(length / 69); _globals starts it at 1.
 */
public static int _partspermessage = 0;
/**
 * Number of persons in the chosen groups, counted when the group dialog is confirmed. Used for the
 * cost line and the progress bar.
 */
public static int _sms_count = 0;
/**
 * Price of one part, read from the settings table on each resume.
 */
public static double _costperpart = 0;
/**
 * Seconds between single-part sends, read from the settings table in _activity_create.
 */
public static int _smsdelay = 0;
public anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittext_message = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner_text = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus3 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btngetcredit = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
/**
 * Keeps the device awake during a send. Released when the batch ends, when it is stopped, or when
 * the user closes the screen.
 */
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblgroups = null;
public ir.weldatia.sms.customlistview _clv_groups = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btngroup = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
public ir.weldatia.sms.starter _starter = null;
public ir.weldatia.sms.config _config = null;
public ir.weldatia.sms.sms_to_offline_queue _sms_to_offline_queue = null;
public ir.weldatia.sms.functions _functions = null;
public ir.weldatia.sms.activate _activate = null;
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
        // The first instance in the process builds processBA and loads its event subs. A later
        // instance instead finishes any earlier one left in previousOne.
        if (processBA == null) {
            processBA = new BA(getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.send_many");
            processBA.loadHtSubs(getClass());
            BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
        } else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (send_many).");
                previous.finish();
            }
        }
        // Marked paused until afterFirstLayout raises activity_resume, so events are held back
        // while the layout is not ready.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the link to the old activity BA; afterFirstLayout sets a new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Reset so that WaitForLayout runs the first-layout work again for this new instance.
        afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // The layout poll is posted here only when startFromActivity returns true; otherwise this
        // method does not post it.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, false)) {
            BA.handler.postDelayed(waitForLayout, 5L);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have replaced this one while the poll was waiting, so only
        // mostCurrent continues.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.send_many");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Restarts view id numbering for the views this instance creates.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // These extra events are raised only when the shell-mode runtime check passes.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.send_many", processBA, activityBA,
                    _activity, Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals run first, then per-instance _globals, so the view wrappers exist before
        // _activity_create loads the layout into them.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (send_many) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the first create, so later instances receive firsttime as false.
        isFirst = false;
        // If this instance stopped being current during activity_create, the resume event is not
        // raised.
        if (this != mostCurrent) {
            return;
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (send_many) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called through reflection and only from Honeycomb on, so the
        // menu is rebuilt after the first resume.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // Menu items are only collected here; onCreateOptionsMenu turns them into real items
        // later.
        if (menuItems == null) {
            menuItems = new ArrayList<B4AMenuItem>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Reflection keeps this call away from platforms without ActionBar.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over the menu entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            return true;
        }
        // With no collected items it returns false, so no menu is shown.
        if (menuItems == null) {
            return false;
        }
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null) {
                mi.setIcon(bmi.drawable);
            }
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                try {
                    // Items flagged addToBar go on the action bar when there is room.
                    if (bmi.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each item gets its own listener that raises its event name in lower case with _click
            // added.
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button maps to the activity_actionbarhomeclick event instead of the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The focus event is raised only when a matching sub exists.
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    /**
     * Lets other modules pass this screen's class to StartActivity.
     */
    public static Class<?> getObject() {
        return send_many.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook that returns true consumes the key before any event sub sees it.
        if (processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // Back key is handled asynchronously on newer platforms
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The back key is posted to the handler and reported as consumed at once.
                // HandleKeyDelayed.run then acts on the event result later.
                HandleKeyDelayed handleKey = new HandleKeyDelayed();
                handleKey.kc = keyCode;
                BA.handler.post(handleKey);
                return true;
            }
            // Other keys run the event now. A false result falls through to the platform default.
            if (new HandleKeyDelayed().runDirectly(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            // A null result counts the same as true, so the key is consumed.
            Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (handled == null || handled) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new one.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // _activity is null if the first layout never finished, and then there is nothing to
        // pause.
        if (_activity == null) {
            return;
        }
        if (this != mostCurrent) {
            return;
        }
        Msgbox.dismiss(true);
        BA.LogInfo("** Activity (send_many) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null) {
            // isFinishing is passed as UserClosed, which _activity_pause uses to decide whether to
            // release the wake lock.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        processBA.setActivityPaused(true);
        // Cleared so that a late ResumeMessage or layout poll for this instance does nothing.
        mostCurrent = null;
        // The instance is kept only when the pause is not a finish, so a fresh onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<Activity>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Becomes current again, but the resume event itself is posted instead of raised here.
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // activityBA is null before the first layout. In that case afterFirstLayout raises the
        // resume event itself.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The BA handles the result first, and then the hook is told about it.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the globals event, which runs _globals below.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // The code assumes both arrays have the same length.
            Object[] eventArgs = new Object[]{permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, eventArgs);
        }
    }

    public static void initializeProcessGlobals() {
        try {
            // Process globals are set up by reflection through the package's main class. Any
            // failure, including a missing class or method, is rethrown as an unchecked exception.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

/**
 * State machine for the send button. Each case sets the next state and breaks back into the loop.
 * A return either ends the sub or, after Sleep, suspends it until the runtime calls resume again
 * with the stored state. It either stops a running batch, or it shows the cost dialog, checks the
 * selection, registers every recipient and starts the timer.
 */
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
public ResumableSub_btnSend_Click(ir.weldatia.sms.send_many parent) {
this.parent = parent;
}
ir.weldatia.sms.send_many parent;
/**
 * Bound and step for the recipient loop, which is spread over states 27, 24 and 28.
 */
int limit48;
int step48;
String _title = "";
String _message = "";
String _positive = "";
String _negative = "";
String _cancel = "";
/**
 * Button chosen in the confirmation dialog, compared with the DialogResponse constants in states 5
 * and 8.
 */
int _dialog_response = 0;
String _ids = "";
int _i = 0;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
 if (true) break;

case 1:
this.state = 4;
// A running send (or the stop caption) means this click stops the sending
if (parent._sms_timer.getEnabled() || parent.mostCurrent._btnsend.getText().equals("\u062a\u0648\u0642\u0641")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The timer stops first, so no tick sends during the five-second wait.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
// Sleep suspends here, and the runtime resumes this object in state 26 after 5000 ms.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 26;
return;
case 26:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
// Stop path: the wake lock is released, the recipient cursor is closed and the reports screen
// opens. Rows not yet sent keep their Registered state in the report table.
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._cursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(parent.processBA,(Object)(ir.weldatia.sms.reports.getObject()));
if (true) return ;

case 4:
this.state = 5;
_title = "\u062a\u0627\u06cc\u06cc\u062f\u06cc\u0647 \u0627\u0631\u0633\u0627\u0644";
_message = "";
_positive = "\u0627\u0631\u0633\u0627\u0644";
_negative = "\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0639\u062a\u0628\u0627\u0631";
_cancel = "\u0644\u063a\u0648 \u0627\u0631\u0633\u0627\u0644";
// Cost is count × parts × price per part. For example, 50 numbers, 2 parts and a price of 15 give
// 1500.
_message = "\u062a\u0639\u062f\u0627\u062f \u0634\u0645\u0627\u0631\u0647 : "+BA.NumberToString(parent._sms_count)+"\n\u062a\u0639\u062f\u0627\u062f \u067e\u06cc\u0627\u0645\u06a9 : "+BA.NumberToString(parent._partspermessage)+"\n\u0645\u062c\u0645\u0648\u0639\u0647 \u0647\u0632\u06cc\u0646\u0647 : "+BA.NumberToString(parent._sms_count*parent._partspermessage*parent._costperpart)+" \u062a\u0648\u0645\u0627\u0646 ";
_message = _message+"\n\u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 :\n";
// The expected duration in milliseconds is delay × count × parts × 1000, so a 3-second delay, 50
// numbers and 2 parts give 300000 ms for _formatduration.
_message = _message+ir.weldatia.sms.functions._formatduration(parent.mostCurrent.activityBA,_smsdelay*_sms_count*_partspermessage*1000);
// The argument order is positive, cancel, negative, so _cancel maps to DialogResponse.CANCEL and
// _negative to NEGATIVE. Any other answer goes on to the send.
_dialog_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),parent.mostCurrent.activityBA);
if (true) break;

case 5:
this.state = 8;
// switchObjectToInt gives 0 when the answer equals CANCEL. That case ends the sub without sending.
switch (BA.switchObjectToInt(_dialog_response,anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL)) {
case 0: {
this.state = 7;
if (true) break;
}
}
if (true) break;

case 7:
this.state = 8;
if (true) return ;
 if (true) break;

case 8:
this.state = 11;
// The negative answer runs the credit check instead of sending, and then the sub ends.
switch (BA.switchObjectToInt(_dialog_response,anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE)) {
case 0: {
this.state = 10;
if (true) break;
}
}
if (true) break;

case 10:
this.state = 11;
ir.weldatia.sms.functions._checkcredit(parent.mostCurrent.activityBA);
if (true) return ;
 if (true) break;

case 11:
this.state = 12;
// The wake lock and the interval are set before the selection checks below, using the part count
// of the current text. For example, a 3-second delay and 2 parts give 6000 ms per tick.
parent.mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
parent._sms_timer.setInterval((int) (parent._smsdelay*1000*parent._partspermessage));
// Random code that tags this send batch in the report table
parent._send_code = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)))+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)));
parent._sent = (int) (0);
parent._not_sent = (int) (0);
parent._delivered = (int) (0);
if (true) break;

case 12:
this.state = 15;
// An empty group list stops the flow with a message before any query runs.
if (parent._lst_selected_ids.getSize()==0) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u06af\u0631\u0648\u0647\u06cc \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
if (true) return ;
 if (true) break;

case 15:
this.state = 16;
// The selected ids are joined, spaces are turned into commas, and the result goes straight into
// the IN clause.
_ids = ir.weldatia.sms.starter._str_func.join(parent._lst_selected_ids,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True).replace(" ",",");
// The cursor is closed before it is replaced with the recipient rows that the timer ticks will
// walk.
parent.mostCurrent._cursor.Close();
parent.mostCurrent._cursor.setObject(ir.weldatia.sms.starter._sql.ExecQuery("SELECT * from `person` where gid in ("+_ids+")"));
if (true) break;

case 16:
this.state = 19;
// If the chosen groups hold no persons, the flow ends with an error message.
if (parent.mostCurrent._cursor.getRowCount()==0) { 
this.state = 18;
}if (true) break;

case 18:
this.state = 19;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0645\u062e\u0627\u0637\u0628\u06cc \u062f\u0631 \u06af\u0631\u0648\u0647 \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f"),BA.ObjectToCharSequence("Error"),parent.mostCurrent.activityBA);
if (true) return ;
 if (true) break;

case 19:
this.state = 22;
// An empty text box also ends the flow.
if (parent.mostCurrent._edittext_message.getText().equals("")) { 
this.state = 21;
}if (true) break;

case 21:
this.state = 22;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0645\u062a\u0646\u06cc \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 \u0627\u0633\u062a"),BA.ObjectToCharSequence("Error"),parent.mostCurrent.activityBA);
if (true) return ;
 if (true) break;

case 22:
this.state = 25;
// The sent text is stored with the batch code as its title and mode 2. The template spinner lists
// only mode 1, so it does not offer this text.
ir.weldatia.sms.starter._sql.ExecNonQuery2("insert into text(title,text,mode) values(?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(parent._send_code),(Object)(parent.mostCurrent._edittext_message.getText()),(Object)("2")}));
step48 = 1;
// The loop runs from row 0 to rowCount - 1: state 27 tests the bound, state 24 registers one row
// and state 28 steps.
limit48 = (int) (parent.mostCurrent._cursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 27;
if (true) break;

case 27:
this.state = 25;
if ((step48 > 0 && _i <= limit48) || (step48 < 0 && _i >= limit48)) this.state = 24;
if (true) break;

case 28:
this.state = 27;
_i = ((int)(0 + _i + step48)) ;
if (true) break;

case 24:
this.state = 28;
parent.mostCurrent._cursor.setPosition(_i);
// Each recipient gets a Registered report row before any message goes out, so the check_ handlers
// find a row to update by mobile and batch code.
_register_sms(parent.mostCurrent._cursor.GetString("mobile"),parent.mostCurrent._cursor.GetString("gid"));
if (true) break;

case 25:
this.state = -1;
// _sent is still 0 after registration, so the label shows the total with nothing sent yet.
parent.mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(parent.mostCurrent._cursor.getRowCount())+"\u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+BA.NumberToString(parent._sent)));
_showsendingstate();
// Sending starts at row 0. The first message goes out one interval after the timer is enabled, not
// at once.
parent._currentindex = (int) (0);
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

            }
        }
    }
}
/**
 * One timer tick sends to the row at _currentindex, stops the batch after the last row, and then
 * advances the index and the progress bar. With 4 rows the ticks send rows 0 to 3, and the tick at
 * index 3 starts the five-second finish.
 */
public static class ResumableSub_sms_timer_Tick extends BA.ResumableSub {
public ResumableSub_sms_timer_Tick(ir.weldatia.sms.send_many parent) {
this.parent = parent;
}
ir.weldatia.sms.send_many parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._cursor.setPosition(parent._currentindex);
// Each tick passes the text box text as it is now, plus the batch code, which ties the resulting
// sent and delivery intents to this batch.
ir.weldatia.sms.functions._sendsmsmessage(parent.mostCurrent.activityBA,parent.mostCurrent._cursor.GetString("mobile"),parent.mostCurrent._edittext_message.getText(),parent._send_code);
 if (true) break;

case 1:
this.state = 4;
// True when the row just sent is the last one.
if (parent._currentindex>=parent.mostCurrent._cursor.getRowCount()-1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
// The tick suspends for 5000 ms with the progress dialog shown, then resumes in state 5.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 5;
return;
case 5:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
// This finish path matches the stop path of the send click, and then it swaps the send button for
// the back button.
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._cursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(parent.processBA,(Object)(ir.weldatia.sms.reports.getObject()));
parent.mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._btnback.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 4:
this.state = -1;
// Runs on every tick, including the final one after the finish path. Progress is index /
// _sms_count × 100, so after the first of 4 sends the bar shows 25.
parent._currentindex = (int) (parent._currentindex+1);
parent.mostCurrent._progressbar1.setProgress((int)(anywheresoftware.b4a.keywords.Common.Round(parent._currentindex/(double)parent._sms_count*100)));
if (true) return ;

            }
        }
    }
}
public static String  _activity_create(boolean _firsttime) throws Exception{
// Loads the layout, reads the delay, prepares the paused timer and places every view at a
// percentage of the screen.
mostCurrent._activity.LoadLayout("layout_send_many",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
// PhoneEvents raises its events with the check prefix, which routes sent and delivery results to
// _check_smssentstatus and _check_smsdelivered.
mostCurrent._phoneevents.Initialize(processBA,"check");
// Initialize empties the list, so each new screen starts with no groups chosen.
_lst_selected_ids.Initialize();
// parseDouble followed by an int cast drops any fraction, so a stored 2.5 becomes 2 seconds.
_smsdelay = (int) (Double.parseDouble(ir.weldatia.sms.starter._sql.ExecQuerySingleResult("select delay from settings")));
// This interval uses the part count that _globals just set; the send click sets the real interval
// before starting.
_sms_timer.Initialize(processBA,"sms_timer",(long) (_smsdelay*1000*_partspermessage));
// The timer stays disabled until the send click starts it.
_sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._clv_groups._initialize(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.Null,"clv_groups");
mostCurrent._clv_groups._asview().setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._clv_groups._asview().setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._clv_groups._asview().setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._clv_groups._asview().setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._btngroup.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (25),mostCurrent.activityBA));
mostCurrent._btngroup.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (75),mostCurrent.activityBA));
mostCurrent._btngroup.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._btngroup.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btngroup.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
mostCurrent._btngroup.setText(BA.ObjectToCharSequence("\u0627\u0646\u062a\u062e\u0627\u0628 \u06af\u0631\u0648\u0647"));
mostCurrent._btngroup.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._lblgroups.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._lblgroups.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblgroups.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblgroups.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblgroups.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblgroups.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblgroups.setText(BA.ObjectToCharSequence("\u06af\u0631\u0648\u0647\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0634\u062f\u0647"));
mostCurrent._lblgroups.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._lbltext.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (25),mostCurrent.activityBA));
mostCurrent._lbltext.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (75),mostCurrent.activityBA));
mostCurrent._lbltext.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (13),mostCurrent.activityBA));
mostCurrent._lbltext.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbltext.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbltext.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._spinner_text.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA));
mostCurrent._spinner_text.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._spinner_text.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (13),mostCurrent.activityBA));
mostCurrent._spinner_text.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._spinner_text.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._spinner_text.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// Fills the spinner; this replaces the shared cursor and closes it.
_populatespinner_text();
mostCurrent._lblstatus3.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (15),mostCurrent.activityBA));
mostCurrent._lblstatus3.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblstatus3.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (25),mostCurrent.activityBA));
mostCurrent._lblstatus3.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lblstatus3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblstatus3.setTextSize((float) (14));
mostCurrent._lblstatus3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._lblstatus3.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._edittext_message.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._edittext_message.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_message.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (31),mostCurrent.activityBA));
mostCurrent._edittext_message.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (25),mostCurrent.activityBA));
mostCurrent._edittext_message.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_message.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_message.setSingleLine(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext_message.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._edittext_message.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._btngetcredit.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._btngetcredit.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btngetcredit.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (59),mostCurrent.activityBA));
mostCurrent._btngetcredit.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btngetcredit.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btngetcredit.setText(BA.ObjectToCharSequence("\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0639\u062a\u0628\u0627\u0631"));
mostCurrent._btngetcredit.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._lblstatus2.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._lblstatus2.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._lblstatus2.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (68),mostCurrent.activityBA));
mostCurrent._lblstatus2.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblstatus2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblstatus2.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface2.getObject()));
mostCurrent._btnsend.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._btnsend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._btnsend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnsend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnsend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (78),mostCurrent.activityBA));
mostCurrent._btnsend.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._lblstatus.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._lblstatus.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._lblstatus.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (82),mostCurrent.activityBA));
mostCurrent._lblstatus.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lblstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblstatus.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (92),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(ir.weldatia.sms.config._public_fontface.getObject()));
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back always goes through _btnback_click and is reported as handled, so HandleKeyDelayed never
// finishes the screen itself on back. Other keys fall through.
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_btnback_click();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 }else {
if (true) return anywheresoftware.b4a.keywords.Common.False;
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// The wake lock is released only when the user closes the screen; a system pause leaves it held.
if (_userclosed) { 
mostCurrent._wakestate.ReleaseKeepAlive();
 };
return "";
}
public static String  _activity_resume() throws Exception{
// The price is read again on each resume, so a change on the settings screen shows after
// returning.
_costperpart = (double)(Double.parseDouble(ir.weldatia.sms.starter._sql.ExecQuerySingleResult("select cost from settings")));
_update_status();
return "";
}
public static String  _btnback_click() throws Exception{
// Finishes this screen and opens main.
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(ir.weldatia.sms.main.getObject()));
return "";
}
public static String  _btngetcredit_click() throws Exception{
// Shows the credit check without changing any batch state.
ir.weldatia.sms.functions._checkcredit(mostCurrent.activityBA);
return "";
}
public static String  _btngroup_click() throws Exception{
// Rebuilds the group list inside a custom dialog. While the dialog is open, lblGroupItem clicks
// toggle ids in _lst_selected_ids.
anywheresoftware.b4a.agraham.dialogs.InputDialog.CustomDialog _d = null;
anywheresoftware.b4a.objects.collections.List _copy = null;
String _ids = "";
_d = new anywheresoftware.b4a.agraham.dialogs.InputDialog.CustomDialog();
// The list view is set up again each time the dialog opens, before it is filled.
mostCurrent._clv_groups._initialize(mostCurrent.activityBA,anywheresoftware.b4a.keywords.Common.Null,"clv_groups");
mostCurrent._clv_groups._asview().setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._clv_groups._asview().setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._clv_groups._asview().setTop(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._clv_groups._asview().setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
_populate_clv_groups();
_d.AddView((android.view.View)(mostCurrent._clv_groups._asview().getObject()),(int) (mostCurrent._clv_groups._asview().getLeft()),(int) (mostCurrent._clv_groups._asview().getTop()),(int) (mostCurrent._clv_groups._asview().getWidth()),(int) (mostCurrent._clv_groups._asview().getHeight()));
// Keep the previous selection so it can be restored if the dialog is cancelled
_copy = new anywheresoftware.b4a.objects.collections.List();
_copy.Initialize();
_copy.AddAll(_lst_selected_ids);
// Cleared so the dialog starts with no group highlighted, which matches the white labels that
// _populate_clv_groups creates.
_lst_selected_ids.Clear();
_d.Show("\u0627\u0646\u062a\u062e\u0627\u0628 \u06af\u0631\u0648\u0647","\u0627\u0641\u0632\u0648\u062f\u0646","\u0627\u0646\u0635\u0631\u0627\u0641","",mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
// getResponse is read right after Show, so this code relies on Show returning only after the
// dialog closes.
if (_d.getResponse()==anywheresoftware.b4a.keywords.Common.DialogResponse.POSITIVE) { 
if (_lst_selected_ids.getSize()>0) { 
_ids = ir.weldatia.sms.starter._str_func.join(_lst_selected_ids,anywheresoftware.b4a.keywords.Common.True,anywheresoftware.b4a.keywords.Common.True).replace(" ",",");
// Counts persons in the chosen groups with the same IN clause the send uses. That count drives the
// cost line and the progress bar.
_sms_count = (int) (Double.parseDouble(ir.weldatia.sms.starter._sql.ExecQuerySingleResult("SELECT count(*) from `person` where gid in ("+_ids+")")));
_update_status();
mostCurrent._lblgroups.setText(BA.ObjectToCharSequence(ir.weldatia.sms.functions._ids_to_groups(mostCurrent.activityBA,_lst_selected_ids)));
 }else {
// Confirming with nothing picked keeps the previous _sms_count and only resets the label text.
mostCurrent._lblgroups.setText(BA.ObjectToCharSequence("\u06af\u0631\u0648\u0647\u06cc \u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0634\u062f\u0647"));
 };
 }else {
// Cancel restores the saved selection by swapping the list reference.
_lst_selected_ids = _copy;
};
return "";
}
public static void  _btnsend_click() throws Exception{
// The parent is passed as null. Every member the sub reaches through parent is static, and Java
// resolves static members without dereferencing the reference.
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
public static String  _check_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent1) throws Exception{
// Delivery handler: only intents whose send_code extra matches the current batch are applied. The
// row for that mobile becomes Delivered with status 2.
if ((_intent1.GetExtra("send_code")).equals((Object)(_send_code))) { 
ir.weldatia.sms.starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Delivered"),(Object)("2"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent1.GetExtra("mobile")),(Object)(_send_code)}));
_delivered = (int) (_delivered+1);
// The label counts report rows of this batch that are Sent or Delivered, so a delivered message
// that was already counted as sent is not counted twice.
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._cursor.getRowCount())+"  |  \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+ir.weldatia.sms.starter._sql.ExecQuerySingleResult2("SELECT count(*) from `report` where send_code=? and (message=? or message=?)",new String[]{_send_code,"Sent","Delivered"})));
};
return "";
}
public static String  _check_smssentstatus(boolean _success,String _errormessage,String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent1) throws Exception{
// Sent-status handler for the current batch only: a failure writes the error text with status -1,
// and a success writes Sent with status 1.
if ((_intent1.GetExtra("send_code")).equals((Object)(_send_code))) { 
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
ir.weldatia.sms.starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_errormessage),(Object)("-1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent1.GetExtra("mobile")),(Object)(_send_code)}));
// Failures raise _not_sent but leave the status label unchanged.
_not_sent = (int) (_not_sent+1);
 }else {
ir.weldatia.sms.starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Sent"),(Object)("1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent1.GetExtra("mobile")),(Object)(_send_code)}));
_sent = (int) (_sent+1);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._cursor.getRowCount())+"   \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+ir.weldatia.sms.starter._sql.ExecQuerySingleResult2("SELECT count(*) from `report` where send_code=? and (message=? or message=?)",new String[]{_send_code,"Sent","Delivered"})));
};
};
return "";
}
public static String  _edittext_message_textchanged(String _old,String _new) throws Exception{
// Each message part holds up to 69 characters
_partspermessage = (int) (anywheresoftware.b4a.keywords.Common.Ceil((_new.length())/(double)69));
// The label shows parts / characters in the last part, so 70 characters give 2 / 1.
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(BA.NumberToString(_partspermessage)+" / "+BA.NumberToString(_new.length()%69)));
// A length that is an exact multiple of 69 shows a full 69 instead of 0: 138 characters give 2 /
// 69, and an empty box gives 0 / 69.
if (_new.length()%69==0) { 
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(BA.NumberToString(_partspermessage)+" / "+BA.NumberToString((int) (69))));
 };
// The cost line is refreshed on every edit, since the part count may have changed.
_update_status();
return "";
}
public static String  _globals() throws Exception{
// Per-instance reset run through the globals event before activity_create. It creates fresh view
// wrappers and a fresh cursor and zeroes the batch counters, but leaves _lst_selected_ids and
// _sms_timer, which belong to _process_globals.
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_currentindex = (int) (0);
_send_code = "";
_sent = (int) (0);
_not_sent = (int) (0);
_delivered = (int) (0);
// Starts at 1 part, so the first cost line and timer interval use one part before any text is
// typed.
_partspermessage = (int) (1);
_sms_count = (int) (0);
_costperpart = 0;
mostCurrent._phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edittext_message = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbltext = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._spinner_text = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btngetcredit = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
_smsdelay = 0;
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._lblgroups = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._clv_groups = new ir.weldatia.sms.customlistview();
mostCurrent._btngroup = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _lblgroupitem_click() throws Exception{
// Toggles a group row. The label's tag is the group id: an id not yet selected is added and shaded
// light gray, and a selected one is removed and set back to white.
anywheresoftware.b4a.objects.LabelWrapper _lb = null;
_lb = new anywheresoftware.b4a.objects.LabelWrapper();
_lb.setObject((android.widget.TextView)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
if (_lst_selected_ids.IndexOf(_lb.getTag())==-1) { 
_lb.setColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
_lst_selected_ids.Add(_lb.getTag());
 }else {
_lb.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// Removal uses the index that IndexOf finds, so only the first equal id is removed.
_lst_selected_ids.RemoveAt(_lst_selected_ids.IndexOf(_lb.getTag()));
 };
return "";
}
/**
 * Rebuilds the group list from non-removed groups. This replaces the shared _cursor, so it must
 * not run during a send; _showsendingstate hides the group button for that reason.
 */
public static String  _populate_clv_groups() throws Exception{
anywheresoftware.b4a.objects.LabelWrapper _lb = null;
anywheresoftware.b4a.objects.PanelWrapper _pv = null;
int _i = 0;
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
mostCurrent._clv_groups._clear();
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._cursor.setObject(ir.weldatia.sms.starter._sql.ExecQuery("SELECT * from `group` where removed=0"));
{
final int step11 = 1;
final int limit11 = (int) (mostCurrent._cursor.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit11 ;_i = _i + step11 ) {
mostCurrent._cursor.setPosition(_i);
_lb = new anywheresoftware.b4a.objects.LabelWrapper();
_lb.Initialize(mostCurrent.activityBA,"lblGroupItem");
_lb.setTag((Object)(mostCurrent._cursor.GetString("id")));
// Group name followed by its member count
_lb.setText(BA.ObjectToCharSequence(mostCurrent._cursor.GetString("name")+"("+ir.weldatia.sms.starter._sql.ExecQuerySingleResult2(" select count(*) from person where gid=? ",new String[]{mostCurrent._cursor.GetString("id")})+")"));
_lb.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
_lb.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lb.setTextSize((float) (18));
_lb.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (12),mostCurrent.activityBA));
_lb.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
_pv = new anywheresoftware.b4a.objects.PanelWrapper();
_pv.Initialize(mostCurrent.activityBA,"pnl_group");
_pv.setTag((Object)(mostCurrent._cursor.GetString("id")));
_pv.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_pv.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (12),mostCurrent.activityBA));
_pv.AddView((android.view.View)(_lb.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (12),mostCurrent.activityBA));
// The panel joins the list with the group id as its value, and its height matches the 12 percent
// label inside it.
mostCurrent._clv_groups._add(_pv,_pv.getHeight(),mostCurrent._cursor.GetString("id"));
 }
};
mostCurrent._cursor.Close();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
return "";
}
public static String  _populatespinner_text() throws Exception{
int _i = 0;
// The placeholder entry goes first, followed by the title of every text row with mode 1.
mostCurrent._spinner_text.Add("\u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f");
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._cursor.setObject(ir.weldatia.sms.starter._sql.ExecQuery("SELECT * from `text` where mode=1"));
{
final int step2 = 1;
final int limit2 = (int) (mostCurrent._cursor.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit2 ;_i = _i + step2 ) {
mostCurrent._cursor.setPosition(_i);
mostCurrent._spinner_text.Add(mostCurrent._cursor.GetString("title"));
 }
};
mostCurrent._cursor.Close();
return "";
}
public static String  _process_globals() throws Exception{
// Runs once per process. The selected-ids list and the timer live here, so they outlast a single
// screen instance.
_lst_selected_ids = new anywheresoftware.b4a.objects.collections.List();
_pendingmessage = "";
_sms_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
public static String  _register_sms(String _mobilenumber,String _gid) throws Exception{
// New report row in Registered state with status 0, stamped with the current date, the batch code
// and the person's group id.
ir.weldatia.sms.starter._sql.ExecNonQuery2("insert into report(`message`,`status`,`mobile`,`date`,`send_code`,`gid`) values(?,?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Registered"),(Object)("0"),(Object)(_mobilenumber),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_send_code),(Object)(_gid)}));
return "";
}
public static void  _sms_timer_tick() throws Exception{
// Each tick gets a new state machine that starts in state 0.
ResumableSub_sms_timer_Tick rsub = new ResumableSub_sms_timer_Tick(null);
rsub.resume(processBA, null);
}
public static String  _spinner_text_itemclick(int _position,Object _value) throws Exception{
// Choosing the placeholder entry does nothing. Any other title loads its first matching text row
// and appends that text to the box instead of replacing the content.
if (anywheresoftware.b4a.keywords.Common.Not((_value).equals((Object)("\u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f")))) { 
// Replaces the shared cursor, which is closed again below.
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._cursor.setObject(ir.weldatia.sms.starter._sql.ExecQuery2("SELECT * from `text` where title=?",new String[]{BA.ObjectToString(_value)}));
mostCurrent._cursor.setPosition((int) (0));
mostCurrent._edittext_message.setText(BA.ObjectToCharSequence(mostCurrent._edittext_message.getText()+mostCurrent._cursor.GetString("text")));
mostCurrent._cursor.Close();
 };
return "";
}
public static String  _showsendingstate() throws Exception{
// Switches to the sending view: it hides the editing controls, sets the send button to the caption
// that the send click treats as stop, and shows the progress bar and instructions.
mostCurrent._btngroup.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbltext.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._spinner_text.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext_message.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblstatus3.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblstatus2.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnback.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btngetcredit.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblgroups.setVisible(anywheresoftware.b4a.keywords.Common.False);
// The send click compares the button text with this same caption to route a second press to the
// stop path.
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("\u062a\u0648\u0642\u0641"));
mostCurrent._lblstatus.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (4),mostCurrent.activityBA));
mostCurrent._lblstatus.setTextSize((float) (17));
mostCurrent._lblstatus.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._progressbar1.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA));
mostCurrent._progressbar1.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._progressbar1.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._progressbar1.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._progressbar1.BringToFront();
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lblstatus3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblstatus3.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),mostCurrent.activityBA));
mostCurrent._lblstatus3.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblstatus3.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (33),mostCurrent.activityBA));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence("\u0628\u0631\u0627\u06cc \u062a\u0648\u0642\u0641 \u0627\u0631\u0633\u0627\u0644 \u062f\u06a9\u0645\u0647 \u062a\u0648\u0642\u0641 \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f"));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(mostCurrent._lblstatus3.getText()+"\n\u062f\u0631\u0635\u0648\u0631\u062a \u062a\u0648\u0642\u0641 \u06cc\u0627 \u062e\u0627\u0631\u062c \u0634\u062f\u0646 \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u067e\u06cc\u0627\u0645\u06a9 \u0647\u0627\u06cc \u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647 \u0627\u0631\u0633\u0627\u0644 \u0646\u062e\u0648\u0627\u0647\u0646\u062f \u0634\u062f \u060c \u062c\u0647\u062a \u0627\u062f\u0627\u0645\u0647 \u06cc\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0628\u062e\u0634 \u06af\u0632\u0627\u0631\u0634 \u0647\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
mostCurrent._lblstatus3.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lblstatus3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._lblstatus3.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
public static String  _update_status() throws Exception{
// The cost line is count × parts × price, the same product the confirmation dialog shows.
mostCurrent._lblstatus2.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f \u0634\u0645\u0627\u0631\u0647 : "+BA.NumberToString(_sms_count)+" | \u062a\u0639\u062f\u0627\u062f \u067e\u06cc\u0627\u0645\u06a9 : "+BA.NumberToString(_partspermessage)+" | \u0645\u062c\u0645\u0648\u0639\u0647 \u0647\u0632\u06cc\u0646\u0647 : "+BA.NumberToString(_sms_count*_partspermessage*_costperpart)+" \u062a\u0648\u0645\u0627\u0646 "));
return "";
}

    /**
     * Posted from onResume. It raises activity_resume only if the activity it was made for is
     * still mostCurrent, so a resume that was followed by a pause or a replacement is dropped.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        public void run() {
            if (mostCurrent == null || mostCurrent != activity.get()) {
                return;
            }
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (send_many) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    /**
     * Raises activity_keypress, where null or true means handled. An unhandled back key finishes
     * the screen, and other unhandled keys return false.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            if (handled == null || handled) {
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }
    }

    /**
     * Turns a menu click into the item's lowercase event name plus _click, raised from the UI
     * thread with the item title as the sender.
     */
    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    /**
     * Polls every 5 ms until the root layout has a width. It then pins the measured size into the
     * layout params and runs afterFirstLayout once, guarded by the afterFirstLayout flag.
     */
    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            if (afterFirstLayout) {
                return;
            }
            // A paused screen has no current instance, so polling stops until a new create posts
            // it again.
            if (mostCurrent == null) {
                return;
            }
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5L);
                return;
            }
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
