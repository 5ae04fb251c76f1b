/*
 * Tells whether a server host has been saved by reading one column of the settings table through
 * the starter module's _sql connection.
 */
package ir.weldatia.sms;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;

public class app_funcs {
    private static app_funcs mostCurrent = new app_funcs();
    public Common __c = null;
    public starter _starter = null;

public static boolean _cms_server_configured(final BA _ba) throws Exception {
// the personal (CMS) server is configured once its host is saved
String _host = mostCurrent._starter._sql.ExecQuerySingleResult("select `host` from `settings`");
return _host != null && _host.length() > 0;
}
public static Object getObject() {
throw new RuntimeException("Code module does not support this method.");
}
public static String _process_globals() throws Exception {
return "";
}
/**
 * Same test as _cms_server_configured, applied to the windows_host column: true only for a
 * non-null, non-empty value.
 */
public static boolean _windows_server_configured(final BA _ba) throws Exception {
String _host = mostCurrent._starter._sql.ExecQuerySingleResult("select `windows_host` from `settings`");
return _host != null && _host.length() > 0;
}
}
