/*
 * Runs a screen where the user enters a message and phone numbers, confirms a cost and duration
 * summary, then sends one message per timer tick and records each outcome in report. onCreate
 * builds processBA and polls with WaitForLayout; afterFirstLayout then raises globals,
 * activity_create and activity_resume in that order. The send button's resumable sub validates
 * numbers, inserts a report row per number under a new _send_code, points _cursor at those rows
 * and enables _sms_timer, whose ticks send the row at _currentindex. Sent and delivered phone
 * events update rows only when their send_code extra matches. State is shared through static
 * fields and mostCurrent.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.sql.SQL;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class send_one extends Activity implements B4AActivity{
	/**
	 * Set to the instance in onCreate and onResume and cleared in onPause. Static event code
	 * reaches views and activityBA through it. WaitForLayout stops when it is null, and
	 * ResumeMessage stops when it is null or points to another instance.
	 */
	public static send_one mostCurrent;
	/**
	 * Becomes true when WaitForLayout sees a non-zero width. onCreate resets it, so each new
	 * instance runs afterFirstLayout at most once.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first activity_create of the process has been raised. It is passed as the
	 * firstTime argument and, in shell mode, decides whether SHELL is raised.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Created by the first onCreate in the process and kept across instances; every lifecycle hook
	 * and event goes through it.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Holds an instance that paused without finishing. The next onCreate finishes it if it is not
     * the new instance, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Caches whether an activity_keypress sub exists. It stays null until the first key press and
     * is then looked up once; onKeyUpSubExist does the same for activity_keyup.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
        public Common __c = null;
public SQL.CursorWrapper _cursor = null;
/**
 * Created in _process_globals and enabled only at the end of the send sub. Each tick raises
 * sms_timer_tick and sends one message.
 */
public static anywheresoftware.b4a.objects.Timer _sms_timer = null;
/**
 * Copied into the number field by _activity_create. Within this class only _process_globals
 * assigns it, so _globals does not clear it when the activity is created again.
 */
public static String _send_to = "";
/**
 * Row of _cursor that the next tick sends. It is set to 0 when a batch starts and raised by one
 * after each tick.
 */
public static int _currentindex = 0;
/**
 * Identifies one batch. The send sub joins two Rnd(100000, 900000) values as text, so the code has
 * 12 digits. It tags the batch's report rows and text row, and the phone-event handlers compare it
 * with the send_code extra.
 */
public static String _send_code = "";
/**
 * _sent, _not_sent and _delivered count phone events for the current batch and are reset to 0
 * before each batch. Only _sent is shown, once, when the batch starts.
 */
public static int _sent = 0;
public static int _not_sent = 0;
public static int _delivered = 0;
/**
 * Number of parts the message needs, recomputed on every text change. It scales the cost, the
 * duration estimate and the timer interval.
 */
public static int _partspermessage = 0;
/**
 * Number of lines in the number field when send is confirmed, or 1 when the whole trimmed text is
 * 11 characters. It feeds the summary and the progress percentage.
 */
public static int _sms_count = 0;
public static double _costperpart = 0d;
/**
 * Seconds to wait per message part, read from settings in _activity_create. Multiplied by
 * _partspermessage and by 1000, it gives the timer interval in milliseconds.
 */
