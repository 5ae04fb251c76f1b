/*
 * Runs the settings screen, where the user edits values kept in a one-row `settings` table and can
 * open other screens. The Android lifecycle callbacks are turned into named events
 * (activity_create, activity_resume, activity_keypress and others), which processBA dispatches to
 * the static underscore methods further down. onCreate builds a BALayout, and WaitForLayout polls
 * until it has a width. afterFirstLayout then builds activityBA and the ActivityWrapper, runs the
 * globals and raises create followed by resume. The static mostCurrent, processBA,
 * afterFirstLayout and isFirst fields are shared by every instance, and each handler reaches its
 * views through mostCurrent, so it needs a current instance.
 */
package ir.weldatia.sms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CompoundButtonWrapper;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * An Activity that also implements B4AActivity, so the runtime can hand it menu items through
 * addMenuItem. All of the screen's behaviour lives in static methods that read views from
 * mostCurrent.
 */
public class settings extends Activity implements B4AActivity{
	/**
	 * The instance that is being created or is resumed. onCreate and onResume set it and onPause
	 * clears it. The static handlers and the posted runnables check it or read it, so they act
	 * only on this instance.
	 */
	public static settings mostCurrent;
	/**
	 * Becomes true once WaitForLayout has fixed the layout size and called afterFirstLayout. Every
	 * onCreate resets it to false, so each new instance waits for its own layout.
	 */
	static boolean afterFirstLayout;
	/**
	 * True until the first afterFirstLayout in the process finishes. Its value is passed to
	 * activity_create as the first-time flag, and it gates the SHELL event.
	 */
	static boolean isFirst = true;
    private static boolean processGlobalsRun = false;
	BALayout layout;
	/**
	 * A process-wide BA. Only the first onCreate in the process creates it, and later instances
	 * reuse it. Every event, hook and subExists lookup goes through it.
	 */
	public static BA processBA;
    /**
     * A BA for this instance, bound to its layout. It is null until afterFirstLayout runs, and
     * onResume relies on that null to avoid raising resume twice.
     */
    BA activityBA;
    ActivityWrapper _activity;
    /**
     * Created on the first addMenuItem call. It is read each time onCreateOptionsMenu runs.
     */
    java.util.ArrayList<B4AMenuItem> menuItems;
	public static final boolean fullScreen = false;
	public static final boolean includeTitle = true;
    /**
     * A weak reference to an instance that paused without finishing. The next onCreate finishes
     * that instance if it is still alive and is not the new one, and onDestroy clears the
     * reference.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Caches whether an activity_keypress handler exists. It stays null until the first key press,
     * so subExists runs only once per instance.
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;

	/**
	 * Returns this class. The other screens' getObject() results are passed to StartActivity in
	 * the same way further down.
	 */
	public static Class<?> getObject() {
		return settings.class;
	}
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // A hook that returns true consumes the key before the keypress event is even considered.
        if (processBA.runHook("onkeydown", this, new Object[] {keyCode, event}))
            return true;
        {
            if (onKeySubExist == null)
                onKeySubExist = processBA.subExists("activity_keypress");
            if (onKeySubExist) {
                // On Jelly Bean MR2 and later, Back is consumed at once and the handler runs later
                // from the main handler. Other keys, and Back on older versions, run the handler
                // synchronously, and control falls back to super when the handler does not consume
                // the key.
                if (keyCode == anywheresoftware.b4a.keywords.constants.KeyCodes.KEYCODE_BACK &&
                        android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    HandleKeyDelayed hk = new HandleKeyDelayed();
                    hk.kc = keyCode;
                    BA.handler.post(hk);
                    return true;
                }
                else {
                    // false from runDirectly means the handler declined the key, so the default
                    // Activity handling applies.
                    if (!new HandleKeyDelayed().runDirectly(keyCode))
                        return super.onKeyDown(keyCode, event);
                    else
                        return true;
                }
            }
            else
                return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Raises activity_keypress with a key code. When posted, run uses kc, which onKeyDown sets
     * before posting; otherwise runDirectly is called with the code itself.
     */
    private class HandleKeyDelayed implements Runnable {
    	int kc;
		@Override
		public void run() {
			runDirectly(kc);
		}
		public boolean runDirectly(int keyCode) {
			// The event's return value decides what happens next. A null result counts as
			// consumed, the same as true.
			Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keypress", false, keyCode);
			// Example: _activity_keypress returns true for Back after calling _btnback_click, so
			// this branch returns true and finish is not called here. Only a false result for Back
			// reaches the finish below, so Back still closes the screen when the handler declines
			// the key.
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
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        // The same hook-then-event pattern as onKeyDown, with its own cached existence flag for
        // activity_keyup.
        if (processBA.runHook("onkeyup", this, new Object[] {keyCode, event}))
            return true;
        {
            if (onKeyUpSubExist == null)
                onKeyUpSubExist = processBA.subExists("activity_keyup");
            if (onKeyUpSubExist) {
                // A null or true result consumes the key-up; false falls through to super.
                Boolean res =  (Boolean)processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
                if (res == null || res == true)
                    return true;
            }
            return super.onKeyUp(keyCode, event);
        }
	}
	@Override
	public void onNewIntent(android.content.Intent intent) {
        super.onNewIntent(intent);
		// Stores the new intent so that later getIntent calls return it rather than the one that
		// started the activity.
		this.setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[] {intent});
	}
    @Override 
	public void onPause() {
		super.onPause();
        // _activity is null when afterFirstLayout has not yet run for this instance, so there is
        // no pause event to raise.
        if (_activity == null)
            return;
        // An instance that a newer one has already replaced does not raise pause and does not
        // touch the shared state.
        if (this != mostCurrent)
			return;
		// Closes any open message box before the screen goes into the background.
		anywheresoftware.b4a.Msgbox.dismiss(true);
        BA.LogInfo("** Activity (settings) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        // The UserClosed flag is isFinishing(). _activity_pause ignores it.
        if (mostCurrent != null)
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());		
        // Marks the process BA as paused and drops mostCurrent. From then on, WaitForLayout and
        // any pending ResumeMessage for this instance do nothing.
        processBA.setActivityPaused(true);
        mostCurrent = null;
        // The paused instance is remembered only when it is not finishing, so a later onCreate can
        // finish it if it is still alive.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<Activity>(this);
        }
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
	}

