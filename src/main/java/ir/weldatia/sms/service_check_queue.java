/*
 * Counts unsent messages in the server's queue on a timer and shows a notification while any are
 * pending. _service_start first asks the server for a panel setting. _jobdone sends that reply to
 * _config_received, which may ask for the queue count; _jobdone then passes the count to
 * _sms_count_received. Each step that continues the cycle calls StartServiceAtExact to start this
 * service again; the cycle stops when _flagone or activation is off, or when the setting is empty
 * or "1". The lifecycle code shares the static processBA and mostCurrent with these subs.
 */
package ir.weldatia.sms;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.objects.ServiceHelper;

import barxdroid.NotificationBuilder.NotificationBuilder;

public class service_check_queue extends android.app.Service {
	/**
	 * Forwards every broadcast to the service, with the original intent in the
	 * "b4a_internal_intent" extra; a null intent is forwarded without it.
	 */
	public static class service_check_queue_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (service_check_queue) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, service_check_queue.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    /**
     * Non-null only between onCreate and onDestroy; _service_start calls mostCurrent._service, so
     * it must run while the service exists.
     */
    static service_check_queue mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return service_check_queue.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        if (processBA == null) {
		    // Built once per process; later creations reuse it, so the reflection and sub-loading
		    // steps run only the first time.
		    processBA = new BA(this, null, null, "ir.weldatia.sms", "ir.weldatia.sms.service_check_queue");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                // Process globals such as _notification_id and the delays are set through the main
                // class found by reflection; a failure stops creation with a RuntimeException.
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
	        anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.service_check_queue", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// When the helper declines, service_create is raised instead by the deferred runnable in
		// onStartCommand, just before the first start.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, false)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (service_check_queue) Create ***");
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
		// A false result means the start is queued until the starter is ready, so the intent is
		// kept for the deferred handleStart call.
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
					BA.LogInfo("** Service (service_check_queue) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
		processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // After Android recreates the sticky service, the intent may be null; it is passed through
        // unchanged.
        return android.app.Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
    
        super.onTaskRemoved(rootIntent);
    }
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (service_check_queue) Start **");
    	java.lang.reflect.Method startEvent = processBA.htSubs.get("service_start");
    	if (startEvent != null) {
    		// _service_start declares an IntentWrapper parameter, so this branch is the one taken
    		// here.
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
        BA.LogInfo("** Service (service_check_queue) Destroy **");
		// The destroy event is raised while processBA.service and mostCurrent are still set.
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
 * Set from the current time in _process_globals; the long millisecond value is narrowed to int,
 * which keeps only its low 32 bits. The same id is reused for every notification this process
 * posts.
 */
public static int _notification_id = 0;
/**
 * Milliseconds added to DateTime.getNow() for the next scheduled start; both stay 0 until
 * _process_globals runs.
 */
public static int _delay_between_fail = 0;
public static int _delay_after_success = 0;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
public ir.weldatia.sms.starter _starter = null;
public ir.weldatia.sms.config _config = null;
public ir.weldatia.sms.sms_to_offline_queue _sms_to_offline_queue = null;
public ir.weldatia.sms.functions _functions = null;
public ir.weldatia.sms.activate _activate = null;
public ir.weldatia.sms.service_check_activation _service_check_activation = null;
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
 * Reads "cval" from the first row of the JSON array. An empty array, or a cval of "1", ends the
 * cycle here because nothing is scheduled.
 */
public static String  _config_received(String _json) throws Exception{
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
anywheresoftware.b4a.objects.collections.List _l = null;
anywheresoftware.b4a.objects.collections.Map _rec = null;
String _cval = "";
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
_jp.Initialize(_json);
_l = new anywheresoftware.b4a.objects.collections.List();
_l = _jp.NextArray();
if (_l.getSize()!=0) { 
_rec = new anywheresoftware.b4a.objects.collections.Map();
_rec.setObject((anywheresoftware.b4a.objects.collections.Map.MyMap)(_l.Get((int) (0))));
_cval = BA.ObjectToString(_rec.Get((Object)("cval")));
 // the pending queue is only counted when the panel setting is not "1"
if ((_cval.equals("1") == false && _cval.equals(BA.NumberToString(1)) == false)) { 
// Counts rows whose subject is NULL and whose receiver is all digits, so "12345" is counted but
// "+12345" or an empty receiver is not; the reply returns as "fetch_sms_count".
ir.weldatia.sms.functions._executeremotequery(processBA,"select count(*) as `cnt` from `queue` where `subject` is NULL and `receiver` REGEXP '^[0-9]+$'","fetch_sms_count","read.php",ir.weldatia.sms.service_check_queue.getObject());
 } 
 };
return "";
}
/**
 * Handles both job names of the cycle; any failed job is retried after _delay_between_fail, and
 * _release always frees the job.
 */
public static String  _jobdone(anywheresoftware.b4a.samples.httputils2.httpjob _j) throws Exception{
if (_j._success==anywheresoftware.b4a.keywords.Common.True) { 
if (_j._jobname.equals("fetch_sms_count")) { 
_sms_count_received(_j._getstring());
 };
if (_j._jobname.equals("check_if_sms_panel_is_enabled")) { 
_config_received(_j._getstring());
 };
 }else {
 // request failed: try again later
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_queue.getObject()),DateTime.getNow()+_delay_between_fail,anywheresoftware.b4a.keywords.Common.True);
 };
_j._release();
return "";
}
public static String  _process_globals() throws Exception{
_notification_id = (int) (DateTime.getNow());
// 30*1000 = 30000 ms (thirty seconds) for retries and empty counts; 30*60*1000 = 1800000 ms
// (thirty minutes) after a notification is shown.
_delay_between_fail = (int) (30*1000);
_delay_after_success = (int) (30*60*1000);
return "";
}
public static String  _service_create() throws Exception{
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
anywheresoftware.b4a.keywords.Common.Log("service_check_queue started...");
// If either flag is false, the service only logs and schedules nothing, so the check stays off
// until something starts it again.
if (ir.weldatia.sms.config._flagone==anywheresoftware.b4a.keywords.Common.False || ir.weldatia.sms.starter._is_activated==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.Log("CmsQueueOption is disabled . stoping service...");
 }else {
if (ir.weldatia.sms.functions._isnetworkavailable(processBA)) { 
// Step one of the cycle: the setting row comes back through _jobdone as
// "check_if_sms_panel_is_enabled".
ir.weldatia.sms.functions._executeremotequery(processBA,"select * from `setting` where `ckey`='*(:)enable(:)sms_panel' ","check_if_sms_panel_is_enabled","read.php",ir.weldatia.sms.service_check_queue.getObject());
 }else {
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_queue.getObject()),DateTime.getNow()+_delay_between_fail,anywheresoftware.b4a.keywords.Common.True);
 };
// Reached on the enabled path whether the request went out or a retry was scheduled.
mostCurrent._service.StopAutomaticForeground();
 };
