/*
 * Shows and saves the connection settings for two remote servers: a host with its key, and a
 * second host with a computer id. The Android callbacks at the top forward the activity lifecycle,
 * menus, keys and permission results into the B4A runtime through processBA. The runtime then
 * calls the underscore-prefixed methods below it. _activity_create positions each view and fills
 * the fields from the `settings` table when a server is already configured. Each save button sends
 * a request through _functions. _jobdone routes the reply to a handler that accepts only a number
 * of the same length as the current Unix time in seconds. Only after that check do the typed
 * values go into the table and into _config.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class server_config extends Activity implements B4AActivity{
	/**
	 * The instance that is currently live. It is set in onCreate and onResume and cleared to null
	 * in onPause, so callbacks and posted runnables compare against it to ignore a stale instance.
	 */
	public static server_config mostCurrent;
	/**
	 * This is false from onCreate until WaitForLayout sees a measured layout, which stops the
	 * runnable from polling or running afterFirstLayout twice.
	 */
	static boolean afterFirstLayout;
	/**
	 * This stays true until the first activity_create has been raised, so the runtime can tell a
	 * first creation from a re-creation.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * This is shared by every instance in the process and is created only once, by the first
	 * onCreate. Most callbacks below use it without a null check, so they rely on onCreate having
	 * run first.
	 */
	public static BA processBA;
	BA activityBA;
    ActivityWrapper _activity;
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = false;
    /**
     * Holds a non-finishing instance that was paused. A later onCreate finishes it if it is a
     * different object, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    public static Object processGlobalsLock = null;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mostCurrent = this;
		// On the first creation in the process, the process-wide BA is built and the display
		// density is stored. Otherwise the previously paused instance, if it is still reachable
		// and is not this object, is finished so that only one copy stays alive.
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.server_config");
			processBA.loadHtSubs(this.getClass());
	        float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
	        BALayout.setDeviceScale(deviceScale);
            
		}
		else if (previousOne != null) {
			Activity p = previousOne.get();
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (server_config).");
				p.finish();
			}
		}
        // The activity counts as paused until afterFirstLayout raises activity_resume.
        processBA.setActivityPaused(true);        processBA.runHook("oncreate", this, null);
		// The no-title feature is requested before setContentView, which Android requires for
		// requestFeature.
		if (!includeTitle) {
        	this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
        // The old activity BA is dropped here, so nothing is routed to a previous instance until
        // afterFirstLayout installs the new one.
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // wl is posted here only when startFromActivity returns true. With false, this method
        // posts nothing itself.
        if (anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the layout has a nonzero width. It then runs afterFirstLayout on the
	 * current instance exactly once, guarded by the static afterFirstLayout flag.
	 */
	static class WaitForLayout implements Runnable {
		public void run() {
			// It quits if an earlier run already finished the setup, or if no instance is live,
			// for example after onPause.
			if (afterFirstLayout || mostCurrent == null)
				return;
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
			// Copies the measured size into the layout params, so the layout keeps that size from
			// now on.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Builds the activity-level BA and wrapper, initializes globals, raises activity_create and
	 * then activity_resume. It returns at once when a newer instance has become current.
	 */
	private void afterFirstLayout() {
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.server_config");
        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
        // ViewWrapper.lastId restarts at 0 for this instance's views.
        anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // In shell mode SHELL is raised only on the first creation, followed by CREATE, which
        // carries the runtime objects.
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.server_config", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals come before activity globals, and both come before activity_create. That
        // order lets _activity_create find the view wrappers that _globals created.
        initializeProcessGlobals();		
        initializeGlobals();
        
        BA.LogInfo("** Activity (server_config) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// activity_create may have finished or paused this instance, which changes mostCurrent. In
		// that case resume is skipped.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (server_config) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // invalidateOptionsMenu exists only from API 11, so it is called by reflection. A failure
        // is only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
    }
	/**
	 * Menu items are collected here and turned into real menu entries in onCreateOptionsMenu. The
	 * list is created lazily on the first add.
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
            // The action bar home button is enabled by reflection only when the
            // activity_actionbarhomeclick handler exists. Any reflection failure is printed and
            // ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                    getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
		// A hook that returns true replaces the whole menu build. A null list returns false, so no
		// menu is shown.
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
                    // SHOW_AS_ACTION_IF_ROOM is applied only to items marked addToBar and only
                    // from API 11. Otherwise the item stays in the overflow menu.
                    if (bmi.addToBar) {
				android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
			} catch (Exception e) {
				e.printStackTrace();
			}
            }
			// A click raises the item's lowercased event name plus "_click". For example, an event
			// name "Save" raises "save_click".
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
		
		return true;
	}	
	 @Override
	 public boolean onOptionsItemSelected(android.view.MenuItem item) { 
        // Only the home item raises activity_actionbarhomeclick; all other items go to the
        // platform.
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
     * activity_windowfocuschanged is raised only when that handler exists.
     */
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
    /**
     * Returns the class object. The save buttons pass it to _functions as the target for the
     * reply, and _jobdone receives that reply.
     */
    public static Class<?> getObject() {
		return server_config.class;
	}
    /**
     * These cache whether activity_keypress and activity_keyup exist. They start as null, so the
     * lookup runs once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook returning true consumes the key before any event is raised.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
            // From API 18 the back key is handled in a posted runnable and reported as consumed at
            // once. Other keys, and back on older versions, are handled inline, and their result
            // decides whether the platform also sees the key.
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
	private class HandleKeyDelayed implements Runnable {
		int kc;
		public void run() {
			runDirectly(kc);
		}
		/**
		 * A null or true result from activity_keypress consumes the key. A false result on the
		 * back key finishes the activity. Any other false result is passed on to the platform.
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
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
		if (onKeyUpSubExist == null)
			onKeyUpSubExist = processBA.subExists("activity_keyup");
		if (onKeyUpSubExist) {
			// A null or true result from activity_keyup consumes the key. Otherwise the platform
			// handles it.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
			if (res == null || res == true)
				return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// setIntent makes a later getIntent return the new intent rather than the one that started
		// the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // Pausing before afterFirstLayout has built _activity, or pausing an instance that is no
        // longer current, raises nothing.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
		// Open message boxes are dismissed before activity_pause runs. The isFinishing value tells
		// activity_pause whether the user closed the activity.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (server_config) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes pending WaitForLayout and ResumeMessage runs return without
        // acting.
        mostCurrent = null;
        // Only an instance that is not finishing is remembered. The next onCreate then finishes
        // it, while a finishing one needs no cleanup.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Clearing previousOne here stops a later onCreate from finishing an instance that is
		// already destroyed.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	public void onResume() {
		super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // activity_resume is posted rather than raised inline. During the first creation
        // activityBA is still null, and afterFirstLayout raises resume itself.
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    /**
     * Holds the activity weakly. It raises activity_resume only if that same activity is still
     * current when the message runs, so a pause in between cancels it.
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
            BA.LogInfo("** Activity (server_config) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
	    android.content.Intent data) {
		// The result is handed to processBA first. The hook then receives only the request and
		// result codes, without the data intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
	/**
	 * Raises the globals event, which rebuilds the view wrappers in _globals for this instance.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
    // One event per permission; grantResults is indexed in step with permissions, and the event
    // carries true only for granted.
    for (int i = 0;i < permissions.length;i++) {
        Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
        processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
    }
        
}

/**
 * Looks up the ".main" class of the application package by reflection and runs its
 * initializeProcessGlobals. Any failure is rethrown unchecked, which stops the activity's
 * creation.
 */
public static void initializeProcessGlobals() {
    try {
        Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
    } catch (Exception e) {
        throw new RuntimeException(e);
    }
}

/**
 * View wrappers bound to the loaded layout. _globals replaces each one with a fresh wrapper on
 * every creation.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public EditTextWrapper _edittext_host = null;
public LabelWrapper _lblhost = null;
public EditTextWrapper _edittext_host_key = null;
public LabelWrapper _lblhost_key = null;
public ButtonWrapper _btnline = null;
public EditTextWrapper _edittext_windows_host = null;
public LabelWrapper _lbl_windows_host = null;
public EditTextWrapper _edittext_windows_id = null;
public LabelWrapper _lblwindows_id = null;
public LabelWrapper _lblhostdescription = null;
public LabelWrapper _lblwindowshostdescription = null;
public ButtonWrapper _btncheckhost = null;
public ButtonWrapper _btncheckwindowshost = null;
public ButtonWrapper _btnback = null;
/**
 * Handles to the program's other modules, which the code below reaches through mostCurrent.
 */
public httputils2service _httputils2service = null;
public main _main = null;
public sms_to_queue _sms_to_queue = null;
public starter _starter = null;
public config _config = null;
public sms_to_offline_queue _sms_to_offline_queue = null;
public functions _functions = null;
public activate _activate = null;
public service_check_activation _service_check_activation = null;
public service_check_queue _service_check_queue = null;
public settings _settings = null;
public app_login _app_login = null;
public contacts _contacts = null;
public persons _persons = null;
public sms_to_windows_queue _sms_to_windows_queue = null;
public send_one _send_one = null;
public groups _groups = null;
public offline_queue _offline_queue = null;
public inapp _inapp = null;
public buy_options _buy_options = null;
public send_many _send_many = null;
public add_numbers _add_numbers = null;
public app_funcs _app_funcs = null;
public report_all _report_all = null;
public app_upgrade _app_upgrade = null;
public last_errors _last_errors = null;
public reports _reports = null;
public resend _resend = null;
public help _help = null;
public ierror _ierror = null;
public about _about = null;
public backup _backup = null;
public person_list _person_list = null;
public report_detail _report_detail = null;
public textslist _textslist = null;
public import_contacts _import_contacts = null;
public texts _texts = null;
public register _register = null;
public import_csv _import_csv = null;
public service_sms_listener _service_sms_listener = null;
/**
 * Loads the layout and scales the background to the full screen. It then stacks two sections of
 * rows vertically, each row placed below the previous view plus a gap of 3% of the screen height.
 * For example, a height of 800 gives a gap of 24. _firsttime is not used.
 */
public static String _activity_create(boolean _firsttime) throws Exception{
int _spacing = 0;
mostCurrent._activity.LoadLayout("layout_server_config",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA),false).getObject()));
_spacing = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (3),mostCurrent.activityBA);
mostCurrent._lblhostdescription.setText(BA.ObjectToCharSequence(" \u0645\u0634\u062e\u0635\u0627\u062a \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0634\u062e\u0635\u06cc "));
// Section headers span the full width from x = 0. Each field takes 65% of the width starting at
// 1%, and its label takes 30% starting at 67%. On a width of 1000, for example, the field covers
// 10 to 660 and the label covers 670 to 970.
mostCurrent._lblhostdescription.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._lblhostdescription.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._lblhostdescription.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblhostdescription.setTextSize((float) (13));
mostCurrent._lblhostdescription.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblhostdescription.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblhostdescription.setTop(_spacing);
mostCurrent._edittext_host.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA));
mostCurrent._edittext_host.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_host.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_host.setHint("YourDomain.ir");
mostCurrent._edittext_host.setColor(mostCurrent._config._backcolor_danger);
mostCurrent._edittext_host.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_host.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
// The field and its label share the same top, so they sit side by side on one row.
mostCurrent._edittext_host.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblhostdescription.getObject())))));
// The field is filled from the `settings` table only when _app_funcs reports that this server is
// configured. Otherwise only the hint shows.
if (mostCurrent._app_funcs._cms_server_configured(mostCurrent.activityBA)) { 
mostCurrent._edittext_host.setText(BA.ObjectToCharSequence(mostCurrent._starter._sql.ExecQuerySingleResult("select `host` from `settings`")));
 };