	@Override
	public void onDestroy() {
        super.onDestroy();
		// Every destroyed instance clears the reference, even when it points at another instance.
		previousOne = null;
        processBA.runHook("ondestroy", this, null);
	}

    @Override 
	public void onResume() {
		super.onResume();
        // mostCurrent is set before the ResumeMessage is posted, so the message's identity check
        // passes unless this instance pauses, or another instance resumes, in between.
        mostCurrent = this;
        anywheresoftware.b4a.Msgbox.isDismissing = false;
        // On the first resume after onCreate, activityBA is still null because the layout is not
        // measured yet. afterFirstLayout raises resume itself in that case, so activity_resume
        // fires once per resume.
        if (activityBA != null) {
            BA.handler.post(new ResumeMessage(mostCurrent));
        }
        processBA.runHook("onresume", this, null);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is forwarded to processBA first. The hook then receives only the request and
		// result codes, not the intent data.
		processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[] {requestCode, resultCode});
	}

	/**
	 * Raising "globals" runs _globals, which gives mostCurrent fresh view wrappers. It must run
	 * before activity_create, whose code calls methods on every one of those wrappers.
	 */
	private static void initializeGlobals() {
		processBA.raiseEvent2(null, true, "globals", false, (Object[])null);
	}

    /**
     * Looks up the class named by the package plus ".main" through reflection and invokes its
     * static initializeProcessGlobals. Any failure, such as a missing class or method, is rethrown
     * as a RuntimeException that wraps the cause.
     */
    public static void initializeProcessGlobals() {
        try {
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first, so the code below and the WaitForLayout poll see this instance as current.
		mostCurrent = this;
        // The first creation in the process builds processBA, loads the table of handler methods
        // from this class and records the display density for BALayout scaling. Later creations
        // skip all of this.
        if (processBA == null) {
			processBA = new BA(this.getApplicationContext(), null, null, "ir.weldatia.sms", "ir.weldatia.sms.settings");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;

            BALayout.setDeviceScale(deviceScale);
            
        }
        else if (previousOne != null) {
			Activity p = previousOne.get();
			// A leftover paused instance other than this one is finished, so only one copy of the
			// screen stays alive.
			if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (settings).");
				p.finish();
			}
		}
        // The process BA stays marked paused until afterFirstLayout clears the flag just before
        // raising resume.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
		
		 // Clears the shared activity reference until this instance's own activityBA exists.
		 processBA.sharedProcessBA.activityBA = null;
		layout = new BALayout(this);
		setContentView(layout);
		afterFirstLayout = false; 
        WaitForLayout wl = new WaitForLayout();
        // The first layout poll is posted here, 5 ms later, only when startFromActivity returns
        // true. The helper is also handed wl.
        if (ServiceHelper.StarterHelper.startFromActivity(processBA, wl, false))
		    BA.handler.postDelayed(wl, 5);

	}
	/**
	 * Polls every 5 ms until the current layout has a non-zero width, then runs the first-layout
	 * setup exactly once.
	 */
	static class WaitForLayout implements Runnable {
		@Override
		public void run() {
			// Stops polling when setup has already run or there is no current instance.
			if (afterFirstLayout)
				return;
            if (mostCurrent == null)
                return;
			// A width of 0 means the layout has not been measured yet. The poll reposts itself,
			// with no limit on the number of retries.
			if (mostCurrent.layout.getWidth() == 0) {
				BA.handler.postDelayed(this, 5);
				return;
			}
			// Copies the measured height and width into the layout params, replacing whatever size
			// rules they held.
			mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
			mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
			// The flag is set before the call, so a second poll already posted returns at once
			// instead of repeating the setup.
			afterFirstLayout = true;
			mostCurrent.afterFirstLayout();
		}
	}
    /**
     * Builds the per-instance BA and ActivityWrapper and then raises, in order: SHELL and CREATE
     * (in shell mode only), the process globals, the activity globals, activity_create and finally
     * activity_resume.
     */
    private void afterFirstLayout() {
        // An instance that was replaced before its layout was measured does nothing.
        if (this != mostCurrent)
			return;
		
		
			activityBA = new BA(this, layout, processBA, "ir.weldatia.sms", "ir.weldatia.sms.settings");
            processBA.sharedProcessBA.activityBA = new java.lang.ref.WeakReference<BA>(activityBA);
            // Resets the view id counter before this instance's wrappers and layout are created.
            anywheresoftware.b4a.objects.ViewWrapper.lastId = 0;
            _activity = new ActivityWrapper(activityBA, "activity");
            anywheresoftware.b4a.Msgbox.isDismissing = false;
            // In shell mode the runtime first receives SHELL (first time only) and CREATE with
            // this instance's objects, and the activity wrapper is then reinitialised for the
            // shell.
            if (BA.isShellModeRuntimeCheck(processBA)) {
			    if (isFirst)
				    processBA.raiseEvent2(null, true, "SHELL", false);
			    processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.settings", processBA, activityBA, _activity, anywheresoftware.b4a.keywords.Common.Density, mostCurrent);
			    _activity.reinitializeForShell(activityBA, "activity");
            }
            // Process globals come before activity globals, and both come before activity_create,
            // which relies on the wrappers that _globals creates.
            initializeProcessGlobals();		
            initializeGlobals();
            
            BA.LogInfo("** Activity (settings) Create, isFirst = " + isFirst + " **");
            processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
		
        // Cleared after the first create, so every later instance passes false to activity_create.
        isFirst = false;
		// If mostCurrent no longer refers to this instance after activity_create, the resume steps
		// are skipped.
		if (this != mostCurrent)
			return;
        // This is the resume that onResume skipped because activityBA was still null at that
        // point.
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (settings) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // On Honeycomb and later, invalidateOptionsMenu is called through reflection so that
        // onCreateOptionsMenu runs again with any menu items added during create. A failure is
        // only printed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			try {
				Activity.class.getMethod("invalidateOptionsMenu").invoke(this,(Object[]) null);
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
            // The action bar home button is enabled through reflection only when a home-click
            // handler exists. Any reflection failure is printed and ignored, and menu building
            // continues.
            if (processBA.subExists("activity_actionbarhomeclick")) {
				Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class).invoke(
						this.getClass().getMethod("getActionBar").invoke(this), true);
			}
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true takes over menu creation, and the stored items are not added.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[] {menu}))
            return true;
		// With no items, false is returned and no menu is shown.
		if (menuItems == null)
			return false;
		for (B4AMenuItem bmi : menuItems) {
			android.view.MenuItem mi = menu.add(bmi.title);
			if (bmi.drawable != null)
				mi.setIcon(bmi.drawable);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				try {
                    // Items marked addToBar are shown in the action bar when there is room; this
                    // is attempted only on Honeycomb and later.
                    if (bmi.addToBar) {
				MenuItem.class.getMethod("setShowAsAction", int.class).invoke(mi, android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The event name is lowercased with BA.cul, so an item whose eventName is "MnuHelp"
			// raises "mnuhelp_click" when it is tapped.
			mi.setOnMenuItemClickListener(new B4AMenuItemsClickListener(bmi.eventName.toLowerCase(BA.cul)));
		}
        
		return true;
	}   
 @Override
 public boolean onOptionsItemSelected(android.view.MenuItem item) {
    // The home button raises activity_actionbarhomeclick without checking that the handler exists,
    // and always consumes the selection.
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
    // The hook's result is ignored, and the menu is always shown.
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
       // Raised only when a handler exists, so focus changes cost nothing otherwise.
       if (processBA.subExists("activity_windowfocuschanged"))
           processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
    }
	/**
	 * Turns a menu tap into the item's "<name>_click" event, passing the item title as the sender.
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String permissions[], int[] grantResults) {
        // grantResults is indexed in step with permissions, so the two arrays must be the same
        // length.
        for (int i = 0;i < permissions.length;i++) {
            // One event is raised for each permission. Its flag is true when it was granted.
            Object[] o = new Object[] {permissions[i], grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null,null, 0, "activity_permissionresult", true, o);
        }
            
    }
/**
 * Loads "layout_settings", stretches "bg.jpg" to the full screen and sets input filters. It then
 * places every row: labels in the right-hand column and inputs in the left-hand column, each row
 * below the input of the row above. Sizes are percentages of the activity, so a 1080-pixel width
 * gives labels 518 pixels wide starting at x 550.
 */
public static String  _activity_create(boolean _firsttime) throws Exception{
anywheresoftware.b4a.objects.IME _ime = null;
int _first_row_top = 0;
int _spacing = 0;
mostCurrent._activity.LoadLayout("layout_settings",mostCurrent.activityBA);
mostCurrent._activity.SetBackgroundImageNew((android.graphics.Bitmap)(anywheresoftware.b4a.keywords.Common.LoadBitmapSample(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"bg.jpg",anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA),anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (100),mostCurrent.activityBA)).getObject()));
// The IME object is used here only to restrict what can be typed into three fields.
_ime = new anywheresoftware.b4a.objects.IME();
_ime.Initialize("ime");
// The recovery number field accepts only digits. The cost and delay fields also accept "." and
// "-", with a signed decimal keyboard.
_ime.SetCustomFilter((android.widget.EditText)(mostCurrent._edittext_recover_mobile.getObject()),android.text.InputType.TYPE_CLASS_NUMBER,"0123456789");
_ime.SetCustomFilter((android.widget.EditText)(mostCurrent._edittext_cost.getObject()),android.text.InputType.TYPE_CLASS_NUMBER|android.text.InputType.TYPE_NUMBER_FLAG_SIGNED|android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,"0123456789.-");
_ime.SetCustomFilter((android.widget.EditText)(mostCurrent._edittext_delay.getObject()),android.text.InputType.TYPE_CLASS_NUMBER|android.text.InputType.TYPE_NUMBER_FLAG_SIGNED|android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL,"0123456789.-");
// _first_row_top and _spacing are both 1% of the activity height: the top of the first row, and
// the gap added below each row.
_first_row_top = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA);
_spacing = anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA);
// A label spans 51% to 99% of the width and an input spans 1% to 41%. On a 1000-pixel-wide screen
// that puts the label at 510 to 990 and the input at 10 to 410, with 100 pixels between them.
mostCurrent._lbl_delay.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (48),mostCurrent.activityBA));
mostCurrent._lbl_delay.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (51),mostCurrent.activityBA));
mostCurrent._lbl_delay.setTop(_first_row_top);
mostCurrent._lbl_delay.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lbl_delay.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_delay.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_delay.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._edittext_delay.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_delay.setTop(_first_row_top);
mostCurrent._edittext_delay.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._edittext_delay.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_delay.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_delay.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._lbl_cost.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (48),mostCurrent.activityBA));
mostCurrent._lbl_cost.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (51),mostCurrent.activityBA));
// Each following row starts at the value _get_bottom returns for the input above, plus _spacing.
// For example, on a 1000-pixel-high screen _spacing is 10, so if _get_bottom gives 70 for the delay
// field, the cost row starts at 80.
mostCurrent._lbl_cost.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_delay.getObject()))))+_spacing));
mostCurrent._lbl_cost.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lbl_cost.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_cost.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_cost.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._edittext_cost.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
// The input uses the same expression as its label, measured from the delay field, so the label and
// the input share the row's top.
mostCurrent._edittext_cost.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_delay.getObject()))))+_spacing));
mostCurrent._edittext_cost.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._edittext_cost.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_cost.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_cost.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._lbl_ussd.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (48),mostCurrent.activityBA));
mostCurrent._lbl_ussd.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (51),mostCurrent.activityBA));
// The ussd row is chained to the bottom of the cost input.
mostCurrent._lbl_ussd.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_cost.getObject()))))+_spacing));
mostCurrent._lbl_ussd.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lbl_ussd.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_ussd.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_ussd.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._edittext_ussd.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_ussd.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_cost.getObject()))))+_spacing));
mostCurrent._edittext_ussd.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._edittext_ussd.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_ussd.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_ussd.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
mostCurrent._lbl_password.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (48),mostCurrent.activityBA));
mostCurrent._lbl_password.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (51),mostCurrent.activityBA));
// The password row is chained to the bottom of the ussd input.
mostCurrent._lbl_password.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_ussd.getObject()))))+_spacing));
mostCurrent._lbl_password.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lbl_password.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_password.setText(BA.ObjectToCharSequence("\u067e\u0633\u0648\u0631\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646"));
mostCurrent._lbl_password.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_password.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._edittext_password.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_password.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_ussd.getObject()))))+_spacing));
mostCurrent._edittext_password.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._edittext_password.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_password.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_password.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
// The password is masked until the checkbox is ticked.
mostCurrent._edittext_password.setPasswordMode(anywheresoftware.b4a.keywords.Common.True);
// The checkbox shares the password row and sits at 42% to 59% of the width, with its top computed
// from the ussd input like the other password-row views.
mostCurrent._checkbox_toggle_password.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_ussd.getObject()))))+_spacing));
mostCurrent._checkbox_toggle_password.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (17),mostCurrent.activityBA));
mostCurrent._checkbox_toggle_password.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (42),mostCurrent.activityBA));
mostCurrent._checkbox_toggle_password.setText(BA.ObjectToCharSequence("\u0646\u0645\u0627\u06cc\u0634"));
mostCurrent._checkbox_toggle_password.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._checkbox_toggle_password.setTextSize((float) (13));
mostCurrent._checkbox_toggle_password.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._checkbox_toggle_password.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
// Starting unchecked matches the masked password set above.
// _checkbox_toggle_password_checkedchange keeps the two in step.
mostCurrent._checkbox_toggle_password.setChecked(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbl_recover_mobile.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (48),mostCurrent.activityBA));
mostCurrent._lbl_recover_mobile.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (51),mostCurrent.activityBA));
// The recovery row is chained to the bottom of the password input.
mostCurrent._lbl_recover_mobile.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_password.getObject()))))+_spacing));
mostCurrent._lbl_recover_mobile.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._lbl_recover_mobile.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_recover_mobile.setText(BA.ObjectToCharSequence("\u0634\u0645\u0627\u0631\u0647 \u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u067e\u0633\u0648\u0631\u062f"));
mostCurrent._lbl_recover_mobile.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_recover_mobile.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._edittext_recover_mobile.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (1),mostCurrent.activityBA));
mostCurrent._edittext_recover_mobile.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_password.getObject()))))+_spacing));
mostCurrent._edittext_recover_mobile.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (6),mostCurrent.activityBA));
mostCurrent._edittext_recover_mobile.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (245),(int) (245),(int) (225)));
mostCurrent._edittext_recover_mobile.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_recover_mobile.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.LEFT);
// The serial and version rows are 8% high instead of 6%, with a 20% label at 79% and a 50% input
// at 30%.
mostCurrent._lbl_serial.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._lbl_serial.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (79),mostCurrent.activityBA));
mostCurrent._lbl_serial.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_recover_mobile.getObject()))))+_spacing));
mostCurrent._lbl_serial.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbl_serial.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_serial.setText(BA.ObjectToCharSequence("\u0633\u0631\u06cc\u0627\u0644"));
mostCurrent._lbl_serial.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbl_serial.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_serial.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._edittext_serial.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._edittext_serial.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_recover_mobile.getObject()))))+_spacing));
mostCurrent._edittext_serial.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._edittext_serial.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._edittext_serial.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_serial.setGravity(anywheresoftware.b4a.keywords.Common.Bit.Or(anywheresoftware.b4a.keywords.Common.Gravity.CENTER_HORIZONTAL,anywheresoftware.b4a.keywords.Common.Gravity.CENTER_VERTICAL));
// The serial field is disabled, so it only shows the stored value, and _btnsave_click does not
// write it back.
mostCurrent._edittext_serial.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._lbl_version.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._lbl_version.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (79),mostCurrent.activityBA));
mostCurrent._lbl_version.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_serial.getObject()))))+_spacing));
mostCurrent._lbl_version.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lbl_version.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lbl_version.setText(BA.ObjectToCharSequence("\u0648\u0631\u0698\u0646"));
mostCurrent._lbl_version.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._lbl_version.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._edittext_version.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (50),mostCurrent.activityBA));
mostCurrent._edittext_version.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._edittext_version.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_serial.getObject()))))+_spacing));
mostCurrent._edittext_version.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._edittext_version.setColor(anywheresoftware.b4a.keywords.Common.Colors.Transparent);
mostCurrent._edittext_version.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._edittext_version.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.CENTER);
mostCurrent._edittext_version.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The version field is also disabled. _activity_resume fills it from the app's version name on
// every resume.
mostCurrent._edittext_version.setEnabled(anywheresoftware.b4a.keywords.Common.False);
// The check-version label shares the version row at 2% to 29% of the width. A tap on it opens the
// upgrade screen.
mostCurrent._lblcheckversion.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (27),mostCurrent.activityBA));
mostCurrent._lblcheckversion.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (2),mostCurrent.activityBA));
mostCurrent._lblcheckversion.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_serial.getObject()))))+_spacing));
mostCurrent._lblcheckversion.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (8),mostCurrent.activityBA));
mostCurrent._lblcheckversion.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Black);
mostCurrent._lblcheckversion.setText(BA.ObjectToCharSequence("[\u0628\u0631\u0648\u0632 \u0631\u0633\u0627\u0646\u06cc]"));
mostCurrent._lblcheckversion.setGravity(anywheresoftware.b4a.keywords.Common.Gravity.RIGHT);
mostCurrent._lblcheckversion.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._lblcheckversion.setTextColor(anywheresoftware.b4a.keywords.Common.Colors.Blue);
mostCurrent._btnsave.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (40),mostCurrent.activityBA));
mostCurrent._btnsave.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (30),mostCurrent.activityBA));
mostCurrent._btnsave.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// The save button gets an extra 1% of height on top of the usual spacing. On a 1000-pixel-high
// screen, if _get_bottom gives 500 for the version field, the button's top is 500 + 10 + 10 = 520.
mostCurrent._btnsave.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._edittext_version.getObject()))))+_spacing+anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (1),mostCurrent.activityBA)));
mostCurrent._btnsave.setColor(anywheresoftware.b4a.keywords.Common.Colors.RGB((int) (68),(int) (68),(int) (68)));
mostCurrent._btnsave.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
mostCurrent._btnserverconfig.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnserverconfig.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnserverconfig.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
// The three buttons stack in order: save, then server settings, then backup, each 10% high with
// the usual spacing between them.
mostCurrent._btnserverconfig.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._btnsave.getObject()))))+_spacing));
mostCurrent._btnserverconfig.setText(BA.ObjectToCharSequence("\u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0633\u0631\u0648\u0631"));
mostCurrent._btnserverconfig.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// the server settings button stays enabled only when a config flag and the starter's flag allow it
if ((mostCurrent._config._flagone==anywheresoftware.b4a.keywords.Common.True || mostCurrent._config._flagtwo==anywheresoftware.b4a.keywords.Common.True) && (mostCurrent._starter._is_activated==anywheresoftware.b4a.keywords.Common.True)) { 
 }else {
// When the condition fails, the button is disabled and recoloured with the config's disabled
// colour; otherwise it keeps the look from the layout.
mostCurrent._btnserverconfig.setEnabled(anywheresoftware.b4a.keywords.Common.False);
mostCurrent._btnserverconfig.setColor(mostCurrent._config._disabled_button_color);
 };
