/*
 * Runs one screen that pulls queued text messages from a remote Windows-side table into the local
 * `website_queue` table and then sends them one by one over SMS. The remote work chains through
 * `_jobdone`: the fetch button's select comes back to `_queue_received`, which inserts the rows
 * locally under a fresh queue code and then issues a remote delete, whose reply reaches
 * `_sms_queue_dropped` and reveals the send button. `ResumableSub_btnSend_Click` totals parts,
 * cost and duration, asks for confirmation and starts `_sms_timer`. Each tick sends one cursor
 * row, while the `check_*` phone-event callbacks write sent and delivered results back by queue
 * code and row id. The rest of the class is the activity lifecycle plumbing that creates the `BA`
 * contexts and forwards Android callbacks as named events.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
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
import anywheresoftware.b4a.objects.Timer;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Event subs are static and reach views through `mostCurrent`, so every instance field below
 * belongs to whichever instance is current.
 */
public class sms_to_windows_queue extends Activity implements B4AActivity{
	/**
	 * Set in `onCreate` and `onResume` and cleared in `onPause`; `WaitForLayout`, `ResumeMessage`
	 * and `afterFirstLayout` compare against it so that work queued for a replaced instance is
	 * dropped.
	 */
	public static sms_to_windows_queue mostCurrent;
	/**
	 * Reset to false in each `onCreate` and set by `WaitForLayout`, so `afterFirstLayout` runs at
	 * most once per created instance.
	 */
	static boolean afterFirstLayout;
	/**
	 * Passed to `activity_create` as its first-time flag; it is true only for the first create in
	 * the process.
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
     * Holds a paused, unfinished instance so that the next `onCreate` can finish it and only one
     * copy of this screen stays alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Looked up lazily on the first key press, then cached for the instance's lifetime.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    /**
     * Process-wide timer whose enabled flag also means "sending in progress": the back button
     * refuses to leave while it is on, and the send button treats it as a stop request.
     */
    public static Timer _sms_timer = null;
/**
 * Cursor row that the next timer tick sends; it is reset to 0 just before the timer is enabled.
 */
public static int _currentindex = 0;
/**
 * Copied from `_queue_code` when sending starts; outgoing tags are this value plus "-" plus the
 * row id, and both `check_*` callbacks ignore tags that do not start with it.
 */
public static String _send_code = "";
public static int _sentcount = 0;
public static int _not_sent = 0;
public static int _deliveredcount = 0;
/**
 * Sum of ceil(length / 69) over all queued messages; `_globals` seeds it with 1 so that the
 * initial timer interval is non-zero.
 */
public static int _totalparts = 0;
public static int _sms_count = 0;
public static double _costperpart = 0.0;
/**
 * Whole seconds of delay per message part, read from the `settings` table.
 */
public static int _smsdelay = 0;
/**
 * Static, but written through `mostCurrent`; `_queue_received` builds it and the send sub and
 * `_sms_queue_dropped` select local rows by it.
 */
public static String _queue_code = "";
public static String _windows_id = "";
public Common __c = null;
/**
 * Holds the rows being sent; the send sub opens it, the timer tick walks it, and both stop paths
 * close it.
 */
public anywheresoftware.b4a.sql.SQL.CursorWrapper _queuecursor = null;
public anywheresoftware.b4a.phone.PhoneEvents _phoneevents = null;
public anywheresoftware.b4a.phone.Phone.PhoneWakeState _wakestate = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnsend = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnfetch = null;
public anywheresoftware.b4a.objects.LabelWrapper _lblstatus = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btnback = null;
public anywheresoftware.b4a.objects.ProgressBarWrapper _progressbar1 = null;
public anywheresoftware.b4a.objects.ButtonWrapper _btn_show_queue = null;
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
	 * On the first create in the process this builds the shared process `BA` and loads its subs;
	 * on later creates it finishes any older paused instance instead.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        mostCurrent = this;
		if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.sms_to_windows_queue");
			processBA.loadHtSubs(this.getClass());
	        BALayout.setDeviceScale(getApplicationContext().getResources().getDisplayMetrics().density);
		}
		else if (previousOne != null) {
			Activity previous = previousOne.get();
			if (previous != null && previous != this) {
                BA.LogInfo("Killing previous instance (sms_to_windows_queue).");
				previous.finish();
			}
		}
        // The activity counts as paused until `afterFirstLayout` has raised create and resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false;
        WaitForLayout waitForLayout = new WaitForLayout();
        // `waitForLayout` goes to the starter helper; when that call returns true, it is also
        // posted here to start polling after 5 ms.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, waitForLayout, false))
		    BA.handler.postDelayed(waitForLayout, 5L);
	}
	/**
	 * Runs once the layout has a real size. It builds the activity `BA`, runs process globals and
	 * then `_globals` before `activity_create`, so the view wrappers exist before
	 * `_activity_create` sizes them.
	 */
	private void afterFirstLayout() {
        // A newer instance may have taken over while this one waited for layout.
        if (this != mostCurrent)
			return;
		activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.sms_to_windows_queue");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // View ids restart from zero for each new activity context.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			if (isFirst)
				processBA.raiseEvent2(null, true, "SHELL", false);
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.sms_to_windows_queue", processBA, activityBA, _activity, Common.Density, mostCurrent);
			_activity.reinitializeForShell(activityBA, "activity");
		}
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (sms_to_windows_queue) Create, isFirst = " + isFirst + " **");
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		isFirst = false;
		// `activity_create` can start or finish activities, so the instance is checked again
		// before resuming.
		if (this != mostCurrent)
			return;
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (sms_to_windows_queue) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // The menu is rebuilt here so that items added during `activity_create` appear; reflection
        // keeps the call off older API levels.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Collects items during create; `onCreateOptionsMenu` turns them into real menu entries.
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
            // The action bar home button is enabled only when an `activity_actionbarhomeclick` sub
            // exists to receive it.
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
		for (B4AMenuItem menuItem : menuItems) {
			MenuItem item = menu.add(menuItem.title);
			if (menuItem.drawable != null)
				item.setIcon(menuItem.drawable);
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    if (menuItem.addToBar) {
				        MenuItem.class.getMethod("setShowAsAction", int.class).invoke(item, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Each click raises `<eventname>_click` in lower case, with the item title as the
			// sender.
			item.setOnMenuItemClickListener(new B4AMenuItemsClickListener(menuItem.eventName.toLowerCase(BA.cul)));
		}
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button is routed to the `activity_actionbarhomeclick` event rather than to the
		// default handling.
		if (item.getItemId() == android.R.id.home) {
			processBA.raiseEvent(null, "activity_actionbarhomeclick");
			return true;
		}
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
		super.onWindowFocusChanged(hasFocus);
		if (processBA.subExists("activity_windowfocuschanged"))
			processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
	}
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
	 * Polls every 5 ms until the layout has a non-zero width, then pins its size and hands off to
	 * `afterFirstLayout` a single time.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			if (afterFirstLayout)
				return;
			if (mostCurrent == null)
				return;
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5L);
				return;
			}
			// The measured size is copied into the layout params so that percentage-based sizes in
			// `_activity_create` rest on fixed dimensions.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
	/**
	 * Posted by `onResume`; the weak reference lets a finished activity be collected, and the
	 * check skips the resume event if another instance became current.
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
            BA.LogInfo("** Activity (sms_to_windows_queue) Resume **");
		    processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[])null);
		}
    }
	/**
	 * Lets the back key be handled on a later message-loop pass while other keys run synchronously
	 * through `runDirectly`.
	 */
	private class HandleKeyDelayed implements Runnable {
		int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			Boolean res = (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// A null or true result from `activity_keypress` consumes the key; false on the back
			// key finishes the activity, and false on any other key leaves it to the default
			// handling.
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
	/**
	 * Delegates to the `main` class's `initializeProcessGlobals` by reflection; any failure
	 * becomes an unchecked exception.
	 */
	public static void initializeProcessGlobals() {
		try {
			Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
/**
 * Loads the layout and places every view as a percentage of the screen, then reads the per-part
 * delay and cost from `settings`. It also prepares the timer, but leaves it disabled.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
mostCurrent._activity.LoadLayout("layout_sms_to_windows_queue",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
// The "check" prefix routes phone SMS callbacks to `_check_smsdelivered` and
// `_check_smssentstatus`.
mostCurrent._phoneevents.Initialize(processBA,"check");
mostCurrent._activity.setTitle(BA.ObjectToCharSequence(" ارسال به  مخاطبین ویندوز "));
// This id later replaces "@idx" in the remote table name.
_windows_id = mostCurrent._config._windows_id;
mostCurrent._btnfetch.setText(BA.ObjectToCharSequence("انتقال پیام ها"));
// Top at 4% of the height; 60% wide starting at 20% from the left, which centres the button.
mostCurrent._btnfetch.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (4),mostCurrent.activityBA));
mostCurrent._btnfetch.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnfetch.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnfetch.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnfetch.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnfetch.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(""));
mostCurrent._lblstatus.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblstatus.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblstatus.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lblstatus.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._lblstatus.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (96),mostCurrent.activityBA));
mostCurrent._lblstatus.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblstatus.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (15),mostCurrent.activityBA));
mostCurrent._btnsend.setText(BA.ObjectToCharSequence("ارسال"));
mostCurrent._btnsend.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (31),mostCurrent.activityBA));
mostCurrent._btnsend.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnsend.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnsend.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
// Kept hidden until `_sms_queue_dropped` finds at least one fetched row.
mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.False);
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
mostCurrent._btn_show_queue.setText(BA.ObjectToCharSequence("گزارش ارسال"));
mostCurrent._btn_show_queue.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (92),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// `parseDouble` throws if the stored delay is not numeric, and the int cast truncates, so "2.5"
// becomes 2.
_smsdelay = (int)(Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select delay from settings")));
// At this point `_totalparts` is still 1 from `_globals`, so a 3-second delay gives 3000 ms; the
// send sub resets the interval before it enables the timer.
_sms_timer.Initialize(processBA,"sms_timer",(long)(_smsdelay*1000*_totalparts));
_sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// Cost per message part, multiplied by the part total in the confirmation dialog.
_costperpart = Double.parseDouble(mostCurrent._starter._sql.ExecQuerySingleResult("select `cost` from `settings`"));
return "";
}
/**
 * The wake lock is released only when the user closes the screen; a pause from rotation or
 * backgrounding keeps it held during sending.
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
 * `_author` is set before the start so that the offline queue screen opens on the Windows rows.
 */
public static String  _btn_show_queue_click() throws Exception{
mostCurrent._activity.Finish();
mostCurrent._offline_queue._author = "windows";
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._offline_queue.getObject()));
return "";
}
public static String  _btnback_click() throws Exception{
// Leaving is allowed only while the timer is off, so the screen stays open during a send.
if (_sms_timer.getEnabled()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._contacts.getObject()));
 }else {
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("برنامه در حال ارسال پیامک می باشد"),BA.ObjectToCharSequence(""),mostCurrent.activityBA);
 };