public static int _smsdelay = 0;
public anywheresoftware.b4a.phone.Phone.PhoneSms _phone_sms = null;
public anywheresoftware.b4a.phone.SmsWrapper.Sms _sms_manager = null;
public anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittext_message = null;
public anywheresoftware.b4a.objects.EditTextWrapper _edittext_number = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblphone = null;
public anywheresoftware.b4a.objects.LabelWrapper _lbltext = null;
public anywheresoftware.b4a.objects.SpinnerWrapper _spinner_text = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblhelp = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus3 = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btngetcredit = null;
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
        // processBA is created only for the first instance in the process; later, a paused earlier
        // instance is finished instead. The content view is a BALayout whose size is unknown until
        // the first layout pass, so the rest of creation waits for WaitForLayout.
        if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.send_one");
			processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (send_one).");
				p.finish();
			}
		}
        // The activity stays marked paused until afterFirstLayout clears the flag after
        // activity_create has run.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the shared activity context reference so nothing uses the earlier BA;
        // afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
        afterFirstLayout = false;
        // WaitForLayout is handed to the starter helper and, when that call returns true, is also
        // posted after 5 ms. It keeps reposting itself until the layout has a width.
        WaitForLayout wl = new WaitForLayout();
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Builds this instance's BA and ActivityWrapper, runs process and activity globals, then
	 * raises activity_create and activity_resume. It returns early when a newer instance has
	 * become mostCurrent, so a replaced instance raises no events.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.send_one");
		processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA); 
        // Restarts the view id counter, so views loaded into this instance are numbered from 0.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.send_one", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // initializeGlobals raises _globals, which creates fresh view wrappers and resets the
        // batch values. activity_create then loads the layout into those wrappers and reads
        // settings, so this order must hold.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (send_one) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// mostCurrent is checked again after activity_create. If another instance has replaced
		// this one in the meantime, resume is left to that instance.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (send_one) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection, only on API 11 and above, so the options
        // menu is rebuilt with the items added during create. A failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new ArrayList<B4AMenuItem>();
		
		menuItems.add(item);
	}
	@Override
	 public boolean onCreateOptionsMenu(android.view.Menu menu) {
		 super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled by reflection only when
            // activity_actionbarhomeclick exists. onOptionsItemSelected then turns the home item
            // into that event.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation and skips the items below.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		 if (menuItems == null)
			 return false;
		 for (B4AMenuItem b4aMenuItem : menuItems) {
			android.view.MenuItem customItem = menu.add(b4aMenuItem.title);
			if (b4aMenuItem.drawable != null)
				 customItem.setIcon(b4aMenuItem.drawable);
			 if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				 try {
                    if (b4aMenuItem.addToBar) {
						android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(customItem, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				 } catch (Exception e) {
					e.printStackTrace();
				}
			 }
			 // Each click raises the item's event name, lowercased, with _click added, and uses
			 // the item title as sender. For example, event Save raises save_click.
			 customItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(b4aMenuItem.eventName.toLowerCase(BA.cul)));
		}
         
		return true;
	}
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home item raises activity_actionbarhomeclick instead of the default handling.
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
       // The focus event is raised only when a handler for it exists.
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises the stored event from the UI thread for one menu item. onMenuItemClick always reports
	 * the click as handled.
	 */
	private class B4AMenuItemsClickListener implements android.view.MenuItem.OnMenuItemClickListener {
		private final String eventName;
		public B4AMenuItemsClickListener(String eventName) {
			this.eventName = eventName;
		}
		@Override
		public boolean onMenuItemClick(android.view.MenuItem item) {
			processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
			return true;
		}
	}
    /**
     * Returns the activity class, which is what StartActivity receives when another module opens
     * this screen, as _btnback_click does with main.
     */
    public static Class<?> getObject() {
		return send_one.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above the back key is consumed at once and its handling is posted to
			// the main handler. The key is therefore reported as handled whatever
			// activity_keypress returns.
			if (keyCode == KeyEvent.KEYCODE_BACK && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.kc = keyCode;
				BA.handler.post(hk);
				return true;
			}
			else {
				// Other keys run the handler synchronously and count as handled only if
				// runDirectly returns true.
				if (new HandleKeyDelayed().runDirectly(keyCode))
					return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		/**
		 * Raises activity_keypress and reads its result. Null or true consumes the key; false with
		 * the back key finishes the activity; false with any other key returns false. Here
		 * _activity_keypress returns true for back after doing its own navigation, so finish() is
		 * not reached from it.
		 */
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
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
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
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (send_one) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // A paused instance that is not finishing is remembered so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}
	@Override
	public void onDestroy() {
        // Clearing previousOne on destroy keeps a new instance from trying to finish one that is
        // already gone.
        super.onDestroy();
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        // mostCurrent is restored on each resume. activity_resume is posted rather than raised
        // here, so it runs after this callback; ResumeMessage skips it if this instance is no
        // longer current by then.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity through a weak reference so a pending message does not keep a destroyed
     * activity alive. It raises activity_resume only when that activity is still mostCurrent.
     */
    private static class ResumeMessage implements Runnable {
		private final WeakReference<Activity> activity;
		public ResumeMessage(Activity activity) {
			this.activity = new WeakReference<Activity>(activity);
		}
		@Override
		public void run() {
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
	        BA.LogInfo("** Activity (send_one) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the globals event, which runs _globals to reset this activity's per-instance state.
     */
    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        // permissions and grantResults are read at the same index, so each pair becomes one
        // activity_permissionresult event with a granted flag.
        for (int i = 0;i < permissions.length;i++) {
            // One event is raised per permission.
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
    /**
     * Calls initializeProcessGlobals on the main class by reflection, using the package name. Any
     * failure is rethrown unchecked, which stops creation.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
/**
 * Polls every 5 ms until the layout has a width, then pins the layout size and calls
 * afterFirstLayout once. It stops silently if layout has already happened or no instance is
 * current.
 */
static class WaitForLayout implements Runnable {
	@Override
	public void run() {
		if (afterFirstLayout)
			return;
		if (mostCurrent == null)
			return;
        
		if (mostCurrent.layout.getWidth() == 0) {
			BA.handler.postDelayed(this, 5);
			return;
		}
		// The measured size is written back into the layout params so later layout passes keep it.
		mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
		mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
		afterFirstLayout = true;
		mostCurrent.afterFirstLayout();
	}
}
/**
 * Creates the shared timer and clears _send_to. These values live for the whole process, unlike
 * the values that _globals resets for each instance.
 */
public static String _process_globals() throws Exception{
_sms_timer = new anywheresoftware.b4a.objects.Timer();
_send_to = "";
return "";
}
/**
 * Loads the layout into the wrappers that _globals made, sets the background, and places every
 * view in percentages of screen width and height. Settings are read here, so a missing settings
 * row or a non-numeric delay stops creation with an exception.
 */
public static String  _activity_create(boolean _firstTime) throws Exception{
mostCurrent._activity.LoadLayout("layout_send_one",mostCurrent.activityBA);
// The background is sampled from bg.jpg in assets to at most 100% of screen width by 600% of
// screen height.
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (600),mostCurrent.activityBA)).getObject()));
// The event prefix check routes SmsSentStatus and SmsDelivered to _check_smssentstatus and
// _check_smsdelivered.
mostCurrent._phoneevents.Initialize(processBA,"check");
// This runs after _globals has reset _smsdelay to 0, because initializeGlobals precedes
// activity_create. The stored value is parsed as a double and truncated, so "2.7" gives 2. A
// non-numeric value throws NumberFormatException.
_smsdelay = (int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select delay from settings")));
// This interval uses the current _partspermessage, which is 1 after _globals. It is recomputed
// before each batch.
_sms_timer.Initialize(processBA,"sms_timer",(long) (1000*_smsdelay*_partspermessage));
// The timer starts disabled; only the end of the send sub enables it.
_sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// PerXToCurrent and PerYToCurrent turn percentages into pixels, so a view 90% wide with its left
// edge at 10% ends at the right edge of the screen.
mostCurrent._lblhelp.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._lblhelp.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblhelp.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblhelp.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lblhelp.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblhelp.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblhelp.setText(BA.ObjectToCharSequence("\u0645\u062a\u0646 \u067e\u06cc\u0627\u0645\u06a9 \u0631\u0627 \u0627\u0646\u062a\u062e\u0627\u0628 \u06cc\u0627 \u062a\u0627\u06cc\u067e \u0646\u0645\u0627\u06cc\u06cc\u062f"));
mostCurrent._lblhelp.setTypeface(mostCurrent._config._public_fontface.getObject());
mostCurrent._lbltext.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (25),mostCurrent.activityBA));
mostCurrent._lbltext.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (75),mostCurrent.activityBA));
mostCurrent._lbltext.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lbltext.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbltext.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbltext.setText(BA.ObjectToCharSequence("\u0627\u0646\u062a\u062e\u0627\u0628 \u0645\u062a\u0646"));
mostCurrent._lbltext.setTypeface(mostCurrent._config._public_fontface.getObject());
mostCurrent._spinner_text.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA));
mostCurrent._spinner_text.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._spinner_text.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._spinner_text.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._spinner_text.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (48),(int) (48),(int) (48)));
mostCurrent._spinner_text.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.White);
// Filling the spinner replaces _cursor and closes it. _cursor only gets batch rows later, in the
// send sub.
_load_text_spinner();
mostCurrent._lblstatus3.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (15),mostCurrent.activityBA));
mostCurrent._lblstatus3.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblstatus3.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (21),mostCurrent.activityBA));
mostCurrent._lblstatus3.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA));
mostCurrent._lblstatus3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblstatus3.setTextSize((float) (14));
mostCurrent._lblstatus3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._lblstatus3.setTypeface(mostCurrent._config._public_fontface.getObject());
mostCurrent._edittext_message.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._edittext_message.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_message.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (24),mostCurrent.activityBA));
mostCurrent._edittext_message.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (18),mostCurrent.activityBA));
mostCurrent._edittext_message.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_message.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_message.setSingleLine(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext_message.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._edittext_message.setTextSize((float) (19));
mostCurrent._edittext_message.setTypeface(mostCurrent._config._public_fontface.getObject());
mostCurrent._lblphone.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._lblphone.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblphone.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (46),mostCurrent.activityBA));
mostCurrent._lblphone.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (4),mostCurrent.activityBA));
mostCurrent._lblphone.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblphone.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._lblphone.setText(BA.ObjectToCharSequence("\u0634\u0645\u0627\u0631\u0647 \u062a\u0644\u0641\u0646 (\u0647\u0631 \u0634\u0645\u0627\u0631\u0647 \u062f\u0631 \u06cc\u06a9 \u0633\u0637\u0631)"));
mostCurrent._lblphone.setTypeface(mostCurrent._config._public_fontface.getObject());
mostCurrent._edittext_number.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._edittext_number.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_number.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (51),mostCurrent.activityBA));
mostCurrent._edittext_number.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (18),mostCurrent.activityBA));
mostCurrent._edittext_number.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_number.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_number.setSingleLine(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext_number.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_number.setTextSize((float) (19));
// A number preset in _send_to appears in the field when the screen opens.
mostCurrent._edittext_number.setText(BA.ObjectToCharSequence(_send_to));
mostCurrent._edittext_number.setTypeface(mostCurrent._config._public_fontface.getObject());
mostCurrent._btngetcredit.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (36),mostCurrent.activityBA));
mostCurrent._btngetcredit.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (64),mostCurrent.activityBA));
mostCurrent._btngetcredit.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (70),mostCurrent.activityBA));
mostCurrent._btngetcredit.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (7),mostCurrent.activityBA));
mostCurrent._btngetcredit.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._btngetcredit.setText(BA.ObjectToCharSequence("\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0639\u062a\u0628\u0627\u0631"));
mostCurrent._btngetcredit.setTypeface(mostCurrent._config._public_fontface.getObject());
// The send button keeps the text from the layout. _showsendingstate replaces that text, and the
// send sub checks for the replacement to tell a stop request from a new send.
mostCurrent._btnsend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._btnsend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnsend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (9),mostCurrent.activityBA));
mostCurrent._btnsend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (78),mostCurrent.activityBA));
mostCurrent._btnsend.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (48),(int) (48),(int) (48)));
mostCurrent._btnsend.setTypeface(mostCurrent._config._public_fontface.getObject());
// The back button spans the full width across the bottom tenth of the screen. _showsendingstate
// hides it while a batch runs.
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface(mostCurrent._config._public_fontface.getObject());
return "";
}
/**
 * Turns the back key into a back-button click and returns true, so runDirectly neither finishes
 * the activity itself nor passes the key on. Other keys return false and get default handling.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_btnback_click();
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
}
/**
 * The wake lock is released here only when the user closes the screen; a pause for any other
 * reason leaves it held.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
mostCurrent._wakestate.ReleaseKeepAlive();
 };
return "";
}
public static String  _activity_resume() throws Exception{
// Cost per part is read again on every resume, so a changed setting shows in the next summary. A
// non-numeric value throws.
_costperpart = (double)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select cost from settings")));
return "";
}
/**
 * Finishes this screen before starting main, so pressing back later does not return here.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
return "";
}
public static String  _btngetcredit_click() throws Exception{
// Shows credit through the shared functions module, the same call the summary dialog's negative
// button makes.
mostCurrent._functions._checkcredit(mostCurrent.activityBA);
return "";
}
/**
 * parent is null, but every member the sub reads through parent is static, so Java resolves those
 * accesses without dereferencing it.
 */
