package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Account area of the backend stand-in: login, registration, SMS codes, passwords, the
 * bound phone, the profile, real-name verification and its review, and the lists and forms of a
 * few other screens (merchant registration, withdrawal records, staff loan list).
 */
public class AccountApi {

	public static void register(StandInServer server) {
		// LoginActivity: checks phone + password against "members"; data = memberData (below) with a
		// new sessionId; jurisdiction = the member's permission flags
		server.on("loginAppmer.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.member(params.get("loginId"));
				if (m == null) {
					return code("001", "该手机号尚未注册");
				}
				if (!m.getString("loginPwd").equals(params.get("loginPwd"))) {
					return code("002", "登录密码错误");
				}
				m.put("sessionId", UUID.randomUUID().toString().replace("-", ""));
				JSONObject data = memberData(store, m);
				JSONObject assistant = store.find("assistants", "uid", m.getString("uid"));
				data.put("status", assistant == null ? -1 : assistant.getIntValue("status")); // assistant status, -1: none
				JSONObject answer = code("000", "登录成功");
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
					return code("001", "请先登录");
				}
				JSONObject row = store.find("pingAnMerchants", "merId", mine(params));
				if (row == null) {
					row = store.add("pingAnMerchants", new JSONObject());
				}
				row.putAll(params);
				row.put("status", "I");
				row.put("remark", "");
				return code("000", "提交成功，请等待审核");
			}
		});
		// LiqListActivity: the member's withdrawals (rows of "liqRecords": yjOrderNo, cardNo,
		// acceptTime in ms, poundage, status, famt, bankName, remark, merchant_cn_name, merId)
		server.on("tiXianRecordList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = code("000", "");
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
		// Reg1Activity: the app's settings (seed "appProperties"): smsCheck "Y" = registration asks
		// for an SMS code
		server.on("getPropertiesForApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return properties(store);
			}
		});
		// a code for a phone: a phone to register or to change to must be free, any other must be
		// a member's
		Endpoint sms = new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				String phone = params.get("phone");
				boolean newPhone = "用户注册".equals(params.get("yzmType")) || "更换手机号STEP2".equals(params.get("yzmType"));
				if (newPhone && store.member(phone) != null) {
					return code("001", "该手机号已注册");
				}
				if (!newPhone && store.member(phone) == null) {
					return code("001", "该手机号尚未注册");
				}
				store.newSmsCode(phone);
				return code("000", "验证码已发送");
			}
		};
		server.on("huoquYZM.jhtml", sms);
		server.on("sendYzm.jhtml", sms);
		// Reg1Activity: a new member under the referrer (chnlId = the referrer's phone)
		server.on("registerAppmer.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				String phone = params.get("loginId");
				if (!"N".equals(properties(store).getString("smsCheck")) && !store.checkSms(phone, params.get("sengNo"))) {
					return code("001", "验证码错误");
				}
				if (store.member(phone) != null) {
					return code("002", "该手机号已注册");
				}
				JSONObject parent = store.member(params.get("chnlId"));
				if (parent == null) {
					return code("003", "推荐人不存在");
				}
				JSONObject m = new JSONObject();
				long id = store.newId();
				m.put("merId", String.valueOf(id));
				m.put("uid", id);
				m.put("phone", phone);
				m.put("loginPwd", params.get("loginPwd"));
				m.put("transPwd", params.get("transPwd"));
				m.put("merName", params.get("merName"));
				m.put("certId", "");
				m.put("isAuthentication", "A");
				m.put("merType", "A");
				m.put("merTypeName", "普通会员");
				m.put("parentMerId", parent.getString("merId"));
				m.put("openDate", now("yyyy-MM-dd"));
				m.put("openTime", now("HHmmss"));
				m.put("jurisdiction", new JSONObject());
				store.add("members", m);
				return code("000", "注册成功");
			}
		});
		// FindLoginPwd1Activity: a new login password with the code sent to the phone
		server.on("setLoginPwd.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.member(params.get("phone"));
				if (m == null) {
					return code("001", "该手机号尚未注册");
				}
				if (!store.checkSms(params.get("phone"), params.get("sengNo"))) {
					return code("002", "验证码错误");
				}
				m.put("loginPwd", params.get("loginPwd"));
				return code("000", "登录密码修改成功");
			}
		});
		// FindTransPwd1Activity (with the code sent to the member's phone) and
		// ModifyTransPwdActivity (a first transaction password, no code)
		server.on("setTransPwd.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(mine(params));
				if (m == null) {
					return code("001", "请先登录");
				}
				if (params.containsKey("sengNo")) {
					if (!m.getString("phone").equals(params.get("phone"))) {
						return code("002", "手机号与当前账户不符");
					}
					if (!store.checkSms(params.get("phone"), params.get("sengNo"))) {
						return code("003", "验证码错误");
					}
				} else if (m.getString("transPwd") != null && !m.getString("transPwd").isEmpty()) {
					return code("004", "交易密码已设置，请修改交易密码");
				}
				m.put("transPwd", params.get("transPwd"));
				return code("000", "交易密码设置成功");
			}
		});
		server.on("updateLoginPwd.jhtml", change("loginPwd", "登录密码"));
		server.on("updateTransPwd.jhtml", change("transPwd", "交易密码"));
		// UpdatePhoneActivity: the code sent to the old phone
		server.on("setPhoneYzm.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.member(params.get("oldPhone")) == null || !store.checkSms(params.get("oldPhone"), params.get("sengNo"))) {
					return code("001", "验证码错误");
				}
				return code("000", "验证成功");
			}
		});
		// UpdatePhoneSuccessActivity: the new phone (also the login id) after its code
		server.on("setMerchantPhone.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(mine(params));
				String phone = params.get("newPhone");
				if (m == null) {
					return code("001", "请先登录");
				}
				if (!store.checkSms(phone, params.get("sengNo"))) {
					return code("002", "验证码错误");
				}
				if (store.member(phone) != null) {
					return code("003", "该手机号已注册");
				}
				m.put("phone", phone);
				return code("000", "修改成功");
			}
		});
		// UserInfoActivity: contact name (default the member's name), contact phone (default the
		// login phone), WeChat and Alipay ids
		server.on("querymkkjMechant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(mine(params));
				if (m == null) {
					return content("201", "商户不存在");
				}
				JSONObject obj = new JSONObject();
				obj.put("link_person", m.containsKey("link_person") ? m.get("link_person") : m.get("merName"));
				obj.put("phone", m.containsKey("linkPhone") ? m.get("linkPhone") : m.get("phone"));
				obj.put("wxId", m.get("wxId"));
				obj.put("sell", m.get("sell"));
				JSONObject answer = content("200", "");
				answer.put("obj", obj);
				return answer;
			}
		});
		server.on("updateMechant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(params.get("id"));
				if (m == null) {
					return content("201", "商户不存在");
				}
				m.put("link_person", params.get("link_person"));
				m.put("merName", params.get("merchant_cn_name"));
				m.put("linkPhone", params.get("phone"));
				m.put("wxId", params.get("wxId"));
				m.put("sell", params.get("sell"));
				return content("200", "修改成功");
			}
		});
		// AuthenticationActivity: "111" closes it for a verified member or one under review
		server.on("merchantStatus.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(mine(params));
				String status = m == null ? "" : m.getString("isAuthentication");
				if ("S".equals(status)) {
					return code("111", "您已完成实名认证");
				}
				return "I".equals(status) ? code("111", "实名资料审核中，请耐心等待") : code("000", "");
			}
		});
		// AuthenticationActivity2 (addAppLoanAudit) and AuthBankCardActivity (getMaterials): the
		// member's one application in "authAudits" goes (back) to review "I"; agent_name = the
		// referrer's name; the photos (Base64 JPEGs) are kept in "authPhotos" and the row carries
		// their addresses (authPhoto.jhtml); identity checks are not rebuilt
		Endpoint apply = new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(params.get("authMerId"));
				if (m == null) {
					return code("001", "请先登录");
				}
				JSONObject row = store.find("authAudits", "authMerId", m.getString("merId"));
				if (row == null) {
					row = store.add("authAudits", new JSONObject());
				}
				row.put("authMerId", m.getString("merId"));
				row.put("merchantname", m.getString("merName"));
				JSONObject parent = store.memberByMerId(m.getString("parentMerId"));
				row.put("agent_name", parent == null ? "" : parent.getString("merName"));
				for (String key : new String[] { "cardpositive", "cardReverse" }) {
					JSONObject photo = store.add("authPhotos", new JSONObject());
					photo.put("data", params.get(key));
					row.put(key, MainApi.baseAddress() + "dzsw/authPhoto.jhtml?id=" + photo.getString("id"));
				}
				row.put("phone", m.getString("phone"));
				row.put("certNo", params.containsKey("certNo") ? params.get("certNo") : m.getString("certId"));
				for (String key : new String[] { "cardName", "cardNo", "bankCode", "bankName" }) {
					row.put(key, params.get(key));
				}
				row.put("openDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
				row.put("audit_record", m.getString("isAuthentication"));
				row.put("isAuthentication", "I");
				m.put("isAuthentication", "I");
				return code("000", "资料提交成功，请等待审核");
			}
		};
		server.on("addAppLoanAudit.jhtml", apply);
		server.on("getMaterials.jhtml", apply);
		// UserAuthDetailActivity: an application's photo (the JPEG bytes)
		server.on("authPhoto.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject photo = store.find("authPhotos", "id", params.get("id"));
				return photo == null || empty(photo.getString("data")) ? null : Base64.getMimeDecoder().decode(photo.getString("data"));
			}
		});
		// CheckUserAuthActivity: the applications not yet passed; UserAuthDetailActivity: one
		// member's (merId)
		server.on("getAppLoanAudit.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONArray audits = new JSONArray();
				for (JSONObject row : store.filter("authAudits", "authMerId", params.get("merId"))) {
					if (params.containsKey("merId") || !"S".equals(row.getString("isAuthentication"))) {
						audits.add(row);
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("audits", audits);
				return answer;
			}
		});
		// UserAuthDetailActivity: staff with checkUserAuth pass ("S": the card details become the
		// member's) or reject ("F"; type "0" keeps an earlier pass) an application
		server.on("auditMerRealnameAuthentication.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject staff = store.memberByMerId(params.get("checkMerId"));
				JSONObject rights = staff == null ? null : staff.getJSONObject("jurisdiction");
				JSONObject answer = new JSONObject();
				if (rights == null || !"1".equals(rights.getString("checkUserAuth"))) {
					answer.put("code", "001");
					answer.put("result", "无审核权限");
					return answer;
				}
				JSONObject row = store.find("authAudits", "id", params.get("id"));
				JSONObject m = row == null ? null : store.memberByMerId(row.getString("authMerId"));
				if (m == null) {
					answer.put("code", "002");
					answer.put("result", "审核记录不存在");
					return answer;
				}
				String status = params.get("isAuthentication");
				row.put("isAuthentication", status);
				row.put("remark", params.get("remark"));
				m.put("isAuthentication", "F".equals(status) && "0".equals(params.get("type")) ? "S" : status);
				if ("S".equals(status)) {
					m.put("merName", row.getString("cardName"));
					m.put("certId", row.getString("certNo"));
					m.put("openBankName", row.getString("bankName"));
					m.put("openAcctId", row.getString("cardNo"));
				}
				answer.put("code", "000");
				answer.put("result", "审核完成");
				return answer;
			}
		});
	}

	/**
	 * The member as the login and getMerchantBasicMsg answer it: without passwords and rights, with
	 * its level as the code the screens compare (10A ... 10F, from the stored A ... F), its login id, its referrer (highMerId, highMerName, highMerMp from parentMerId), its default
	 * settlement card (openBankName, openAcctId, openAcctName) and the service line (daily data app01).
	 */
	static JSONObject memberData(Store store, JSONObject m) {
		JSONObject data = (JSONObject) m.clone();
		data.remove("loginPwd");
		data.remove("transPwd");
		data.remove("jurisdiction");
		data.put("merType", "10" + m.getString("merType"));
		data.put("loginId", m.get("phone"));
		JSONObject high = store.memberByMerId(m.getString("parentMerId"));
		if (high != null) {
			data.put("highMerId", high.get("merId"));
			data.put("highMerName", high.get("merName"));
			data.put("highMerMp", high.get("phone"));
		}
		for (JSONObject card : store.filter("liqCards", "merId", m.getString("merId"))) {
			if ("J".equals(card.getString("cardType")) && "Y".equals(card.getString("isDefault"))) {
				data.put("openBankName", card.get("openBankName"));
				data.put("openAcctId", card.get("openAcctId"));
				data.put("openAcctName", card.get("openAcctName"));
			}
		}
		JSONObject tel = store.find("dailyData", "cde_code", "app01");
		if (tel != null) {
			data.put("kefu_tel", tel.get("remarks"));
		}
		return data;
	}

	/** updateLoginPwd / updateTransPwd: the member's password field, after its original. */
	private static Endpoint change(final String field, final String name) {
		return new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(mine(params));
				if (m == null) {
					return code("001", "请先登录");
				}
				if (!String.valueOf(m.get(field)).equals(params.get("originalPwd"))) {
					return code("002", "原" + name + "错误");
				}
				m.put(field, params.get(field));
				return code("000", name + "修改成功");
			}
		};
	}

	/** The first row of "appProperties" (an empty one when there is none). */
	private static JSONObject properties(Store store) {
		List<JSONObject> rows = store.list("appProperties");
		return rows.isEmpty() ? new JSONObject() : rows.get(0);
	}

	/** The request's merId ("" when missing, so that it matches no row). */
	private static String mine(Map<String, String> params) {
		return params.get("merId") == null ? "" : params.get("merId");
	}
}