return "";
}
public static String  _btnfetch_click() throws Exception{
String _sql = "";
// "@idx" becomes the Windows id, so id 7 reads `windows_queue_7`; only rows with a null subject
// and an all-digit receiver are selected.
_sql = "select * from `windows_queue_@idx` where `subject` is NULL and `receiver` REGEXP '^[0-9]+$'".replace("@idx",_windows_id);
// The reply comes back to `_jobdone` under the job name "fetch_sms_queue".
mostCurrent._functions._executeremotequery_on_windows_host(mostCurrent.activityBA,_sql,"fetch_sms_queue","read.php",getObject());
// The dialog cannot be cancelled; `_jobdone` hides it whether the request succeeds or fails.
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("واکشی صف ارسال پیامک"),anywheresoftware.b4a.keywords.Common.False);
return "";
}
public static void  _btnsend_click() throws Exception{
// `parent` is null, but every `parent.` member that the sub touches is static, so Java resolves
// them by type and no null dereference occurs.
ResumableSub_btnSend_Click rsub = new ResumableSub_btnSend_Click(null);
rsub.resume(processBA, null);
}
/**
 * Works as a state machine. `resume` loops on `state` until it reaches -1 or returns, and `Sleep`
 * re-enters at the state stored just before the return.
 */
public static class ResumableSub_btnSend_Click extends BA.ResumableSub {
public ResumableSub_btnSend_Click(ir.weldatia.sms.sms_to_windows_queue parent) {
this.parent = parent;
}
ir.weldatia.sms.sms_to_windows_queue parent;
String _sql = "";
int _i = 0;
int _costt = 0;
int _max_part = 0;
int _prt = 0;
String _title = "";
String _message = "";
String _positive = "";
String _negative = "";
String _cancel = "";
int _dialog_response = 0;
int step18;
int limit18;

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
// A running timer or the send button showing the caption that `_showsendingstate` sets means this
// click is a stop request.
if (parent._sms_timer.getEnabled() || (parent.mostCurrent._btnsend.getText()).equals("توقف")) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// Turning the timer off first stops further sends during the 5-second wait.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("لطفا صبر نمایید"));
// The wait resumes this sub at state 16 after 5000 ms.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 16;
return;
case 16:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("ارسال متوقف شد"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
// The cursor is closed only after the timer is off, so no tick reads it afterwards.
parent.mostCurrent._queuecursor.Close();
parent.mostCurrent._activity.Finish();
parent.mostCurrent._offline_queue._author = "windows";
anywheresoftware.b4a.keywords.Common.StartActivity(parent.processBA,(Object)(parent.mostCurrent._offline_queue.getObject()));
return;

case 4:
this.state = 5;
// Selects the rows that `_queue_received` inserted under the current queue code; without a fetch
// in this instance, the code is still the empty string from `_globals`.
_sql = "select * from `website_queue` where `author`='windows' and queue_code=?";
parent.mostCurrent._queuecursor.setObject(parent.mostCurrent._starter._sql.ExecQuery2(_sql,new String[]{parent.mostCurrent._queue_code}));
// Number of recipients for this run, later the denominator of the progress bar.
parent._sms_count = parent.mostCurrent._queuecursor.getRowCount();
_costt = (int) (0);
parent._totalparts = (int) (0);
_max_part = (int) (0);
if (true) break;

case 5:
this.state = 8;
step18 = 1;
// For an empty cursor the limit is -1, so the loop body never runs and the counts stay at 0.
limit18 = (int) (parent.mostCurrent._queuecursor.getRowCount()-1);
_i = (int) (0) ;
this.state = 17;
if (true) break;

case 7:
this.state = 18;
parent.mostCurrent._queuecursor.setPosition(_i);
// Parts are ceil(length / 69): 69 characters give 1, 70 give 2, 140 give 3, and an empty message
// gives 0.
_prt = (int) (anywheresoftware.b4a.keywords.Common.Ceil(parent.mostCurrent._queuecursor.GetString("message").length()/(double)69));
// `_chooseobject` receives the test `_prt > _max_part` with `_prt` and `_max_part` as the two
// choices; its result, read as a number, becomes `_max_part`.
_max_part = (int)(BA.ObjectToNumber(parent.mostCurrent._functions._chooseobject(parent.mostCurrent.activityBA,_prt>_max_part,(Object)(_prt),(Object)(_max_part))));
parent._totalparts = (int) (parent._totalparts+anywheresoftware.b4a.keywords.Common.Ceil(parent.mostCurrent._queuecursor.GetString("message").length()/(double)69));
 if (true) break;

case 8:
this.state = 9;
_title = "تاییدیه ارسال";
_message = "";
_positive = "ارسال";
_negative = "مشاهده اعتبار";
_cancel = "لغو ارسال";
// Cost is `_totalparts` times `_costperpart`: 5 parts at 150 gives 750.0.
_message = "تعداد شماره : "+BA.NumberToString(_sms_count)+anywheresoftware.b4a.keywords.Common.CRLF+"تعداد پیامک : "+BA.NumberToString(parent._totalparts)+anywheresoftware.b4a.keywords.Common.CRLF+"مجموعه هزینه : "+BA.NumberToString(parent._totalparts*parent._costperpart)+" تومان ";
_message = _message+anywheresoftware.b4a.keywords.Common.CRLF+"مدت زمان ارسال :"+anywheresoftware.b4a.keywords.Common.CRLF;
// Duration in ms is delay × recipients × `_max_part` × 1000, so 2 s × 10 recipients × 3 parts
// gives 60000.
_message = _message+parent.mostCurrent._functions._formatduration(parent.mostCurrent.activityBA,(int) (parent._smsdelay*parent._sms_count*_max_part*1000));
// A modal dialog whose result maps the buttons to POSITIVE (send), CANCEL (abort) and NEGATIVE
// (check credit).
_dialog_response = anywheresoftware.b4a.keywords.Common.Msgbox2(BA.ObjectToCharSequence(_message),BA.ObjectToCharSequence(_title),_positive,_cancel,_negative,(android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.Null),parent.mostCurrent.activityBA);
if (true) break;

case 9:
this.state = 12;
// On cancel the sub returns without resuming, so nothing is sent.
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.CANCEL) { 
this.state = 11;
}if (true) break;

case 11:
this.state = 12;
if (true) return ;
if (true) break;

case 12:
this.state = 15;
// The credit check also ends the sub; the user must press send again afterwards.
if (_dialog_response==anywheresoftware.b4a.keywords.Common.DialogResponse.NEGATIVE) { 
this.state = 14;
}if (true) break;

case 14:
this.state = 15;
parent.mostCurrent._functions._checkcredit(parent.mostCurrent.activityBA);
return;

case 15:
this.state = -1;
// The wake lock stays held until a stop, the end of the queue, or a pause that the user closed.
parent.mostCurrent._wakestate.KeepAlive(parent.processBA,anywheresoftware.b4a.keywords.Common.True);
parent._sentcount = (int) (0);
parent._not_sent = (int) (0);
parent._deliveredcount = (int) (0);
// Each tick sends one message, spaced by delay × the largest part count: 2 s × 3 parts gives 6000
// ms.
parent._sms_timer.setInterval((long)(parent._smsdelay*1000*_max_part));
// Copying the queue code here lets the delivery callbacks match only this run's tags.
parent._send_code = parent._queue_code;
_showsendingstate();
// The index is reset before the timer is enabled so that the first tick sends row 0.
parent._currentindex = (int) (0);
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.True);
 if (true) break;