mostCurrent._lblhost.setText(BA.ObjectToCharSequence("\u062f\u0627\u0645\u0646\u0647"));
mostCurrent._lblhost.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lblhost.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (67),mostCurrent.activityBA));
mostCurrent._lblhost.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblhost.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblhost.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblhost.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblhostdescription.getObject())))));
mostCurrent._edittext_host_key.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA));
mostCurrent._edittext_host_key.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_host_key.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// sample key shown as hint, derived from the current time
mostCurrent._edittext_host_key.setHint(mostCurrent._starter._str_func._left(mostCurrent._functions._md5_hash(mostCurrent.activityBA,BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(long) (10)));
mostCurrent._edittext_host_key.setColor(mostCurrent._config._backcolor_danger);
mostCurrent._edittext_host_key.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_host_key.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_host_key.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblhost.getObject())))));
if (mostCurrent._app_funcs._cms_server_configured(mostCurrent.activityBA)) { 
mostCurrent._edittext_host_key.setText(BA.ObjectToCharSequence(mostCurrent._starter._sql.ExecQuerySingleResult("select `host_key` from `settings`")));
 };
mostCurrent._lblhost_key.setText(BA.ObjectToCharSequence("\u06a9\u0644\u06cc\u062f \u0627\u062a\u0635\u0627\u0644"));
mostCurrent._lblhost_key.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lblhost_key.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (67),mostCurrent.activityBA));
mostCurrent._lblhost_key.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblhost_key.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblhost_key.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblhost_key.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblhost.getObject())))));
mostCurrent._btncheckhost.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btncheckhost.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
// The button top adds an extra 1% of the height to the usual gap, and the button is 8% of the
// height tall. With a height of 800 the button is 64 tall and starts 32 below the key label.
mostCurrent._btncheckhost.setTop(mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblhost_key.getObject()))))+_spacing+anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._btncheckhost.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btncheckhost.setText(BA.ObjectToCharSequence(" \u0630\u062e\u06cc\u0631\u0647 "));
mostCurrent._btncheckhost.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
mostCurrent._btncheckhost.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The line is 1 dip tall and spans the full width between the two sections.
mostCurrent._btnline.setHeight(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (1)));
mostCurrent._btnline.setTop(mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._btncheckhost.getObject()))))+_spacing);
mostCurrent._btnline.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._btnline.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnline.setColor(anywheresoftware.b4a.keywords.Common.Colors.LightGray);
mostCurrent._lblwindowshostdescription.setText(BA.ObjectToCharSequence(" \u0645\u0634\u062e\u0635\u0627\u062a \u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631 \u0648\u06cc\u0646\u062f\u0648\u0632 "));
mostCurrent._lblwindowshostdescription.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._lblwindowshostdescription.setLeft(anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (0)));
mostCurrent._lblwindowshostdescription.setTextSize((float) (13));
mostCurrent._lblwindowshostdescription.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblwindowshostdescription.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblwindowshostdescription.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblwindowshostdescription.setTop(mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._btnline.getObject()))))+_spacing);
mostCurrent._edittext_windows_host.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA));
mostCurrent._edittext_windows_host.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_windows_host.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_windows_host.setHint("SMSDomain.ir");
mostCurrent._edittext_windows_host.setColor(mostCurrent._config._backcolor_danger);
mostCurrent._edittext_windows_host.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_windows_host.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_windows_host.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblwindowshostdescription.getObject())))));
// This is the same fill-if-configured pattern as the first section, keyed on
// _windows_server_configured.
if (mostCurrent._app_funcs._windows_server_configured(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._edittext_windows_host.setText(BA.ObjectToCharSequence(mostCurrent._starter._sql.ExecQuerySingleResult("select `windows_host` from `settings`")));
 };
mostCurrent._lbl_windows_host.setText(BA.ObjectToCharSequence(" \u0622\u06cc\u067e\u06cc \u0648\u06cc\u0646\u062f\u0648\u0632 "));
mostCurrent._lbl_windows_host.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lbl_windows_host.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (67),mostCurrent.activityBA));
mostCurrent._lbl_windows_host.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lbl_windows_host.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_windows_host.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbl_windows_host.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblwindowshostdescription.getObject())))));
mostCurrent._edittext_windows_id.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (65),mostCurrent.activityBA));
mostCurrent._edittext_windows_id.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_windows_id.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The hint is built the same way as the key hint above.
mostCurrent._edittext_windows_id.setHint(mostCurrent._starter._str_func._left(mostCurrent._functions._md5_hash(mostCurrent.activityBA,BA.NumberToString(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(long) (10)));
mostCurrent._edittext_windows_id.setColor(mostCurrent._config._backcolor_danger);
mostCurrent._edittext_windows_id.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_windows_id.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._edittext_windows_id.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_windows_host.getObject())))));
if (mostCurrent._app_funcs._windows_server_configured(mostCurrent.activityBA)==anywheresoftware.b4a.keywords.Common.True) { 
mostCurrent._edittext_windows_id.setText(BA.ObjectToCharSequence(mostCurrent._starter._sql.ExecQuerySingleResult("select `windows_id` from `settings`")));
 };