return "";
}
/**
 * Final step of the cycle: reads the count and either posts a notification or schedules the next
 * check.
 */
public static String  _sms_count_received(String _result) throws Exception{
NotificationBuilder _notification1 = null;
int _cnt = 0;
anywheresoftware.b4a.objects.collections.JSONParser _jp = null;
anywheresoftware.b4a.objects.collections.Map _rec = null;
String _result2 = "";
anywheresoftware.b4a.keywords.Common.Log("result: "+_result);
// A reply that is not valid JSON is retried after 30 seconds instead of being parsed.
if (ir.weldatia.sms.functions._is_valid_json(processBA,_result)==anywheresoftware.b4a.keywords.Common.False) { 
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_queue.getObject()),DateTime.getNow()+_delay_between_fail,anywheresoftware.b4a.keywords.Common.True);
 }else {
_jp = new anywheresoftware.b4a.objects.collections.JSONParser();
 // the server answers with a one-element array; parse its object directly
_result2 = _result.replace("[","").replace("]","");
anywheresoftware.b4a.keywords.Common.Log("result:2 "+_result2);
_jp.Initialize(_result2);
_rec = new anywheresoftware.b4a.objects.collections.Map();
_rec = _jp.NextObject();
// "cnt" may arrive as text or as a number; ObjectToNumber turns either into a value, which is then
// cut to int, so "3" gives 3.
_cnt = (int) (BA.ObjectToNumber(_rec.Get((Object)("cnt"))));
// A positive count posts the notification and waits thirty minutes; a count of zero rechecks after
// thirty seconds.
if (_cnt>0) { 
_notification1 = new NotificationBuilder();
_notification1.Initialize(processBA);
// The title is the count followed by a fixed text; the same text labels the action below, with the
// count as its tag and sms_to_queue as its target.
_notification1.setContentTitle(BA.NumberToString(_cnt)+" \u067e\u06cc\u0627\u0645\u06a9 \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f\u0647 \u062f\u0627\u0631\u06cc\u062f ");
_notification1.AddAction(processBA,"icon",BA.NumberToString(_cnt)+" \u067e\u06cc\u0627\u0645\u06a9 \u0627\u0631\u0633\u0627\u0644 \u0646\u0634\u062f\u0647 \u062f\u0627\u0631\u06cc\u062f ",BA.NumberToString(_cnt),ir.weldatia.sms.sms_to_queue.getObject());
_notification1.setActivity(processBA,ir.weldatia.sms.sms_to_queue.getObject());
_notification1.setSmallIcon("icon");
// logo.png from the assets is scaled to fit 100 dip by 100 dip with its aspect ratio kept, then
// used as the large icon.
_notification1.setLargeIcon(anywheresoftware.b4a.keywords.Common.LoadBitmapResize(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"logo.png",anywheresoftware.b4a.keywords.Common.DipToCurrent(100),anywheresoftware.b4a.keywords.Common.DipToCurrent(100),anywheresoftware.b4a.keywords.Common.True).getObject());
// Because the id never changes within the process, a new post replaces the notification already
// shown instead of adding another.
_notification1.Notify(processBA,_notification_id);
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_queue.getObject()),DateTime.getNow()+_delay_after_success,anywheresoftware.b4a.keywords.Common.True);
 }else {
anywheresoftware.b4a.keywords.Common.StartServiceAtExact(processBA,(Object)(ir.weldatia.sms.service_check_queue.getObject()),DateTime.getNow()+_delay_between_fail,anywheresoftware.b4a.keywords.Common.True);
 };
 };
return "";
}
}
