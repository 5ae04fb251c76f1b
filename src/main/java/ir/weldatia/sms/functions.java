/*
 * Static helper routines shared by the app's screens and services. They cover Persian and Latin
 * digit and date conversion, masking SQL keywords before a query is posted over HTTP, hashing,
 * JSON and PHP-style serialization, group-name lookups in the local database, SMS sending through
 * the platform SmsManager, and screenshot capture. The methods keep no state of their own; they
 * read the database and string helper from the starter module and the query salt and base URLs
 * from the config module, all reached through mostCurrent. The three remote-query methods each
 * pass the query through _escapesqlkeywords, which calls _md5_hash, and _get_group_list hands its
 * ids to _ids_to_groups.
 */
package ir.weldatia.sms;

import android.graphics.Bitmap;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.agraham.reflection.Reflection;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.Regex;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.SocketWrapper;
import anywheresoftware.b4a.objects.SpinnerWrapper;
import anywheresoftware.b4a.objects.WebViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.CanvasWrapper;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.samples.httputils2.httpjob;
import anywheresoftware.b4a.samples.httputils2.httputils2service;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4a.student.PersianDate;
import anywheresoftware.b4j.object.JavaObject;

public class functions {
    /**
     * Single instance whose module fields the static methods read; they start null, so methods
     * touching _config or _starter depend on those fields having been assigned before the call.
     */
    private static functions mostCurrent = new functions();
    public Common __c = null;
    public httputils2service _httputils2service = null;
    public main _main = null;
    public sms_to_queue _sms_to_queue = null;
    public starter _starter = null;
    public config _config = null;
    public sms_to_offline_queue _sms_to_offline_queue = null;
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

/**
 * Both branches arrive as already evaluated arguments, so unlike an inline ternary, _then and
 * _else are always both computed.
 */
public static Object _chooseobject(final BA _ba, boolean _condition, Object _then, Object _else) throws Exception {
return (_condition ? _then : _else);
}
public static String _dialnumber(final BA _ba, String _number) throws Exception {
IntentWrapper _i = new IntentWrapper();
// '#' must be escaped inside a tel: uri
_i.Initialize("android.intent.action.VIEW", "tel:" + _number.replace("#", "%23"));
// Starts the activity from processBA when the caller's BA has one, otherwise from _ba itself; the
// same fallback is used wherever a BA is passed on below.
Common.StartActivity((_ba.processBA != null ? _ba.processBA : _ba), (Object) (_i.getObject()));
return "";
}
/**
 * Shallow copy in index order: keys and values are put as the same objects, so nested maps or
 * lists stay shared with the source; an empty map gives a limit of -1 and an empty, initialized
 * copy.
 */
public static Map _copy_map(final BA _ba, Map _map) throws Exception {
Map _copy = new Map();
_copy.Initialize();
final int _limit = _map.getSize() - 1;
for (int _i = 0; _i <= _limit; _i++) {
_copy.Put(_map.GetKeyAt(_i), _map.GetValueAt(_i));
}
return _copy;
}
/**
 * Moves the last slash-separated part to the front, so "03/15/2024" becomes "2024/03/15"; fewer
 * than three parts makes Get throw.
 */
public static String _correct_date_format(final BA _ba, String _date) throws Exception {
List _r = new List();
_r = Common.ArrayToList(Regex.Split("/", _date));
return BA.ObjectToString(_r.Get(2)) + "/" + BA.ObjectToString(_r.Get(0)) + "/" + BA.ObjectToString(_r.Get(1));
}
/**
 * Replaces each Extended Arabic-Indic (Persian) digit with its ASCII digit at the same index, so
 * "۱۲۳" becomes "123"; all other characters pass through untouched.
 */
public static String _en_digits(final BA _ba, String _value) throws Exception {
String[] _uni_array = new String[]{"۰","۱","۲","۳","۴","۵","۶","۷","۸","۹"};
String[] _en_array = new String[]{"0","1","2","3","4","5","6","7","8","9"};
for (int _i = 0; _i <= 9; _i++) {
_value = _value.replace(_uni_array[_i], _en_array[_i]);
}
return _value;
}
/**
 * Masks keywords by plain substring replacement; upper-case occurrences are first lowered so both
 * cases are caught, while mixed case such as "Select" stays as written.
 */
public static String _escapesqlkeywords(final BA _ba, String _str, String _salt) throws Exception {
String[] _sql_keywords = new String[]{"select","insert","update","delete","*","from","order","by","limit","or","and","&&","is","where","null","asc","desc"};
final int _limit = _sql_keywords.length - 1;
for (int _i = 0; _i <= _limit; _i++) {
// keywords are replaced by a salted md5 hash, which the server reverses
_str = _str.replace(_sql_keywords[_i].toUpperCase(), _sql_keywords[_i].toLowerCase()).replace(_sql_keywords[_i], _md5_hash(_ba, _sql_keywords[_i] + _salt));
}
// Spaces are replaced last, with a hash of a fixed word that takes no salt, so the space marker
// does not depend on the config's salt.
return _str.replace(" ", _md5_hash(_ba, "space"));
}
/**
 * Posts the masked query as the "command" form field to the main library URL plus _page and
 * returns at once; httpjob raises _event on _target when the response arrives.
 */
public static String _executeremotequery(final BA _ba, String _query, String _event, String _page, Object _target) throws Exception {
httpjob _httpjob1 = new httpjob();
_httpjob1._initialize((_ba.processBA != null ? _ba.processBA : _ba), _event, _target);
Map _parameters = new Map();
_parameters.Initialize();
_query = _escapesqlkeywords(_ba, _query, mostCurrent._config._query_salt);
_parameters.Put((Object) ("command"), (Object) (_query));
// The List wrapping null is uninitialized, so the request carries only the form field and no file
// parts.
_httpjob1._postmultipart(mostCurrent._config._mainliburl(_ba) + _page, _parameters, (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) (Common.Null)));
// Logs the full URL and the already masked parameters, not the original query text.
Common.Log("normal req:" + mostCurrent._config._mainliburl(_ba) + _page + BA.ObjectToString(_parameters));
return "";
}
/**
 * Identical to _executeremotequery, including the base URL; only the log prefix differs.
 */