mostCurrent._btnbackup.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (60),mostCurrent.activityBA));
mostCurrent._btnbackup.setLeft(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (20),mostCurrent.activityBA));
mostCurrent._btnbackup.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnbackup.setTop((int) (mostCurrent._functions._get_bottom(mostCurrent.activityBA,(anywheresoftware.b4a.objects.ConcreteViewWrapper)(anywheresoftware.b4a.AbsObjectWrapper.ConvertToWrapper(new anywheresoftware.b4a.objects.ConcreteViewWrapper(), (android.view.View)(mostCurrent._btnserverconfig.getObject()))))+_spacing));
mostCurrent._btnbackup.setText(BA.ObjectToCharSequence("\u0628\u0627\u0632\u06cc\u0627\u0628\u06cc \u0648 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u06af\u06cc\u0631\u06cc"));
mostCurrent._btnbackup.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
// The back button is not chained to the rows above. It always spans the full width across the
// bottom 10% of the screen.
mostCurrent._btnback.setWidth(anywheresoftware.b4a.keywords.Common.PerXToCurrent((float) (100),mostCurrent.activityBA));
mostCurrent._btnback.setLeft((int) (0));
mostCurrent._btnback.setTop(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (90),mostCurrent.activityBA));
mostCurrent._btnback.setHeight(anywheresoftware.b4a.keywords.Common.PerYToCurrent((float) (10),mostCurrent.activityBA));
mostCurrent._btnback.setTypeface((android.graphics.Typeface)(mostCurrent._config._public_fontface.getObject()));
return "";
}
/**
 * Back runs the same path as the back button and returns true, so HandleKeyDelayed does not call
 * finish a second time. Any other key returns false, and the default handling applies.
 */
