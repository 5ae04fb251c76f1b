/*
 * Pulls pending SMS messages from a remote web queue into the local website_queue table, lists
 * them for review or deletion, and sends them one at a time on a timer while recording sent,
 * failed and delivered results. A fetch is a chain of remote jobs: btnFetch_Click checks a remote
 * setting, then config_received asks for the queue, then queue_received stores it locally and asks
 * for the remote copy to be deleted, and sms_queue_dropped reports the result. Each job's answer
 * comes back through _jobdone. btnSend_Click tags the pending rows with a fresh code, shows the
 * part count and cost, and starts sms_timer, whose ticks walk _queuecursor. The phone event
 * handlers match delivery reports back to rows through that code. The Android lifecycle methods
 * forward to BA events, and activity_create only runs once the first layout pass has measured the
 * root view.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;

import java.lang.ref.WeakReference;

/**
 * Android activity whose instance methods forward lifecycle, menu and key callbacks into the BA
 * event system, while the static subs below hold the screen's logic and reach the live instance
 * through mostCurrent.
 */
public class sms_to_queue extends Activity implements B4AActivity{
	/**
	 * The instance the static subs act on. It is set in onCreate and onResume and cleared in
	 * onPause, so static code that runs while the screen is paused sees null.
	 */
	public static sms_to_queue mostCurrent;
	/**
	 * Makes sure WaitForLayout starts the create sequence at most once per onCreate; onCreate
	 * resets it to false.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of this process has run; it is passed on as the
	 * FirstTime flag and then cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Process-wide BA, built by the first onCreate and kept across activity instances; every
	 * static sub raises events and starts activities through it.
	 */
	public static BA processBA;
    BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing, so that a later onCreate can
     * finish it and leave only one instance alive.
     */
    public static WeakReference<Activity> previousOne;