public static void  _btnsend_click() throws Exception{
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
// Resumable sub: each case is one step; "return" suspends or ends it, "break" moves on to the next state.
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
public ResumableSub_btnSend_Click(ir.weldatia.sms.send_one parent) {
this.parent = parent;
}
ir.weldatia.sms.send_one parent;
/**
 * loopLimit and loopStep drive the loop over _lst across states 19, 28 and 29.
 */
int loopLimit;
int loopStep;
anywheresoftware.b4a.objects.collections.List _lst = null;
String _title = "";
String _message = "";
String _positive = "";
String _negative = "";
String _cancel = "";
/**
 * Which summary button was pressed, as a DialogResponse code.
 */
int _dialog_response = 0;
int _i = 0;
String _mobile = "";

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// The numbers are first normalized by _en_digits and written back into the field, so the checks
// and the report rows use the normalized text.
parent.mostCurrent._edittext_number.setText(BA.ObjectToCharSequence(parent.mostCurrent._functions._en_digits(parent.mostCurrent.activityBA,parent.mostCurrent._edittext_number.getText())));
break;

case 1:
this.state = 4;
// Without activation the limit applies to text length, not to the count of numbers. One 11-digit
// number passes, but two numbers on two lines make 23 characters and are refused.
if (ir.weldatia.sms.starter._is_activated==anywheresoftware.b4a.keywords.Common.False && parent.mostCurrent._edittext_number.getText().length()>20) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// A message box followed by return with no pending Sleep ends the sub here, so nothing is
// registered or sent.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062f\u0631 \u062d\u0627\u0644\u062a \u062f\u0645\u0648 \u0641\u0642\u0637 \u0627\u0645\u06a9\u0627\u0646 \u062f\u0631\u062c \u06cc\u06a9 \u0634\u0645\u0627\u0631\u0647 \u0631\u0627 \u062f\u0627\u0631\u06cc\u062f"),BA.ObjectToCharSequence("err"),mostCurrent.activityBA);
return;

case 4:
this.state = 7;
// Pressing send while a batch runs is a stop request. A batch is running if the timer is on or the
// button shows the text that _showsendingstate gave it. Report rows not yet sent keep status "0"
// here.
if (parent._sms_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.True || (parent.mostCurrent._btnsend.getText().equals("\u062a\u0648\u0642\u0641"))) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
// The timer is stopped first, so no further tick sends while the progress dialog waits 5 seconds.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
// Sleep returns control and later resumes this object at state 27.
anywheresoftware.b4a.keywords.Common.Sleep(mostCurrent.activityBA,this,(int) (5000));
this.state = 27;
return;

case 27:
this.state = 7;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f"),BA.ObjectToCharSequence("Message"),mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
// After the wait, the wake lock and the batch cursor are released, this screen finishes and the
// reports screen opens, which ends the sub.
parent.mostCurrent._cursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._reports.getObject()));
return;

