/*
 * Resends the current author's website_queue rows whose status is 0 or -1, handing each row to
 * functions._sendsmsmessage on a timer and writing sent, failed and delivered results back into
 * the table. Lifecycle methods build one BA for the whole process and, once the layout has a size,
 * a BA for the activity. They then raise globals, activity_create and activity_resume, which the
 * underscore subs handle. Pressing send tags the pending rows with a fresh queue code, opens a
 * cursor over them, shows counts, cost and duration, and on confirmation starts _sms_timer, whose
 * ticks send the row at _queueindex. Phone events then update each row, matched by the send code
 * carried in the intent, while static fields hold the run state shared by the click, the timer and
 * the callbacks.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;

import java.lang.ref.WeakReference;

/**
 * Activity that also implements B4AActivity, so the BA runtime can add menu items through
 * addMenuItem; most run state is static, so it outlives one instance within the process.
 */
public class sms_to_offline_queue extends Activity implements B4AActivity{
	/**
	 * Instance currently in front. It is set in onCreate and onResume and cleared in onPause.
	 * afterFirstLayout, WaitForLayout and ResumeMessage check it so that work for a replaced
	 * instance is dropped.
	 */
	public static sms_to_offline_queue mostCurrent;
	/**
	 * True once WaitForLayout has seen a measured layout; reset in each onCreate so every new
	 * instance waits again.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to activity_create and then cleared, so it is true only for the first creation in
	 * this process.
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
    public static WeakReference<Activity> previousOne;
    /**
     * Cached on the first key press; null means the activity_keypress sub has not been looked up
     * yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Timer whose ticks drive sending; whether it is enabled is also how the back button and the
     * send button detect an active run.
     */
    public static anywheresoftware.b4a.objects.Timer _sms_timer = null;
/**
 * Author filter used in every website_queue query and update; set in _process_globals.
 */
public static String _author = "";
/**
 * Cursor row sent on the next tick; set to 0 when a send starts and advanced after each tick.
 */
public static int _queueindex = 0;
/**
 * Queue code of the running send; delivery and sent callbacks whose send_code extra does not start
 * with it are ignored.
 */
public static String _send_code = "";
public static int _sentcount = 0;
public static int _not_sent = 0;
public static int _deliveredcount = 0;
/**
 * Sum of parts over all batch rows; holds 1 from _globals until send is pressed.
 */
public static int _totalparts = 0;
public static int _sms_count = 0;
public static double _costperpart = 0;
/**
 * Current time in milliseconds as text, written onto the pending rows to mark one batch.
 */
public static String _queue_code = "";
/**
 * Seconds to wait per message part, read from the settings table.
 */
public static int _smsdelay = 0;
public anywheresoftware.b4a.objects.LabelWrapper _lblcount = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
public ir.weldatia.sms.starter _starter = null;
public ir.weldatia.sms.config _config = null;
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                     int[] grantResults) {
        // grantResults is indexed in step with permissions, so activity_permissionresult is raised
        // once per permission with its name and a granted flag.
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
     * Forwards a menu click to the sub named eventName_click, passing the item title as the
     * sender.
     */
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
    public static Class<?> getObject() {
		return sms_to_offline_queue.class;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		// processBA is static, so it is built only on the first creation in the process; later
		// creations finish any earlier instance still held in previousOne.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.sms_to_offline_queue");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (sms_to_offline_queue).");
				p.finish();
			}
		}
        // Starts paused so events wait until afterFirstLayout resumes the activity.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // WaitForLayout is posted after 5 ms only when startFromActivity returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width, then pins its size and runs
	 * afterFirstLayout once; it returns early if that already happened or no instance is current.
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
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity BA, runs process globals and globals, then raises activity_create with
	 * isFirst and afterwards activity_resume. The second mostCurrent check skips the resume if
	 * another instance took over during create.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.sms_to_offline_queue");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets view id numbering before this activity's views are created.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode the CREATE event is raised and the activity wrapper reinitialized before
        // the normal create path.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.sms_to_offline_queue", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (sms_to_offline_queue) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (sms_to_offline_queue) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu is called by reflection, and only on Honeycomb and later, so the
        // menu is rebuilt from items added during create; failures are only printed.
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
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // A hook that returns true takes over menu creation entirely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (bmi.addToBar) {
				        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
			// The event name is lowercased with BA.cul so it matches the sub names looked up by
			// the runtime.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}  
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // Home presses raise activity_actionbarhomeclick and are consumed; other items go to the
    // superclass.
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
	/**
	 * Raises activity_keypress for one key code. A null or true result consumes the key, a false
	 * result on back finishes the activity, and any other false result lets the key fall through.
	 */
	private class HandleKeyDelayed implements Runnable {
		int keyCode;
		public void run() {
			runDirectly(keyCode);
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
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		// Back on Jelly Bean MR2 and later is always consumed here and handled on a later handler
		// turn. Other keys run the sub at once and reach the superclass only when it returns
		// false.
		if (onKeySubExist) {
			if (keyCode == KeyEvent.KEYCODE_BACK &&
					android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				HandleKeyDelayed hk = new HandleKeyDelayed();
				hk.keyCode = keyCode;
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
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// Same rule as key press: a null or true result from activity_keyup consumes the key.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);			
	}
	@Override
	public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls return it.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Nothing runs if create never finished (_activity still null) or another instance is
        // current.
        if (_activity == null)
            return;
		if (this != mostCurrent)
			return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (sms_to_offline_queue) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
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
        	// Only runs after create has completed; the resume event goes through the handler so
        	// it runs after onResume returns.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    private static class ResumeMessage implements Runnable {
    	private final WeakReference<Activity> activity;
    	public ResumeMessage(Activity activity) {
    		this.activity = new WeakReference<Activity>(activity);
    	}
		public void run() {
			// Skips the resume if this instance paused or was replaced before the message ran.
			if (mostCurrent == null || mostCurrent != activity.get())
				return;
			processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (sms_to_offline_queue) Resume **");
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
	public static void initializeProcessGlobals() {
		try {
			// Looks up the main class from the package name and calls its initializeProcessGlobals
			// by reflection; any failure is rethrown as a RuntimeException.
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[])null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Cursor over the batch rows; sending moves its position row by row, and it is closed when a run
 * ends or is stopped.
 */
public anywheresoftware.b4a.sql.SQL.CursorWrapper _queuecursor = null;
/**
 * Lays the views out as percentages of the screen, shows the unsent count and reads delay and cost
 * from settings. It runs after _globals, so _totalparts is still 1 here.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_sms_to_offline_queue",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
// Phone events go to subs prefixed check, which is how _check_smssentstatus and
// _check_smsdelivered get called.
mostCurrent._phoneevents.Initialize(processBA,"check");
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("ارسال پیام به ناموفق ها"));
// number of unsent (status 0 or -1) messages of the current author
String _unsentcount = mostCurrent._starter._sql.ExecQuerySingleResult2("select count(*) from website_queue where `author`=? and ( status = ? or status=? )",new String[]{_author,BA.NumberToString(0),BA.NumberToString(-1)});
mostCurrent._lblcount.setText(BA.ObjectToCharSequence(_unsentcount+" پیام ارسال نشده شناسایی شد "));
mostCurrent._lblcount.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblcount.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._lblcount.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblcount.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblcount.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblcount.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblcount.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(""));
mostCurrent._lblstatus.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblstatus.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblstatus.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblstatus.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._lblstatus.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblstatus.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (12),mostCurrent.activityBA));
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("ارسال"));
mostCurrent._btnsend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (25),mostCurrent.activityBA));
mostCurrent._btnsend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnsend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnsend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnsend.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnsend.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
// The count comes back as text, so an empty queue is found by comparing with "0", and the send
// button is then hidden.
if ((_unsentcount).equals("0")) { 
mostCurrent._lblcount.setText(BA.ObjectToCharSequence("پیام ارسال نشده وجود ندارد"));
mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA));
mostCurrent._progressbar1.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._progressbar1.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._progressbar1.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (84),mostCurrent.activityBA));
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (92),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The delay is parsed as a double and truncated, so 2.5 becomes 2 seconds.
_smsdelay = (int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select delay from settings")));
// The interval is delay × 1000 × _totalparts ms, for example 3 s with _totalparts still 1 gives
// 3000 ms. The timer stays disabled and gets its real interval when sending starts.
_sms_timer.Initialize(processBA,"sms_timer",(long)(_smsdelay*1000*_totalparts));
_sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_costperpart = (double)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select `cost` from `settings`")));
mostCurrent._btnsend.BringToFront();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
// The keep-alive lock is released only when the user closed the screen, not on a plain pause.
if (_userclosed) { 
mostCurrent._wakestate.ReleaseKeepAlive();
 };
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
public static String  _btnback_click() throws Exception{
// While the timer runs, the user is told sending is in progress and stays; otherwise the screen
// closes and contacts opens.
if (_sms_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.True) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("برنامه در حال ارسال پیامک می باشد"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._contacts.getObject()));
 };
return "";
}
public static void  _btnsend_click() throws Exception{
// Runs the resumable send flow until its first Sleep or its end; a Sleep later resumes it from the
// stored state.
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
/**
 * State machine for the send click: each case sets the next state, break re-enters the switch, and
 * return either pauses after Sleep or ends. State -1 means done, and states 5, 17, 7 and 18 form
 * the loop over cursor rows.
 */
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
public ResumableSub_btnSend_Click(ir.weldatia.sms.sms_to_offline_queue parent) {
this.parent = parent;
}
ir.weldatia.sms.sms_to_offline_queue parent;
/**
 * Loop bounds: _i runs from 0 to the row count minus 1 in steps of 1, so an empty cursor skips the
 * loop.
 */
int limit19;
int step19;
String _sql = "";
int _costt = 0;
int _max_part = 0;
int _i = 0;
int _prt = 0;
String _title = "";
String _message = "";
String _positive = "";
String _negative = "";
String _cancel = "";
int _dialog_response = 0;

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
// a running send (or the button in its sending state) stops the queue
this.state = 4;
// Checked first, so a press during a run stops it instead of tagging a new batch.
if (parent._sms_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.True || (parent.mostCurrent._btnsend.getText()).equals("توقف")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Stopping disables the timer, then waits 5 seconds under a progress dialog. After that it reports
// the stop, releases the wake lock, closes the cursor and opens the offline queue screen.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("لطفا صبر نمایید"));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,5000);
this.state = 16;
return;
case 16:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("ارسال متوقف شد"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._queuecursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._offline_queue.getObject()));
return;

case 4:
this.state = 5;
// A fresh code from the current time tags all unsent rows of the author, and the cursor then
// selects exactly those rows, so the batch is fixed before counting.
parent._queue_code = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
parent.mostCurrent._starter._sql.ExecNonQuery2("update `website_queue` set queue_code=? where `author`=? and ( status=? or status=?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{parent._queue_code,parent._author,BA.NumberToString(0),BA.NumberToString(-1)}));
_sql = "select * from `website_queue` where `author`=? and  queue_code=?";
parent.mostCurrent._queuecursor.setObject((android.database.Cursor)(parent.mostCurrent._starter._sql.ExecQuery2(_sql,new String[]{parent._author,parent._queue_code})));
parent._sms_count = parent.mostCurrent._queuecursor.getRowCount();
_costt = (int) (0);
parent._totalparts = (int) (0);
_max_part = (int) (0);
if (true) break;

case 5:
this.state = 8;
step19 = 1;
limit19 = (int) (parent.mostCurrent._queuecursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 17;
if (true) break;

case 7:
// messages are counted in parts of 69 characters
this.state = 18;
parent.mostCurrent._queuecursor.setPosition(_i);
// Example: a 150-character message gives ceil(150/69) = 3 parts, and one of exactly 69 characters
// gives 1.
_prt = (int) (anywheresoftware.b4a.keywords.Common.Ceil(parent.mostCurrent._queuecursor.GetString("message").length()/(double)69));
// _chooseobject receives prt > _max_part, prt and the current _max_part; its result is kept as
// _max_part and later used for the timer interval and the duration.
_max_part = (int)(BA.ObjectToNumber(parent.mostCurrent._functions._chooseobject(parent.mostCurrent.activityBA,_prt>_max_part,_prt,_max_part)));
// Each row adds its part count, so three messages of 1, 2 and 3 parts give _totalparts = 6.
parent._totalparts = (int) (parent._totalparts+anywheresoftware.b4a.keywords.Common.Ceil(parent.mostCurrent._queuecursor.GetString("message").length()/(double)69));
if (true) break;

case 8:
this.state = 9;
_title = "\u062a\u0627\u06cc\u06cc\u062f\u06cc\u0647 \u0627\u0631\u0633\u0627\u0644";
_message = "";
_positive = "ارسال";
_negative = "مشاهده اعتبار";
_cancel = "لغو ارسال";
// The summary lists row count, total parts and total cost = _totalparts × _costperpart, for
// example 6 parts at 50 each gives 300.
_message = "تعداد شماره : "+BA.NumberToString(parent._sms_count)+anywheresoftware.b4a.keywords.Common.CRLF+"تعداد پیامک : "+BA.NumberToString(parent._totalparts)+anywheresoftware.b4a.keywords.Common.CRLF+"مجموعه هزینه : "+BA.NumberToString(parent._totalparts*parent._costperpart)+"";
_message = _message+anywheresoftware.b4a.keywords.Common.CRLF+"مدت زمان ارسال :"+anywheresoftware.b4a.keywords.Common.CRLF;
// Duration in ms = delay × rows × _max_part × 1000, for example 2 s, 10 rows and _max_part 3 give
// 60000 ms, which _formatduration turns into text.
_message = _message+parent.mostCurrent._functions._formatduration(parent.mostCurrent.activityBA,parent._smsdelay*parent._sms_count*_max_part*1000);
// Msgbox2 takes the positive, cancel and negative captions in that order. The CANCEL response
// therefore comes from the cancel-sending button and NEGATIVE from the credit button.
_dialog_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),parent.mostCurrent.activityBA);
if (true) break;

case 9:
this.state = 12;
// Cancel ends the flow without sending; the rows keep the queue code just written.
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
return;

case 12:
this.state = 15;
// Negative runs the credit check and ends without sending.
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
parent.mostCurrent._functions._checkcredit(parent.mostCurrent.activityBA);
return;

case 15:
this.state = -1;
// Reached only on the positive response. It keeps the device awake, clears the counters and sets
// the interval to delay × 1000 × _max_part ms (2 s and 3 parts give 6000 ms), then starts the
// timer at row 0.
parent.mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
parent._sentcount = (int) (0);
parent._not_sent = (int) (0);
parent._deliveredcount = (int) (0);
parent._sms_timer.setInterval((long) (parent._smsdelay*1000*_max_part));
// Callbacks are matched against _send_code, so it must equal the code the cursor rows were tagged
// with.
parent._send_code = parent._queue_code;
parent._showsendingstate();
parent._queueindex = (int) (0);
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 17:
this.state = 8;
// Enters the row body while _i is within limit19, otherwise continues to the confirmation dialog.
if (step19 > 0 && _i <= limit19 || step19 < 0 && _i >= limit19) this.state = 7;
if (true) break;

case 18:
this.state = 17;
_i = ((int)(0 + _i + step19)) ;
if (true) break;

            }
        }
    }
}
public static String  _check_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
// The send_code extra has the form sendcode-id, so element 1 after splitting on "-" is the row id
// used in the update.
String _extra_send_code = BA.ObjectToString(_intent.GetExtra("send_code"));
String _id = BA.ObjectToString(mostCurrent._starter._str_func.split(_extra_send_code,"-").Get((int) (1)));
// Only callbacks whose tag starts with the running send code update the row, setting status 2 with
// result Delivered and the current date.
if (_extra_send_code.startsWith(_send_code)) { 
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where `author`=? and receiver=? and queue_code=? and id= ?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{"Delivered","2",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_author,_intent.GetExtra("mobile"),_send_code,_id}));
_deliveredcount = (int) (_deliveredcount+1);
// The label shows the batch size and how many batch rows have result Sent or Delivered, counted
// from the table.
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"  |  ارسال شده : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `website_queue` where `author`=? and queue_code=? and (result=? or result=?)",new String[]{_author,_send_code,"Sent","Delivered"})));
 };