    /**
     * Cached result of subExists for activity_keypress (and activity_keyup below); null means it
     * has not been looked up yet.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	
@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
        mostCurrent = this;
		// The first creation in the process builds processBA, loads its sub table from this class,
		// and stores the display density used by later size conversions.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.sms_to_queue");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (sms_to_queue).");
				p.finish();
			}
		}
        // The screen stays marked as paused until afterFirstLayout raises activity_resume, so
        // nothing treats it as resumed before its views exist.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Clears the shared activity BA reference until afterFirstLayout stores the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        // View sizes are unknown until the layout has been measured, so the create sequence is
        // deferred to WaitForLayout.
        WaitForLayout wl = new WaitForLayout();
        // wl is also handed to the starter helper; the 5 ms poll is posted here only when that
        // call returns true.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
    /**
     * Polls every 5 ms on the main handler until the root layout has a nonzero width, then freezes
     * its measured size and runs afterFirstLayout once.
     */
    static class WaitForLayout implements Runnable {
        public void run() {
            if (afterFirstLayout)
                return;
            if (mostCurrent == null)
                return;
            
            // A width of 0 means the layout has not been measured yet, so the runnable posts
            // itself again.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Copies the measured height and width into the layout params before activity_create
            // loads views into it.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
	/**
	 * Builds the activity BA and ActivityWrapper, runs the process and instance globals, then
	 * raises activity_create and activity_resume in that order.
	 */
	private void afterFirstLayout() {
        // A newer instance may have replaced this one while the poll was waiting; in that case
        // this stale instance does nothing.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.sms_to_queue");
        
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // Resets the view id counter before the layout file creates views.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Extra SHELL and CREATE events are raised only when the runtime reports shell mode.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.sms_to_queue", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come first and then the globals event, which rebuilds this screen's
        // instance fields, because activity_create uses both the timer and those view wrappers.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (sms_to_queue) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have finished this screen or started another, so resume is skipped
		// if this instance is no longer current.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (sms_to_queue) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Asks Android, through reflection, to rebuild the options menu so that items added during
        // activity_create appear.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Items are appended in order, duplicates included; onCreateOptionsMenu turns each one into a
	 * menu entry.
	 */
	@Override
	public void addMenuItem(B4AMenuItem item) {
		if (menuItems == null)
			menuItems = new java.util.ArrayList<B4AMenuItem>();
		menuItems.add(item);
	}
	@Override
	public boolean onCreateOptionsMenu(final android.view.Menu menu) {
		super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists to receive the click.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
        // A hook that returns true takes over menu creation. With no items the method returns
        // false, so no menu is shown.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
        if (menuItems == null)
			return false;
		for (final B4AMenuItem bmi : menuItems) {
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
			// Each item raises the lowercased event name followed by "_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        // The home button is turned into the activity_actionbarhomeclick event and consumed here.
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
    /**
     * The focus event is raised only when its sub exists, which saves a lookup on every focus
     * change.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
       super.onWindowFocusChanged(hasFocus);
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Raises "<eventName>_click" from the UI thread, with the item's title as the sender.
	 */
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
    /**
     * Returns the class that StartActivity and the remote query callbacks use to address this
     * screen.
     */
    public static Class<?> getObject() {
		return sms_to_queue.class;
	}
    /**
     * A hook gets the key first. Otherwise activity_keypress decides: Back on API 18 and later is
     * consumed at once and the sub runs later from the handler, while other keys run the sub
     * synchronously and use its result.
     */
    private Boolean onKeyDownHandler(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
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
        return false;
    }
    /**
     * Runs activity_keypress for one key code. A null or true result counts as consumed; a false
     * result on Back finishes the activity; any other false result leaves the key to the system.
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
@Override
 	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        if (onKeyDownHandler(keyCode, event))
            return true;
        else 
            return super.onKeyDown(keyCode, event);
	}
    /**
     * Same pattern as key down: a hook first, then activity_keyup, where a null or true result
     * consumes the key.
     */
    private Boolean onKeyUpHandler(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return false;
    }
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (onKeyUpHandler(keyCode, event))
            return true;
        else
            return super.onKeyUp(keyCode, event);
    }
@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it and not the intent that
		// started the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Instances that never finished creating, or that are no longer current, skip the pause
        // sequence.
        if (_activity == null || this != mostCurrent)
            return;
		anywheresoftware.b4a.Msgbox.dismiss(true);
        // UserClosed is taken from isFinishing: it is true when the activity is really closing and
        // false for a pause that leaves it alive.
        BA.LogInfo("** Activity (sms_to_queue) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent stops static subs from touching this instance's views. An instance
        // that is not finishing is remembered so that the next onCreate can finish it.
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
    /**
     * Makes this instance current again and schedules activity_resume. While creation is still
     * pending, activityBA is null and afterFirstLayout raises the resume event instead.
     */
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
     * Posted so that activity_resume runs after onResume returns. It does nothing if the activity
     * was collected or another instance has become current.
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
            BA.LogInfo("** Activity (sms_to_queue) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	   @Override
		protected void onActivityResult(int requestCode, int resultCode,
		      android.content.Intent data) {
			// The BA gets the result first, then the hook, which receives only the request and
			// result codes.
			processBA.onActivityResult(requestCode, resultCode, data);
            processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	   }
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    /**
     * Raises one activity_permissionresult event for each permission, with its name and whether it
     * was granted, and reads grantResults at the same indexes as permissions.
     */
    public void onRequestPermissionsResult(int requestCode, String permissions[], 
	    int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }

    /**
     * Calls main's initializeProcessGlobals through reflection; any failure is rethrown unchecked
     * and aborts creation.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Cursor over the pending cms rows, opened by btnSend_Click. Each timer tick reads the row at
 * _currentindex, and the cursor is closed when sending ends or is stopped.
 */
public anywheresoftware.b4a.sql.SQL.CursorWrapper _queuecursor = null;
/**
 * Static, so it outlives activity instances. Its interval is set at send time to delay × 1000 ×
 * the largest part count, and each tick sends one row.
 */
public static anywheresoftware.b4a.objects.Timer _sms_timer = null;
/**
 * Index in _queuecursor of the row the next tick sends.
 */
public static int _currentindex = 0;
/**
 * Copy of _queue_code taken when sending starts. The phone event handlers act only on reports
 * whose code starts with it, and it selects the rows they update.
 */
public static String _send_code = "";
public static int _sentcount = 0;
public static int _not_sent = 0;
public static int _deliveredcount = 0;
/**
 * Sum of the per-row part counts. _globals sets it to 1, so the interval set in activity_create is
 * simply delay × 1000 until btnSend_Click recomputes it.
 */
public static int _totalparts = 0;
public static int _sms_count = 0;
/**
 * Price of one part, read from settings.cost; it multiplies _totalparts in the confirmation text.
 */
public static double _costperpart = 0;
public anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
/**
 * Seconds between sends per part, read from settings.delay in activity_create.
 */
public static int _smsdelay = 0;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnfetch = null;
/**
 * Code that ties together the rows of one batch: queue_received sets it to two random numbers
 * joined together, and btnSend_Click replaces it with the current time before tagging the pending
 * rows.
 */
public static String _queue_code = "";
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn_show_queue = null;
public ir.weldatia.sms.customlistview _clv_ready = null;
/**
 * References to other modules of the program; this screen uses starter's database and string
 * helpers, functions, config, offline_queue and contacts.
 */
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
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
/**
 * Loads the layout and places its views by screen percentage. For example, btnFetch sits 2% from
 * the top, is 60% wide and starts 20% from the left, which centers it. The sub then reads the
 * settings, creates the timer disabled and fills the list.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_sms_to_queue",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
mostCurrent._phoneevents.Initialize(processBA,"check");
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u0628\u0647 \u0635\u0641 \u0648\u0628 \u0633\u0627\u06cc\u062a"));
mostCurrent._btnfetch.setText(BA.ObjectToCharSequence("\u0627\u0646\u062a\u0642\u0627\u0644 \u067e\u06cc\u0627\u0645 \u0647\u0627"));
mostCurrent._btnfetch.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._btnfetch.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnfetch.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnfetch.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnfetch.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnfetch.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._clv_ready._asview().setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._clv_ready._asview().setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (13),mostCurrent.activityBA));
mostCurrent._clv_ready._asview().setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._clv_ready._asview().setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (42),mostCurrent.activityBA));
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644"));
mostCurrent._btnsend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (62),mostCurrent.activityBA));
mostCurrent._btnsend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnsend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnsend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnsend.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnsend.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._progressbar1.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._progressbar1.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA));
mostCurrent._progressbar1.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._progressbar1.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (5),mostCurrent.activityBA));
mostCurrent._progressbar1.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (74),mostCurrent.activityBA));
mostCurrent._btn_show_queue.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (80),mostCurrent.activityBA));
mostCurrent._btn_show_queue.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btn_show_queue.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btn_show_queue.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btn_show_queue.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btn_show_queue.setText(BA.ObjectToCharSequence("\u06af\u0632\u0627\u0631\u0634 \u0627\u0631\u0633\u0627\u0644"));
mostCurrent._btn_show_queue.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (92),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The stored delay is parsed as a double and truncated, so "2.5" becomes 2 seconds; a value that
// is not a number throws here.
_smsdelay = (int) (Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select delay from settings")));
// With _totalparts still 1 from _globals, a delay of 3 gives 3000 ms. The timer is disabled right
// away, and the real interval is set when sending starts.
_sms_timer.Initialize(processBA,"sms_timer",(long) (_smsdelay*1000*_totalparts));
_sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
_costperpart = Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select `cost` from `settings`"));
_populate_clv();
return "";
}
/**
 * The wake lock is released only when the user closes the screen; any other pause leaves it held
 * while a send may still be running.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
if (_userclosed) { 
mostCurrent._wakestate.ReleaseKeepAlive();
 };
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Closes this screen and opens offline_queue with its _author set to "cms", the same author value
 * that the rows here carry.
 */
public static String  _btn_show_queue_click() throws Exception{
mostCurrent._activity.Finish();
mostCurrent._offline_queue._author = "cms";
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._offline_queue.getObject()));
return "";
}
/**
 * Leaving is refused while the timer is enabled, so a running send cannot be abandoned from this
 * button.
 */
public static String  _btnback_click() throws Exception{
if (_sms_timer.getEnabled()) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0628\u0631\u0646\u0627\u0645\u0647 \u062f\u0631 \u062d\u0627\u0644 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645\u06a9 \u0645\u06cc \u0628\u0627\u0634\u062f"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._contacts.getObject()));
 };
return "";
}
/**
 * The pressed button's tag holds the row id that _populate_clv stored. Only a cms row with that id
 * is deleted, and the list is then rebuilt from the table.
 */
public static String  _btndelete_click() throws Exception{
anywheresoftware.b4a.objects.ButtonWrapper _b = null;
int _id = 0;
_b = new anywheresoftware.b4a.objects.ButtonWrapper();
_b.setObject((android.widget.Button)(anywheresoftware.b4a.keywords.Common.Sender(mostCurrent.activityBA)));
_id = (int)(BA.ObjectToNumber(_b.getTag()));
mostCurrent._starter._sql.ExecNonQuery2("delete from `website_queue` where author='cms' and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_id)}));
mostCurrent._clv_ready._clear();
_populate_clv();
return "";
}
/**
 * First step of the fetch chain. The answer comes back to _jobdone as job
 * check_if_sms_panel_is_enabled, and _jobdone also hides this progress dialog.
 */
public static String  _btnfetch_click() throws Exception{
mostCurrent._functions._executeremotequery(mostCurrent.activityBA,"select * from `setting` where `ckey`='*(:)enable(:)sms_panel' ","check_if_sms_panel_is_enabled","read.php",sms_to_queue.getObject());
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u062f\u0631 \u062d\u0627\u0644 \u0627\u062a\u0635\u0627\u0644"),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Starts the resumable sub, which runs until its first Sleep or its end. It is given a null
 * parent, but every parent member it touches is static, so the null reference is never
 * dereferenced.
 */
public static void  _btnsend_click() throws Exception{
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
// Resumable state machine of btnSend_Click: stops a running send, or asks for confirmation and starts sending.
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
public ResumableSub_btnSend_Click(sms_to_queue parent) {
this.parent = parent;
}
sms_to_queue parent;
/**
 * limit and step hold the bounds of the row loop across states 5, 17, 7 and 18; the other fields
 * carry locals across those states.
 */
int limit;
int step;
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

/**
 * Each case sets the next state before doing its work. A break loops back to the switch, and a
 * return either ends the sub or suspends it until Sleep calls resume again in the state set just
 * before.
 */
@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
;
if (true) break;

case 1:
this.state = 4;
// The stop branch is taken when the timer is running, or when btnSend still shows the text that
// _showsendingstate puts on it.
if (parent._sms_timer.getEnabled() || (parent.mostCurrent._btnsend.getText()).equals("\u062a\u0648\u0642\u0641")) { 
this.state = 3;
}if (true) break;

// The timer is disabled first so that no further tick sends. The sub then sleeps 6000 ms under a
// progress dialog and resumes in state 16.
case 3:
this.state = 4;
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (6000));
this.state = 16;
return;
case 16:
this.state = 4;
;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
// The cursor the ticks read is closed only after the timer was disabled in state 3. The screen
// then hands over to offline_queue.
parent.mostCurrent._queuecursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._offline_queue.getObject()));
return;

case 4:
this.state = 5;
;
// the pending rows, of this fetch or an earlier one, are tagged with this send's code
parent._queue_code = BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow());
// Every pending cms row is retagged with the new code, including rows left from an earlier fetch,
// and the query below selects that same set, so every cursor row carries _queue_code.
parent.mostCurrent._starter._sql.ExecNonQuery2("update `website_queue` set queue_code=? where author='cms' and status=0",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{parent._queue_code}));
_sql = "select * from `website_queue` where author='cms' and status=0";
parent.mostCurrent._queuecursor.setObject(parent.mostCurrent._starter._sql.ExecQuery(_sql));
parent._sms_count = parent.mostCurrent._queuecursor.getRowCount();
_costt = (int) (0);
parent._totalparts = (int) (0);
_max_part = (int) (0);
if (true) break;

// Loops i from 0 to rowCount − 1. An empty cursor gives a limit of −1, so the loop body never runs
// and the totals stay 0.
case 5:
this.state = 8;
step = 1;
limit = (int) (parent.mostCurrent._queuecursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 17;
if (true) break;

case 7:
this.state = 18;
parent.mostCurrent._queuecursor.setPosition(_i);
// A row's part count is ceil(length / 69): 69 characters give 1 part, 70 give 2 parts and an empty
// message gives 0. chooseobject keeps the larger of this count and the running maximum.
_prt = (int) (anywheresoftware.b4a.keywords.Common.Ceil(parent.mostCurrent._queuecursor.GetString("message").length()/(double)69));
_max_part = (int) (BA.ObjectToNumber(parent.mostCurrent._functions._chooseobject(parent.mostCurrent.activityBA,_prt>_max_part,(Object)(_prt),(Object)(_max_part))));
// The same part count is added to the total. For example, rows of 50, 70 and 140 characters give 1
// + 2 + 3 = 6 parts, with a maximum of 3.
parent._totalparts = (int) (parent._totalparts+anywheresoftware.b4a.keywords.Common.Ceil(parent.mostCurrent._queuecursor.GetString("message").length()/(double)69));
 if (true) break;

case 8:
this.state = 9;
;
_title = "\u062a\u0627\u06cc\u06cc\u062f\u06cc\u0647 \u0627\u0631\u0633\u0627\u0644";
_message = "";
_positive = "\u0627\u0631\u0633\u0627\u0644";
_negative = "\u0645\u0634\u0627\u0647\u062f\u0647 \u0627\u0639\u062a\u0628\u0627\u0631";
_cancel = "\u0644\u063a\u0648 \u0627\u0631\u0633\u0627\u0644";
// The confirmation shows the row count, the total parts and a cost of parts × cost per part; for
// example, 6 parts at 2.5 show 15.
_message = "\u062a\u0639\u062f\u0627\u062f \u0634\u0645\u0627\u0631\u0647 : "+BA.NumberToString(parent._sms_count)+"\n\u062a\u0639\u062f\u0627\u062f \u067e\u06cc\u0627\u0645\u06a9 : "+BA.NumberToString(parent._totalparts)+"\n\u0645\u062c\u0645\u0648\u0639\u0647 \u0647\u0632\u06cc\u0646\u0647 : "+BA.NumberToString(parent._totalparts*parent._costperpart)+" \u062a\u0648\u0645\u0627\u0646 ";
_message = _message+"\n\u0645\u062f\u062a \u0632\u0645\u0627\u0646 \u0627\u0631\u0633\u0627\u0644 :\n";
// Estimated time in ms is delay × rows × largest part count × 1000; for example, 3 × 3 × 3 × 1000
// = 27000 ms.
_message = _message+parent.mostCurrent._functions._formatduration(parent.mostCurrent.activityBA,(int) (parent._smsdelay*_sms_count*_max_part*1000));
// Modal three-button dialog. The positive button carries on to sending, the cancel button ends the
// sub, and the negative button opens the credit check.
_dialog_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(Bitmap)(anywheresoftware.b4a.keywords.Common.Null),parent.mostCurrent.activityBA);
 if (true) break;

case 9:
this.state = 12;
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
return;

case 12:
this.state = 15;
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
// The credit check ends the sub without sending anything.
parent.mostCurrent._functions._checkcredit(parent.mostCurrent.activityBA);
return;

case 15:
this.state = -1;
;
// with no pending row there is nothing to send
if (parent._sms_count==0) { 
return;};
// Keeps the device awake for the whole send; the lock is released when the last row is done, when
// sending is stopped, or when the user closes the screen.
parent.mostCurrent._wakestate.KeepAlive(processBA,anywheresoftware.b4a.keywords.Common.True);
parent._sentcount = (int) (0);
parent._not_sent = (int) (0);
parent._deliveredcount = (int) (0);
// Every row waits the same interval, based on the largest part count: a delay of 3 and a maximum
// of 3 parts give 9000 ms, even for one-part rows.
parent._sms_timer.setInterval((long) (parent._smsdelay*1000*_max_part));
// The code is frozen for this send, so a later fetch that changes _queue_code does not stop the
// reports of this send from matching.
parent._send_code = parent._queue_code;
_showsendingstate();
// Sending starts from row 0; the first tick fires one interval after the timer is enabled.
parent._currentindex = (int) (0);
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

// Loop test: while i is within limit the loop body runs in state 7, and otherwise control moves on
// to the dialog in state 8.
case 17:
this.state = 8;
if ((step > 0 && _i <= limit) || (step < 0 && _i >= limit)) this.state = 7;
if (true) break;

case 18:
this.state = 17;
_i = ((int)(0 + _i + step)) ;
if (true) break;
}
}
}
}

