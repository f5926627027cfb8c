package cn.bmob.v3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.bmob.v3.listener.FindListener;
import stubdata.StubData;

/**
 * Stand-in for the Bmob SDK (cn.bmob.v3): a query on one table of the cloud database. The table
 * for T is the stand-in's data file stubdata/bmob_&lt;T's simple name&gt;.json (a JSON array of
 * rows whose keys are T's field names); findObjects keeps the rows that meet every condition,
 * sorts them by order(...) and answers on the main thread.
 */
public class BmobQuery<T> {

	private final Map<String, Object> where = new LinkedHashMap<String, Object>();
	private final List<BmobQuery<T>> ands = new ArrayList<BmobQuery<T>>();
	private String order;

	public BmobQuery() {
	}

	/** key = value; numbers are compared by value, everything else with equals. */
	public BmobQuery<T> addWhereEqualTo(String key, Object value) {
		where.put(key, value);
		return this;
	}

	/** The conditions of all the given queries must hold too. */
	public BmobQuery<T> and(List<BmobQuery<T>> queries) {
		ands.addAll(queries);
		return this;
	}

	/** "field" ascending, "-field" descending. */
	public BmobQuery<T> order(String order) {
		this.order = order;
		return this;
	}

	/**
	 * Rows come from a local JSON file, not the cloud service; every matching row is returned,
	 * with no limit or skip applied.
	 */
	public void findObjects(Context context, final FindListener<T> listener) {
		Handler main = new Handler(Looper.getMainLooper());
		if (!StubData.online(context)) {
			postError(main, listener, 9016, "The network is not available,please check your network!");
			return;
		}
		Class<?> table = tableOf(listener.getClass());
		String text = StubData.read("bmob_" + table.getSimpleName() + ".json");
		if (text == null) {
			postError(main, listener, 101, "object not found for " + table.getSimpleName());
			return;
		}
		final List<T> result = new ArrayList<T>();
		try {
			JSONArray array = new JSONArray(text);
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject row = array.getJSONObject(i);
				if (matches(row)) {
					rows.add(row);
				}
			}
			sort(rows);
			for (JSONObject row : rows) {
				result.add(this.<T>build(table, row));
			}
		} catch (Exception e) {
			throw new IllegalStateException("bad table bmob_" + table.getSimpleName() + ".json", e);
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onSuccess(result);
			}
		});
	}

	private static void postError(Handler main, final FindListener<?> listener, final int code, final String msg) {
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(code, msg);
			}
		});
	}

	// T of the listener's FindListener<T> superclass
	private static Class<?> tableOf(Class<?> type) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			Type parent = c.getGenericSuperclass();
			if (parent instanceof ParameterizedType
					&& ((ParameterizedType) parent).getRawType() == FindListener.class) {
				return (Class<?>) ((ParameterizedType) parent).getActualTypeArguments()[0];
			}
		}
		throw new IllegalArgumentException("FindListener without a table type: " + type);
	}

	private static Object value(JSONObject row, String key) {
		return row.isNull(key) ? null : row.opt(key);
	}

	private boolean matches(JSONObject row) {
		for (Map.Entry<String, Object> condition : where.entrySet()) {
			Object have = value(row, condition.getKey());
			Object want = condition.getValue();
			boolean same;
			if (have instanceof Number && want instanceof Number) {
				same = ((Number) have).doubleValue() == ((Number) want).doubleValue();
			} else {
				same = have == null ? want == null : have.equals(want);
			}
			if (!same) {
				return false;
			}
		}
		for (BmobQuery<T> query : ands) {
			if (!query.matches(row)) {
				return false;
			}
		}
		return true;
	}

	private void sort(List<JSONObject> rows) {
		if (order == null) {
			return;
		}
		// Only one sort key is read here; a comma-separated list of keys, which the Bmob SDK
		// accepts, would be looked up as a single field name.
		final boolean descending = order.startsWith("-");
		final String key = descending ? order.substring(1) : order;
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				Object x = value(a, key);
				Object y = value(b, key);
				int r;
				if (x == null || y == null) {
					// 没有值的排在前面
					r = x == null ? (y == null ? 0 : -1) : 1;
				} else if (x instanceof Number && y instanceof Number) {
					r = Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
				} else {
					r = x.toString().compareTo(y.toString());
				}
				return descending ? -r : r;
			}
		});
	}

	// 按 JSON 的键名给字段赋值（包括父类 BmobObject 的字段）
	@SuppressWarnings("unchecked")
	private <E> E build(Class<?> table, JSONObject row) throws Exception {
		Object object = table.newInstance();
		Iterator<String> keys = row.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object v = value(row, key);
			Field field = fieldOf(table, key);
			if (v == null || field == null) {
				continue;
			}
			field.setAccessible(true);
			Class<?> type = field.getType();
			if (v instanceof Number && (type == long.class || type == Long.class)) {
				field.set(object, ((Number) v).longValue());
			} else if (v instanceof Number) {
				field.set(object, ((Number) v).intValue());
			} else {
				field.set(object, v);
			}
		}
		return (E) object;
	}

	private static Field fieldOf(Class<?> type, String name) {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// 到父类里找
			}
		}
		return null;
	}
}