return "";
}
public static String  _check_smssentstatus(boolean _success,String _errormessage,String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
String _extra_send_code = BA.ObjectToString(_intent.GetExtra("send_code"));
String _id = BA.ObjectToString(mostCurrent._starter._str_func.split(_extra_send_code,"-").Get((int) (1)));
if (_extra_send_code.startsWith(_send_code)) { 
// A failure stores the error message and status -1, which the unsent count and the next batch pick
// up again. A success stores Sent with status 1 and refreshes the label.
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where `author`=? and receiver=? and queue_code=? and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{_errormessage,"-1",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_author,_intent.GetExtra("mobile"),_send_code,_id}));
_not_sent = (int) (_not_sent+1);
 }else {
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where `author`=? and receiver=? and queue_code=? and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{"Sent","1",anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow()),_author,_intent.GetExtra("mobile"),_send_code,_id}));
_sentcount = (int) (_sentcount+1);
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"   ارسال شده : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `website_queue` where `author`=? and queue_code=? and (result=? or result=?)",new String[]{_author,_send_code,"Sent","Delivered"})));
 };
 };
return "";
}
/**
 * Resets the per-screen run state and creates fresh view wrappers before activity_create loads the
 * layout; _totalparts starts at 1, not 0.
 */
public static String  _globals() throws Exception{
mostCurrent._queuecursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_queueindex = (int) (0);
_send_code = "";
_sentcount = (int) (0);
_not_sent = (int) (0);
_deliveredcount = (int) (0);
_totalparts = (int) (1);
_sms_count = (int) (0);
_costperpart = 0;
mostCurrent._phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
_queue_code = "";
_smsdelay = (int) (0);
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._lblcount = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _lblcount_click() throws Exception{
return "";
}
public static String  _lblstatus_click() throws Exception{
return "";
}
/**
 * Runs once per process: creates the send timer and sets _author.
 */
public static String  _process_globals() throws Exception{
_sms_timer = new anywheresoftware.b4a.objects.Timer();
_author = BA.__b(new byte[]{},21340);
return "";
}
/**
 * Each tick starts a new resumable flow. It sends the current row, then either advances or, at the
 * last row, ends the run.
 */
public static void  _sms_timer_tick() throws Exception{
ResumableSub_sms_timer_Tick rsub = new ResumableSub_sms_timer_Tick(null);
rsub.resume(processBA, null);
}
public static class ResumableSub_sms_timer_Tick extends BA.ResumableSub {
public ResumableSub_sms_timer_Tick(ir.weldatia.sms.sms_to_offline_queue parent) {
this.parent = parent;
}
ir.weldatia.sms.sms_to_offline_queue parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

        while (true) {
            switch (state) {
                case -1:
return;

case 0:
// send the message at the current queue position
this.state = 1;
// The cursor is moved to _queueindex, and the row's receiver and message go to _sendsmsmessage
// with sendcode-id as the tag the callbacks split.
parent.mostCurrent._queuecursor.setPosition(parent._queueindex);
parent.mostCurrent._functions._sendsmsmessage(parent.mostCurrent.activityBA,parent.mostCurrent._queuecursor.GetString("receiver"),parent.mostCurrent._queuecursor.GetString("message"),parent._send_code+"-"+parent.mostCurrent._queuecursor.GetString("id"));
if (true) break;

case 1:
this.state = 4;
// At the last row (index ≥ row count − 1) the timer is disabled at once so no later tick sends;
// with 4 rows this happens on the tick that sends index 3.
if (parent._queueindex>=parent.mostCurrent._queuecursor.getRowCount()-1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("لطفا صبر نمایید"));
// After 5 seconds under a progress dialog the flow reports completion. It then releases the wake
// lock, closes the cursor and switches to the offline queue screen.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,5000);
this.state = 5;
return;

case 4:
this.state = -1;
parent._queueindex = (int) (parent._queueindex+1);
// Progress is round(index / _sms_count × 100), so after the 3rd of 10 rows index 3 gives 30.
parent.mostCurrent._progressbar1.setProgress((int) (anywheresoftware.b4a.keywords.Common.Round((parent._queueindex/(double)parent._sms_count)*100)));
if (true) break;

case 5:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("ارسال پایان یافت"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._queuecursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._offline_queue.getObject()));
parent.mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._btnback.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
if (true) break;

            }
        }
    }
}
/**
 * Switches to the sending look: the button gets the stop caption that btnSend_Click checks and
 * back is hidden. The progress bar moves to 74% of the height and fades in over 1000 ms.
 */
public static String  _showsendingstate() throws Exception{
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("توقف"));
mostCurrent._btnback.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA));
mostCurrent._progressbar1.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._progressbar1.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._progressbar1.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (74),mostCurrent.activityBA));
mostCurrent._progressbar1.BringToFront();
mostCurrent._progressbar1.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
return "";
}
}