public static boolean  _activity_keypress(int _keycode) throws Exception{
if (_keycode==anywheresoftware.b4a.keywords.Common.KeyCodes.KEYCODE_BACK) { 
_btnback_click();
if (true) return anywheresoftware.b4a.keywords.Common.True;
 };
return false;
}
/**
 * Does nothing on pause. Edits that were not saved are not stored here.
 */
public static String  _activity_pause(boolean _userclosed) throws Exception{
return "";
}
/**
 * Runs on every resume and refills the fields from the database, overwriting anything typed but
 * not saved.
 */
public static String  _activity_resume() throws Exception{
anywheresoftware.b4a.sql.SQL.CursorWrapper _cur = null;
_cur = new anywheresoftware.b4a.sql.SQL.CursorWrapper();
// The query uses the SQL object held by the starter module, and the cursor is closed once all the
// columns have been read.
_cur.setObject(mostCurrent._starter._sql.ExecQuery("SELECT * from `settings` "));
// the settings table holds a single row
_cur.setPosition((int) (0));
mostCurrent._edittext_cost.setText(BA.ObjectToCharSequence(_cur.GetString("cost")));
mostCurrent._edittext_delay.setText(BA.ObjectToCharSequence(_cur.GetString("delay")));
mostCurrent._edittext_ussd.setText(BA.ObjectToCharSequence(_cur.GetString("credit")));
mostCurrent._edittext_serial.setText(BA.ObjectToCharSequence(_cur.GetString("serial")));
mostCurrent._edittext_recover_mobile.setText(BA.ObjectToCharSequence(_cur.GetString("recover_mobile")));
mostCurrent._edittext_version.setText(BA.ObjectToCharSequence(anywheresoftware.b4a.keywords.Common.Application.getVersionName()));
mostCurrent._edittext_version.setText(BA.ObjectToCharSequence(mostCurrent._functions._fa_digits(mostCurrent.activityBA,mostCurrent._edittext_version.getText())));
mostCurrent._edittext_password.setText(BA.ObjectToCharSequence(_cur.GetString("app_password")));
_cur.Close();
// A password read back as the literal text "null" is shown as empty.
if ((mostCurrent._edittext_password.getText()).equals("null")) { 
mostCurrent._edittext_password.setText(BA.ObjectToCharSequence(""));};
// When there is no password, the show-password checkbox is hidden. _edittext_password_textchanged
// shows it again once the user types.
if ((mostCurrent._edittext_password.getText()).equals("")) { 
mostCurrent._checkbox_toggle_password.setVisible(anywheresoftware.b4a.keywords.Common.False);};
return "";
}
/**
 * Finishes this screen and starts the main screen. Back from the keypress handler ends up here
 * too.
 */