case 17:
this.state = 8;
// With `step18` of 1 this stays in the body while `_i` does not exceed `limit18`; afterwards the
// sub moves on to the confirmation at state 8.
if ((step18 > 0 && _i <= limit18) || (step18 < 0 && _i >= limit18)) this.state = 7;
if (true) break;

case 18:
this.state = 17;
_i = ((int)(0 + _i + step18)) ;
if (true) break;
}
}
}
}
/**
 * Handles delivery reports. The tag is "<send code>-<row id>", so a tag of "123456654321-42"
 * yields row id "42" from element 1 of the split.
 */
public static String  _check_smsdelivered(String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _receivedintent) throws Exception{
String _sendcode = "";
String _idx = "";
_sendcode = BA.ObjectToString(_receivedintent.GetExtra("send_code"));
_idx = "";
_idx = BA.ObjectToString(mostCurrent._starter._str_func.split(_sendcode,"-").Get((int) (1)));
// Reports whose tag does not begin with the current send code are ignored.
if (_sendcode.startsWith(_send_code)) { 
// The row is matched by author, the receiver from the intent's "mobile" extra, the send code and
// the row id, and it is marked Delivered with status 2.
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?  where `author`='windows' and  receiver=? and queue_code=? and id=? ",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Delivered"),(Object)("2"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),_receivedintent.GetExtra("mobile"),(Object)(_send_code),(Object)(_idx)}));
_deliveredcount = (int) (_deliveredcount+1);
// The label shows the cursor row count and a fresh database count of the rows marked Sent or
// Delivered for this code.
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("تعداد : "+BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"  |  ارسال شده : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `website_queue` where `author`='windows' and queue_code=? and (result=? or result=?)",new String[]{_send_code,"Sent","Delivered"})));
 };