public static String _executeremotequery_on_manufacturer(final BA _ba, String _query, String _event, String _page, Object _target) throws Exception {
httpjob _httpjob1 = new httpjob();
_httpjob1._initialize((_ba.processBA != null ? _ba.processBA : _ba), _event, _target);
Map _parameters = new Map();
_parameters.Initialize();
_query = _escapesqlkeywords(_ba, _query, mostCurrent._config._query_salt);
_parameters.Put((Object) ("command"), (Object) (_query));
_httpjob1._postmultipart(mostCurrent._config._mainliburl(_ba) + _page, _parameters, (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) (Common.Null)));
Common.Log("manufac req:" + mostCurrent._config._mainliburl(_ba) + _page + BA.ObjectToString(_parameters));
return "";
}
/**
 * Same flow as _executeremotequery but posts to the URL from _windowsliburl.
 */
public static String _executeremotequery_on_windows_host(final BA _ba, String _query, String _event, String _page, Object _target) throws Exception {
httpjob _httpjob1 = new httpjob();
_httpjob1._initialize((_ba.processBA != null ? _ba.processBA : _ba), _event, _target);
Map _parameters = new Map();
_parameters.Initialize();
_query = _escapesqlkeywords(_ba, _query, mostCurrent._config._query_salt);
_parameters.Put((Object) ("command"), (Object) (_query));
_httpjob1._postmultipart(mostCurrent._config._windowsliburl(_ba) + _page, _parameters, (List) AbsObjectWrapper.ConvertToWrapper(new List(), (java.util.List) (Common.Null)));
Common.Log("winhost req:" + mostCurrent._config._windowsliburl(_ba) + _page + BA.ObjectToString(_parameters));
return "";
}
/**
 * Reverse of _en_digits: each ASCII digit becomes the Persian digit at the same index, so "2024"
 * becomes "۲۰۲۴".
 */
