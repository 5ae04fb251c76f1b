/*
 * Resends an earlier batch of SMS messages, identified by _old_send_code, from an Android activity
 * driven by the B4A runtime. On resume it loads that batch's text and report rows, then shows the
 * number count, message parts and cost. The send button asks for confirmation, inserts one
 * Registered report row per number under a fresh _send_code and starts a timer that sends one
 * message per tick. Phone events with the prefix check update those rows to Sent, Delivered or an
 * error as sending results arrive, matching on the send code. The lifecycle methods forward
 * Android callbacks to BA events, and the static processBA and mostCurrent let only the current
 * instance handle them.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class resend extends Activity implements B4AActivity{
	/**
	 * The instance that currently owns the screen. It is set in onCreate and onResume, cleared in
	 * onPause, and checked by the posted runnables and afterFirstLayout so work aimed at a
	 * replaced instance is dropped. Every static handler below reaches its views through it, so
	 * they need a live, created instance.
	 */
	public static resend mostCurrent;
	/**
	 * Set once WaitForLayout has measured the layout; reset in onCreate so each new instance waits
	 * for its own first layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has run; passed to that event as its
	 * first-time flag.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; a later onCreate finishes it so
     * only one instance stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * _mode and _old_send_code choose the batch to resend. With _mode "all", every report row of
     * _old_send_code is loaded; otherwise only rows whose message is neither Sent nor Delivered
     * are loaded.
     */
    public static String _mode = "";
public static String _old_send_code = "";
/**
 * Process-wide timer that sends one message per tick. Its enabled state also marks a run in
 * progress, and the resume and send handlers read it for that.
 */
public static anywheresoftware.b4a.objects.Timer _sms_timer = null;
/**
 * Cursor row that the next tick sends; reset to 0 just before the timer starts.
 */
public static int _current_index = 0;
/**
 * Code of the current run. It is written to each new report row and text row, and compared with
 * the send_code intent extra in both SMS callbacks.
 */
public static String _send_code = "";
/**
 * _sent, _not_sent and _delivered count callbacks of the current run; they are reset to 0 when a
 * run starts.
 */
public static int _sent = 0;
public static int _not_sent = 0;
public static int _delivered = 0;
/**
 * Number of 69-character parts in the message, set by the text-changed handler; it scales the
 * timer interval, the cost and the duration.
 */
public static int _partspermessage = 0;
/**
 * Report rows counted in resume; used for the cost line and the progress percentage.
 */
public static int _sms_count = 0;
public static double _costperpart = 0;
/**
 * Seconds per message part, read from the settings table in activity_create.
 */
public static int _delay = 0;
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Cursor over the batch's report rows; it is re-queried when sending starts and closed when the
 * run ends or is stopped.
 */
public anywheresoftware.b4a.sql.SQL.CursorWrapper _report = null;
public anywheresoftware.b4a.phone.Phone.PhoneSms _phonesms = null;
/**
 * Initialized with the prefix check, so its SMS sent and delivered events reach
 * _check_smssentstatus and _check_smsdelivered.
 */
public anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittext_message = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus2 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus3 = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
/**
 * Keeps the device awake during a run; it is released when the run finishes, when it is stopped,
 * or when the user closes the screen.
 */
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
/**
 * _starter holds the SQL database object that every query in this class uses.
 */
public ir.weldatia.sms.starter _starter = null;
public ir.weldatia.sms.config _config = null;
public ir.weldatia.sms.sms_to_offline_queue _sms_to_offline_queue = null;
/**
 * _functions provides message sending, the credit check and duration formatting.
 */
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
public ir.weldatia.sms.send_many _send_many = null;
public ir.weldatia.sms.add_numbers _add_numbers = null;
public ir.weldatia.sms.app_funcs _app_funcs = null;
public ir.weldatia.sms.report_all _report_all = null;
public ir.weldatia.sms.app_upgrade _app_upgrade = null;
public ir.weldatia.sms.last_errors _last_errors = null;
public ir.weldatia.sms.reports _reports = null;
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
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.resend");
            processBA.loadHtSubs(this.getClass());
            float scale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(scale);
        }
        else if (previousOne != null) {
            Activity previous = previousOne.get();
            if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (resend).");
                previous.finish();
            }
        }
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Clears the shared weak reference to the old activity BA until afterFirstLayout creates a
        // new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        afterFirstLayout = false;
        // The runnable is handed to the starter helper, and it is posted here only when the helper
        // returns true.
        WaitForLayout waitForLayout = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, false))
            BA.handler.postDelayed(waitForLayout, 5);
    }

