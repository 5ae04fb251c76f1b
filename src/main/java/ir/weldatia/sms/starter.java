/*
 * Starts the app's background work: the service opens the internal sms.db, applies the bundled
 * schema, loads the activation flag and server settings, then starts the activation and queue
 * check services. starter_BR forwards broadcasts to the service, onCreate builds processBA once
 * per process and raises service_create, and onStartCommand passes each start to handleStart,
 * queuing service_create together with the start when the starter is not ready yet. _sql,
 * _is_activated and the string helpers are static and shared with other modules; reports, for one,
 * reads its summary through _sql.
 */
package ir.weldatia.sms;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ServiceHelper;

public class starter extends android.app.Service {
	/**
	 * Attaches the received intent, when there is one, as the b4a_internal_intent extra and starts
	 * the starter service with it.
	 */
	public static class starter_BR extends android.content.BroadcastReceiver {

		@Override
		public void onReceive(android.content.Context context, android.content.Intent intent) {
			BA.LogInfo("** Receiver (starter) OnReceive **");
			android.content.Intent in = new android.content.Intent(context, starter.class);
			if (intent != null)
				in.putExtra("b4a_internal_intent", intent);
			anywheresoftware.b4a.objects.ServiceHelper.StarterHelper.startServiceFromReceiver (context, in, false, BA.class);
		}

	}
    static starter mostCurrent;
	public static BA processBA;
    private ServiceHelper _service;
    public static Class<?> getObject() {
		return starter.class;
	}
    @Override
	public void onCreate() {
        super.onCreate();
        mostCurrent = this;
        // Only the first creation in the process builds processBA, runs main's process globals by
        // reflection and loads the handler methods; a failure in the reflective call is rethrown
        // as a RuntimeException.
        if (processBA == null) {
		    processBA = new BA(this, null, null, "ir.weldatia.sms", "ir.weldatia.sms.starter");
			if (BA.isShellModeRuntimeCheck(processBA)) {
				processBA.raiseEvent2(null, true, "SHELL", false);
			}
			try {
                Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals").invoke(null, null);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            processBA.loadHtSubs(this.getClass());
	        anywheresoftware.b4a.objects.ServiceHelper.init();
        }
        // Each creation gets a fresh ServiceHelper and registers itself as processBA's service.
        _service = new anywheresoftware.b4a.objects.ServiceHelper(this);
        processBA.service = this;
        if (BA.isShellModeRuntimeCheck(processBA)) {
			processBA.raiseEvent2(null, true, "CREATE", true, "ir.weldatia.sms.starter", processBA, _service, anywheresoftware.b4a.keywords.Common.Density);
		}
		// service_create is raised here only when startFromServiceCreate returns true.
		if (ServiceHelper.StarterHelper.startFromServiceCreate(processBA, true)) {
            processBA.setActivityPaused(false);
            BA.LogInfo("*** Service (starter) Create ***");
            processBA.raiseEvent(null, "service_create");
            // every activity and service that waited for the starter goes on now
            ServiceHelper.StarterHelper.runWaitForLayouts();
        }
        processBA.runHook("oncreate", this, null);
    }
		@Override
	public void onStart(android.content.Intent intent, int startId) {
		// The older onStart callback is routed through onStartCommand, with flags and startId both
		// 0.
		onStartCommand(intent, 0, 0);
    }
    @Override
    public int onStartCommand(final android.content.Intent intent, int flags, int startId) {
		// The Runnable is how the start reaches handleStart when StarterHelper.onStartCommand
		// returns true.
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
					BA.LogInfo("** Service (starter) Create **");
					processBA.raiseEvent(null, "service_create");
					handleStart(intent);
					ServiceHelper.StarterHelper.removeWaitForLayout();
				}
			});
		}
		processBA.runHook("onstartcommand", this, new Object[] {intent, flags, startId});
        // START_STICKY asks Android to restart the service after it is killed, and such a restart
        // can pass onStartCommand a null intent.
        return android.app.Service.START_STICKY;
    }
    @Override
    public void onTaskRemoved(android.content.Intent rootIntent) {
    
        super.onTaskRemoved(rootIntent);
    }
    /**
     * Looks up service_start among the loaded handlers: a handler with a parameter gets the start
     * intent wrapped by handleStartIntent, one without gets a bare event, and with no handler
     * nothing is raised.
     */
    private void handleStart(android.content.Intent intent) {
    	BA.LogInfo("** Service (starter) Start **");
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
        // Raises service_destroy first, then detaches the service from processBA and clears
        // mostCurrent.
        super.onDestroy();
        BA.LogInfo("** Service (starter) Destroy **");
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
 * The app database, shared as a static field and opened in _service_create.
 */
public static anywheresoftware.b4a.sql.SQL _sql = null;
/**
 * True only when settings.activated reads exactly "1".
 */
public static boolean _is_activated = false;
public static anywheresoftware.b4a.objects.StringFunctions _str_func = null;
public static anywheresoftware.b4a.objects.StringUtils _str_utils = null;
public anywheresoftware.b4a.samples.httputils2.httputils2service _httputils2service = null;
public ir.weldatia.sms.main _main = null;
public ir.weldatia.sms.sms_to_queue _sms_to_queue = null;
public ir.weldatia.sms.service_check_queue _service_check_queue = null;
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
 * Creates the shared objects; _sql must exist before _service_create opens it.
 */
public static String  _process_globals() throws Exception{
_sql = new anywheresoftware.b4a.sql.SQL();
_is_activated = false;
_str_func = new anywheresoftware.b4a.objects.StringFunctions();
_str_utils = new anywheresoftware.b4a.objects.StringUtils();
return "";
}
public static String  _service_create() throws Exception{
String[] _statements = null;
// the app database, with the tables of the schema that ships with the app
_sql.Initialize(anywheresoftware.b4a.keywords.Common.File.getDirInternal(),"sms.db",anywheresoftware.b4a.keywords.Common.True);
// schema.sql is split at every semicolon and each non-blank piece runs alone, so a semicolon
// inside a single statement would cut it in two; the statements run at every service creation, so
// each must succeed on a database that already has the schema.
_statements = anywheresoftware.b4a.keywords.Common.Regex.Split(";",anywheresoftware.b4a.keywords.Common.File.ReadString(anywheresoftware.b4a.keywords.Common.File.getDirAssets(),"schema.sql"));
for (String _statement : _statements) {
if (_statement.trim().length()>0) { 
_sql.ExecNonQuery(_statement);
 };
}
// Reads the activated column from settings; "1" sets the flag, and any other text such as "0"
// leaves it false.
_is_activated = (_sql.ExecQuerySingleResult("select `activated` from `settings`")).equals("1");
// The main host and its key go into config only when _cms_server_configured returns true; the
// Windows host and id below are copied only when _windows_server_configured does.
if (mostCurrent._app_funcs._cms_server_configured(processBA)) { 
mostCurrent._config._mainhost = _sql.ExecQuerySingleResult("select `host` from `settings`");
mostCurrent._config._query_salt = _sql.ExecQuerySingleResult("select `host_key` from `settings`");
 };
if (mostCurrent._app_funcs._windows_server_configured(processBA)) { 
mostCurrent._config._windowsserverhost = _sql.ExecQuerySingleResult("select `windows_host` from `settings`");
mostCurrent._config._windows_id = _sql.ExecQuerySingleResult("select `windows_id` from `settings`");
 };
// The check services are started last, after the database is open and the settings are in config.
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._service_check_activation.getObject()));
anywheresoftware.b4a.keywords.Common.StartService(processBA,(Object)(mostCurrent._service_check_queue.getObject()));
return "";
}
public static String  _service_destroy() throws Exception{
return "";
}
public static String  _service_start(anywheresoftware.b4a.objects.IntentWrapper _startingintent) throws Exception{
return "";
}
}
