/*
 * Shows the contact groups stored in the shared SQL database and lets the user add a group, open
 * one, delete one, or save one as a CSV file. The Android lifecycle callbacks forward to a
 * process-wide BA object, which raises named events such as activity_create, activity_keypress and
 * the click events; these land in the static underscore methods below. onCreate installs an empty
 * BALayout and WaitForLayout polls until it has a width, then afterFirstLayout builds the
 * per-activity BA, runs the globals, and raises create and then resume. Every handler reaches the
 * views through the static mostCurrent, so handlers depend on an instance being current. A long
 * click stores the group id in two static fields, which the delete and export image handlers read
 * later.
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
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class groups extends Activity implements B4AActivity {
    /**
     * Set in onCreate and onResume and cleared in onPause. The handlers and WaitForLayout reach
     * the views through it, and several paths compare it with this to ignore an instance that is
     * no longer current.
     */
    public static groups mostCurrent;
    /**
     * Reset to false by each onCreate and set to true by WaitForLayout once the layout has a
     * width, so any further posted WaitForLayout runs return at once.
     */
    static boolean afterFirstLayout;
    /**
     * True until the first activity_create raised in this process, and passed to it as the
     * first-time flag. Every later creation passes false.
     */
    static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
    ActivityWrapper _activity;
    ArrayList<B4AMenuItem> menuItems;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = true;
    /**
     * Holds an instance that paused without finishing. The next onCreate finishes it if it is a
     * different instance, and onDestroy clears it.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Built once per process by the first onCreate and kept in a static, so it outlives
     * recreations of the activity. Every lifecycle method below forwards through it.
     */
    public static BA processBA;
    /**
     * Per-instance BA, created only in afterFirstLayout. It stays null until then, which is what
     * onResume tests.
     */
    BA activityBA;
    BALayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mostCurrent = this;

        // Only the first creation in the process builds processBA and sets the device scale. A
        // later creation instead finishes a leftover paused instance, so it does not keep running
        // beside this one.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.groups");
            processBA.loadHtSubs(this.getClass());
            BALayout.setDeviceScale(this.getApplicationContext().getResources().getDisplayMetrics().density);

        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (groups).");
                p.finish();
            }
        }
        // The activity stays marked paused until afterFirstLayout or a ResumeMessage clears the
        // flag, because no views or activityBA exist yet.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);

        // Drops the reference to the previous instance's activity BA. afterFirstLayout installs a
        // new one for this instance.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Must be reset here: otherwise the flag left set by an earlier instance would make this
        // WaitForLayout return without ever calling afterFirstLayout.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();


        // When startFromActivity returns true, the layout poll is posted here with a 5 ms delay.
        // When it returns false, this method does not post wl itself.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
            BA.handler.postDelayed(wl, 5);


    }

    private void afterFirstLayout() {
        // Another instance may have become current while the layout poll was waiting. In that case
        // this older one builds nothing.
        if (this != mostCurrent)
            return;
        // The per-activity BA is bound to this instance's layout, with processBA passed as its
        // process-level parent.
        activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.groups");

        processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);

        // The view id counter is reset before any wrappers are created for this instance's layout.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // Shell mode only: raises SHELL on the first creation, raises CREATE with the runtime
        // objects, and then reinitializes the activity wrapper.
        if (BA.isShellModeRuntimeCheck(processBA)) {

            if (isFirst)
                processBA.raiseEvent2(null, true, "SHELL", false);
            processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.groups", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals (through main) run first, then this activity's _globals. This order
        // means the view wrappers exist before activity_create loads the layout into them.
        initializeProcessGlobals();
        initializeGlobals();

        BA.LogInfo("** Activity (groups) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        // Cleared after the first create, so any later recreation in the same process passes
        // false.
        isFirst = false;
        // If another instance became current while activity_create ran, the resume event is not
        // raised for this one.
        if (this != mostCurrent)
            return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (groups) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On API 11 or later, invalidateOptionsMenu is called through reflection so the menu is
        // rebuilt after create. A failure is only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            try {
                android.app.Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is created on first use. Items keep their call order and become menu entries in
     * onCreateOptionsMenu.
     */
    public void addMenuItem(B4AMenuItem item) {
        if (menuItems == null)
            menuItems = new ArrayList<B4AMenuItem>();
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // The action bar home button is enabled only when an activity_actionbarhomeclick sub
            // exists. Because the calls go through reflection, a missing ActionBar only prints a
            // stack trace.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
                        getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation completely.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu}))
            return true;
        // With no items added, false is returned so no menu is shown.
        if (menuItems == null)
            return false;
        for (B4AMenuItem bmi : menuItems) {
            MenuItem mi = menu.add(bmi.title);
            if (bmi.drawable != null)
                mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                try {
                    if (bmi.addToBar) {
                        // SHOW_AS_ACTION_IF_ROOM goes only to items flagged addToBar and only on
                        // API 11 or later.
                        android.view.MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each click raises the item's event name, lowercased, plus "_click". For example, an
            // eventName of "mnuSave" raises "mnusave_click".
            mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home button is handled here, as activity_actionbarhomeclick. Items built in
        // onCreateOptionsMenu are handled by their own click listeners.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Always returns true, so the menu is shown whatever the hook does.
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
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
        // The focus event is raised only when a sub for it exists.
        if (processBA.subExists("activity_windowfocuschanged"))
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        public boolean onMenuItemClick(MenuItem item) {
            // The item title is passed as the event sender.
            processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    public static Class<?> getObject() {
        return groups.class;
    }

    /**
     * Filled in lazily on the first key press, so the subExists lookup runs once per instance
     * instead of on every key.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A hook that returns true consumes the key before any event is raised.
        if (processBA.runHook("onkeydown", this, new Object[]{keyCode, event}))
            return true;
        if (onKeySubExist == null)
            onKeySubExist = processBA.subExists("activity_keypress");
        if (onKeySubExist) {
            // On API 18 or later, Back is consumed at once and its event is posted to run after
            // this callback returns. Any other key runs synchronously and reaches super only if
            // runDirectly returns false.
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                HandleKeyDelayed hk = new HandleKeyDelayed();
                hk.kc = keyCode;
                BA.handler.post(hk);
                return true;
            } else {
                boolean res = new HandleKeyDelayed().runDirectly(keyCode);
                if (res)
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runnable form of the keypress dispatch, used for the posted Back case. kc carries the key
     * code into run.
     */
    private class HandleKeyDelayed implements Runnable {
        int kc;

        public void run() {
            runDirectly(kc);
        }

        /**
         * Here, Back makes _activity_keypress call _btnback_click and return True. That result
         * consumes the key, so finish() in this method is not reached for it.
         */
        public boolean runDirectly(int keyCode) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
            // A null or true result consumes the key. A false result finishes the activity when
            // the key is Back; for any other key it returns false so onKeyDown falls through to
            // super.
            if (res == null || res == true) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            return false;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Works like onKeyDown but with no special handling for Back: a null or true result from
        // activity_keyup consumes the key.
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event}))
            return true;
        if (onKeyUpSubExist == null)
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        if (onKeyUpSubExist) {
            Boolean res = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            if (res == null || res == true)
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes getIntent return it, rather than the intent that first
        // started the activity.
        this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // An instance that was never laid out, or is no longer current, does nothing beyond super.
        if (_activity == null)
            return;
        if (this != mostCurrent)
            return;
        // Open message boxes are dismissed before activity_pause is raised.
        anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (groups) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        processBA.setActivityPaused(true);
        // Clearing mostCurrent makes a pending ResumeMessage or WaitForLayout for this instance
        // return without acting.
        mostCurrent = null;
        // Kept as previousOne only when the pause is not a finish, so the next onCreate can finish
        // it.
        if (!activityBA.activity.isFinishing())
            previousOne = new WeakReference<Activity>(this);
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared on any destroy, whichever instance previousOne referred to.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
            // The resume event is posted rather than raised here. The ResumeMessage re-checks that
            // this instance is still current when it runs.
            ResumeMessage rm = new ResumeMessage(mostCurrent);
            BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
    }

    /**
     * The activity is held by a weak reference, so a pending message does not keep a finished
     * activity from being collected.
     */
    private static class ResumeMessage implements Runnable {
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        public void run() {
            // Skipped if the activity paused or was replaced before the posted message ran.
            if (mostCurrent == null || mostCurrent != activity.get())
                return;
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (groups) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The full result goes to processBA first; the hook receives only the request and result
        // codes.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // One event is raised per permission, indexed in step with grantResults.
        for (int i = 0; i < permissions.length; i++) {
            // grantResults is read at the same index as permissions. One activity_permissionresult
            // event is raised per permission, through the cross-thread path.
            Object[] o = new Object[]{permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }

    }

    public static void initializeProcessGlobals() {
        try {
            // Finds the main class by package name and invokes its initializeProcessGlobals. Any
            // failure is rethrown unchecked, which aborts afterFirstLayout.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public Common __c = null;
    /**
     * Both ids are set together by a long click and read by the delete and export image handlers.
     * _globals resets them to "", and the two images stay hidden until a long click sets them.
     */
    public static String _gid_for_delete = "";
    public static String _gid_for_export = "";
    /**
     * _globals replaces these wrappers with new instances, and LoadLayout in _activity_create
     * fills them from layout_groups.
     */
    public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
    public anywheresoftware.b4a.objects.ScrollViewWrapper _scrollview_groups = null;
    public anywheresoftware.b4a.objects.EditTextWrapper _edittext_group = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lblgroup = null;
    public anywheresoftware.b4a.objects.ButtonWrapper _btnadd = null;
    public anywheresoftware.b4a.objects.ListViewWrapper _listgroups = null;
    public anywheresoftware.b4a.objects.LabelWrapper _lblhelp = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imageview_delete = null;
    public anywheresoftware.b4a.objects.ImageViewWrapper _imageview_export = null;
    /**
     * Of these module fields, this class reads only _starter, _config, _functions, _person_list,
     * _contacts and _last_errors.
     */
    public httputils2service _httputils2service = null;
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
     * Loads the layout, then places every view in percent of the screen. On a 1080 px wide screen,
     * for example, lblgroup is 35% wide (378 px) and starts at 62% (about 670 px), to the right of
     * the 60% wide text box that starts at 2%.
     */
    public static String _activity_create(boolean _firsttime) throws Exception {
        mostCurrent._activity.LoadLayout("layout_groups", mostCurrent.activityBA);
        mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap) (anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(), "bg.jpg", anywheresoftware.b4a.keywords.Common.PerXToCurrent(100f, mostCurrent.activityBA), anywheresoftware.b4a.keywords.Common.PerYToCurrent(100f, mostCurrent.activityBA)).getObject()));
// The delete and export images get their bitmaps but stay hidden until a group is long clicked.
mostCurrent._imageview_delete.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"delete.png").getObject()));
mostCurrent._imageview_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._imageview_export.setBitmap((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmap(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"export.png").getObject()));
mostCurrent._imageview_export.setVisible(anywheresoftware.b4a.keywords.Common.False);
// _listgroups is created in code with the event prefix "listview", which routes to
// _listview_itemclick and _listview_itemlongclick. It must exist before _refreshgroups adds it to
// the scroll panel.
mostCurrent._listgroups.Initialize(mostCurrent.activityBA,"listview");
mostCurrent._lblgroup.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (35),mostCurrent.activityBA));
mostCurrent._lblgroup.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (62),mostCurrent.activityBA));
mostCurrent._lblgroup.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._lblgroup.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblgroup.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblgroup.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblgroup.setTextSize((float) (19));
mostCurrent._lblgroup.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_group.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._edittext_group.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._edittext_group.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_group.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._edittext_group.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_group.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_group.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._edittext_group.setTextSize((float) (19));
mostCurrent._edittext_group.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnadd.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._btnadd.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnadd.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnadd.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (11),mostCurrent.activityBA));
mostCurrent._btnadd.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._btnadd.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._imageview_delete.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (23),mostCurrent.activityBA));
mostCurrent._imageview_delete.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (7),mostCurrent.activityBA));
// Width also uses PerYToCurrent, so each image is a square 7% of the screen height on a side. The
// export image's left edge is likewise 11% of the height.
mostCurrent._imageview_delete.setWidth(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (7),mostCurrent.activityBA));
mostCurrent._imageview_export.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (23),mostCurrent.activityBA));
mostCurrent._imageview_export.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (7),mostCurrent.activityBA));
mostCurrent._imageview_export.setWidth(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (7),mostCurrent.activityBA));
mostCurrent._imageview_export.setLeft(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (11),mostCurrent.activityBA));
mostCurrent._scrollview_groups.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._scrollview_groups.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._scrollview_groups.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (31),mostCurrent.activityBA));
mostCurrent._scrollview_groups.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (47),mostCurrent.activityBA));
mostCurrent._scrollview_groups.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
// The panel gets the same dark color as the list. Nothing sits on the panel until _refreshgroups
// adds the list to it.
mostCurrent._scrollview_groups.getPanel().setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._listgroups.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._listgroups.getSingleLineLayout().Label.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._listgroups.getTwoLinesLayout().Label.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._listgroups.getTwoLinesLayout().SecondLabel.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// Called only after the list is initialized and styled, because the refresh sums the list's
// two-line item height and adds the list to the scroll panel.
_refreshgroups();
mostCurrent._lblhelp.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (98),mostCurrent.activityBA));
mostCurrent._lblhelp.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (0),mostCurrent.activityBA));
mostCurrent._lblhelp.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (79),mostCurrent.activityBA));
mostCurrent._lblhelp.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (11),mostCurrent.activityBA));
mostCurrent._lblhelp.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblhelp.setTextSize((float) (14));
mostCurrent._lblhelp.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
// Two-line help text, in the second font.
mostCurrent._lblhelp.setText(BA.ObjectToCharSequence("لمس گروه: مشاهده شماره های گروه \n لمس طولانی: ذخیره شماره ها یا حذف گروه"));
mostCurrent._lblhelp.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface2.getObject()));
// Back spans the full width at the bottom, from 90% of the height to 100%.
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
return "";
    }

    /**
     * Rebuilds the list from every row of `group`. Each row shows the name, a second line with the
     * member count from person, and carries the group id as its value.
     */
    public static String _refreshgroups() throws Exception {
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
int _i = 0;
String _id = "";
String _count = "";
int _listheight = 0;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_i = 0;
_cur.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery("SELECT * from `group`")));
mostCurrent._listgroups.Clear();
{
final int step = 1;
// With zero rows the limit is -1 and the loop never runs, so _listheight stays 0 and the panel is
// only 10 dip tall.
final int limit = (int) ((_cur.getRowCount()-1));
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step))) {
_cur.setPosition(_i);
_id = _cur.GetString("id");
// Runs one count query per group, using the row's id as gid.
_count = mostCurrent._starter._sql.ExecQuerySingleResult2("select count(*) from person where gid=?",new String[]{_id});
mostCurrent._listgroups.AddTwoLines2(BA.ObjectToCharSequence(_cur.GetString("name")),BA.ObjectToCharSequence("تعداد مخاطب : "+_count),(Object)(_cur.GetString("id")));
// the scroll panel is sized to the summed height of all rows
_listheight = _listheight + mostCurrent._listgroups.getTwoLinesLayout().getItemHeight();
 }
};
_cur.Close();
// The panel is emptied before the list is added again, so repeated refreshes do not stack copies
// of the list.
mostCurrent._scrollview_groups.getPanel().RemoveAllViews();
// Example: 3 groups with an item height of 60 px give a list height of 180, so the panel is 180
// plus 10 dip.
mostCurrent._scrollview_groups.getPanel().setHeight((int) (anywheresoftware.b4a.keywords.Common.DipToCurrent((int) (10))+_listheight));
// The list is given its full content height, so the ScrollView does the scrolling rather than the
// list.
mostCurrent._scrollview_groups.getPanel().AddView((android.view.View)(mostCurrent._listgroups.getObject()),(int) (0),(int) (0),anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA),_listheight);
return "";
    }

    /**
     * The item value is the group id. It is stored on person_list before this activity finishes
     * and that one starts.
     */
    public static String _listview_itemclick(int _position,Object _value) throws Exception {
mostCurrent._person_list._selected_group_id = BA.ObjectToString(_value);
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._person_list.getObject()));
return "";
    }

    /**
     * Both ids get the clicked group, and both images fade in over 1000 ms.
     */
    public static String _listview_itemlongclick(int _position,Object _value) throws Exception {
_gid_for_delete = BA.ObjectToString(_value);
mostCurrent._imageview_delete.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
_gid_for_export = BA.ObjectToString(_value);
mostCurrent._imageview_export.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
return "";
    }

    /**
     * Returning True for Back makes runDirectly consume the key. _btnback_click has already
     * finished this activity and started contacts.
     */
    public static boolean _activity_keypress(int _keycode) throws Exception {
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_btnback_click();
return anywheresoftware.b4a.keywords.Common.True;
 };