/**
 * Polls every 5 ms until the root layout has a nonzero width. It then pins the measured height and
 * width in the layout params and hands over to afterFirstLayout, only once per instance.
 */
static class WaitForLayout implements Runnable {
	public void run() {
		if (afterFirstLayout)
			return;
		// mostCurrent is null when the activity paused before its first layout, and the polling
		// then stops.
		if (mostCurrent == null)
			return;
        
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}
}
/**
 * Creates the activity-level BA, runs the process and activity globals, then raises
 * activity_create followed by activity_resume. The order matters: _globals creates the view
 * wrappers that LoadLayout fills and that the create handler sizes.
 */
private void afterFirstLayout() {
    if (this != mostCurrent)
		return;
	activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.resend");
			processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter so the ids of this layout start fresh.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.resend", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Runs main's process globals through reflection by class name; any failure is rethrown as
        // a RuntimeException.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (resend) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create can run code that replaces the current instance; resume is raised only
		// for the instance that is still current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (resend) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API level 11 and later the options menu is rebuilt through reflection, so items added
        // during create appear.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
			}
        }
    }
	/**
	 * Collects items in order; onCreateOptionsMenu turns them into real menu items.
	 */
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick
            // handler exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem mi : menuItems) {
			android.view.MenuItem menuItem = menu.add(mi.title);
			if (mi.drawable != null)
				menuItem.setIcon(mi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (mi.addToBar) {
					    android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(menuItem, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each item raises <eventName>_click, in lower case, when tapped.
			menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(mi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Only the action bar home button is handled here; the other items use their own click
    // listeners.
    if (item.getItemId() == android.R.id.home) {
        processBA.raiseEvent(null, "activity_actionbarhomeclick");
        return true;
    }
    else
        return super.onOptionsItemSelected(item); 
}
@Override
 public boolean onPrepareOptionsMenu(android.view.Menu menu) {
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
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    public static Class<?> getObject() {
		return resend.class;
	}
	/**
	 * Caches whether the key handlers exist; each is looked up once, on the first matching key
	 * event.
	 */
	private Boolean onKeySubExist = null;
	private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
			return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API level 18 and later the back key is handled in a posted runnable and reported
			// as consumed at once; other keys run the handler synchronously.
			if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override 
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
		if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
			return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			// A null or true result from the handler consumes the key.
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // There is nothing to report if the activity paused before its first layout created
        // _activity.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before the pause is reported.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (resend) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes posted runnables and WaitForLayout drop out. An instance that
        // is not finishing is kept weakly so that a replacing instance can finish it.
        mostCurrent = null;
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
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
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Raises activity_resume on a later turn of the message loop, and only if the instance it was
     * created for is still current.
     */
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (resend) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	 @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		for (int i = 0;i < permissions.length;i++) {
			// Each permission is reported as granted or not.
			Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
			processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
		}
		
	}

/**
 * Runs the activity_keypress handler. A null or true result consumes the key, a false result for
 * the back key finishes the activity, and any other false result passes the key on.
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
			else if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) {
				finish();
				return true;
			}
			return false;
			
		}
		
	}
public static void initializeProcessGlobals() {
             try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
	}
/**
 * Loads the layout and background, reads the delay, creates the timer in a stopped state and
 * places every view by screen percentage.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_resend",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
mostCurrent._phoneevents.Initialize(processBA,"check");
// The settings table must return a numeric delay; the parse fails otherwise.
_delay = (int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select delay from settings")));
// _partspermessage is still 1 from _globals here, so the first interval is delay × 1000 ms. The
// send handler resets it before the timer is enabled.
_sms_timer.Initialize(processBA,"sms_timer",(long) (_delay*1000*_partspermessage));
_sms_timer.setEnabled(false);
mostCurrent._lblstatus3.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._lblstatus3.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblstatus3.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblstatus3.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lblstatus3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblstatus3.setTextSize((float) (14));
mostCurrent._lblstatus3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_message.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._edittext_message.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_message.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._edittext_message.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._edittext_message.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_message.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_message.setSingleLine(false);
mostCurrent._edittext_message.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._lblstatus2.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._lblstatus2.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._lblstatus2.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (66),mostCurrent.activityBA));
mostCurrent._lblstatus2.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblstatus2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._btnsend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._btnsend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnsend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnsend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (78),mostCurrent.activityBA));
mostCurrent._btnsend.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._lblstatus.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._lblstatus.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._lblstatus.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._lblstatus.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lblstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
return "";
}
public static boolean  _activity_keypress(int _keycode) throws Exception{
// Back always runs the back button handler and is consumed, so HandleKeyDelayed never finishes the
// activity itself for this key. Other keys return false and go on to the system.
if (_keycode==anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK) { 
_btnback_click();
if (true) return true;
 }else {
if (true) return false;
 };
return false;
}
/**
 * The wake lock is released only when the user closes the screen; a pause that does not finish the
 * activity keeps it held.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
mostCurrent._wakestate.ReleaseKeepAlive();
 };
return "";
}
public static String  _activity_resume() throws Exception{
// a run that is sending keeps its text and rows
if (_sms_timer.getEnabled()) { 
return "";};
// Loads the batch's message text from the text table, whose title column holds a send code.
String _msg = mostCurrent._starter._sql.ExecQuerySingleResult2("select text from text where title=?",new String[]{_old_send_code});
mostCurrent._edittext_message.setText(BA.ObjectToCharSequence(_msg));
// Opens the batch cursor; its row count and the cost per part then feed the status line.
mostCurrent._report = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
if ((_mode).equals("all")) { 
mostCurrent._report.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery2("SELECT * from `report` where send_code=?",new String[]{_old_send_code})));
 }else {
mostCurrent._report.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery2("SELECT * from `report` where send_code=? and message<>'Sent' and message<>'Delivered' ",new String[]{_old_send_code})));
 };
_sms_count = mostCurrent._report.getRowCount();
_costperpart = Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select cost from settings"));
_update_status();
return "";
}
/**
 * Finishes this screen and opens report_detail; the back key also comes here.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._report_detail.getObject()));
return "";
}
/**
 * Starts the send state machine. It suspends only at the 5-second Sleep taken when a run is
 * stopped.
 */
public static void  _btnsend_click() throws Exception{
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
// Send button handler as a resumable state machine so that Sleep can suspend it.
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
/**
 * parent is passed as null; every member reached through it is static, so the calls resolve
 * without an instance. state persists across resume calls: Sleep stores the next state and
 * returns, and resume is called again when the wait ends.
 */
public ResumableSub_btnSend_Click(ir.weldatia.sms.resend parent) {
this.parent = parent;
}
ir.weldatia.sms.resend parent;
String _title = "";
String _message = "";
String _positive = "";
String _negative = "";
String _cancel = "";
int _dialog_response = 0;
int step6;
int limit6;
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
// The send button doubles as the stop button. A running timer, or the same button text that
// _showsendingstate sets, means a run is in progress, so this press stops it.
if (parent._sms_timer.getEnabled() || (parent.mostCurrent._btnsend.getText()).equals("\u062a\u0648\u0642\u0641")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._sms_timer.setEnabled(false);
// While the 5000 ms wait runs, the message loop keeps going, so sent and delivered callbacks can
// still update rows of this run before the cursor closes.
Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 25;
return;
case 25:
this.state = 4;
Common.ProgressDialogHide();
Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
// Stopping closes the cursor and leaves for the reports screen; the return then ends the state
// machine.
parent.mostCurrent._report.Close();
parent.mostCurrent._activity.Finish();
Common.StartActivity(parent.processBA,(Object)(parent.mostCurrent._reports.getObject()));
if (true) return ;
 if (true) break;

case 4:
this.state = 5;
;
// Example: delay 3 and 2 parts give a 6000 ms interval. The new code joins two six-digit random
// numbers, so 123456 and 654321 give 123456654321, and each resend writes its own rows.
parent._sms_timer.setInterval((long) (parent._delay*1000*parent._partspermessage));
parent._send_code = BA.NumberToString(Common.Rnd((int) (100000),(int) (900000)))+BA.NumberToString(Common.Rnd((int) (100000),(int) (900000)));
parent._sent = (int) (0);
parent._not_sent = (int) (0);
parent._delivered = (int) (0);
if (true) break;

case 5:
this.state = 10;
// The cursor is closed and re-queried so the run uses the rows as they are now, not as they were
// read in resume.
parent.mostCurrent._report.Close();
if ((parent._mode).equals("all")) { 
this.state = 7;
}else {
this.state = 9;
}if (true) break;

case 7:
this.state = 10;
parent.mostCurrent._report.setObject((android.database.Cursor)(parent.mostCurrent._starter._sql.ExecQuery2("SELECT * from `report` where send_code=?",new String[]{parent._old_send_code})));
 if (true) break;

case 9:
this.state = 10;
parent.mostCurrent._report.setObject((android.database.Cursor)(parent.mostCurrent._starter._sql.ExecQuery2("SELECT * from `report` where send_code=? and message<>'Sent' and message<>'Delivered' ",new String[]{parent._old_send_code})));
 if (true) break;

case 10:
this.state = 13;
// With no rows an error box is shown and the handler ends before any dialog or insert; _send_code
// has already been replaced by then.
if (parent.mostCurrent._report.getRowCount()==0) { 
this.state = 12;
}if (true) break;

case 12:
this.state = 13;
Common.Msgbox(BA.ObjectToCharSequence("\u0645\u062e\u0627\u0637\u0628\u06cc \u0628\u0631\u0627\u06cc \u0627\u0631\u0633\u0627\u0644 \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f"),BA.ObjectToCharSequence("Error"),parent.mostCurrent.activityBA);
if (true) return ;
 if (true) break;

case 13:
this.state = 14;
;
_title = "";
_message = "";
_positive = "";
_negative = "";
_cancel = "";
_dialog_response = 0;
_title = "\u062a\u0627\u06cc\u06cc\u062f\u06cc\u0647 \u0627\u0631\u0633\u0627\u0644";
_message = "";
_positive = "\u0627\u0631\u0633\u0627\u0644";
_negative = "\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0639\u062a\u0628\u0627\u0631";
_cancel = "\u0644\u063a\u0648 \u0627\u0631\u0633\u0627\u0644";
// Example: 40 numbers, 2 parts and a cost of 10 per part give 800. The duration passed to
// _formatduration is delay × count × parts × 1000 ms, so a delay of 3 gives 240000 ms. The count
// here is _sms_count from resume, not the re-queried row count.
_message = _message+"\u062a\u0639\u062f\u0627\u062f \u0634\u0645\u0627\u0631\u0647 : "+BA.NumberToString(parent._sms_count)+"\n"+"\u062a\u0639\u062f\u0627\u062f \u067e\u06cc\u0627\u0645\u06a9 : "+BA.NumberToString(parent._partspermessage)+"\n"+"\u0645\u062c\u0645\u0648\u0639\u0647 \u0647\u0632\u06cc\u0646\u0647 : "+BA.NumberToString((parent._sms_count*parent._partspermessage)*parent._costperpart)+" \u062a\u0648\u0645\u0627\u0646 ";
_message = _message+"\n"+"\u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 :"+"\n";
_message = _message+parent.mostCurrent._functions._formatduration(parent.mostCurrent.activityBA,(parent._delay*parent._sms_count)*parent._partspermessage*1000);
// Msgbox2 blocks until a button is pressed. The positive button sends, the cancel button ends the
// handler, and the negative button runs the credit check and then ends it.
_dialog_response = Common.Msgbox2(BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(android.graphics.Bitmap)(Common.Null),parent.mostCurrent.activityBA);
if (true) break;

case 14:
this.state = 17;
if (_dialog_response==Common.DialogResponse.CANCEL) { 
this.state = 16;
}if (true) break;

case 16:
this.state = 17;
if (true) return ;
 if (true) break;

case 17:
this.state = 20;
if (_dialog_response==Common.DialogResponse.NEGATIVE) { 
this.state = 19;
}if (true) break;

case 19:
this.state = 20;
parent.mostCurrent._functions._checkcredit(parent.mostCurrent.activityBA);
if (true) return ;
 if (true) break;

case 20:
this.state = 21;
;
// The message is saved under the new code with mode 2, so a later resend of this run can load it
// by title in resume.
parent.mostCurrent._starter._sql.ExecNonQuery2("insert into text(title,text,mode) values(?,?,?)",Common.ArrayToList(new Object[]{(Object)(parent._send_code),(Object)(parent.mostCurrent._edittext_message.getText()),(Object)("2")}));
// Keeps the device awake from here until the run finishes or is stopped.
parent.mostCurrent._wakestate.KeepAlive(resend.processBA,true);
if (true) break;

case 21:
this.state = 24;
step6 = 1;
// The loop from row 0 to rowcount − 1 is spread over states 21, 26, 23 and 27. One Registered row
// per number is inserted under the new code before any message is sent, so the callbacks find a
// row to update.
limit6 = (int) (parent.mostCurrent._report.getRowCount()-1);
_i = (int) (0) ;
this.state = 26;
if (true) break;

case 23:
this.state = 27;
parent.mostCurrent._report.setPosition(_i);
parent._register_sms(parent.mostCurrent._report.GetString("mobile"));
if (true) break;

case 24:
this.state = -1;
;
parent.mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(parent.mostCurrent._report.getRowCount())+"\u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+BA.NumberToString(parent._sent)));
// _showsendingstate sets the button text that state 1 checks, so the next press stops the run.
_showsendingstate();
parent._current_index = (int) (0);
// The first message goes out one interval after this, not at once.
parent._sms_timer.setEnabled(true);
if (true) break;

case 26:
this.state = 24;
if ((step6 > 0 && _i <= limit6) || (step6 < 0 && _i >= limit6)) this.state = 23;
if (true) break;

case 27:
this.state = 26;
_i = ((int)(0 + _i + step6)) ;
if (true) break;
}
}
}
}
/**
 * Only callbacks carrying the current run's send_code extra count, and the row for that mobile and
 * code becomes Delivered with status 2. The label counts rows marked Sent or Delivered, so a row
 * moving from Sent to Delivered is not counted twice.
 */
public static String  _check_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
if ((_intent.GetExtra("send_code")).equals(_send_code)) { 
mostCurrent._starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",Common.ArrayToList(new Object[]{(Object)("Delivered"),(Object)("2"),(Object)(DateTime.Date(DateTime.getNow())),(Object)(_intent.GetExtra("mobile")),(Object)(_send_code)}));
_delivered = (int) (_delivered+1);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._report.getRowCount())+"   \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `report` where send_code=? and (message=? or message=?)",new String[]{_send_code,"Sent","Delivered"})));
// DoEvents processes waiting messages so the label repaints between ticks.
Common.DoEvents();
 };
