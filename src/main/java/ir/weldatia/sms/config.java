package ir.weldatia.sms;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.samples.httputils2.httputils2service;

public class config {
	/**
	 * The single instance created when the class loads; it carries the instance fields declared at
	 * the bottom of the class.
	 */
	private static config mostCurrent = new config();
	/**
	 * Always throws, because this class is used only through its static members.
	 */
	public static Object getObject() {
		throw new RuntimeException("Code module does not support this method.");
	}
	public static String _defaulttext = "";
	public static String _mainhost = "";
	public static String _mainlibfolder = "";
	public static String _query_salt = "";
	public static String _mainliburl(final BA _ba ) throws Exception{
return ("http://" + _mainhost + "/lib/" + _mainlibfolder + "/");
	}
	/**
	 * Returns the root address of _mainhost with a trailing slash, so callers can append a path
	 * directly.
	 */
	public static String _main_url(final BA _ba ) throws Exception{
return ("http://" + _mainhost + "/");
	}
	/**
	 * Read by _windows_server_url and _windowsliburl, which mirror the two main-host helpers
	 * above.
	 */
	public static String _windowsserverhost = "";
	public static String _windows_id = "";
	public static String _windowslibfolder = "";
	public static String _basename = "";
	public static String _composedname = "";
	public static String _composedtext = "";
	public static boolean _flagone = false;
	public static boolean _flagtwo = false;
	/**
	 * Stays 0 until _process_globals sets it to 500000.
	 */
	public static int _maxcount = 0;
	public static String _extravalue = "";
	public static String _prod_full_options = "";
	public static String _serial_prefix = "";
		/**
		 * Android color ints; Colors.RGB and Colors.ARGB pack alpha, red, green and blue into one
		 * int.
		 */
		public static int _caption_color = 0;
		public static int _backcolor_danger = 0;
		public static int _backcolor_success = 0;
		public static int _backcolor_primary = 0;
		public static int _backcolor_info = 0;
	/**
	 * Null until _process_globals wraps a typeface loaded from the app's assets.
	 */
	public static TypefaceWrapper _public_fontface = null;
	public static TypefaceWrapper _public_fontface2 = null;
	public static int _disabled_button_color = 0;
	public static String _net_connection_error = "";
	public static String _net_connection_error_title = "";
	public static String _net_connection_error_message = "";
	public static String _net_connection_error_icon = "";
	public static String _net_connection_error_btn_exit = "";
	public static String _net_connection_error_btn_return = "";
	public static String _net_connection_error_btn_retry = "";
	// Initializes the process-wide configuration values, colors and fonts.
	public static String _process_globals() throws Exception{
// Each string value is produced by BA.__b from a byte array and an int key.
config._defaulttext = BA.__b(new byte[] { }, 914467);
config._mainhost = BA.__b(new byte[] { }, 400615);
config._mainlibfolder = BA.__b(new byte[] { }, 451015);
config._windowsserverhost = BA.__b(new byte[] { }, 828086);
config._windows_id = BA.__b(new byte[] { }, 863655);
config._windowslibfolder = BA.__b(new byte[] { }, 423655);
config._basename = BA.__b(new byte[] { }, 666845);
// Must follow the assignment of _basename, which is placed between two other pieces; assigned
// earlier, these would embed the previous value of _basename.
config._composedname = BA.__b(new byte[] { }, 170673)+config._basename+BA.__b(new byte[] { }, 986243);
config._composedtext = BA.__b(new byte[] { }, 991968)+config._basename+BA.__b(new byte[] { }, 292580);
config._flagone = false;
config._flagtwo = false;
config._maxcount = (int) (500000);
config._extravalue = BA.__b(new byte[] { }, 831974);
config._prod_full_options = BA.__b(new byte[] { }, 143137);
config._serial_prefix = BA.__b(new byte[] { }, 920701);
// Colors.RGB sets full opacity, so (0,0,0) is opaque black.
config._caption_color = Colors.RGB((int) (0),(int) (0),(int) (0));
// Alpha 200 of 255 gives about 78 percent opacity; the channels (255,240,240) give a pale red
// tint, and the next three lines give pale green, pale blue and light grey.
config._backcolor_danger = Colors.ARGB((int) (200),(int) (255),(int) (240),(int) (240));
config._backcolor_success = Colors.ARGB((int) (200),(int) (230),(int) (255),(int) (230));
config._backcolor_primary = Colors.ARGB((int) (200),(int) (240),(int) (240),(int) (255));
config._backcolor_info = Colors.ARGB((int) (200),(int) (230),(int) (230),(int) (230));
config._public_fontface = new TypefaceWrapper();
// An exception from loading this asset stops the method, and every field assigned below keeps its
// previous value.
config._public_fontface.setObject((android.graphics.Typeface)(TypefaceWrapper.LoadFromAssets(BA.__b(new byte[] { }, 432552))));
config._public_fontface2 = new TypefaceWrapper();
config._public_fontface2.setObject((android.graphics.Typeface)(TypefaceWrapper.LoadFromAssets(BA.__b(new byte[] { }, 171742))));
// Opaque light grey (230,230,230).
config._disabled_button_color = Colors.RGB((int) (230),(int) (230),(int) (230));
config._net_connection_error = BA.__b(new byte[] { }, 135744);
config._net_connection_error_title = BA.__b(new byte[] { }, 470595);
config._net_connection_error_message = BA.__b(new byte[] { }, 128609);
config._net_connection_error_icon = BA.__b(new byte[] { }, 777849);
config._net_connection_error_btn_exit = BA.__b(new byte[] { }, 861105);
config._net_connection_error_btn_return = BA.__b(new byte[] { }, 991884);
config._net_connection_error_btn_retry = BA.__b(new byte[] { }, 341598);
// The returned empty string carries no information.
return "";
	}
	public static String _windows_server_url(final BA _ba ) throws Exception{
return ("http://" + _windowsserverhost + "/");
	}
	/**
	 * Same form as _mainliburl but built from _windowsserverhost and _windowslibfolder.
	 */
	public static String _windowsliburl(final BA _ba ) throws Exception{
return ("http://" + _windowsserverhost + "/lib/" + _windowslibfolder + "/");
	}
/**
 * None of these references is assigned anywhere in this class.
 */
public anywheresoftware.b4a.keywords.Common __c = null;
public httputils2service _httputils2service = null;
public main _main = null;
public sms_to_queue _sms_to_queue = null;
public starter _starter = null;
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