return "";
}
/**
 * Handles send results using the same tag split as delivery reports. A failure stores the error
 * text with status -1, and a success stores "Sent" with status 1; both set the author to
 * "windows".
 */
public static String  _check_smssentstatus(boolean _success,String _errormessage,String _phonenumber,anywheresoftware.b4a.objects.IntentWrapper _receivedintent) throws Exception{
String _sendcode = "";
String _idx = "";
_sendcode = BA.ObjectToString(_receivedintent.GetExtra("send_code"));
_idx = "";
_idx = BA.ObjectToString(mostCurrent._starter._str_func.split(_sendcode,"-").Get((int) (1)));
if (_sendcode.startsWith(_send_code)) { 
if (anywheresoftware.b4a.keywords.Common.Not(_success)) { 
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?,`author`=?  where receiver=? and queue_code=? and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_errormessage),(Object)("-1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)("windows"),_receivedintent.GetExtra("mobile"),(Object)(_send_code),(Object)(_idx)}));
_not_sent = (int) (_not_sent+1);
 }else {
mostCurrent._starter._sql.ExecNonQuery2("update website_queue set `result`=?,`status`=?,`time`=?,`author`=?  where receiver=? and queue_code=? and id=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)("Sent"),(Object)("1"),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)("windows"),_receivedintent.GetExtra("mobile"),(Object)(_send_code),(Object)(_idx)}));
_sentcount = (int) (_sentcount+1);
// The label is refreshed only on success; failures increase only `_not_sent`.
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("تعداد : "+BA.NumberToString(mostCurrent._queuecursor.getRowCount())+"   ارسال شده : "+mostCurrent._starter._sql.ExecQuerySingleResult2("SELECT count(*) from `website_queue` where `author`='windows' and queue_code=? and (result=? or result=?)",new String[]{_send_code,"Sent","Delivered"})));
 };
 };
return "";
}
public static String  _clv_queue_itemclick(int _index,Object _value) throws Exception{
return "";
}
/**
 * Raised through `initializeGlobals` before `activity_create`. It creates fresh view and phone
 * wrappers and resets all counters and codes for the new instance.
 */