/**
 * Handler for the SmsDelivered event of the PhoneEvents created with prefix "check". A report for
 * the current send marks its row with status 2 and "Delivered", then shows the row total and the
 * count of Sent or Delivered rows in the title.
 */
public static String  _check_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
String _code = "";
String _row = "";
_code = BA.ObjectToString(_intent.GetExtra("send_code"));
// the send code has the form "<queue code>-<row id>"
_row = BA.ObjectToString(mostCurrent._starter._str_func.split(_code,"-").Get((int) (1)));
if (_code.startsWith(mostCurrent._send_code)) { 
// The row is matched on the receiver from the intent's mobile extra, on the send code and on the
// id together; if any of them differs, nothing is updated.
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where receiver=? and queue_code=? and id=? ",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Delivered"),(Object)("2"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent.GetExtra("mobile")),(Object)(mostCurrent._send_code),(Object)(_row)}));
_deliveredcount = (int) (_deliveredcount+1);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"  |  \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `website_queue` where queue_code=? and (result=? or result=?)",new String[]{mostCurrent._send_code,"Sent","Delivered"})));
 };
return "";
}
/**
 * Handler for the SmsSentStatus event of the same "check" PhoneEvents. For the current send, a
 * failure stores the error text with status −1 and a success stores "Sent" with status 1, and each
 * updates its counter and the title.
 */