public static String  _btnback_click() throws Exception{
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._main.getObject()));
return "";
}
public static String  _btnbackup_click() throws Exception{
// Finishes this screen and opens the backup screen.
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._backup.getObject()));
return "";
}
/**
 * First normalises the recovery number with _functions._strip_chars and then
 * _functions._en_digits, writing each result back into the field so the user sees the normalised
 * value. It then checks the number and saves only when the check passes.
 */
public static String  _btnsave_click() throws Exception{
mostCurrent._edittext_recover_mobile.setText(BA.ObjectToCharSequence(mostCurrent._functions._strip_chars(mostCurrent.activityBA,mostCurrent._edittext_recover_mobile.getText())));
mostCurrent._edittext_recover_mobile.setText(BA.ObjectToCharSequence(mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_recover_mobile.getText())));
// a recovery number is optional, but when given it must be 11 digits starting with 0
if (mostCurrent._edittext_recover_mobile.getText().length()>0 && (mostCurrent._edittext_recover_mobile.getText().length()!=11 || mostCurrent._edittext_recover_mobile.getText().charAt((int) (0))!=BA.ObjectToChar("0"))) { 
// When the check fails, the message box is shown and nothing is written to the database.
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0644\u0637\u0641\u0627 \u06cc\u06a9 \u0634\u0645\u0627\u0631\u0647 \u0645\u0639\u062a\u0628\u0631 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f"),BA.ObjectToCharSequence("Error"),mostCurrent.activityBA);
 }else {
// The password goes through _functions._en_digits before it is stored. The cost, delay and ussd
// values are stored exactly as typed.
mostCurrent._edittext_password.setText(BA.ObjectToCharSequence(mostCurrent._functions._en_digits(mostCurrent.activityBA,mostCurrent._edittext_password.getText())));
// The update has no WHERE clause, so it applies to every row. The five placeholders take the list
// in order: cost, delay, credit (from the ussd field), app_password and recover_mobile.
mostCurrent._starter._sql.ExecNonQuery2("update settings set cost=? , delay=? , credit=? , app_password=? , recover_mobile=?",anywheresoftware.b4a.keywords.Common.ArrayToList(new Object[]{(Object)(mostCurrent._edittext_cost.getText()),(Object)(mostCurrent._edittext_delay.getText()),(Object)(mostCurrent._edittext_ussd.getText()),(Object)(mostCurrent._edittext_password.getText()),(Object)(mostCurrent._edittext_recover_mobile.getText())}));
anywheresoftware.b4a.keywords.Common.Msgbox(BA.ObjectToCharSequence("\u0645\u062a\u0646 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u0630\u062e\u06cc\u0631\u0647 \u0634\u062f"),BA.ObjectToCharSequence("Message"),mostCurrent.activityBA);
 };