public static String  _globals() throws Exception{
mostCurrent._queuecursor = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_currentindex = 0;
mostCurrent._send_code = "";
_sentcount = 0;
_not_sent = 0;
_deliveredcount = 0;
// Starts at 1 so that the timer interval computed in `_activity_create` is non-zero.
_totalparts = (int) (1);
_sms_count = 0;
_costperpart = 0;
mostCurrent._phoneevents = new anywheresoftware.b4a.phone.PhoneEvents();
_smsdelay = 0;
mostCurrent._wakestate = new anywheresoftware.b4a.phone.Phone.PhoneWakeState();
mostCurrent._btnsend = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnfetch = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._queue_code = "";
mostCurrent._lblstatus = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._progressbar1 = new anywheresoftware.b4a.objects.ProgressBarWrapper();
mostCurrent._btn_show_queue = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._windows_id = "";
return "";
}
/**
 * Receives both remote calls. It hides the progress dialog, sends a successful reply to the
 * handler named by the job, shows the connection error on failure, and always releases the job.
 */
public static String  _jobdone(httpjob _job) throws Exception{
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
if (_job._success /*boolean*/ ) { 
anywheresoftware.b4a.keywords.Common.Log(_job._getstring /*String*/ ());
// "fetch_sms_queue" maps to case 0 and "drop_sms_queue" to case 1; any other name matches neither
// case.
switch (BA.switchObjectToInt(_job._jobname /*String*/ ,"fetch_sms_queue","drop_sms_queue")) {
case 0: {
_queue_received(_job._getstring /*String*/ ());
 break; }
case 1: {
_sms_queue_dropped(_job._getstring /*String*/ ());
 break; }
}
;
 }else {
anywheresoftware.b4a.keywords.Common.Log(_job._errormessage /*String*/ );
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence(mostCurrent._config._net_connection_error),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 };
_job._release /*String*/ ();
return "";
}
/**
 * Creates the shared timer that `_activity_create` later initializes.
 */