public static String _fa_digits(final BA _ba, String _value) throws Exception {
String[] _uni_array = new String[]{"۰","۱","۲","۳","۴","۵","۶","۷","۸","۹"};
String[] _en_array = new String[]{"0","1","2","3","4","5","6","7","8","9"};
for (int _i = 0; _i <= 9; _i++) {
_value = _value.replace(_en_array[_i], _uni_array[_i]);
}
return _value;
}
/**
 * Bottom edge in the parent's coordinates, since getTop is relative to the parent.
 */
public static int _get_bottom(final BA _ba, ConcreteViewWrapper _view) throws Exception {
return (_view.getTop() + _view.getHeight());
}
/**
 * Reads the distinct gid values of the report rows for _send_code through a bound parameter, then
 * turns them into a display string of group names.
 */
public static String _get_group_list(final BA _ba, String _send_code) throws Exception {
List _gid_list = new List();
_gid_list.Initialize();
SQL.CursorWrapper _c = new SQL.CursorWrapper();
_c.setObject(mostCurrent._starter._sql.ExecQuery2("SELECT distinct `gid` from `report` where send_code=?", new String[]{_send_code}));
final int _limit = _c.getRowCount() - 1;
for (int _i = 0; _i <= _limit; _i++) {
_c.setPosition(_i);
_gid_list.Add(_c.GetString("gid"));
}
_c.Close();
return _ids_to_groups(_ba, _gid_list);
}
/**
 * An empty panel yields 0; otherwise the result is the bottom of the view with the highest index,
 * which is the lowest one only when views were added from top to bottom.
 */
public static int _get_last_view_bottom(final BA _ba, PanelWrapper _panel) throws Exception {
int _last_child_view_index = 0;
ConcreteViewWrapper _selected_view = null;
if (_panel.getNumberOfViews() == 0) {
return 0;
} else {
_last_child_view_index = _panel.getNumberOfViews() - 1;
_selected_view = _panel.GetView(_last_child_view_index);
return (_selected_view.getTop() + _selected_view.getHeight());
}
}
public static String _gregorian_date_to_jalali(final BA _ba, String _date) throws Exception {
// expects a date as year/month/day
List _parts = Common.ArrayToList(Regex.Split("/", _date));
// Parts are read as year, month and day and parsed through Double, so "05" and "5" give the same
// number.
String _year = BA.ObjectToString(_parts.Get(0));
String _month = BA.ObjectToString(_parts.Get(1));
String _day = BA.ObjectToString(_parts.Get(2));
return new PersianDate().getDate((int) (Double.parseDouble(_year)), (int) (Double.parseDouble(_month)), (int) (Double.parseDouble(_day)), "/");
}
/**
 * Converts a Gregorian date-time to Jalali, keeping the time fields as text and joining date parts
 * with "/".
 */
