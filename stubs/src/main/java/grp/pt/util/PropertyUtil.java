package grp.pt.util;

import grp.pt.database.RowSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in: bean property access by name (case-insensitive; maps by key), values converted to
 * the property's type; copyProperties copies same-named readable properties onto writable ones.
 */
public class PropertyUtil {

	/** Copies each readable property (or map entry) of src onto the same-named writable property of dest. */
	public static void copyProperties(Object dest, Object src) {
		if (dest == null || src == null) {
			return;
		}
		Map<String, RowSupport.Prop> to = RowSupport.properties(dest.getClass());
		if (src instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) src).entrySet()) {
				if (e.getKey() != null) {
					copy(dest, to.get(e.getKey().toString().toLowerCase()), e.getValue());
				}
			}
			return;
		}
		for (Map.Entry<String, RowSupport.Prop> e : RowSupport.properties(src.getClass()).entrySet()) {
			RowSupport.Prop target = to.get(e.getKey());
			if (e.getValue().getter != null && target != null && target.setter != null) {
				copy(dest, target, RowSupport.readIfPresent(src, e.getKey()));
			}
		}
	}

	private static void copy(Object dest, RowSupport.Prop target, Object value) {
		if (target == null || target.setter == null) {
			return;
		}
		Object v;
		try {
			v = RowSupport.convert(value, target.setter.getParameterTypes()[0]);
		} catch (IllegalArgumentException e) {
			return; // types that do not fit are not copied
		}
		try {
			target.setter.invoke(dest, v);
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getCause();
			throw t instanceof RuntimeException ? (RuntimeException) t : new IllegalStateException(t);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The declared fields of the class and of its superclasses. */
	public static Field[] getAllFields(Class clazz) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				fields.add(f);
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	public static Object getProperty(Object bean, String name) {
		return RowSupport.read(bean, name);
	}

	public static void setProperty(Object bean, String name, Object value) {
		RowSupport.write(bean, name, value);
	}
}