public static String  _process_globals() throws Exception{
_sms_timer = new anywheresoftware.b4a.objects.Timer();
return "";
}
/**
 * Expects a JSON array of objects with "message", "receiver" and "id". Every element is inserted
 * into `website_queue` under a new queue code with status 0, result "Registered" and author
 * "windows", and then the remote delete is sent.
 */
public static String  _queue_received(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
anywheresoftware.b4a.objects.collections.List _list1 = null;
anywheresoftware.b4a.objects.collections.Map _m1 = null;
int _i = 0;
String _message = "";
String _receiver = "";
String _id = "";
String _sql = "";
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
_jp.Initialize(_json);
_list1 = new anywheresoftware.b4a.objects.collections.List();
_list1 = _jp.NextArray();
// Two values from `Rnd(100000, 900000)` are joined, so 345678 and 123456 give the code
// "345678123456".
mostCurrent._queue_code = BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)))+BA.NumberToString(anywheresoftware.b4a.keywords.Common.Rnd((int) (100000),(int) (900000)));
{
final int step12 = 0;
final int limit12 = (int) (_list1.getSize()-1);
_i = (int) (0) ;
// `step12` is 0, so `_i` advances by exactly 1 each pass; an empty array gives a limit of -1 and
// inserts nothing.
for (;_i <= limit12 ;_i = _i + step12 + 1 ) {
_m1 = new anywheresoftware.b4a.objects.collections.Map();
_m1.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_list1.Get(_i)));
_message = "";
_receiver = "";
_id = "";
_message = BA.ObjectToString(_m1.Get("message"));
_receiver = BA.ObjectToString(_m1.Get("receiver"));
_id = BA.ObjectToString(_m1.Get("id"));
mostCurrent._starter._sql.ExecNonQuery2("insert into website_queue(`message`,`receiver`,`time`,`status`,`queue_code`,`result`,`author`) values(?,?,?,?,?,?,?)",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(_message),(Object)(_receiver),(Object)(anywheresoftware.b4a.keywords.Common.DateTime.Date(anywheresoftware.b4a.keywords.Common.DateTime.getNow())),(Object)(0),(Object)(mostCurrent._queue_code),(Object)("Registered"),(Object)("windows")}));
 }
};
// Uses the same filter as the fetch, so it removes on the remote side the rows that were just
// copied locally; the reply reaches `_sms_queue_dropped`.
_sql = " delete from `windows_queue_@idx` where `subject` is NULL and `receiver` REGEXP '^[0-9]+$' ".replace("@idx",mostCurrent._windows_id);
mostCurrent._functions._executeremotequery_on_windows_host(mostCurrent.activityBA,_sql,"drop_sms_queue","read.php",getObject());
anywheresoftware.b4a.keywords.Common.ProgressDialogShow2(mostCurrent.activityBA,BA.ObjectToCharSequence("پاک سازی صف..."),anywheresoftware.b4a.keywords.Common.False);
return "";
}
/**
 * Switches the screen into sending mode. The new send caption is what the send sub later reads as
 * a stop request, and the back button is hidden while the progress bar animates in.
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
/**
 * Counts the local rows stored under the current queue code by stepping through a cursor. With
 * none it reports an empty queue; otherwise it swaps the fetch button for the send button.
 */
