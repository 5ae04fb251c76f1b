/*
 * Shows the rows of the website_queue table that belong to one author as a two-line list, newest
 * id first, with a back button that opens contacts and a resend button that passes the author on
 * to sms_to_offline_queue. onCreate creates the process-wide processBA once and installs an empty
 * BALayout. WaitForLayout then polls until the layout has a real width, and afterFirstLayout
 * builds the per-instance activityBA. It runs process globals, then _globals, then raises
 * activity_create, which builds the screen and calls _fill_list. The static mostCurrent names the
 * visible instance, and the static event subs read their views through it.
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
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class offline_queue extends Activity implements B4AActivity{
	/**
	 * Set in onCreate and onResume and cleared in onPause; the static subs dereference it, and
	 * comparisons against it make late callbacks from a replaced instance return early.
	 */
	public static offline_queue mostCurrent;
	/**
	 * Reset to false in every onCreate and set true by WaitForLayout just before setup runs, so an
	 * already queued poll stops once this instance has been built.
	 */
	static boolean afterFirstLayout;
	/**
	 * True only until the first activity_create of the process; it is passed as the firsttime flag
	 * and then cleared.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * Shared by all instances and created only when null, so the sub table and device scale are
	 * loaded once per process.
	 */
	public static BA processBA;
	/**
	 * Per-instance context, null until afterFirstLayout; onPause and onResume rely on that null to
	 * tell an instance still being built.
	 */
	BA activityBA;
	ActivityWrapper _activity;
	/**
	 * Filled lazily by addMenuItem and turned into real menu entries in onCreateOptionsMenu.
	 */
	ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * Weak reference to an instance that paused without finishing; the next onCreate finishes it
     * so only one copy stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Cached subExists results, null until the first key event and then fixed for this instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
/**
 * Filter for the website_queue query; _process_globals resets it to "cms", and the resend button
 * copies it to sms_to_offline_queue.
 */
public static String _author = "";
public anywheresoftware.b4a.objects.ButtonWrapper _btnresend = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.objects.ListViewWrapper _listview1 = null;
/**
 * Of these module fields, this class only reads _config, _starter, _contacts and
 * _sms_to_offline_queue.
 */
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
public ir.weldatia.sms.activate _activate = null;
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
        // Only the first creation in the process builds processBA and sets the device scale from
        // the display density.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.offline_queue");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        }
        else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (offline_queue).");
                p.finish();
            }
        }
        // The activity stays marked paused until afterFirstLayout or a ResumeMessage clears the
        // flag.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        // Drops the shared link to the old instance's activityBA until afterFirstLayout stores the
        // new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Cleared so the WaitForLayout poll performs setup again for this new instance.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        // The poll is posted here, 5 ms later, only when startFromActivity returns true; wl is
        // also handed to that call.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
            BA.handler.postDelayed(wl, 5);
    }
/**
 * The list covers the top 90% of the screen and the two buttons share the bottom 10% at half width
 * each. For example, on a 1080 by 1920 screen each button is 540 by 192, with back at left 0 and
 * resend at left 540, both at top 1728.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_offline_queue",mostCurrent.activityBA);
// The asset bg.jpg is loaded sampled to 100% of the current width and height, so it is not decoded
// larger than the screen.
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent(100f,mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
// The list is initialized with the event prefix listview1 and added by code here rather than by
// the layout file.
mostCurrent._listview1.Initialize(mostCurrent.activityBA,"listview1");
mostCurrent._listview1.getTwoLinesLayout().Label.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._listview1.getTwoLinesLayout().SecondLabel.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._activity.AddView((android.view.View)(mostCurrent._listview1.getObject()),(int) (0),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (0),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnresend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._btnresend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._btnresend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnresend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// Both buttons take their typeface from the config module's _public_fontface.
mostCurrent._btnresend.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._btnback.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (0),mostCurrent.activityBA));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The list is filled once per create; _activity_resume is empty, so returning to the screen does
// not reload it.
_fill_list();
return "";
}
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
public static String  _activity_resume() throws Exception{
return "";
}
/**
 * This finishes the current screen and then starts the contacts activity.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._contacts.getObject()));
return "";
}
/**
 * The author is copied before finishing, so sms_to_offline_queue works on the same author as this
 * list.
 */
