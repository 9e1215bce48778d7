package cn.elrefen.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按对象的某个属性给列表排序（就地排序并返回该列表）。
 * 属性值是数字或数字串时按数值比较，否则按文字比较；order 为 "desc" 时倒序。
 */
public class SortListUtil {

	public static <T> List<T> sort(List<T> list, final String field, String order) {
		if (list == null || list.size() < 2) {
			return list;
		}
		final int sign = "desc".equalsIgnoreCase(order) ? -1 : 1;
		Collections.sort(list, new Comparator<T>() {
			@Override
			public int compare(T a, T b) {
				return sign * compareValues(value(a, field), value(b, field));
			}
		});
		return list;
	}

	private static Object value(Object o, String field) {
		String getter = "get" + Character.toUpperCase(field.charAt(0)) + field.substring(1);
		try {
			Method m = o.getClass().getMethod(getter);
			return m.invoke(o);
		} catch (Exception e) {
			throw new IllegalArgumentException("no property " + field + " on " + o.getClass(), e);
		}
	}

	private static int compareValues(Object a, Object b) {
		if (a == null || b == null) {
			return a == null ? (b == null ? 0 : -1) : 1;
		}
		Double x = number(a);
		Double y = number(b);
		if (x != null && y != null) {
			return Double.compare(x, y);
		}
		return a.toString().compareTo(b.toString());
	}

	private static Double number(Object o) {
		if (o instanceof Number) {
			return ((Number) o).doubleValue();
		}
		try {
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