return "";
}
public static String  _btnserverconfig_click() throws Exception{
// Finishes this screen and opens the server settings screen. The button is disabled unless the
// activation condition in _activity_create held.
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._server_config.getObject()));
return "";
}
/**
 * Ticked shows the password as plain text, and unticked masks it again.
 */
public static String  _checkbox_toggle_password_checkedchange(boolean _checked) throws Exception{
if (_checked) { 
mostCurrent._edittext_password.setPasswordMode(anywheresoftware.b4a.keywords.Common.False);
 }else {
mostCurrent._edittext_password.setPasswordMode(anywheresoftware.b4a.keywords.Common.True);
 };
return "";
}
/**
 * When the text goes from empty to non-empty, the hidden checkbox fades in over 1000 ms. When the
 * text is cleared, the checkbox is hidden at once.
 */
public static String  _edittext_password_textchanged(String _old,String _new) throws Exception{
if (_new.length()>0) { 
if (mostCurrent._checkbox_toggle_password.getVisible()==anywheresoftware.b4a.keywords.Common.False) { 
mostCurrent._checkbox_toggle_password.SetVisibleAnimated((int) (1000),anywheresoftware.b4a.keywords.Common.True);};
 }else {
mostCurrent._checkbox_toggle_password.setVisible(anywheresoftware.b4a.keywords.Common.False);
 };
return "";
}
/**
 * Creates a fresh wrapper for each view on the current instance. It runs through initializeGlobals
 * in afterFirstLayout, before activity_create positions these views.
 */