case 7:
this.state = 8;
_lst = new anywheresoftware.b4a.objects.collections.List();
// The number field is split on line breaks, so each line is one entry. A blank line between
// numbers is also an entry and later fails validation.
_lst = anywheresoftware.b4a.keywords.Common.ArrayToList(anywheresoftware.b4a.keywords.Common.Regex.Split(anywheresoftware.b4a.keywords.Common.CRLF,parent.mostCurrent._edittext_number.getText()));
parent._sms_count = _lst.getSize();
break;

case 8:
this.state = 11;
// When the whole trimmed text is 11 characters the count is forced to 1, so a single number with
// stray spaces or line breaks around it counts once.
if (parent.mostCurrent._edittext_number.getText().trim().length()==11) { 
this.state = 10;
}
break;

case 10:
this.state = 11;
parent._sms_count = (int) (1);
break;

case 11:
this.state = 12;
_title = "\u062a\u0627\u06cc\u06cc\u062f\u06cc\u0647 \u0627\u0631\u0633\u0627\u0644";
_message = "";
_positive = "\u0627\u0631\u0633\u0627\u0644";
_negative = "\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0639\u062a\u0628\u0627\u0631";
_cancel = "\u0644\u063a\u0648 \u0627\u0631\u0633\u0627\u0644";
// Cost is numbers × parts × unit cost; 5 numbers of 2 parts at cost 10 give 100. _costperpart comes
// from the settings table in _activity_resume.
_message = "\u062a\u0639\u062f\u0627\u062f \u0634\u0645\u0627\u0631\u0647 : "+BA.NumberToString(parent._sms_count)+anywheresoftware.b4a.keywords.Common.CRLF+"\u062a\u0639\u062f\u0627\u062f \u067e\u06cc\u0627\u0645\u06a9 : "+BA.NumberToString(parent._partspermessage)+anywheresoftware.b4a.keywords.Common.CRLF+"\u0645\u062c\u0645\u0648\u0639\u0647 \u0647\u0632\u06cc\u0646\u0647 : "+BA.NumberToString(parent._sms_count*parent._partspermessage*parent._costperpart)+" \u062a\u0648\u0645\u0627\u0646 ";
_message = _message+anywheresoftware.b4a.keywords.Common.CRLF+"\u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 :"+anywheresoftware.b4a.keywords.Common.CRLF;
// Duration in milliseconds is delay × numbers × parts × 1000. A delay of 3 with 5 numbers of 2
// parts gives 30000 ms, which _formatduration turns into text.
_message = _message+parent.mostCurrent._functions._formatduration(parent.mostCurrent.activityBA,parent._smsdelay*parent._sms_count*parent._partspermessage*1000);
// Msgbox2 blocks until a button is pressed. The fourth argument is the cancel button and the fifth
// is the negative button.
_dialog_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(android.graphics.Bitmap) anywheresoftware.b4a.keywords.Common.Null,mostCurrent.activityBA);
break;