public static String  _check_smssentstatus(boolean _success,String _errormessage,String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _intent) throws Exception{
String _code = "";
String _row = "";
_code = BA.ObjectToString(_intent.GetExtra("send_code"));
_row = BA.ObjectToString(mostCurrent._starter._str_func.split(_code,"-").Get((int) (1)));
// Reports from other sends, whose codes start with a different prefix, are ignored.
if (_code.startsWith(mostCurrent._send_code)) { 
if (_success==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where receiver=? and queue_code=? and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_errormessage),(Object)("-1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent.GetExtra("mobile")),(Object)(mostCurrent._send_code),(Object)(_row)}));
_not_sent = (int) (_not_sent+1);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"   \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+BA.NumberToString(_sentcount)));
 }else 
{ 
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where receiver=? and queue_code=? and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Sent"),(Object)("1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(_intent.GetExtra("mobile")),(Object)(mostCurrent._send_code),(Object)(_row)}));
_sentcount = (int) (_sentcount+1);
mostCurrent._activity.setTitle(BA.ObjectToCharSequence("\u062a\u0639\u062f\u0627\u062f : "+BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"   \u0627\u0631\u0633\u0627\u0644 \u0634\u062f\u0647 : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `website_queue` where queue_code=? and (result=? or result=?)",new String[]{mostCurrent._send_code,"Sent","Delivered"})));
 };
 };