public static String _gregorian_to_jalali(final BA _ba, String _date) throws Exception {
PersianDate _pdat = null;
List _date_time = null;
String[] _date_time_array = null;
String _date_part = "";
String _time_part = "";
String _jalali_date_time = "";
List _date_fields = null;
List _time_fields = null;
try {
_pdat = new PersianDate();
// expects a date time as yyyy-MM-dd HH:mm:ss
_date_time = mostCurrent._starter._str_func.split(_date, " ");
// With no space in the input the array has one element, the access to index 1 throws, and the
// catch returns the input unchanged.
_date_time_array = mostCurrent._starter._str_func.listToArray(_date_time, false, false);
_date_part = _date_time_array[0];
_time_part = _date_time_array[1];
_date_fields = mostCurrent._starter._str_func.split(_date_part, "-");
// from here on a failure returns the already converted date
_date = _pdat.getDate((int) (Double.parseDouble(BA.ObjectToString(_date_fields.Get(0)))), (int) (Double.parseDouble(BA.ObjectToString(_date_fields.Get(1)))), (int) (Double.parseDouble(BA.ObjectToString(_date_fields.Get(2)))), "/");
_time_fields = mostCurrent._starter._str_func.split(_time_part, ":");
_jalali_date_time = _date + " " + BA.ObjectToString(_time_fields.Get(0)) + ":" + BA.ObjectToString(_time_fields.Get(1)) + ":" + BA.ObjectToString(_time_fields.Get(2));
return _jalali_date_time;
} catch (Exception e45) {
(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e45);
return _date;
}
}
public static String _ids_to_groups(final BA _ba, List _ids) throws Exception {
// Builds the comma-separated id list for the IN clause by turning the spaces in the joined string
// into commas.
String _arr_str = mostCurrent._starter._str_func.join(_ids, true, true).replace(" ", ",");
List _grplst = new List();
_grplst.Initialize();
SQL.CursorWrapper _c = new SQL.CursorWrapper();
// The ids go straight into the SQL text, not as bound parameters.
_c.setObject(mostCurrent._starter._sql.ExecQuery("select * from `group` where `id` in (" + _arr_str + ")"));
final int _limit = _c.getRowCount() - 1;
for (int _i = 0; _i <= _limit; _i++) {
_c.setPosition(_i);
// Each name is wrapped in parentheses so the final replace can join them; with names A and B and a
// single-space join, "(A) (B)" becomes "(A-B)".
_grplst.Add((Object) ("(" + _c.GetString("name") + ")"));
}
_c.Close();
return mostCurrent._starter._str_func.join(_grplst, true, true).replace(") (", "-");
}
/**
 * Counts as valid only when the text starts with a JSON array; a well-formed object such as
 * {"a":1} fails NextArray and returns false.
 */
public static boolean _is_valid_json(final BA _ba, String _str) throws Exception {
JSONParser _parser = null;
List _list = null;
try {
_parser = new JSONParser();
_parser.Initialize(_str);
_list = _parser.NextArray();
return true;
} catch (Exception e8) {
(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e8);
Common.Log(BA.ObjectToString(Common.LastException(_ba)));
return false;
}
}
/**
 * True whenever GetMyIP is not loopback; when it is, true only if the Wi-Fi IP is not loopback or
 * the mobile data state is "CONNECTED".
 */
public static boolean _isnetworkavailable(final BA _ba) throws Exception {
Phone _ph = new Phone();
SocketWrapper.ServerSocketWrapper _server = new SocketWrapper.ServerSocketWrapper();
boolean _hasmobileconnection = (_ph.GetDataState().equals("CONNECTED"));
boolean _wifi_or_mobile = !_server.GetMyWifiIP().equals("127.0.0.1") ? true : _hasmobileconnection;
return _server.GetMyIP().equals("127.0.0.1") ? _wifi_or_mobile : true;
}
public static String _list_to_json(final BA _ba, List _list) throws Exception {
JSONParser.JSONGenerator _m = new JSONParser.JSONGenerator();
// Initialize2 takes a list as the root, while _map_to_json uses Initialize for a map root.
_m.Initialize2(_list);
return _m.ToString();
}
public static String _map_to_json(final BA _ba, Map _map) throws Exception {
JSONParser.JSONGenerator _m = new JSONParser.JSONGenerator();
_m.Initialize(_map);
return _m.ToString();
}
public static String _md5_hash(final BA _ba, String _s) throws Exception {
CipherWrapper.MessageDigestWrapper _md = new CipherWrapper.MessageDigestWrapper();
ByteConverter _bc = new ByteConverter();
// UTF-8 bytes are hashed and the hex lowered, giving a 32-character digest; _escapesqlkeywords
// relies on it for its masks.
return _bc.HexFromBytes(_md.GetMessageDigest(_bc.StringToBytes(_s, "UTF8"), "MD5")).toLowerCase();
}
public static String _sha1_hash(final BA _ba, String _s) throws Exception {
CipherWrapper.MessageDigestWrapper _md = new CipherWrapper.MessageDigestWrapper();
ByteConverter _bc = new ByteConverter();
// No lowering here, so the 40-character result keeps whatever case HexFromBytes produces.
return _bc.HexFromBytes(_md.GetMessageDigest(_bc.StringToBytes(_s, "UTF8"), "SHA-1"));
}
public static Object getObject() {
// A code module has no wrapped object to return, so any call fails.
throw new RuntimeException("Code module does not support this method.");
}
public static Map _php_deserialize_map(final BA _ba, String _str) throws Exception {
Map _map1 = new Map();
_map1.Initialize();
return _map1;
}
/**
 * Builds a PHP serialized array of string pairs, so {"ab":"x"} becomes a:1:{s:2:"ab";s:1:"x";};
 * every value is written as a string whatever its type.
 */