mostCurrent._lblwindows_id.setText(BA.ObjectToCharSequence(" \u0634\u0646\u0627\u0633\u0647 \u06a9\u0627\u0645\u067e\u06cc\u0648\u062a\u0631 "));
mostCurrent._lblwindows_id.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._lblwindows_id.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (67),mostCurrent.activityBA));
mostCurrent._lblwindows_id.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblwindows_id.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblwindows_id.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblwindows_id.setTop(_spacing+mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_windows_host.getObject())))));
mostCurrent._btncheckwindowshost.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btncheckwindowshost.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._btncheckwindowshost.setTop(mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._lblwindows_id.getObject()))))+_spacing+anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._btncheckwindowshost.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btncheckwindowshost.setText(BA.ObjectToCharSequence(" \u0630\u062e\u06cc\u0631\u0647 "));
mostCurrent._btncheckwindowshost.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
mostCurrent._btncheckwindowshost.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The back button covers the bottom tenth of the screen. For example, a height of 800 puts it at
// top 720 with height 80.
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
return "";
}
/**
 * The back key acts like the back button and returns true, so the runtime wrapper does not finish
 * the activity a second time. Every other key returns false and goes on to the platform.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_btnback_click();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
return false;
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * Finishes this screen and starts the settings activity in its place.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._settings.getObject()));
return "";
}
/**
 * A non-cancelable progress dialog stays open until _jobdone hides it. The typed host and the key,
 * after _en_digits, are written to _config before the request is sent. They stay there even if the
 * check fails.
 */