return "";
}
public static String  _clv_queue_itemclick(int _index,Object _value) throws Exception{
return "";
}
public static String  _clv_ready_itemclick(int _index,Object _value) throws Exception{
return "";
}
/**
 * Reads the first row of the remote setting query. An empty answer, or a cval of "1", only shows a
 * message; any other value requests the remote queue rows that have no subject and an all-digit
 * receiver, answered as job fetch_sms_queue.
 */
public static String  _config_received(String _json) throws Exception{
JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.List _datakeeper = null;
anywheresoftware.b4a.objects.collections.Map _ma = null;
String _cval = "";
_parser = new JSONParser();
_parser.Initialize(_json);
_datakeeper = new anywheresoftware.b4a.objects.collections.List();
_datakeeper = _parser.NextArray();
if (_datakeeper.getSize()==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u067e\u06cc\u0627\u0645\u06a9 \u0647\u0627\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0627\u0631\u0633\u0627\u0644 \u0627\u0632 \u067e\u0646\u0644 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u0646\u062f. \u0628\u0631\u0627\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u0628\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0635\u0644\u06cc \u0633\u0627\u06cc\u062a \u0645\u0631\u0627\u062c\u0639\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
_ma = new anywheresoftware.b4a.objects.collections.Map();
_ma.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_datakeeper.Get((int) (0))));
_cval = BA.ObjectToString(_ma.Get((Object)("cval")));
if ((_cval).equals("1") || (_cval).equals(BA.NumberToString(1))) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u067e\u06cc\u0627\u0645\u06a9 \u0647\u0627\u06cc \u0634\u0645\u0627 \u062f\u0631 \u062d\u0627\u0644\u062a \u0627\u0631\u0633\u0627\u0644 \u0627\u0632 \u067e\u0646\u0644 \u0642\u0631\u0627\u0631 \u062f\u0627\u0631\u0646\u062f. \u0628\u0631\u0627\u06cc \u062a\u063a\u06cc\u06cc\u0631 \u0628\u0647 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0627\u0635\u0644\u06cc \u0633\u0627\u06cc\u062a \u0645\u0631\u0627\u062c\u0639\u0647 \u0646\u0645\u0627\u06cc\u06cc\u062f"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
mostCurrent._functions._executeremotequery(mostCurrent.activityBA,"select * from `queue` where `subject` is NULL and `receiver` REGEXP '^[0-9]+$'","fetch_sms_queue","read.php",sms_to_queue.getObject());
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0648\u0627\u06a9\u0634\u06cc \u0635\u0641 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645\u06a9"),anywheresoftware.b4a.keywords.Common.False);
 };
 };