return "";
}
/**
 * Reports from other runs are ignored by comparing the send_code extra with _send_code.
 */
public static String  _check_smssentstatus(boolean _success,String _errormessage,String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
if ((_intent.GetExtra("send_code")).equals(_send_code)) { 
if (_success==false) { 
// On failure, the error message is stored as the message and the status becomes -1. A later
// non-"all" resend picks such rows up again.
mostCurrent._starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",Common.ArrayToList(new Object[]{(Object)(_errormessage),(Object)("-1"),(Object)(DateTime.Date(DateTime.getNow())),(Object)(_intent.GetExtra("mobile")),(Object)(_send_code)}));
_not_sent = (int) (_not_sent+1);
Common.DoEvents();
 }else {
// On success the row is marked Sent with status 1, and the label shows the count of sent or
// delivered rows for this code.
mostCurrent._starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",Common.ArrayToList(new Object[]{(Object)("Sent"),(Object)("1"),(Object)(DateTime.Date(DateTime.getNow())),(Object)(_intent.GetExtra("mobile")),(Object)(_send_code)}));
_sent = (int) (_sent+1);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._report.getRowCount())+"   \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `report` where send_code=? and (message=? or message=?)",new String[]{_send_code,"Sent","Delivered"})));
Common.DoEvents();
 };
 };