public static String  _globals() throws Exception{
mostCurrent._btnback = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._btnsave = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lbl_ussd = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_ussd = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbl_cost = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_cost = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbl_delay = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_delay = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edittext_serial = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbl_serial = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnbackup = new anywheresoftware.b4a.objects.ButtonWrapper();
mostCurrent._lbl_version = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_version = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._edittext_password = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lbl_password = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._checkbox_toggle_password = new anywheresoftware.b4a.objects.CompoundButtonWrapper.CheckBoxWrapper();
mostCurrent._lbl_recover_mobile = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._edittext_recover_mobile = new anywheresoftware.b4a.objects.EditTextWrapper();
mostCurrent._lblcheckversion = new anywheresoftware.b4a.objects.LabelWrapper();
mostCurrent._btnserverconfig = new anywheresoftware.b4a.objects.ButtonWrapper();
return "";
}
public static String  _lblcheckversion_click() throws Exception{
// Finishes this screen and opens the app upgrade screen.
mostCurrent._activity.Finish();
anywheresoftware.b4a.keywords.Common.StartActivity(processBA,(Object)(mostCurrent._app_upgrade.getObject()));
return "";
}
/**
 * Has no process-wide variables to set up.
 */
public static String  _process_globals() throws Exception{
return "";
}
/**
 * Raises activity_resume after onResume has returned. Because it holds only a weak reference, a
 * pending message does not keep a destroyed activity alive.
 */
