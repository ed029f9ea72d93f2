package grp.pt.util;

import grp.pt.database.RowSupport;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanWrapperImpl;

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
		if (src instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) src).entrySet()) {
				if (e.getKey() != null) {
					copy(dest, e.getKey().toString(), e.getValue(), null);
				}
			}
			return;
		}
		for (PropertyDescriptor pd : RowSupport.properties(src.getClass()).values()) {
			if (pd.getReadMethod() != null) {
				copy(dest, pd.getName(), null, src);
			}
		}
	}

	/** Sets the value (read from src when there is one) on dest's property, if it has one and the value fits its type. */
	private static void copy(Object dest, String name, Object value, Object src) {
		PropertyDescriptor target = RowSupport.writable(dest, name);
		if (target == null) {
			return;
		}
		Object v = src == null ? value : RowSupport.read(src, name);
		try {
			v = RowSupport.convert(v, target.getPropertyType());
		} catch (IllegalArgumentException e) {
			return; // types that do not fit are not copied
		}
		new BeanWrapperImpl(dest).setPropertyValue(target.getName(), v);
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