public static String  _btncheckhost_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0633\u0631\u0648\u0631"),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._config._mainhost = mostCurrent._edittext_host.getText();
mostCurrent._config._query_salt = mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_host_key.getText());
// The job name "CheckHostKey" is what _jobdone matches to route the reply to
// _host_result_received.
mostCurrent._functions._executeremotequery(mostCurrent.activityBA,"Please Let Me In!","CheckHostKey","time.php",server_config.getObject());
return "";
}
/**
 * Only the host goes into _config before the request. The computer id is stored only after a valid
 * reply.
 */
public static String  _btncheckwindowshost_click() throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("\u0627\u062a\u0635\u0627\u0644 \u0628\u0647 \u0648\u06cc\u0646\u062f\u0648\u0632"),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._config._windowsserverhost = mostCurrent._edittext_windows_host.getText();
mostCurrent._functions._executeremotequery_on_windows_host(mostCurrent.activityBA,"Please Let Me In!","CheckWindowsHostKey","time.php",server_config.getObject());
return "";
}
/**
 * Creates a new wrapper for every view field. afterFirstLayout reaches this through
 * initializeGlobals before activity_create runs.
 */
public static String  _globals() throws Exception{
mostCurrent._edittext_host = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblhost = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_host_key = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblhost_key = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnline = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._edittext_windows_host = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbl_windows_host = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_windows_id = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblwindows_id = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblhostdescription = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._lblwindowshostdescription = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btncheckhost = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btncheckwindowshost = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _host_result_received(String _response) throws Exception{
String _current_time = "";
// DateTime.Now is in milliseconds, so dividing by TicksPerSecond and rounding gives whole seconds.
// For example, 1234567890123 ms becomes "1234567890", which has 10 characters.
_current_time = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond));
anywheresoftware.b4a.keywords.Common.Log(_response);
anywheresoftware.b4a.keywords.Common.Log(_current_time);
// the reply must be a number as long as the current Unix time in seconds
if (anywheresoftware.b4a.keywords.Common.IsNumber(_response) && _current_time.length()==_response.length()) { 
// The update has no WHERE clause, so it writes host and host_key into every row of `settings`.
// _config is updated only after the write succeeds.
try { mostCurrent._starter._sql.ExecNonQuery2("update `settings` set `host`=? , `host_key`=? ",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{mostCurrent._edittext_host.getText(),mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_host_key.getText())}));
mostCurrent._config._mainhost = mostCurrent._edittext_host.getText();
mostCurrent._config._query_salt = mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_host_key.getText());
 } 
       catch (Exception e8) {
			// On a write failure the exception is logged, an error box is shown, and the method
			// returns before the success message.
			processBA.setLastException(e8);Common.Log(BA.ObjectToString(Common.LastException(mostCurrent.activityBA)));
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062e\u0637\u0627 \u062f\u0631 \u062a\u0646\u0638\u06cc\u0645 \u06a9\u0644\u06cc\u062f \u060c \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u06a9\u0644\u06cc\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
return "";
}
/**
 * Always hides the progress dialog first. A failed job logs its error and finishes the activity. A
 * successful job is routed by its name, and each switch matches at most its own name. The job is
 * released in every case.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _job) throws Exception{
String _response = "";
String _windows_response = "";
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (_job._success) { 
// switchObjectToInt returns 0 only when the job name equals "CheckHostKey". Any other name skips
// this block.
switch (BA.switchObjectToInt(_job._jobname,"CheckHostKey")) {
case 0: {
_response = _job._getstring();
_host_result_received(_response);
 break; }
}
;
switch (BA.switchObjectToInt(_job._jobname,"CheckWindowsHostKey")) {
case 0: {
_windows_response = _job._getstring();
_windows_host_result_received(_windows_response);
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage);
mostCurrent._activity.Finish();
 };
_job._release();
return "";
}
/**
 * Creates the lock object that processGlobalsLock refers to.
 */
