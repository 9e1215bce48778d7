package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The backend stand-in's data: named lists of rows (JSON objects), seeded from seed.json and
 * changed in memory by the endpoints. Every top-level key of seed.json is a list.
 */
public class Store {

	private final File seed;
	private JSONObject data;
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Random random = new Random();
	private long nextId = 100000;

	public Store(File seed) {
		this.seed = seed;
		reset();
	}

	/** seed.json: -Dstandin.seed, else stubs/server/seed.json under the working directory. */
	public static File seedFile() {
		return new File(System.getProperty("standin.seed", "stubs/server/seed.json"));
	}

	/** Back to the seed data; SMS codes are forgotten. */
	public synchronized void reset() {
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), "UTF-8"), Feature.OrderedField);
		} catch (IOException e) {
			throw new IllegalStateException("seed " + seed.getAbsolutePath(), e);
		}
		smsCodes.clear();
	}

	/** The live list of that name (an empty one is made when missing). */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public synchronized List<JSONObject> list(String name) {
		JSONArray list = data.getJSONArray(name);
		if (list == null) {
			data.put(name, list = new JSONArray());
		}
		return (List) list;
	}

	/** The rows whose field, as text, equals value; a null value keeps all rows. */
	public synchronized List<JSONObject> filter(String name, String field, Object value) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject row : list(name)) {
			if (value == null || String.valueOf(value).equals(row.getString(field))) {
				out.add(row);
			}
		}
		return out;
	}

	/** The first row whose field equals value, or null. */
	public synchronized JSONObject find(String name, String field, Object value) {
		List<JSONObject> rows = value == null ? new ArrayList<JSONObject>() : filter(name, field, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Adds the row, giving it a new numeric "id" when it has none. */
	public synchronized JSONObject add(String name, JSONObject row) {
		if (!row.containsKey("id")) {
			row.put("id", newId());
		}
		list(name).add(row);
		return row;
	}

	public synchronized long newId() {
		return nextId++;
	}

	/** The member ("members" list) with that phone, or null. */
	public JSONObject member(String phone) {
		return find("members", "phone", phone);
	}

	public JSONObject memberByMerId(String merId) {
		return find("members", "merId", merId);
	}

	/** Makes a 4-digit SMS code (the length the app's screens check) for the phone, keeps it and prints it to the log. */
	public synchronized String newSmsCode(String phone) {
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(phone, code);
		System.out.println("[standin] SMS code for " + phone + ": " + code);
		return code;
	}

	/** The last code made for the phone (tests read it as a user reads the SMS), or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized boolean checkSms(String phone, String code) {
		return code != null && code.equals(smsCodes.get(phone));
	}
}
