// Stand-in for the Reflection library: fields and methods of a target object by name.
package anywheresoftware.b4a.agraham.reflection;

import anywheresoftware.b4a.BA;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class Reflection {
	public Object Target;

	public Object GetActivityBA(BA ba) {
		return ba.activityBA();
	}

	public Object GetField(String name) throws Exception {
		for (Class<?> c = Target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(Target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}

	public Object RunMethod4(String name, Object[] args, String[] types) throws Exception {
		Class<?>[] classes = new Class<?>[types.length];
		// Class.forName does not resolve primitive names, so a type given as java.lang.int, which
		// the Reflection library reads as int, throws ClassNotFoundException here.
		for (int i = 0; i < types.length; i++)
			classes[i] = Class.forName(types[i]);
		for (Class<?> c = Target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name, classes);
				m.setAccessible(true);
				return m.invoke(Target, args);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new NoSuchMethodException(name);
	}
}