public static String  _process_globals() throws Exception{
processGlobalsLock = new Object();
return "";
}
/**
 * Applies the same length and number check as _host_result_received to the second server's reply.
 * On a pass it writes windows_host and windows_id, after _en_digits, to every row of `settings`
 * and then to _config. Unlike the first handler, it does not log the reply or the time.
 */
public static String  _windows_host_result_received(String _windows_response) throws Exception{
String _current_time = "";
_current_time = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Round(anywheresoftware.b4a.keywords.Common.DateTime.getNow()/(double)anywheresoftware.b4a.keywords.Common.DateTime.TicksPerSecond));
if (anywheresoftware.b4a.keywords.Common.IsNumber(_windows_response) && _current_time.length()==_windows_response.length()) { 
try { mostCurrent._starter._sql.ExecNonQuery2("update `settings` set `windows_host`=? , `windows_id`=? ",anywheresoftware.b4a.keywords.Common.ArrayToList(new String[]{mostCurrent._edittext_windows_host.getText(),mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_windows_id.getText())}));
mostCurrent._config._windowsserverhost = mostCurrent._edittext_windows_host.getText();
mostCurrent._config._windows_id = mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_windows_id.getText());
 } 
       catch (Exception e8) {
			processBA.setLastException(e8);Common.Log(BA.ObjectToString(Common.LastException(mostCurrent.activityBA)));
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062e\u0637\u0627 \u062f\u0631 \u062a\u0646\u0638\u06cc\u0645 \u06a9\u0644\u06cc\u062f \u060c \u0645\u062c\u062f\u062f\u0627 \u0633\u0639\u06cc \u0646\u0645\u0627\u06cc\u06cc\u062f"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
if (true) return "";
 };
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u06a9\u0644\u06cc\u062f \u0648\u0627\u0631\u062f \u0634\u062f\u0647 \u0635\u062d\u06cc\u062d \u0646\u06cc\u0633\u062a"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
return "";
}
}
