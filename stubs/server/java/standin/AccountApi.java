package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Account area (jobs 2-8) of the backend stand-in: login, and the lists and forms of the screens
 * added with it (merchant registration, withdrawal records, staff loan list).
 */
public class AccountApi {

	public static void register(StandInServer server) {
		// LoginActivity: checks phone + password against "members"; data = the member without its
		// passwords, plus a new sessionId; jurisdiction = the member's permission flags
		server.on("loginAppmer.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.member(params.get("loginId"));
				if (m == null) {
					return result("001", "该手机号尚未注册");
				}
				if (!m.getString("loginPwd").equals(params.get("loginPwd"))) {
					return result("002", "登录密码错误");
				}
				m.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
				JSONObject data = (JSONObject) m.clone();
				data.remove("loginPwd");
				data.remove("transPwd");
				data.remove("jurisdiction");
				JSONObject answer = result("000", "登录成功");
				answer.put("data", data);
				JSONObject jurisdiction = m.getJSONObject("jurisdiction");
				answer.put("jurisdiction", jurisdiction == null ? new JSONObject() : jurisdiction);
				return answer;
			}
		});
		// MerchantRegistrationActivity (and the Ping An merchant screens): the member's application
		server.on("getPingAnMerchant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("pingAnMerchants", "merId", mine(params));
				return row == null ? new JSONObject() : row;
			}
		});
		// a new or corrected application goes back to review ("I")
		server.on("savePingAnMerchant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(mine(params)) == null) {
					return result("001", "请先登录");
				}
				JSONObject row = store.find("pingAnMerchants", "merId", mine(params));
				if (row == null) {
					row = store.add("pingAnMerchants", new JSONObject());
				}
				row.putAll(params);
				row.put("status", "I");
				row.put("remark", "");
				return result("000", "提交成功，请等待审核");
			}
		});
		// LiqListActivity: the member's withdrawals (rows of "liqRecords": yjOrderNo, cardNo,
		// acceptTime in ms, poundage, status, famt, bankName, remark, merchant_cn_name, merId)
		server.on("tiXianRecordList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = result("000", "");
				answer.put("list", store.filter("liqRecords", "merId", mine(params)));
				return answer;
			}
		});
		// XinsdListActivity (staff): every loan application of "loans"
		server.on("phone_getAllLoanList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("data", store.list("loans"));
				return answer;
			}
		});
	}

	static JSONObject result(String code, String message) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("message", message);
		return answer;
	}

	/** The request's merId ("" when missing, so that it matches no row). */
	private static String mine(Map<String, String> params) {
		return params.get("merId") == null ? "" : params.get("merId");
	}
}