case 12:
this.state = 15;
// Cancel ends the sub and changes nothing.
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
this.state = 14;
}
break;

case 14:
this.state = 15;
return;

case 15:
this.state = 18;
// The negative button only shows credit and then ends the sub; the user presses send again to
// continue.
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
this.state = 17;
}
break;

case 17:
this.state = 18;
parent.mostCurrent._functions._checkcredit(parent.mostCurrent.activityBA);
return;

case 18:
this.state = 19;
// KeepAlive with True holds a wake lock that keeps the screen on and bright for the whole batch.
// It is released when the batch ends, when it is stopped, or when the user closes the screen.
parent.mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
// The interval is recomputed from the current part count: a delay of 3 with 2 parts gives 6000 ms.
// A delay or part count of 0 gives an interval of 0.
parent._sms_timer.setInterval((long) (1000*parent._smsdelay*parent._partspermessage));
// Each batch gets a new code, so callbacks from earlier batches no longer match, and the counters
// restart with it.
parent._send_code = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)))+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)));
parent._sent = (int) (0);
parent._not_sent = (int) (0);
parent._delivered = (int) (0);
break;

case 19:
this.state = 26;
this.loopStep = 1;
// The loop runs _i from 0 to the last list index. State 28 tests the bound and state 29 steps it.
this.loopLimit = (int) (_lst.getSize()-1) ;
_i = (int) (0) ;
this.state = 28;
break;