return "";
}
public static String  _edittext_message_textchanged(String _old,String _new) throws Exception{
// Splits the text into 69-character parts. For example, 150 characters give ceil(150/69) = 3 parts
// and the label 3 / 12, since 150 % 69 = 12. An exact multiple such as 138 gives 2 parts and would
// show 2 / 0, so it is rewritten as 2 / 69; an empty text gives 0 parts and shows 0 / 69.
_partspermessage = (int) (Common.Ceil((double) (_new.length())/(double)69));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(BA.NumberToString(_partspermessage)+" / "+BA.NumberToString(_new.length()%69)));
if (_new.length()%69==0) { 
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(BA.NumberToString(_partspermessage)+" / 69"));
 };
_update_status();
return "";
}
/**
 * Runs from the globals event before activity_create. It resets the run counters and creates fresh
 * view and phone wrappers for this instance, with _partspermessage starting at 1.
 */
public static String  _globals() throws Exception{
mostCurrent._report = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_current_index = (int) (0);
mostCurrent._send_code = "";
_sent = (int) (0);
_not_sent = (int) (0);
_delivered = (int) (0);
_partspermessage = (int) (1);
_sms_count = (int) (0);
_costperpart = 0;
mostCurrent._phonesms = new anywheresoftware.b4a.phone.Phone.PhoneSms();
mostCurrent._phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
mostCurrent._edittext_message = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblstatus2 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus3 = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
_delay = 0;
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
return "";
}
/**
 * Clears the batch selectors and creates the timer object that activity_create initializes.
 */