public static String  _btnresend_click() throws Exception{
mostCurrent._sms_to_offline_queue._author = _author;
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._sms_to_offline_queue.getObject()));
return "";
}
/**
 * The method queries, clears the list, adds one two-line item per row and closes the cursor. For
 * example, a row with receiver R, result ok and time T shows R on the first line and "ok  T" (two
 * spaces) on the second, with R kept as the item's value. When there are no rows, the list is left
 * empty.
 */
public static String  _fill_list() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
int _i = 0;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The author is bound as a query parameter, and ordering by id descending puts the newest entries
// on top.
_cur.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery2("select `receiver`,`result`,`time` from `website_queue` where `author`=? order by `id` desc",new String[]{_author})));
// Clearing first keeps a second fill from duplicating the items.
mostCurrent._listview1.Clear();
// The index runs from 0 to rowCount-1, so with zero rows the body never runs.
for (_i = 0; _i <= _cur.getRowCount()-1; _i++) {
_cur.setPosition(_i);
// The receiver is stored as the item's return value, apart from the displayed text.
mostCurrent._listview1.AddTwoLines2(BA.ObjectToCharSequence(_cur.GetString("receiver")),BA.ObjectToCharSequence(_cur.GetString("result")+"  "+_cur.GetString("time")),(Object)(_cur.GetString("receiver")));
}
// The cursor is closed once all rows have been copied into the list.
_cur.Close();
return "";
}
/**
 * This creates fresh view wrappers for each instance; afterFirstLayout raises it before
 * activity_create, which needs these objects.
 */
public static String  _globals() throws Exception{
mostCurrent._btnresend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._listview1 = new anywheresoftware.b4a.objects.ListViewWrapper();
return "";
}
/**
 * This only resets _author to "cms".
 */
public static String  _process_globals() throws Exception{
_author = "cms";
return "";
}

/**
 * Posted by onResume; it raises activity_resume only if the instance that posted it is still
 * mostCurrent.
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
        BA.LogInfo("** Activity (offline_queue) Resume **");
        processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
    }
}
    
/**
 * Collects the items before the options menu is built; each call appends, so repeated calls add
 * duplicates.
 */
@Override
 public void addMenuItem(B4AMenuItem item) {
    if (menuItems == null)
        menuItems = new ArrayList<B4AMenuItem>();
    menuItems.add(item);
}
/**
 * If a home-click sub exists, the action bar home button is enabled through reflection. A hook
 * returning true skips the default menu; otherwise each collected item becomes a menu entry wired
 * to its own click event.
 */
@Override
 public boolean onCreateOptionsMenu(Menu menu) {
    super.onCreateOptionsMenu(menu);
    try {
        if (processBA.subExists("activity_actionbarhomeclick")) {
            Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                getClass().getMethod("getActionBar").invoke(this), true);
        }
    } catch (Exception e) {
        e.printStackTrace();
    }    			
    if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
        return true;
    // Returning false when no items were added means no menu is shown.
    if (menuItems == null)
			return false;
    for (B4AMenuItem bmi : menuItems) {
        MenuItem mi = menu.add(bmi.title);
        if (bmi.drawable != null)
			mi.setIcon(bmi.drawable);
        // setShowAsAction is called by reflection and only on Honeycomb or later, and only for
        // items flagged addToBar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (bmi.addToBar) {
				    Class.forName("android.view.MenuItem").getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The event name is lowercased with BA.cul, so an item named mnuSave raises mnusave_click.
        mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
    }
    
    
    return true;
}   
 @Override
 public boolean onOptionsItemSelected(MenuItem item) {
    // The home button is mapped to the activity_actionbarhomeclick event and consumed; any other
    // item falls through to the base class.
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
    // The hook runs, but the menu is always shown because the method returns true.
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
       // This event is raised only when a matching sub exists.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
   }