case 28:
this.state = 26;
if ((this.loopStep > 0 && _i <= this.loopLimit) || (this.loopStep < 0 && _i >= this.loopLimit)) this.state = 21;
break;

case 29:
this.state = 28;
_i = ((int)(0 + _i + this.loopStep)) ;
break;

case 21:
this.state = 22;
_mobile = "";
_mobile = BA.ObjectToString(_lst.Get(_i));
_mobile = _mobile.trim();
break;

case 22:
this.state = 25;
// A valid number has exactly 11 characters and starts with 0 (ChrW(48)). A string of 10
// characters, or one of 11 starting with 9, fails.
if (_mobile.length()!=11 || _mobile.charAt((int) (0))!=anywheresoftware.b4a.keywords.Common.ChrW((int) (48))) { 
this.state = 24;
}
break;

case 24:
this.state = 25;
// The first invalid number stops the whole sub. Report rows already inserted for earlier numbers
// in this run remain under the new send code, and the timer is not started.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u06cc\u06a9 \u06cc\u0627 \u0628\u0631\u062e\u06cc \u0627\u0632 \u0634\u0645\u0627\u0631\u0647 \u0647\u0627 \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a\u0646\u062f"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
return;

case 25:
this.state = 29;
// Each valid number gets its report row before the next number is checked, so rows are inserted in
// list order.
_register_sms(_mobile);
break;

case 26:
this.state = -1;
// _sent is still 0 here. Later counts come from the report table in the phone-event handlers.
parent.mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(_lst.getSize())+"  \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+BA.NumberToString(parent._sent)));
// The message is stored in text with mode 2 and the send code as its title. _load_text_spinner
// lists only mode 1, so these rows never appear in the spinner.
parent.mostCurrent._starter._sql.ExecNonQuery2("insert into text(title,text,mode) values(?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(parent._send_code),(Object)(parent.mostCurrent._edittext_message.getText()),(Object)("2")}));
// From here on _cursor holds this batch's report rows, and the timer walks them by _currentindex.
// _showsendingstate has hidden the spinner, so _spinner_text_itemclick cannot replace _cursor
// mid-batch.
parent.mostCurrent._cursor.setObject((android.database.Cursor)(parent.mostCurrent._starter._sql.ExecQuery2("SELECT * from `report` where send_code=?",new String[]{parent._send_code})));
// Switches the screen to the sending view, which also sets the button text that case 4 treats as a
// stop request.
_showsendingstate();
parent._currentindex = (int) (0);
// The first message goes out one interval after this, not at once.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
break;

            }
        }
    }

}
/**
 * Handles delivery reports and ignores events whose send_code extra is not the current batch. The
 * row is matched by the mobile extra and the send code, so a number listed twice in one batch
 * updates both rows.
 */
public static String  _check_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent1) throws Exception{
if ((_intent1.GetExtra("send_code")).equals((Object)(_send_code))) { 
mostCurrent._starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Delivered"),(Object)("2"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent1.GetExtra("mobile")),(Object)(_send_code)}));
_delivered = (int) (_delivered+1);
// The label shows the batch row count and the number of rows now Sent or Delivered, counted from
// the table rather than from _sent or _delivered.
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._cursor.getRowCount())+"  |  \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `report` where send_code=? and (message=? or message=?)",new String[]{_send_code,"Sent","Delivered"})));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
return "";
}
/**
 * Handles send results for the current batch only. Success marks the row Sent with status 1;
 * failure stores the error with status -1.
 */
public static String  _check_smssentstatus(boolean _success,String _errormessage,String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent1) throws Exception{
if ((_intent1.GetExtra("send_code")).equals((Object)(_send_code))) { 
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
// A failure keeps the error message as the message text, and the label is not refreshed.
mostCurrent._starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_errormessage),(Object)("-1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent1.GetExtra("mobile")),(Object)(_send_code)}));
_not_sent = (int) (_not_sent+1);
anywheresoftware.b4a.keywords.Common.DoEvents();
 }else {
mostCurrent._starter._sql.ExecNonQuery2("update report set `message`=?,`status`=?,`date`=?  where mobile=? and send_code=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Sent"),(Object)("1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent1.GetExtra("mobile")),(Object)(_send_code)}));
_sent = (int) (_sent+1);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._cursor.getRowCount())+"   \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `report` where send_code=? and (message=? or message=?)",new String[]{_send_code,"Sent","Delivered"})));
anywheresoftware.b4a.keywords.Common.DoEvents();
 };
 };
