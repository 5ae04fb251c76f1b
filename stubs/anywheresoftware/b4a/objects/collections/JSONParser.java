// Stand-in for the B4A runtime library: JSON reading and writing, handed on to org.json.
package anywheresoftware.b4a.objects.collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.ArrayList;
import java.util.Iterator;

public class JSONParser {
	private String text;

	/**
	 * Only the text is kept, so NextArray and NextObject each parse it again from its start. In
	 * B4A, one tokener is made here and each call reads on from where the last one stopped.
	 */
	public void Initialize(String text) {
		this.text = text;
	}

	public List NextArray() throws JSONException {
		List l = new List();
		l.setObject(toList(new JSONArray(new JSONTokener(text))));
		return l;
	}

	public Map NextObject() throws JSONException {
		Map m = new Map();
		m.setObject(toMap(new JSONObject(new JSONTokener(text))));
		return m;
	}

	private static Object value(Object o) throws JSONException {
		if (o instanceof JSONObject)
			return toMap((JSONObject) o);
		if (o instanceof JSONArray)
			return toList((JSONArray) o);
		return o == JSONObject.NULL ? null : o;
	}

	private static Map.MyMap toMap(JSONObject o) throws JSONException {
		Map.MyMap m = new Map.MyMap();
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			m.put(k, value(o.get(k)));
		}
		return m;
	}

	private static java.util.List<Object> toList(JSONArray a) throws JSONException {
		ArrayList<Object> l = new ArrayList<Object>();
		for (int i = 0; i < a.length(); i++)
			l.add(value(a.get(i)));
		return l;
	}

	public static class JSONGenerator {
		private Object json;

		public void Initialize(Map map) throws JSONException {
			json = toJson(map.getObject());
		}

		public void Initialize2(List list) throws JSONException {
			json = toJson(list.getObject());
		}

		private static Object toJson(Object o) throws JSONException {
			if (o instanceof java.util.Map) {
				JSONObject j = new JSONObject();
				for (java.util.Map.Entry<?, ?> e : ((java.util.Map<?, ?>) o).entrySet())
					j.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				return j;
			}
			if (o instanceof java.util.List) {
				JSONArray a = new JSONArray();
				for (Object v : (java.util.List<?>) o)
					a.put(toJson(v));
				return a;
			}
			return o == null ? JSONObject.NULL : o;
		}

		public String ToString() {
			return json.toString();
		}
	}
}
