package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Loans, business school, QuickPass merchants and introductions of the backend
 * stand-in: loan platforms and applications, articles and notices, QuickPass merchant records.
 */
public class ContentApi {

	static final int PAGE = 10;

	/** A plain 1x1 BMP: the loan platforms' head pictures and the posters' pictures. */
	static final byte[] BMP = { 'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0, 40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0,
			0, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x20, 0x60, 0x40, 0 };

	public static void register(StandInServer server) {
		// ---- loans: platforms (seed "loanPlatforms"), applications ("loanApplies", "loans")
		// headImg: the seed's path under the base address the app uses
		server.on("getLoanListMessage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return underBase(store.list("loanPlatforms"), "headImg");
			}
		});
		// a platform's head picture: a plain 1x1 BMP
		server.on("loanHeadImg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return store.find("loanPlatforms", "id", params.get("id")) == null ? null : BMP;
			}
		});
		// a poster's picture: the same plain BMP
		server.on("posterImg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return store.find("appPosters", "id", params.get("id")) == null ? null : BMP;
			}
		});
		// a platform's apply form: kept in "loanApplies" (status I)
		server.on("comiteLoanApplyMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (empty(params.get("name")) || store.find("loanPlatforms", "id", params.get("channel")) == null) {
					return result("failed");
				}
				JSONObject row = new JSONObject();
				row.putAll(params);
				row.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
				store.add("loanApplies", row);
				return result("success");
			}
		});
		// option lists of the 新时贷 form: data[0] individual, data[1] enterprise (seed "loanParms")
		server.on("phone_getDaiKuanParms.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("data", store.list("loanParms"));
				return answer;
			}
		});
		// a 新时贷 application joins "loans" (status 0 = 审核中); photos are kept as sent
		server.on("phone_addLoanMessage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null || empty(params.get("userName"))) {
					return result("failed");
				}
				JSONObject row = new JSONObject();
				row.putAll(params);
				row.put("status", 0);
				row.put("createTime", now("yyyy-MM-dd"));
				store.add("loans", row);
				return result("success");
			}
		});
		server.on("phone_getLoanList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("data", store.filter("loans", "merId", params.get("merId")));
				return answer;
			}
		});

		// ---- business school: "articles" (type, status), "articleCategories", "articleBuys"
		server.on("getArticleListToApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject a : store.list("articles")) {
					if ((empty(params.get("type")) || params.get("type").equals(a.getString("type")))
							&& (empty(params.get("status")) || params.get("status").equals(a.getString("status")))) {
						rows.add(a);
					}
				}
				JSONObject answer = new JSONObject();
				answer.put("code", "000");
				answer.put("count", rows.size());
				answer.put("articleList", page(rows, params.get("pageNum")));
				return answer;
			}
		});
		// an article (a JSON string, one more read counted) with its neighbours among the
		// published ones (status "0"); "{}" when there is none
		server.on("getArticleById.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject a = store.find("articles", "id", params.get("id"));
				JSONObject answer = new JSONObject();
				if (a != null) {
					a.put("readCount", String.valueOf(a.getIntValue("readCount") + 1));
					answer.put("article", a.toJSONString());
					List<JSONObject> shown = store.filter("articles", "status", "0");
					int i = shown.indexOf(a);
					neighbour(answer, "last", i > 0 ? shown.get(i - 1) : null);
					neighbour(answer, "next", i >= 0 && i + 1 < shown.size() ? shown.get(i + 1) : null);
				}
				return answer;
			}
		});
		// status "1" = a paid article the member has not bought
		server.on("queryArticleIsBuy.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject a = store.find("articles", "id", params.get("wId"));
				boolean paid = a != null && !empty(a.getString("price")) && Double.parseDouble(a.getString("price")) != 0;
				boolean bought = false;
				for (JSONObject b : store.filter("articleBuys", "merId", params.get("merId"))) {
					bought |= b.getString("wId").equals(params.get("wId"));
				}
				JSONObject answer = new JSONObject();
				answer.put("status", paid && !bought ? "1" : "0");
				return answer;
			}
		});
		// an unpaid order ("sxyOrders"); result = the order text handed to the Alipay SDK
		server.on("createSxyOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = new JSONObject();
				row.putAll(params);
				row.put("orderNo", "SXY" + store.newId());
				row.put("status", "0");
				store.add("sxyOrders", row);
				JSONObject answer = new JSONObject();
				answer.put("result", "out_trade_no=" + row.getString("orderNo") + "&total_amount=" + params.get("amt"));
				return answer;
			}
		});
		// a paid order is never reported (payments end unpaid): the order is not found as paid
		server.on("noteBuySuccess.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("result", "001");
				return answer;
			}
		});
		server.on("getArticleCategoryList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("code", "000");
				answer.put("list", store.list("articleCategories"));
				return answer;
			}
		});
		// the newest notice of a type (MainApi's answer plus top-level id and message)
		final Endpoint notes = server.route("getSchoolNoteMessage.jhtml");
		server.on("getSchoolNoteMessage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = notes == null ? new JSONObject() : (JSONObject) notes.answer(params, store);
				List<JSONObject> rows = store.filter("schoolNotes", "type", params.get("type"));
				if (!rows.isEmpty()) {
					JSONObject last = rows.get(rows.size() - 1);
					answer.put("id", store.list("schoolNotes").indexOf(last) + 1);
					answer.put("message", last.getString("message"));
				}
				return answer;
			}
		});
		// every notice, newest first, note_time in ms
		server.on("getSchoolNoteMessageForPage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				long day = 24L * 3600 * 1000;
				List<JSONObject> all = store.list("schoolNotes");
				for (int i = all.size() - 1; i >= 0; i--) {
					JSONObject row = new JSONObject();
					row.put("message", all.get(i).getString("message"));
					row.put("note_time", String.valueOf(System.currentTimeMillis() - (all.size() - i) * day));
					rows.add(row);
				}
				return page(rows, params.get("pagenum"));
			}
		});
		// marketing posts (seed "marketingPosts")
		server.on("getPublishMarketingListForPageToApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("artiInfo", page(store.list("marketingPosts"), params.get("pageNum")));
				return answer;
			}
		});

		// ---- QuickPass merchants ("ysfMerchants", industries "ysfIndustries")
		server.on("getYSFMerJinjianList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return page(store.filter("ysfMerchants", "merId", params.get("merId")), params.get("pagenum"));
			}
		});
		server.on("getIndustryList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return store.filter("ysfIndustries", "parentMenuId", params.get("parentMenuId"));
			}
		});
		server.on("addYSFMerJinjian.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return code("001", "商户不存在");
				}
				JSONObject row = new JSONObject();
				putMerchant(row, params);
				row.put("createTime", row.getString("updateTime"));
				store.add("ysfMerchants", row);
				return code("000", "提交成功，请等待审核");
			}
		});
		// a record under review (I) or passed (S) stays as it is
		server.on("updateYSFMerJinjian.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("ysfMerchants", "id", params.get("id"));
				if (row == null || !row.getString("merId").equals(params.get("merId"))) {
					return code("001", "商户不存在");
				}
				if (!"F".equals(row.getString("status"))) {
					return code("001", "商户当前状态不可修改");
				}
				putMerchant(row, params);
				return code("000", "修改成功，请等待审核");
			}
		});

		// ---- introductions and web pages
		// 云法律: phone registered ("yflUsers") -> 0000, else 1111 (the partner's pages are not rebuilt)
		server.on("yfl/isRegister.html", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				boolean known = store.find("yflUsers", "phone", params.get("phone")) != null;
				answer.put("result_code", known ? "0000" : "1111");
				answer.put("result_msg", known ? "已注册" : "未注册");
				return answer;
			}
		});
		// 微名片: whether a member's channel has a card ("cardMembers")
		server.on("saveOrUpdateMember.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = code("000", "");
				answer.put("isEsixt", store.find("cardMembers", "channelId", params.get("channelId")) == null ? 0 : 1);
				return answer;
			}
		});
		// a mini-program pay link for an order of "dlbOrders"; payments end unpaid
		server.on("dlbPay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject order = store.find("dlbOrders", "orderNo", params.get("orderNo"));
				JSONObject answer = new JSONObject();
				if (order == null) {
					answer.put("code", "001");
					answer.put("content", "订单不存在");
					return answer;
				}
				JSONObject obj = new JSONObject();
				obj.put("pay_url", "standin://pay/" + params.get("payType") + "/" + order.getString("orderNo"));
				answer.put("code", "200");
				answer.put("obj", obj);
				return answer;
			}
		});
	}

	private static void putMerchant(JSONObject row, Map<String, String> params) {
		Object id = row.get("id");
		row.putAll(params);
		row.remove("id");
		if (id != null) {
			row.put("id", id);
		}
		row.put("taipaiNum", Integer.valueOf(params.get("taipaiNum")));
		row.put("status", "I");
		row.put("updateTime", now("yyyy-MM-dd"));
	}

	private static void neighbour(JSONObject answer, String side, JSONObject a) {
		if (a != null) {
			answer.put(side + "Id", a.getIntValue("id"));
			answer.put(side + "Title", a.getString("title"));
			answer.put(side + "Grade", a.getIntValue("grade"));
			answer.put(side + "Price", a.getString("price"));
		}
	}

	/** Page n (from 1, default 1) of PAGE rows. */
	static JSONArray page(List<JSONObject> rows, String n) {
		int p = empty(n) ? 1 : Integer.parseInt(n);
		JSONArray out = new JSONArray();
		for (int i = (p - 1) * PAGE; i >= 0 && i < rows.size() && i < p * PAGE; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	static JSONObject result(String result) {
		JSONObject answer = new JSONObject();
		answer.put("result", result);
		return answer;
	}
}