return "";
}
public static String  _edittext_message_textchanged(String _old,String _new) throws Exception{
// one SMS part per 69 characters
_partspermessage = (int) (anywheresoftware.b4a.keywords.Common.Ceil(_new.length()/(double)69));
// The label shows the part count and the characters used in the last part. 70 characters give
// ceil(70 / 69) = 2 parts and 70 % 69 = 1, so it reads 2 / 1.
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(BA.NumberToString(_partspermessage)+" / "+BA.NumberToString(_new.length()%69)));
// An exact multiple shows a full last part: 138 characters give "2 / 69", not "2 / 0". Empty text
// gives "0 / 69" and makes _partspermessage 0, so cost, duration and timer interval all come out 0.
if (_new.length()%69==0) { 
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(BA.NumberToString(_partspermessage)+" / "+BA.NumberToString(69)));
 };
return "";
}
/**
 * Empty handler: a change to the number text needs no action.
 */
public static String  _edittext_number_textchanged(String _old,String _new) throws Exception{
return "";
}
/**
 * Raised before activity_create on each new instance. It replaces every wrapper with a fresh one
 * and resets the batch values, including _send_code, the counters and _currentindex.
 */
public static String  _globals() throws Exception{
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_currentindex = (int) (0);
_send_code = "";
_sent = 0;
_not_sent = 0;
_delivered = 0;
// _partspermessage starts at 1, so a batch sent before any text change counts as one part.
_partspermessage = (int) (1);
_sms_count = 0;
_costperpart = 0;
mostCurrent._phone_sms = new anywheresoftware.b4a.phone.Phone.PhoneSms();
mostCurrent._sms_manager = new anywheresoftware.b4a.phone.SmsWrapper.Sms();
mostCurrent._phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edittext_message = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edittext_number = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lblphone = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lbltext = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._spinner_text = new anywheresoftware.b4a.objects.SpinnerWrapper();
mostCurrent._lblhelp = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus3 = new anywheresoftware.b4a.objects.LabelWrapper();
_partspermessage = (int) (1);
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
// _smsdelay is reset here and read again from settings in _activity_create.
_smsdelay = 0;
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._btngetcredit = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
/**
 * Fills the spinner with a prompt entry, then the title of every text row with mode 1.
 * _spinner_text_itemclick ignores the prompt by comparing against the same string.
 */
public static String  _load_text_spinner() throws Exception{
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._cursor.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery("SELECT * from `text` where mode=1")));
mostCurrent._spinner_text.Add("\u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f");
{
// An empty table gives a limit of -1, so the loop is skipped and only the prompt is listed.
final int limit = (int) (mostCurrent._cursor.getRowCount()-1);
for (int n = 0 ; n <= limit ; n++ ) {
// DoEvents processes pending UI messages on every row.
anywheresoftware.b4a.keywords.Common.DoEvents();
mostCurrent._cursor.setPosition(n);
mostCurrent._spinner_text.Add(mostCurrent._cursor.GetString("title"));
 }
};
// The cursor is closed once the titles are copied. The field then holds a closed cursor until the
// send sub or an item click replaces it.
mostCurrent._cursor.Close();
return "";
}
/**
 * Inserts a Registered row for one number under the current _send_code, so the code must be set
 * first, as case 18 does before the loop.
 */
public static String  _register_sms(String _mobile) throws Exception{
// Status codes in report: "0" registered, "1" sent, "2" delivered, "-1" failed. On failure the
// message column holds the error message.
mostCurrent._starter._sql.ExecNonQuery2("insert into report(`message`,`status`,`mobile`,`date`,`send_code`) values(?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Registered"),(Object)("0"),(Object)(_mobile),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_send_code)}));
return "";
}
/**
 * Each tick runs a new resumable sub. A tick that reaches the last row sleeps 5 seconds, but the
 * timer is already off by then, so no second tick overlaps it.
 */