public static String _php_serialize(final BA _ba, Map _map1) throws Exception {
String _v = "a" + ":" + BA.NumberToString(_map1.getSize()) + ":{";
String _key = "";
String _value = "";
byte[] _bt = null;
final int _limit = _map1.getSize() - 1;
for (int _i = 0; _i <= _limit; _i++) {
_key = BA.ObjectToString(_map1.GetKeyAt(_i));
_value = BA.ObjectToString(_map1.GetValueAt(_i));
// php expects the length in bytes, not in characters
_bt = _key.getBytes("UTF8");
// A Persian letter takes two bytes in UTF-8, so "سلام" is written with length 8 although it has 4
// characters.
_v = _v + "s" + ":" + BA.NumberToString(_bt.length) + ":\"" + _key + "\"" + ";";
_bt = _value.getBytes("UTF8");
_v = _v + "s" + ":" + BA.NumberToString(_bt.length) + ":\"" + _value + "\"" + ";";
}
_v = _v + "}";
return _v;
}
public static String _process_globals() throws Exception {
return "";
}
public static String _sendsmsmessage(final BA _ba, String _mobile_number, String _text, String _send_code) throws Exception {
JavaObject _context = new JavaObject();
_context.InitializeContext((_ba.processBA != null ? _ba.processBA : _ba));
JavaObject _sms_manager = new JavaObject();
_sms_manager.setObject(_sms_manager.InitializeStatic("android.telephony.SmsManager").RunMethod("getDefault", (Object[]) (Common.Null)));
// divideMessage splits long or non-Latin text into the parts the carrier accepts, and
// sendMultipartTextMessage sends them as one message.
Object _sms_parts = _sms_manager.RunMethod("divideMessage", new Object[]{_text});
IntentWrapper _sent_intent = new IntentWrapper();
// The sent and delivered intents use different actions, so sharing one request code does not make
// Android treat their PendingIntents as the same one.
_sent_intent.Initialize("b4a.smssent", "");
_sent_intent.PutExtra("mobile", _mobile_number);
_sent_intent.PutExtra("send_code", _send_code);
// Each message has its own request code, so a late report of an earlier message keeps that
// message's extras
int _request_code = (_send_code + _mobile_number).hashCode();
JavaObject _sent_pending = new JavaObject();
// With FLAG_UPDATE_CURRENT, a second send with the same send code and number reuses the
// PendingIntent and replaces its extras.
_sent_pending.setObject(_sent_pending.InitializeStatic("android.app.PendingIntent").RunMethod("getBroadcast", new Object[]{_context.getObject(), _request_code, _sent_intent.getObject(), android.app.PendingIntent.FLAG_UPDATE_CURRENT}));
IntentWrapper _delivered_intent = new IntentWrapper();
_delivered_intent.Initialize("b4a.smsdelivered", "");
_delivered_intent.PutExtra("mobile", _mobile_number);
_delivered_intent.PutExtra("send_code", _send_code);
JavaObject _delivered_pending = new JavaObject();
_delivered_pending.setObject(_delivered_pending.InitializeStatic("android.app.PendingIntent").RunMethod("getBroadcast", new Object[]{_context.getObject(), _request_code, _delivered_intent.getObject(), android.app.PendingIntent.FLAG_UPDATE_CURRENT}));
JavaObject _sent_list = new JavaObject();
_sent_list.InitializeNewInstance("java.util.ArrayList", (Object[]) (Common.Null));
_sent_list.RunMethod("add", new Object[]{_sent_pending.getObject()});
JavaObject _delivered_list = new JavaObject();
_delivered_list.InitializeNewInstance("java.util.ArrayList", (Object[]) (Common.Null));
_delivered_list.RunMethod("add", new Object[]{_delivered_pending.getObject()});
// The null service-center argument makes the platform use the default SMS center.
_sms_manager.RunMethod("sendMultipartTextMessage", new Object[]{_mobile_number, Common.Null, _sms_parts, _sent_list.getObject(), _delivered_list.getObject()});
return "";
}
public static String _checkcredit(final BA _ba) throws Exception {
// Dials the code stored in the settings credit column, or a built-in code when that column holds
// an empty string.
String _credit = mostCurrent._starter._sql.ExecQuerySingleResult("select credit from settings");
if ((_credit).equals("")) {
_dialnumber(_ba, "*140*11#");
} else {
_dialnumber(_ba, _credit);
}
return "";
}
/**
 * Selects the first item equal to _item by exact, case-sensitive match; when nothing matches, the
 * current selection stays as it was.
 */