public static String  _process_globals() throws Exception{
_mode = "";
_old_send_code = "";
_sms_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Must run after _send_code is set, because the row is later found by mobile and that code.
 * Message Registered with status 0 marks a number with no sending result yet.
 */
public static String  _register_sms(String _mobile) throws Exception{
mostCurrent._starter._sql.ExecNonQuery2("insert into report(`message`,`status`,`mobile`,`date`,`send_code`) values(?,?,?,?,?)",Common.ArrayToList(new Object[]{(Object)("Registered"),(Object)("0"),(Object)(_mobile),(Object)(DateTime.Date(DateTime.getNow())),(Object)(_send_code)}));
return "";
}
/**
 * Each tick starts a fresh state machine that sends one message.
 */
public static void  _sms_timer_tick() throws Exception{
ResumableSub_sms_timer_Tick rsub = new ResumableSub_sms_timer_Tick(null);
rsub.resume(processBA, null);
}
// Timer tick sends one message per tick; a resumable state machine so that Sleep can suspend it.
public static class ResumableSub_sms_timer_Tick extends BA.ResumableSub {
/**
 * Sends the row at _current_index with the current editor text, then advances the index. When that
 * row was the last, the timer is stopped and, after a 5000 ms wait, the run ends on the reports
 * screen; the index and progress still advance after the wait.
 */
public ResumableSub_sms_timer_Tick(ir.weldatia.sms.resend parent) {
this.parent = parent;
}
ir.weldatia.sms.resend parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._report.setPosition(parent._current_index);
parent.mostCurrent._functions._sendsmsmessage(parent.mostCurrent.activityBA,parent.mostCurrent._report.GetString("mobile"),parent.mostCurrent._edittext_message.getText(),parent._send_code);
if (true) break;

case 1:
this.state = 4;
// Example: with 40 rows, the tick that sends row 39 stops the timer, so each of the 40 rows is
// sent once.
if (parent._current_index>=parent.mostCurrent._report.getRowCount()-1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._sms_timer.setEnabled(false);
Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 5;
return;
case 5:
this.state = 4;
Common.ProgressDialogHide();
Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._report.Close();
parent.mostCurrent._activity.Finish();
Common.StartActivity(parent.processBA,(Object)(parent.mostCurrent._reports.getObject()));
if (true) break;

case 4:
this.state = -1;
;
parent._current_index = (int) (parent._current_index+1);
// Progress uses _sms_count from resume: with 40 numbers, index 10 gives round(10 / 40 × 100) = 25.
parent.mostCurrent._progressbar1.setProgress((int) (Common.Round((double) (parent._current_index)/(double)parent._sms_count*100)));
Common.DoEvents();
if (true) break;
}
}
}
}
public static String  _spinner_text_itemclick(int _position,Object _value) throws Exception{
return "";
}
/**
 * Switches the screen to sending mode. It hides the editor and back button, turns the send button
 * into the stop button whose text the send handler checks, shows the progress bar and reuses
 * lblstatus3 for instructions.
 */