private static class ResumeMessage implements Runnable{
    private final WeakReference<Activity> activity;
    public ResumeMessage(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }
    @Override
    public void run() {
        Activity a = activity.get();
        // Acts only when the activity is still alive and is still the current instance. If it
        // paused in between, onPause has cleared mostCurrent and the message does nothing.
        if (a != null && a == mostCurrent) {
            processBA.setActivityPaused(false);
            BA.LogInfo("** Activity (settings) Resume **");
            processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
           
        }
    }
}
public Common __c = null;
/**
 * View wrappers. _globals replaces them with fresh objects, and _activity_create lays them out.
 */
public ButtonWrapper _btnback = null;
public ButtonWrapper _btnsave = null;
public LabelWrapper _lbl_ussd = null;
public EditTextWrapper _edittext_ussd = null;
public LabelWrapper _lbl_cost = null;
public EditTextWrapper _edittext_cost = null;
public LabelWrapper _lbl_delay = null;
public EditTextWrapper _edittext_delay = null;
public EditTextWrapper _edittext_serial = null;
public LabelWrapper _lbl_serial = null;
public ButtonWrapper _btnbackup = null;
public LabelWrapper _lbl_version = null;
public EditTextWrapper _edittext_version = null;
public EditTextWrapper _edittext_password = null;
public LabelWrapper _lbl_password = null;
public CompoundButtonWrapper.CheckBoxWrapper _checkbox_toggle_password = null;
public LabelWrapper _lbl_recover_mobile = null;
public EditTextWrapper _edittext_recover_mobile = null;
public LabelWrapper _lblcheckversion = null;
public ButtonWrapper _btnserverconfig = null;
/**
 * References to the app's other modules. The handlers read members through them, such as
 * mostCurrent._starter._sql and mostCurrent._config._public_fontface, and pass the screen modules'
 * getObject() results to StartActivity.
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
public app_login _app_login = null;
public contacts _contacts = null;
public persons _persons = null;
public sms_to_windows_queue _sms_to_windows_queue = null;
public send_one _send_one = null;
public groups _groups = null;
public offline_queue _offline_queue = null;
public inapp _inapp = null;
public server_config _server_config = null;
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
}