public static String _selectspinneritem(final BA _ba, SpinnerWrapper _spinner, String _item) throws Exception {
final int _limit = _spinner.getSize() - 1;
for (int _i = 0; _i <= _limit; _i++) {
if (_spinner.GetItem(_i).equals(_item)) {
_spinner.setSelectedIndex(_i);
break;
}
}
return "";
}
/**
 * Removes only lower-case ASCII letters, so "ab12C" becomes "12C"; capitals and other characters
 * remain.
 */
public static String _strip_chars(final BA _ba, String _str) throws Exception {
String[] _english_chars = new String[]{"a","b","c","d","e","f","g","h","i","j","k","l","m","n","o","p","q","r","s","t","u","v","w","x","y","z"};
for (int _i = 0; _i <= 25; _i++) {
_str = _str.replace(_english_chars[_i], "");
}
return _str;
}
/**
 * Keeps ASCII digits plus carriage returns and line feeds, so "0912-34\n" becomes "091234\n" and
 * line breaks between numbers survive.
 */
public static String _strip_non_digits(final BA _ba, String _str) throws Exception {
String _result = "";
final int _limit = _str.length() - 1;
for (int _i = 0; _i <= _limit; _i++) {
char _ch = _str.charAt(_i);
if ("0123456789\n\r\n".indexOf(BA.ObjectToString(Character.valueOf(_ch))) != -1) {
_result = _result + BA.ObjectToString(_ch);
}
}
return _result;
}
public static String _sum_numeric_objects(final BA _ba, Object _num1, Object _num2) throws Exception {
int _result = 0;
try {
// Each operand is truncated to int before adding, so 2.7 and 3.9 give "5"; a non-numeric operand
// throws and the method returns "NaN".
_result = (int) BA.ObjectToNumber(_num1) + (int) BA.ObjectToNumber(_num2);
return BA.NumberToString(_result);
} catch (Exception e7) {
(_ba.processBA != null ? _ba.processBA : _ba).setLastException(e7);
Common.Log(BA.ObjectToString(Common.LastException(_ba)));
return "NaN";
}
}
public static String _takescreenshot(final BA _ba, int _width, int _height) throws Exception {
Common.Log("TakeScreenshot activated");
Reflection _r = new Reflection();
Reflection _r2 = new Reflection();
File.OutputStreamWrapper _out = new File.OutputStreamWrapper();
String _filename = "";
CanvasWrapper.BitmapWrapper _b = new CanvasWrapper.BitmapWrapper();
CanvasWrapper _c = new CanvasWrapper();
// Setting the date format affects later DateTime.Date calls elsewhere in the app; the file name
// takes the form yyMMddHHmmss, such as 240315143005.png.
DateTime.setDateFormat("yyMMddHHmmss");
_filename = DateTime.Date(DateTime.getNow());
_r.Target = _r.GetActivityBA((_ba.processBA != null ? _ba.processBA : _ba));
// the activity's root panel
_r.Target = _r.GetField("vg");
_b.InitializeMutable(_width, _height);
_c.Initialize2(_b.getObject());
_r2.Target = _c;
// The field holds the platform Canvas behind the wrapper, which the view's draw method needs as
// its argument.
_r2.Target = _r2.GetField("canvas");
// Draws the root view into a bitmap of the given size, so content beyond _width or _height is cut
// off.
_r.RunMethod4("draw", new Object[]{_r2.Target}, new String[]{"android.graphics.Canvas"});
// The file opens with append set to false, so two captures within the same second write to the
// same name and the later one replaces the first.
_out = File.OpenOutput(File.getDirRootExternal(), _filename + ".png", false);
// PNG is lossless, so the quality value of 100 has no effect on the output.
_b.WriteToStream((java.io.OutputStream) (_out.getObject()), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "PNG"));
_out.Close();
Common.ToastMessageShow(BA.ObjectToCharSequence("تصویر در حافظه ذخیره شد"), true);
return "";
}
public static String _takewebviewscreenshot(final BA _ba, WebViewWrapper _wv) throws Exception {
String _filename = "";
CanvasWrapper.BitmapWrapper _b = new CanvasWrapper.BitmapWrapper();
File.OutputStreamWrapper _out = new File.OutputStreamWrapper();
DateTime.setDateFormat("yyMMddHHmmss");
_filename = DateTime.Date(DateTime.getNow());
// Copies the WebView's own captured bitmap instead of drawing the activity, and saves it under the
// same timestamp naming as _takescreenshot.
_b.Initialize3(_wv.CaptureBitmap().getObject());
_out = File.OpenOutput(File.getDirRootExternal(), _filename + ".png", false);
_b.WriteToStream((java.io.OutputStream) (_out.getObject()), 100, BA.getEnumFromString(Bitmap.CompressFormat.class, "PNG"));
_out.Close();
Common.ToastMessageShow(BA.ObjectToCharSequence("تصویر در حافظه ذخیره شد"), true);
return "";
}
/**
 * Splits milliseconds into hours, minutes and seconds; 3,725,000 gives h=1, m=125,000/60,000=2 and
 * s=5,000/1,000=5, so "01 : 02 : 05". Hours are not wrapped at 24, and more than 99 hours prints
 * extra digits.
 */
public static String _formatduration(final BA _ba, long _milliseconds) throws Exception {
int _h = 0;
int _m = 0;
int _s = 0;
_h = (int) (_milliseconds / (double) DateTime.TicksPerHour);
_m = (int) ((_milliseconds % DateTime.TicksPerHour) / (double) DateTime.TicksPerMinute);
_s = (int) ((_milliseconds % DateTime.TicksPerMinute) / (double) DateTime.TicksPerSecond);
return Common.NumberFormat(_h, 2, 0) + " : " + Common.NumberFormat(_m, 2, 0) + " : " + Common.NumberFormat(_s, 2, 0);
}
}