return "";
}
/**
 * Runs on every activity creation. It rebuilds the view wrappers and resets the static counters
 * and codes, but it leaves _sms_timer alone, since that timer is created once per process in
 * _process_globals.
 */
public static String  _globals() throws Exception{
mostCurrent._queuecursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_currentindex = 0;
_send_code = "";
_sentcount = 0;
_not_sent = 0;
_deliveredcount = 0;
// Starts at 1 and not 0, so the interval set in activity_create is not zero.
_totalparts = 1;
_sms_count = 0;
_costperpart = 0;
mostCurrent._phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
_smsdelay = 0;
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnfetch = new anywheresoftware.b4a.objects.ButtonWrapper();
_queue_code = "";
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._btn_show_queue = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._clv_ready = new ir.weldatia.sms.customlistview();
return "";
}
/**
 * Hides the progress dialog of whichever request finished, then sends a successful answer to its
 * handler by job name; a failure shows the configured network error. The job is released in either
 * case.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (_job._success) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring());
switch (BA.switchObjectToInt(_job._jobname,"fetch_sms_queue","drop_sms_queue","check_if_sms_panel_is_enabled")) {
case 0:
_queue_received(_job._getstring());
 break;
case 1:
_sms_queue_dropped(_job._getstring());
 break;
case 2:
_config_received(_job._getstring());
 break;
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._config._net_connection_error),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
_job._release();
return "";
}
/**
 * Rebuilds the list from the pending cms rows, newest id first. Each row is a white panel holding
 * a delete button on the left half, a receiver label on the right half and the message underneath.
 */