return anywheresoftware.b4a.keywords.Common.False;
    }

    public static String _activity_pause(boolean _userclosed) throws Exception {
return "";
    }

    public static String _activity_resume() throws Exception {
return "";
    }

    /**
     * An exactly empty name shows an error, so a name of only spaces is accepted. The text
     * "showerrors" opens last_errors instead of adding a group.
     */
    public static String _btnadd_click() throws Exception {
int _groupcount = 0;
if ((mostCurrent._edittext_group.getText()).equals("")) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("لطفا نام گروه را وارد نمایید"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else if((mostCurrent._edittext_group.getText()).equals("showerrors")) { 
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._last_errors.getObject()));
 }else {
// The count string is parsed as a double and then truncated to int.
_groupcount = (int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select count(*) from `group`")));
// in demo mode (not activated) only one group may be added
if (mostCurrent._starter._is_activated==anywheresoftware.b4a.keywords.Common.False && _groupcount>0) { 
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("در حالت دمو فقط امکان درج یک گروه وجود دارد"),BA.ObjectToCharSequence("err"),mostCurrent.activityBA);
 }else {
// The name is bound as a query parameter. The list is then rebuilt and the text box cleared.
mostCurrent._starter._sql.ExecNonQuery2("insert into `group`(name) values(?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mostCurrent._edittext_group.getText())}));
_refreshgroups();
mostCurrent._edittext_group.setText(BA.ObjectToCharSequence(""));
 };
 };
return "";
    }

    /**
     * Back finishes this activity and opens contacts.
     */
    public static String _btnback_click() throws Exception {
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._contacts.getObject()));
return "";
    }

    /**
     * Raised as the "globals" event before activity_create. Each instance gets fresh view wrappers
     * and empty selected ids.
     */
    public static String _globals() throws Exception {
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._scrollview_groups = new anywheresoftware.b4a.objects.ScrollViewWrapper();
mostCurrent._edittext_group = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblgroup = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnadd = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._listgroups = new anywheresoftware.b4a.objects.ListViewWrapper();
mostCurrent._lblhelp = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._imageview_delete = new anywheresoftware.b4a.objects.ImageViewWrapper();
mostCurrent._imageview_export = new anywheresoftware.b4a.objects.ImageViewWrapper();
_gid_for_delete = "";
_gid_for_export = "";
return "";
    }

    /**
     * Builds one "name;mobile" line per person in the group, joined by CRLF with no trailing line
     * break; a group with no persons yields "". Example: a name of A with mobile 0912 followed by
     * a null name with mobile 0935 yields "A;0912", CRLF, ";0935".
     */
    public static String _group_to_csv(String _gid) throws Exception {
anywheresoftware.b4a.sql.SQL.CursorWrapper _persons = null;
String _data = "";
String _name = "";
int _i = 0;
_persons = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_persons.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery2("select * from `person` where gid=?",new String[]{_gid})));
_data = "";
{
final int step = 1;
final int limit = (int) ((_persons.getRowCount()-1));
for (_i = (int) (0) ; (step > 0 && _i <= limit) || (step < 0 && _i >= limit); _i = ((int)(0 + _i + step))) {
_persons.setPosition(_i);
_name = "";
_name = _name+_persons.GetString("name");
// A null name concatenated onto "" becomes the text "null" and is blanked here. A name that really
// is "null" is blanked too.
if ((_name).equals("null")) { 
_name = "";};
// The mobile number is passed through functions._en_digits before it is appended.
_data = _data+_name+";"+mostCurrent._functions._en_digits(mostCurrent.activityBA,_persons.GetString("mobile"));
if (_i<_persons.getRowCount()-1) { 
_data = _data+anywheresoftware.b4a.keywords.Common.CRLF;
 };
 }
};
_persons.Close();
return _data;
    }

    /**
     * Maps each group name to its CSV text, for groups with removed=0.
     */
    public static anywheresoftware.b4a.objects.collections.Map _groups_to_files_list() throws Exception {
anywheresoftware.b4a.objects.collections.Map _files = null;
anywheresoftware.b4a.sql.SQL.CursorWrapper _gcur = null;
int _gcur_loop = 0;
_files = new anywheresoftware.b4a.objects.collections.Map();
_files.Initialize();
_gcur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_gcur.setObject((android.database.Cursor)(mostCurrent._starter._sql.ExecQuery("select * from `group`  where removed=0")));
{
final int step = 1;
final int limit = (int) ((_gcur.getRowCount()-1));
for (_gcur_loop = (int) (0) ; (step > 0 && _gcur_loop <= limit) || (step < 0 && _gcur_loop >= limit); _gcur_loop = ((int)(0 + _gcur_loop + step))) {
_gcur.setPosition(_gcur_loop);
// Map.Put replaces an existing key, so when two groups share a name, the later row's CSV is the
// one kept.
_files.Put((Object)(_gcur.GetString("name")),(Object)(_group_to_csv(_gcur.GetString("id"))));
 }
};
_gcur.Close();
return _files;
    }

    /**
     * Hides both images, deletes the group row and then its persons, and rebuilds the list.
     */
    public static String _imageview_delete_click() throws Exception {
mostCurrent._imageview_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._imageview_export.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._starter._sql.ExecNonQuery2("delete from `group` where id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gid_for_delete)}));
mostCurrent._starter._sql.ExecNonQuery2("delete from `person` where gid=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_gid_for_delete)}));
_refreshgroups();
return "";
    }

    /**
     * parent is null here. Every parent access in resume is to a static member, which Java
     * resolves without dereferencing, so this works.
     */
    public static void  _imageview_export_click() throws Exception{
ResumableSub_ImageView_export_Click rsub = new ResumableSub_ImageView_export_Click(null);
rsub.resume(processBA, null);
    }

    /**
     * A resumable state machine. State 0 prepares the data and sleeps, 20 shows the save dialog, 1
     * checks the answer, 4 to 12 pick the file name, 15 writes the file, 17 reports a failure, 18
     * reports success, and 19 ends at -1.
     */
    public static class ResumableSub_ImageView_export_Click extends BA.ResumableSub {
        public ResumableSub_ImageView_export_Click(ir.weldatia.sms.groups parent) {
            this.parent = parent;
        }
        ir.weldatia.sms.groups parent;
        String _csv = "";
        anywheresoftware.b4a.agraham.dialogs.InputDialog.FileDialog _sd = null;
        String _file_name = "";
        Object _res = null;
        String _chosen = "";

        @Override
        public void resume(BA ba, Object[] result) throws Exception{

            while (true) {
try {
                switch (state) {
                    case -1:
return;

case 0:
state = 1;
parent.mostCurrent._imageview_delete.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._imageview_export.setVisible(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("در حال خواندن اطلاعات"));
// The CSV is built before the dialog opens, while the progress dialog is showing.
_csv = _group_to_csv(_gid_for_export);
_sd = new anywheresoftware.b4a.agraham.dialogs.InputDialog.FileDialog();
_sd.setFilePath(anywheresoftware.b4a.keywords.Common.File.getDirRootExternal());
// The default file name is the group's name with ".csv" appended.
_file_name = parent.mostCurrent._starter._sql.ExecQuerySingleResult2("select `name` from `group` where id=?",new String[]{parent._gid_for_export});
_file_name = _file_name+".csv";
_sd.setChosenName(_file_name);
// continues at state 20 after the delay
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA, this, (int) (1000));
this.state = 20;
return;
case 20:
this.state = 1;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
// Show blocks until the user answers, and the answer is kept in _res.
_res = _sd.Show(BA.ObjectToCharSequence("Save CSV(Comma Delimited)|*.csv File "),"Save","Cancel","",parent.mostCurrent.activityBA,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null));
if (true) break;

case 1:
this.state = 19;
// Any answer other than POSITIVE goes to state 19 and ends without writing.
if (_res.equals((Object)(anywheresoftware.b4a.keywords.constants.DialogResponse.POSITIVE))) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
if (true) break;

case 4:
this.state = 7;
// An empty chosen name shows an error and returns, so nothing is written.
if ((_sd.getChosenName()).equals("")) { 
this.state = 6;
}if (true) break;

case 6:
this.state = 7;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("نام فایل تعیین نشده"),BA.ObjectToCharSequence("Error"),parent.mostCurrent.activityBA);
return;

case 7:
this.state = 8;
_chosen = _file_name;
if (true) break;

case 8:
this.state = 13;
// Adds ".csv" only when it is missing: "list" becomes "list.csv", while "list.csv" is kept as is.
if (_sd.getChosenName().endsWith(".csv")) { 
this.state = 10;
}else {
this.state = 12;
}if (true) break;

case 10:
this.state = 13;
_chosen = _sd.getChosenName();
 if (true) break;

case 12:
this.state = 13;
_chosen = _sd.getChosenName()+".csv";
 if (true) break;

case 13:
// a failed write continues at state 17
this.state = 18;
this.catchState = 17;
this.state = 15;
 if (true) break;

case 15:
this.state = 18;
this.catchState = 17;
// Writes to the folder selected in the dialog. An exception here jumps to state 17 because
// catchState is 17.
anywheresoftware.b4a.keywords.Common.File.WriteString(_sd.getFilePath(),_chosen,_csv);
 if (true) break;

case 17:
this.state = 18;
this.catchState = 0;
// Shows the recorded exception's message and ends without the success box.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.LastException(parent.mostCurrent.activityBA).getMessage()),BA.ObjectToCharSequence("error"),parent.mostCurrent.activityBA);
return;

case 18:
this.state = 19;
this.catchState = 0;
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("شماره های گروه ذخیره گردید"),BA.ObjectToCharSequence(""),parent.mostCurrent.activityBA);
 if (true) break;

case 19:
this.state = -1;
if (true) break;
}
} catch (Exception e) {
// With catchState 0 the exception propagates. Otherwise it is stored for LastException and the
// loop continues at the catch state.
if (this.catchState == 0)
throw e;
this.state = this.catchState;
groups.processBA.setLastException(e);
}
            }}

    }
    public static String _process_globals() throws Exception {
return "";
    }

    /**
     * Re-posts itself every 5 ms until the layout has a nonzero width. It then fixes the layout
     * params to the measured size and calls afterFirstLayout once.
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
            // Pins the layout params to the measured pixel size before the views are built inside
            // the layout.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }
}