public static String  _sms_queue_dropped(String _json) throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cr = null;
String _sql = "";
int _count = 0;
int _i = 0;
String _info = "";
_cr = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
_sql = "";
_sql = " select * from `website_queue` where `author`='windows' and  queue_code=? ";
_cr.setObject(mostCurrent._starter._sql.ExecQuery2(_sql,new String[]{mostCurrent._queue_code}));
_count = 0;
{
final int step5 = 0;
final int limit5 = (int) (_cr.getRowCount()-1);
_i = (int) (0) ;
for (;_i <= limit5 ;_i = _i + step5 + 1 ) {
_cr.setPosition(_i);
_count = (int) (_count+1);
 }
};
_cr.Close();
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
_info = BA.NumberToString(_count)+" پیامک واکشی شد ";
if (_count==0) { 
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence("پیامی در صف ارسال پیامک یافت نشد"));
 }else {
mostCurrent._lblstatus.setText(BA.ObjectToCharSequence(_info));
mostCurrent._btnfetch.setVisible(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnfetch.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnsend.setEnabled(anywheresoftware.b4a.keywords.Common.True);
mostCurrent._btnsend.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * Each tick sends the row at `_currentindex` and then advances the index and the progress bar.
 */
public static void  _sms_timer_tick() throws Exception{
ResumableSub_sms_timer_Tick rsub = new ResumableSub_sms_timer_Tick(null);
rsub.resume(processBA, null);
}
/**
 * Uses the same state-machine form as the send sub, with `parent` null and only static members
 * reached through it.
 */
public static class ResumableSub_sms_timer_Tick extends BA.ResumableSub {
public ResumableSub_sms_timer_Tick(ir.weldatia.sms.sms_to_windows_queue parent) {
this.parent = parent;
}
ir.weldatia.sms.sms_to_windows_queue parent;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
parent.mostCurrent._queuecursor.setPosition(parent._currentindex);
// The tag passed with the message is the send code, "-", and the row's local id, which the
// `check_*` callbacks split apart again.
parent.mostCurrent._functions._sendsmsmessage(parent.mostCurrent.activityBA,parent.mostCurrent._queuecursor.GetString("receiver"),parent.mostCurrent._queuecursor.GetString("message"),parent._send_code+"-"+parent.mostCurrent._queuecursor.GetString("id"));
if (true) break;

case 1:
this.state = 4;
// The last row has just been sent when the index reaches rowCount - 1; with 5 rows that is index
// 4.
if (parent._currentindex>=parent.mostCurrent._queuecursor.getRowCount()-1) { 
this.state = 3;
}if (true) break;

case 3:
this.state = 4;
// The timer is disabled before the 5-second wait so that no further tick fires.
parent._sms_timer.setEnabled(anywheresoftware.b4a.keywords.Common.False);
anywheresoftware.b4a.keywords.Common.ProgressDialogShow(parent.mostCurrent.activityBA,BA.ObjectToCharSequence("لطفا صبر نمایید"));
// The sub resumes at state 5 after 5000 ms.
anywheresoftware.b4a.keywords.Common.Sleep(parent.mostCurrent.activityBA,this,(int) (5000));
this.state = 5;
return;
case 5:
this.state = 4;
anywheresoftware.b4a.keywords.Common.ProgressDialogHide();
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("ارسال پایان یافت"),BA.ObjectToCharSequence("Message"),parent.mostCurrent.activityBA);
parent.mostCurrent._wakestate.ReleaseKeepAlive();
parent.mostCurrent._queuecursor.Close();
parent.mostCurrent._activity.Finish();
parent.mostCurrent._offline_queue._author = "windows";
anywheresoftware.b4a.keywords.Common.StartActivity(parent.processBA,(Object)(parent.mostCurrent._offline_queue.getObject()));
parent.mostCurrent._btnsend.setVisible(anywheresoftware.b4a.keywords.Common.False);
parent.mostCurrent._btnback.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);
if (true) break;

case 4:
this.state = -1;
// Progress is index / count × 100, rounded: after 3 of 10 sends it shows 30.
parent._currentindex = (int) (parent._currentindex+1);
parent.mostCurrent._progressbar1.setProgress((int) (anywheresoftware.b4a.keywords.Common.Round(parent._currentindex/(double)parent._sms_count*100)));
if (true) break;
}
}
}
}
/**
 * The class object that `StartActivity` and the remote-query helper are given as this screen's
 * target.
 */