private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
    private final String eventName;
    public B4AMenuItemsClickListener(String eventName) {
        this.eventName = eventName;
    }
    public boolean onMenuItemClick(MenuItem item) {
        // The menu item's title is passed as the event sender.
        processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
        return true;
    }
}
    /**
     * Returns the class so that StartActivity calls elsewhere can open this screen.
     */
    public static Class<?> getObject() {
		return offline_queue.class;
	}
    /**
     * runDirectly raises activity_keypress. A null or true result consumes the key. A false result
     * with Back finishes the activity. A false result with any other key returns false, so the
     * default handling runs.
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
	 * A hook gets first refusal. Without an activity_keypress sub, keys go straight to the base
	 * class. With one, Back on API 18 or later is consumed at once and handled on a posted
	 * runnable, and other keys are handled directly.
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
				// Because Back has already been reported as consumed, a false result from the sub
				// later closes the screen through finish() in runDirectly.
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
	/**
	 * Follows the same pattern as onKeyDown, but for activity_keyup and without deferral.
	 */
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
		// Stores the new intent so that later getIntent calls return it instead of the launching
		// one.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	 public void onPause() {
		super.onPause();
        // An instance that was never built or is no longer current skips the pause event.
        if (_activity == null)
            return;
        if (this != mostCurrent)
			return;
    	Msgbox.dismiss(true);
        BA.LogInfo("** Activity (offline_queue) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // The isFinishing value is passed as the userclosed flag; true means the activity is going
        // away rather than just being hidden.
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes late ResumeMessage or WaitForLayout runnables return without
        // acting.
        mostCurrent = null;
        // Only an instance kept alive in the background is remembered, so the next onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Any instance's destroy clears the reference, even one that is not the remembered
		// instance.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}
    @Override 
	 public void onResume() {
		super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	// The resume event is posted instead of raised directly, so it runs after the
        	// lifecycle call returns and is dropped if the instance has changed by then.
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
	    Intent data) {
		// processBA handles the result first; the hook receives only the codes, not the data
		// intent.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    private static void initializeGlobals() {
		// Raises the globals event, which runs _globals and creates this instance's view wrappers.
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
    }
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // One activity_permissionresult event is raised per permission. For example, two
        // permissions with results granted and denied give the events (p0, true) and (p1, false).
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
 * This looks up the package's main class by name and calls its initializeProcessGlobals; any
 * reflection failure is rethrown unchecked.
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

private void afterFirstLayout() {
    // A poll that fires after another instance took over does nothing.
    if (this != mostCurrent)
		return;
    activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.offline_queue");
    // Other modules reach this instance's context through this weak link.
    processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
    // View id numbering is restarted for the views created in this instance.
    anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
    _activity = new ActivityWrapper(activityBA, "activity");
    anywheresoftware.b4a.Msgbox.isDismissing = false;
    // In shell mode, the SHELL event fires once per process and CREATE fires for every instance,
    // before the wrapper is reinitialized.
    if (BA.isShellModeRuntimeCheck(processBA)) {
		if (isFirst)
			processBA.raiseEvent2(null, true, "SHELL", false);
		processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.offline_queue", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
		_activity.reinitializeForShell(activityBA, "activity");
    }
    // Process globals must run before _globals, and both before activity_create, because that sub
    // reads _config and the view wrappers.
    initializeProcessGlobals();		
    initializeGlobals();
    
    BA.LogInfo("** Activity (offline_queue) Create, isFirst = " + isFirst + " **");
    processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
	isFirst = false;
	// Checked again because activity_create may run long enough for another instance to become
	// current; in that case the resume steps are skipped.
	if (this != mostCurrent)
		return;
    processBA.setActivityPaused(false);
    BA.LogInfo("** Activity (offline_queue) Resume **");
    processBA.raiseEvent(null, "activity_resume");
    // On Honeycomb or later the menu is invalidated so items added during activity_create appear.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		try {
			Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
        
    /**
     * Re-posts itself every 5 ms until the layout reports a nonzero width, then fixes its layout
     * params to the measured size and runs afterFirstLayout once.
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
			// Pinning the params to the measured pixels keeps later percentage-based placement
			// tied to this first size.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
    }
}
