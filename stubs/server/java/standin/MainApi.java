package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Main-screen area of the backend stand-in: update check, server probe, home notices
 * and categories, member summary, daily check-in, push inbox, feedback.
 */
public class MainApi {

	public static void register(StandInServer server) {
		// the newest version for a msgType (seed "versions"): versionCode is a version name
		// ("0.1.2"), downloanRrl (sic) the download address under the base address
		server.on("getVersionUpdateMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("versions", "msgType", params.get("msgType"));
				if (row == null) {
					return new JSONObject();
				}
				JSONObject answer = new JSONObject();
				answer.put("versionCode", row.getString("versionCode"));
				answer.put("versionMsg", row.getString("versionMsg"));
				answer.put("downloanRrl", baseAddress() + row.getString("downloanRrl"));
				return answer;
			}
		});
		// the home screens' "is the server up" probe (base address + "dzsw"): 200 = running
		server.on("dzsw", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return "ok";
			}
		});
		// marquee notices of a type (seed "schoolNotes")
		server.on("getSchoolNoteMessage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = code("000", "");
				answer.put("list", store.filter("schoolNotes", "type", params.get("type")));
				return answer;
			}
		});
		// goods categories (seed "productCategories"), message = the list as a JSON string
		server.on("categoryList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return code("000", JSON.toJSONString(store.list("productCategories")));
			}
		});
		// the status of the member's channel application ("msChannelApplies": I under review,
		// S passed, F failed; "" = none yet)
		server.on("checkMsChannlStatus.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("msChannelApplies", "merId", params.get("merId"));
				JSONObject answer = new JSONObject();
				answer.put("result", row == null ? "" : row.getString("status"));
				return answer;
			}
		});
		// CreditCardApplyActivity: an application (merId, name, certId, phone) goes to review "I"
		server.on("saveH5ChannlMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return wrap("result", resp("F", "请先登录"));
				}
				JSONObject row = store.find("msChannelApplies", "merId", params.get("merId"));
				if (row == null) {
					row = store.add("msChannelApplies", new JSONObject());
				}
				row.putAll(params);
				row.put("status", "I");
				row.put("createTime", now());
				return wrap("result", resp("S", "提交成功，请等待审核"));
			}
		});
		// a tap on a home tile, kept in "clickRecords"
		server.on("addClickRecord.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = new JSONObject();
				row.putAll(params);
				store.add("clickRecords", row);
				return code("000", "");
			}
		});
		// the member's basic data, message = a JSON string of AccountApi.memberData
		server.on("getMerchantBasicMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(params.get("merId"));
				if (m == null) {
					return code("001", "商户不存在");
				}
				return code("000", AccountApi.memberData(store, m).toJSONString());
			}
		});
		// balances of the member (seed "accountBalances": PAY0_acctBal, JF00_acctBal, totalAmt)
		server.on("getZJZHMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("accountBalances", "merId", params.get("merId"));
				return row == null ? new JSONObject() : row;
			}
		});
		server.on("getMerCount.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = code("000", "");
				answer.put("count", store.list("members").size());
				return answer;
			}
		});
		// free / fan order counts and rebate of the member (seed "mkOrderMoney")
		server.on("querymkorderMoney.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("mkOrderMoney", "merId", params.get("merId"));
				if (row == null) {
					return code("001", "暂无数据");
				}
				JSONObject answer = code("200", "");
				answer.put("obj", row);
				return answer;
			}
		});
		// check-in records of the member ("signRecords": merId, signTime; seed rows give daysAgo
		// instead) of one month ("mouth", yyyy-MM, default this one); counts of that month and of the
		// days in a row up to today (or yesterday)
		server.on("getSignDateRecordForList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> mine = signs(store, params.get("merId"));
				String month = params.get("mouth") == null ? day(0).substring(0, 7) : params.get("mouth");
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject row : mine) {
					if (row.getString("signTime").startsWith(month)) {
						list.add(row);
					}
				}
				int inRow = 0;
				for (int back = signed(mine, 0) ? 0 : 1; signed(mine, back); back++) {
					inRow++;
				}
				JSONObject answer = code("000", "");
				answer.put("isSign", signed(mine, 0) ? "Y" : "N");
				answer.put("currentMonthCount", list.size());
				answer.put("currentLongCount", inRow);
				answer.put("signList", list);
				return answer;
			}
		});
		// one check-in a day
		server.on("saveSignDateRecord.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return code("001", "请先登录");
				}
				if (signed(signs(store, params.get("merId")), 0)) {
					return code("002", "今日已签到");
				}
				JSONObject row = new JSONObject();
				row.putAll(params);
				row.put("signTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				store.add("signRecords", row);
				return code("000", "签到成功");
			}
		});
		// feedback (FackBackActivity) kept in "feedbacks"
		server.on("commitFeedBack.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				String text = params.get("feedback");
				if (store.memberByMerId(params.get("merId")) == null || text == null || text.trim().isEmpty()) {
					answer.put("status", "fail");
					return answer;
				}
				JSONObject row = new JSONObject();
				row.putAll(params);
				store.add("feedbacks", row);
				answer.put("status", "success");
				return answer;
			}
		});
		// push inbox (posp/queryMsgList.do): the member's "pushMessages" between beginDate and
		// endDate (yyyyMMdd; seed rows give daysAgo), newest first, paged by pageNum/pageSize
		server.on("queryMsgList.do", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : store.filter("pushMessages", "merId", params.get("merId"))) {
					if (row.containsKey("daysAgo")) {
						row.put("createDate", day(row.getIntValue("daysAgo")).replace("-", ""));
						row.remove("daysAgo");
					}
					String date = row.getString("createDate");
					if (date.compareTo(params.get("beginDate")) >= 0 && date.compareTo(params.get("endDate")) <= 0) {
						rows.add(row);
					}
				}
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return (b.getString("createDate") + b.getString("createTime")).compareTo(a.getString("createDate") + a.getString("createTime"));
					}
				});
				int size = Integer.parseInt(params.get("pageSize"));
				int from = (Integer.parseInt(params.get("pageNum")) - 1) * size;
				JSONObject answer = new JSONObject();
				answer.put("respCode", "000");
				answer.put("respDesc", "查询成功");
				answer.put("totalNum", String.valueOf(rows.size()));
				answer.put("ordersInfo", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
				return answer;
			}
		});
	}

	/** The member's check-ins, seed rows' daysAgo turned into a signTime. */
	private static List<JSONObject> signs(Store store, String merId) {
		List<JSONObject> rows = store.filter("signRecords", "merId", merId);
		for (JSONObject row : rows) {
			if (row.containsKey("daysAgo")) {
				row.put("signTime", day(row.getIntValue("daysAgo")) + " 09:00:00");
				row.remove("daysAgo");
			}
		}
		return rows;
	}

	private static boolean signed(List<JSONObject> signs, int daysAgo) {
		for (JSONObject row : signs) {
			if (row.getString("signTime").startsWith(day(daysAgo))) {
				return true;
			}
		}
		return false;
	}

	/** The base address the app uses (the setting, or the test's override). */
	static String baseAddress() {
		return System.getProperty("server.address", "http://127.0.0.1:" + StandInServer.settingPort() + "/");
	}
}