public static String  _showsendingstate() throws Exception{
mostCurrent._edittext_message.setVisible(false);
mostCurrent._lblstatus3.setVisible(false);
mostCurrent._lblstatus2.setVisible(false);
mostCurrent._btnback.setVisible(false);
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
mostCurrent._progressbar1.setVisible(true);
mostCurrent._lblstatus3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblstatus3.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),mostCurrent.activityBA));
mostCurrent._lblstatus3.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblstatus3.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (33),mostCurrent.activityBA));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence("\u0628\u0631\u0627\u06cc \u062a\u0648\u0642\u0641 \u0627\u0631\u0633\u0627\u0644 \u062f\u06a9\u0645\u0647 \u062a\u0648\u0642\u0641 \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f"));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(mostCurrent._lblstatus3.getText()+"\n"+"\u062f\u0631\u0635\u0648\u0631\u062a \u062a\u0648\u0642\u0641 \u06cc\u0627 \u062e\u0627\u0631\u062c \u0634\u062f\u0646 \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u067e\u06cc\u0627\u0645\u06a9 \u0647\u0627\u06cc \u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647 \u0627\u0631\u0633\u0627\u0644 \u0646\u062e\u0648\u0627\u0647\u0646\u062f \u0634\u062f \u060c \u062c\u0647\u062a \u0627\u062f\u0627\u0645\u0647 \u06cc\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0628\u062e\u0634 \u06af\u0632\u0627\u0631\u0634 \u0647\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
mostCurrent._lblstatus3.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lblstatus3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._lblstatus3.setVisible(true);
return "";
}
/**
 * Example: 40 numbers, 2 parts and a cost of 10 per part show 40, 2 and 800. It is called from
 * resume and on each text change.
 */
public static String  _update_status() throws Exception{
mostCurrent._lblstatus2.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f \u0634\u0645\u0627\u0631\u0647 : "+BA.NumberToString(_sms_count)+" | "+"\u062a\u0639\u062f\u0627\u062f \u067e\u06cc\u0627\u0645\u06a9 : "+BA.NumberToString(_partspermessage)+" | "+"\u0645\u062c\u0645\u0648\u0639\u0647 \u0647\u0632\u06cc\u0646\u0647 : "+BA.NumberToString(_sms_count*_partspermessage*_costperpart)+" \u062a\u0648\u0645\u0627\u0646 "));
return "";
}
}