public static Class<?> getObject() {
		return sms_to_windows_queue.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook returning true consumes the key before any event is raised.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
		if (onKeySubExist == null)
			onKeySubExist = processBA.subExists("activity_keypress");
		if (onKeySubExist) {
			// On API 18 and above, the back key is posted and handled later while `onKeyDown`
			// returns true immediately.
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
        // `activity_keyup` consumes the key unless it returns false.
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
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        if (_activity == null || this != mostCurrent)
            return;
		Msgbox.dismiss(true);
        BA.LogInfo("** Activity (sms_to_windows_queue) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        if (mostCurrent != null)
		    processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // An instance that is not finishing is remembered so that the next `onCreate` finishes it.
        if (!activityBA.activity.isFinishing())
			previousOne = new WeakReference<Activity>(this);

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
        mostCurrent = this;
        Msgbox.isDismissing = false;
        if (activityBA != null) { //will be null during activity create (which waits for AfterLayout).
        	ResumeMessage rm = new ResumeMessage(mostCurrent);
        	BA.handler.post(rm);
        }
        processBA.runHook("onresume", this, null);
	}
     @Override
	protected void onActivityResult(int requestCode, int resultCode,
	      android.content.Intent data) {
         processBA.onActivityResult(requestCode, resultCode, data);
         processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}
    /**
     * Raises the "globals" event that runs `_globals`.
     */
    private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}
    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        for (int i = 0;i < permissions.length;i++) {
            Object[] param = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, param);
        }

      }
}