public static String  _populate_clv() throws Exception{
int _i = 0;
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
anywheresoftware.b4a.objects.PanelWrapper _panel = null;
anywheresoftware.b4a.objects.LabelWrapper _lgname2 = null;
anywheresoftware.b4a.objects.ButtonWrapper _btn = null;
anywheresoftware.b4a.objects.LabelWrapper _lgname1 = null;
int _h = 0;
_i = 0;
_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_cursor.setObject(mostCurrent._starter._sql.ExecQuery("select * from website_queue where `author`='cms' and status=0 order by id desc"));
{
final int step = 1;
final int limit = (int) (_cursor.getRowCount()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_cursor.setPosition(_i);
_panel = new anywheresoftware.b4a.objects.PanelWrapper();
_panel.Initialize(mostCurrent.activityBA,"");
_panel.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
_panel.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
_panel.setColor(anywheresoftware.b4a.keywords.Common.Colors.White);
_lgname2 = new anywheresoftware.b4a.objects.LabelWrapper();
_lgname2.Initialize(mostCurrent.activityBA,"");
_lgname2.setText(BA.ObjectToCharSequence(" \u06af\u06cc\u0631\u0646\u062f\u0647 : "+_cursor.GetString("receiver")));
_lgname2.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
_lgname2.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
_lgname2.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
_lgname2.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_lgname2.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
_lgname2.setColor(mostCurrent._config._backcolor_primary);
_lgname2.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
_btn = new anywheresoftware.b4a.objects.ButtonWrapper();
_btn.Initialize(mostCurrent.activityBA,"btnDelete");
_btn.setText(BA.ObjectToCharSequence("[\u062d\u0630\u0641]"));
_btn.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
_btn.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Red);
_btn.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
_btn.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (0),mostCurrent.activityBA));
_btn.setTextSize((float) (17));
_btn.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_btn.setColor(mostCurrent._config._backcolor_primary);
_btn.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
// The button's tag carries the row id that _btndelete_click reads back.
_btn.setTag((Object)(_cursor.GetString("id")));
_lgname1 = new anywheresoftware.b4a.objects.LabelWrapper();
_lgname1.Initialize(mostCurrent.activityBA,"");
// Messages longer than 60 characters are cut to their first 60 and end with "..."; a message of 60
// characters or fewer is shown whole.
if (_cursor.GetString("message").length()>60) { 
_lgname1.setText(BA.ObjectToCharSequence(_cursor.GetString("message").substring((int) (0),(int) (60))+"..."));
 }else {
_lgname1.setText(BA.ObjectToCharSequence(_cursor.GetString("message")));
 };
_lgname1.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
_lgname1.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
_lgname1.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
_lgname1.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
_lgname1.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
// The message label gets the height its text actually needs, so a long message wraps instead of
// being clipped.
_h = (int) (mostCurrent._starter._str_utils.MeasureMultilineTextHeight((android.widget.TextView)(_lgname1.getObject()),BA.ObjectToCharSequence(_lgname1.getText())));
_lgname1.setHeight(_h);
// The button and the receiver label share the top row, and the message label starts at the
// button's height.
_panel.AddView((android.view.View)(_btn.getObject()),_btn.getLeft(),(int) (0),_btn.getWidth(),_btn.getHeight());
_panel.AddView((android.view.View)(_lgname2.getObject()),_lgname2.getLeft(),(int) (0),_lgname2.getWidth(),_lgname2.getHeight());
_panel.AddView((android.view.View)(_lgname1.getObject()),_lgname1.getLeft(),_btn.getHeight(),_lgname1.getWidth(),_h);
// The panel is as tall as the lowest bottom edge among its views, and the list entry gets that
// same height.
_panel.setHeight(mostCurrent._functions._get_last_view_bottom(mostCurrent.activityBA,_panel));
mostCurrent._clv_ready._add(_panel,_panel.getHeight(),(Object)(_cursor.getObject()));
 }
};
_cursor.Close();
return "";
}
/**
 * Creates the timer once per process, so it keeps running across activity instances.
 */
public static String  _process_globals() throws Exception{
_sms_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Stores each fetched row as a local cms row with status 0 and result "Registered", all under a
 * fresh batch code. It then asks the server to delete rows matching the same filter as the fetch,
 * answered as job drop_sms_queue.
 */
public static String  _queue_received(String _json) throws Exception{
JSONParser _parser = null;
anywheresoftware.b4a.objects.collections.List _datakeeper = null;
int _i = 0;
anywheresoftware.b4a.objects.collections.Map _ma = null;
String _message = "";
String _phone = "";
String _id = "";
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_parser = new JSONParser();
_parser.Initialize(_json);
_datakeeper = new anywheresoftware.b4a.objects.collections.List();
_datakeeper = _parser.NextArray();
_i = 0;
// Two random numbers of six digits each are joined, which gives a 12-digit code that
// sms_queue_dropped later counts by.
_queue_code = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)))+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)));
{
final int step = 1;
final int limit = (int) (_datakeeper.getSize()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_ma = new anywheresoftware.b4a.objects.collections.Map();
_ma.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_datakeeper.Get(_i)));
_message = "";
_phone = "";
_id = "";
_message = BA.ObjectToString(_ma.Get((Object)("message")));
_phone = BA.ObjectToString(_ma.Get((Object)("receiver")));
_id = BA.ObjectToString(_ma.Get((Object)("id")));
mostCurrent._starter._sql.ExecNonQuery2("insert into website_queue(`message`,`receiver`,`time`,`status`,`queue_code`,`result`,`author`) values(?,?,?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_message),(Object)(_phone),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(0),(Object)(_queue_code),(Object)("Registered"),(Object)("cms")}));
 }
};
mostCurrent._functions._executeremotequery(mostCurrent.activityBA,"delete from queue where `subject` is NULL and `receiver` REGEXP '^[0-9]+$' ","drop_sms_queue","read.php",sms_to_queue.getObject());
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u067e\u0627\u06a9 \u0633\u0627\u0632\u06cc \u0635\u0641..."),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Counts the local rows carrying the batch code from queue_received, stepping the cursor once per
 * row, so the count equals the number of rows inserted. The server's answer is not read.
 */
