/*
 * Checks on a timer whether this device's license is still active on the server and deactivates it
 * locally if not. Android starts the service directly or through the nested receiver; onCreate and
 * onStartCommand set up the shared processBA and hand off to handleStart, which raises
 * _service_start. _service_start sends a remote query, and _jobdone passes the answer to
 * _status_received. Every outcome that keeps the cycle going calls StartServiceAtExact to start
 * this service again later. The cycle ends in demo mode or when the answer is an empty array.
 */
package ir.weldatia.sms;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ServiceHelper;

public class service_check_activation extends android.app.Service {
	/**
	 * Forwards every broadcast to the service and puts the original intent in the
	 * "b4a_internal_intent" extra so the start handler can get it back; a null intent is forwarded
	 * without the extra.
	 */
	public static class service_check_activation_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (service_check_activation) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, service_check_activation.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Set in onCreate and cleared in onDestroy; _service_start reads mostCurrent._service, so it
     * needs the service instance to be alive while the start event runs.
     */
    static service_check_activation mostCurrent;
	/**
	 * Shared by the lifecycle methods and the static subs below; it is created once per process,
	 * so later onCreate calls reuse it and skip the setup block.
	 */
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return service_check_activation.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    processBA = new BA(this, null, null, "ir.weldatia.sms", "ir.weldatia.sms.service_check_activation");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                // initializeProcessGlobals is found by reflection on the main class of the app's
                // package; any failure aborts creation with a RuntimeException instead of running
                // with globals such as the delay fields still at zero.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            // Registers this class's subs by name; handleStart later finds service_start through
            // this table.
            processBA.loadHtSubs(this.getClass());
	        anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.service_check_activation", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// service_create is raised here only when the starter helper allows it; otherwise the
		// deferred runnable in onStartCommand raises it just before the first start.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (service_check_activation) Create ***");
            processBA.raiseEvent(null, "service_create");
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		// When the helper returns false, the start is queued instead of dropped, and handleStart
		// runs later with the same intent.
		if (ServiceHelper.StarterHelper.onStartCommand(processBA, new Runnable() {
			@Override
			public void run() {
				handleStart(intent);
			}
		}) == false) {
			// the starter service is not ready yet: create and start once it is
			ServiceHelper.StarterHelper.addWaitForLayout(new Runnable() {
				@Override
				public void run() {
					processBA.setActivityPaused(false);
					BA.LogInfo("** Service (service_check_activation) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
		processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_STICKY asks Android to recreate the service after it is killed; the restarted call
        // may carry a null intent, which is passed to handleStart unchanged.
        return android.app.Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
    
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Picks the call form by the parameter count of the registered sub; _service_start here takes
     * an IntentWrapper, so the helper wraps the intent first.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (service_check_activation) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		if (startEvent.getParameterTypes().length > 0) {
    			anywheresoftware.b4a.objects.IntentWrapper iw = ServiceHelper.StarterHelper.handleStartIntent(intent, _service, processBA);
    			processBA.raiseEvent(null, "service_start", iw);
    		}
    		else {
    			processBA.raiseEvent(null, "service_start");
    		}
    	}
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        BA.LogInfo("** Service (service_check_activation) Destroy **");
		// service_destroy is raised before the service reference and mostCurrent are cleared, so
		// the handler can still reach them.
		processBA.raiseEvent(null, "service_destroy");
        processBA.service = null;
		mostCurrent = null;
		processBA.setActivityPaused(true);
        processBA.runHook("ondestroy", this, null);
    }

@Override
	public android.os.IBinder onBind(android.content.Intent intent) {
		return null;
	}
public anywheresoftware.b4a.keywords.Common __c = null;
/**
 * Delays in milliseconds added to DateTime.getNow() when the next run is scheduled; they stay 0
 * until _process_globals sets them.
 */
public static int _delay_between_fail = 0;
public static int _delay_after_deactivate = 0;
public static int _delay_after_success = 0;
public static anywheresoftware.b4a.phone.Phone.PhoneId _phoneid = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
public ir.weldatia.sms.starter _starter = null;
public ir.weldatia.sms.config _config = null;
public ir.weldatia.sms.sms_to_offline_queue _sms_to_offline_queue = null;
public ir.weldatia.sms.functions _functions = null;
public ir.weldatia.sms.activate _activate = null;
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
 * Routes finished HTTP jobs; a successful job with any other name is ignored and schedules
 * nothing; _release runs on every path to free the job.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
if (_j._success==anywheresoftware.b4a.keywords.Common.True) { 
if (_j._jobname.equals("check_if_device_is_allowed")) { 
_status_received(_j._getstring());
 };
 }else {
 // request failed: try again later
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_activation.getObject()),DateTime.getNow()+_delay_between_fail,anywheresoftware.b4a.keywords.Common.True);
 };
_j._release();
return "";
}
public static String  _process_globals() throws Exception{
// 1*60*1000 = 60000 ms, one minute before retrying a failed or offline check; 30*60*1000 = 1800000
// ms, thirty minutes after a status is received, whatever its value.
_delay_between_fail = (int) (1*60*1000);
_delay_after_deactivate = (int) (30*60*1000);
_delay_after_success = (int) (30*60*1000);
_phoneid = new anywheresoftware.b4a.phone.Phone.PhoneId();
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("service_check_activation started...");
// The demo branch only logs and schedules nothing, so no further check runs until the service is
// started again.
if (ir.weldatia.sms.starter._is_activated==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Log("demo mode . stoping service...");
 }else {
if (ir.weldatia.sms.functions._isnetworkavailable(processBA)) { 
 // ask the server whether this device's license is still active
final String _q = "select * from `lock_license` where `device_id`='"+ir.weldatia.sms.functions._md5_hash(processBA,anywheresoftware.b4a.phone.Phone.PhoneId.GetDeviceId()).substring((int) (0),(int) (10)).toLowerCase()+"' ";
// The answer arrives later through _jobdone under the job name "check_if_device_is_allowed", not
// as a return value.
ir.weldatia.sms.functions._executeremotequery(processBA,_q,"check_if_device_is_allowed","read.php",ir.weldatia.sms.service_check_activation.getObject());
 }else {
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_activation.getObject()),DateTime.getNow()+_delay_between_fail,anywheresoftware.b4a.keywords.Common.True);
 };
// Runs on the activated path whether the query was sent or a retry was scheduled.
mostCurrent._service.StopAutomaticForeground();
 };
return "";
}
/**
 * Expects a JSON array whose first element is an object with a "status" key; any further elements
 * are ignored.
 */
public static String  _status_received(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _rec = null;
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
_jp.Initialize(_json);
_l = new anywheresoftware.b4a.objects.collections.List();
_l = _jp.NextArray();
// An empty array writes nothing and schedules no further check.
if (_l.getSize()!=0) { 
_rec = new anywheresoftware.b4a.objects.collections.Map();
_rec.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_l.Get((int) (0))));
 // status 0: the license was revoked, deactivate locally
if (BA.ObjectToString(_rec.Get((Object)("status"))).equals(BA.NumberToString(0))) { 
// Only the stored `activated` column changes here; starter._is_activated, which _service_start
// tests, is not updated by this method. Example: {"status":"0"} takes this branch and
// {"status":"1"} takes the else branch.
ir.weldatia.sms.starter._sql.ExecNonQuery("update `settings` set `activated`=0");
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_activation.getObject()),DateTime.getNow()+_delay_after_deactivate,anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_activation.getObject()),DateTime.getNow()+_delay_after_success,anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
}
