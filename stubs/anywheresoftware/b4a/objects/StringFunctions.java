// Stand-in for the string-functions library behind starter._str_func: split, join, list to array,
// and the first N characters of a string (_left).
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.collections.List;

public class StringFunctions {
	public List split(String text, String separator) {
		List l = new List();
		l.Initialize();
		for (String s : text.split(java.util.regex.Pattern.quote(separator), -1))
			l.Add(s);
		return l;
	}

	/** The items joined with spaces; trim drops blank items' spaces at the ends. */
	public String join(List list, boolean trimItems, boolean trimResult) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getSize(); i++) {
			String item = BA.ObjectToString(list.Get(i));
			if (i > 0)
				s.append(' ');
			s.append(trimItems ? item.trim() : item);
		}
		return trimResult ? s.toString().trim() : s.toString();
	}

	public String[] listToArray(List list, boolean trimItems, boolean dropEmpty) {
		java.util.ArrayList<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getSize(); i++) {
			String item = BA.ObjectToString(list.Get(i));
			if (trimItems)
				item = item.trim();
			if (!dropEmpty || item.length() > 0)
				out.add(item);
		}
		return out.toArray(new String[0]);
	}

	/** The first count characters of text. */
	public String _left(String text, long count) {
		return text.substring(0, (int) Math.min(count, text.length()));
	}
}