public static void  _sms_timer_tick() throws Exception{
ResumableSub_sms_timer_Tick rsub = new ResumableSub_sms_timer_Tick(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_sms_timer_Tick extends BA.ResumableSub {
public ResumableSub_sms_timer_Tick(ir.weldatia.sms.send_one parent) {
this.parent = parent;
}
ir.weldatia.sms.send_one parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
// _currentindex starts at 0 and grows by one per tick.
parent.mostCurrent._cursor.setPosition(parent._currentindex);
// The message text is read from the hidden message field on every tick, along with the row's
// mobile column and the batch code that the event handlers compare against.
parent.mostCurrent._functions._sendsmsmessage(parent.mostCurrent.activityBA,parent.mostCurrent._cursor.GetString("mobile"),parent.mostCurrent._edittext_message.getText(),parent._send_code);
break;

case 1:
this.state = 4;
// The last row stops the batch. With 3 rows, the ticks send indices 0, 1 and 2; after index 2, the
// test 2 >= 2 holds.
if (parent._currentindex>=parent.mostCurrent._cursor.getRowCount()-1) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
// The timer is disabled before the 5-second wait, so no further tick starts.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 5;
return;
case 5:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._cursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._reports.getObject()));
// After the wrap-up, break falls into state 4, which still advances _currentindex and the progress
// bar before the sub ends.
break;

case 4:
this.state = -1;
parent._currentindex = (int) (parent._currentindex+1);
// Progress is the sent count over _sms_count as a rounded percentage; after 1 of 3 it shows 33.
parent.mostCurrent._progressbar1.setProgress((int) (anywheresoftware.b4a.keywords.Common.Round(parent._currentindex/(double)parent._sms_count*100.0)));
break;

            }
        }
    }

}
/**
 * Ignores the prompt entry. Any other choice loads the first text row with that title and appends
 * its text to the message field; the change raises the text-changed event, which recomputes the
 * parts.
 */
public static String  _spinner_text_itemclick(int _position,Object _value) throws Exception{
if ((_value).equals((Object)("\u0627\u0646\u062a\u062e\u0627\u0628 \u0646\u0645\u0627\u06cc\u06cc\u062f")) == false) { 
mostCurrent._cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
mostCurrent._cursor.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery2("SELECT * from `text` where title=?",new String[]{BA.ObjectToString(_value)})));
mostCurrent._cursor.setPosition((int) (0));
// The chosen text is appended, not substituted, so picking two entries joins both texts.
mostCurrent._edittext_message.setText(BA.ObjectToCharSequence(mostCurrent._edittext_message.getText()+mostCurrent._cursor.GetString("text")));
mostCurrent._cursor.Close();
 };
return "";
}
/**
 * Hides all input views, changes the send button text, and shows the status label, the progress
 * bar and lblstatus3 with new text, size and position. The send sub compares against the button
 * text set here to detect a stop request.
 */
public static String  _showsendingstate() throws Exception{
mostCurrent._lbltext.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._spinner_text.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext_message.setVisible(anywheresoftware.b4a.keywords.Common.False);
// lblstatus3 is hidden along with the inputs and shown again below with a different text and
// layout.
mostCurrent._lblstatus3.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblhelp.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnback.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lblphone.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._edittext_number.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btngetcredit.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("\u062a\u0648\u0642\u0641"));
mostCurrent._lblstatus.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),mostCurrent.activityBA));
mostCurrent._lblstatus.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._lblstatus.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (4),mostCurrent.activityBA));
mostCurrent._lblstatus.setTextSize((float) (17));
mostCurrent._lblstatus.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._progressbar1.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA));
mostCurrent._progressbar1.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._progressbar1.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._progressbar1.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (20),mostCurrent.activityBA));
// The progress bar is brought in front of the other views before it is shown.
mostCurrent._progressbar1.BringToFront();
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._lblstatus3.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._lblstatus3.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (80),mostCurrent.activityBA));
mostCurrent._lblstatus3.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblstatus3.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (33),mostCurrent.activityBA));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence("\u0628\u0631\u0627\u06cc \u062a\u0648\u0642\u0641 \u0627\u0631\u0633\u0627\u0644 \u062f\u06a9\u0645\u0647 \u062a\u0648\u0642\u0641 \u0631\u0627 \u0628\u0632\u0646\u06cc\u062f"));
mostCurrent._lblstatus3.setText(BA.ObjectToCharSequence(mostCurrent._lblstatus3.getText()+anywheresoftware.b4a.keywords.Common.CRLF+"\u062f\u0631\u0635\u0648\u0631\u062a \u062a\u0648\u0642\u0641 \u06cc\u0627 \u062e\u0627\u0631\u062c \u0634\u062f\u0646 \u0627\u0632 \u0646\u0631\u0645 \u0627\u0641\u0632\u0627\u0631 \u067e\u06cc\u0627\u0645\u06a9 \u0647\u0627\u06cc \u0628\u0627\u0642\u06cc\u0645\u0627\u0646\u062f\u0647 \u0627\u0631\u0633\u0627\u0644 \u0646\u062e\u0648\u0627\u0647\u0646\u062f \u0634\u062f \u060c \u062c\u0647\u062a \u0627\u062f\u0627\u0645\u0647 \u06cc\u0627 \u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f \u0645\u06cc \u062a\u0648\u0627\u0646\u06cc\u062f \u0627\u0632 \u0628\u062e\u0634 \u06af\u0632\u0627\u0631\u0634 \u0647\u0627 \u0627\u0642\u062f\u0627\u0645 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
mostCurrent._lblstatus3.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lblstatus3.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._lblstatus3.setTextSize((float) (17));
mostCurrent._lblstatus3.setVisible(anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