public static String  _sms_queue_dropped(String _json) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cursor = null;
int _i = 0;
int _count = 0;
String _ans = "";
_cursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_i = 0;
_count = 0;
_cursor.setObject(mostCurrent._starter._sql.ExecQuery2("select * from `website_queue` where queue_code=?",new String[]{_queue_code}));
{
final int step = 1;
final int limit = (int) (_cursor.getRowCount()-1);
_i = (int) (0) ;
for (;(step > 0 && _i <= limit) || (step < 0 && _i >= limit) ;_i = ((int)(0 + _i + step))  ) {
_cursor.setPosition(_i);
_count = (int) (_count+1);
 }
};
_cursor.Close();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_ans = BA.NumberToString(_count)+" \u067e\u06cc\u0627\u0645\u06a9 \u0628\u0647 \u0635\u0641 \u0627\u0641\u0632\u0648\u062f\u0647 \u0634\u062f ";
// Zero rows shows one fixed message. Otherwise the message built from the count is shown, the list
// is rebuilt and the fetch button is hidden.
if (_count==0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u067e\u06cc\u0627\u0645 \u062c\u062f\u06cc\u062f\u06cc \u062f\u0631 \u0635\u0641 \u0627\u0631\u0633\u0627\u0644 \u067e\u06cc\u0627\u0645\u06a9 \u06cc\u0627\u0641\u062a \u0646\u0634\u062f"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(_ans),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
mostCurrent._clv_ready._clear();
_populate_clv();
mostCurrent._btnfetch.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnfetch.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Each timer tick starts one run of the resumable sub below; it sends the row at _currentindex
 * and, after the last row, shuts the send down.
 */
public static void  _sms_timer_tick() throws Exception{
ResumableSub_sms_timer_Tick rsub = new ResumableSub_sms_timer_Tick(null);
rsub.resume(processBA, null);
}
// Resumable state machine of sms_timer_Tick: sends the current row and finishes after the last one.
public static class ResumableSub_sms_timer_Tick extends BA.ResumableSub {
public ResumableSub_sms_timer_Tick(sms_to_queue parent) {
this.parent = parent;
}
sms_to_queue parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._queuecursor.setPosition(parent._currentindex);
// The third argument has the "<send code>-<id>" form that the status handlers split to find the
// row.
parent.mostCurrent._functions._sendsmsmessage(parent.mostCurrent.activityBA,parent.mostCurrent._queuecursor.GetString("receiver"),parent.mostCurrent._queuecursor.GetString("message"),parent._send_code+"-"+parent.mostCurrent._queuecursor.GetString("id"));
if (true) break;

case 1:
this.state = 4;
// The row just sent was the last one when the index reaches rowCount − 1. With 3 rows, ticks send
// indexes 0, 1 and 2, and the third tick ends the send.
if (parent._currentindex>=parent.mostCurrent._queuecursor.getRowCount()-1) { 
this.state = 3;
}if (true) break;

// The timer is stopped before the 6000 ms sleep, so a tick cannot start again while this one is
// suspended, even if the interval is shorter than the sleep.
case 3:
this.state = 4;
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u0635\u0628\u0631 \u0646\u0645\u0627\u06cc\u06cc\u062f"));
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (6000));
this.state = 5;
return;
case 5:
this.state = 4;
;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0627\u0631\u0633\u0627\u0644 \u067e\u0627\u06cc\u0627\u0646 \u06cc\u0627\u0641\u062a"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._queuecursor.Close();
parent.mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(parent.mostCurrent._offline_queue.getObject()));
parent.mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._btnback.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

// Advances the index and sets the progress to round(index / rows × 100); after the 2nd of 4 rows
// it shows 50. On the last tick this step runs only after the closing sleep.
case 4:
this.state = -1;
;
parent._currentindex = (int) (parent._currentindex+1);
parent.mostCurrent._progressbar1.setProgress((int) (anywheresoftware.b4a.keywords.Common.Round((double)(parent._currentindex)/(double)parent._sms_count*100)));
if (true) break;
}
}
}
}

/**
 * Switches btnSend to the text that btnSend_Click checks to detect a running send, hides the back
 * button, and places the progress bar at the activity_create geometry before fading it in over
 * 1000 ms, in front of the other views.
 */
public static String  _showsendingstate() throws Exception{
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("\u062a\u0648\u0642\u0641"));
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
