package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Team area of the backend stand-in: the team and fans (from "members" by
 * parentMerId, totals in "teamTotals"), invite posters ("appPosters"), agent applications
 * ("agentApplies"), member seats and level changes ("merPlaces", "merPrices", "placeChanges",
 * "placeOrders", "vipUpdateRecords"), shop rights ("shopRights"), PLUS membership
 * ("plusSettings"), telesales customers ("dxCustomers"), card-application agency ("cardProfits",
 * "cardApplies", "assistants", "applyBanks"). Orders made here ("teamOrders") stay unpaid.
 */
public class TeamApi {

	static final String UNPAID = "支付通道未接入，订单未支付";

	public static void register(StandInServer server) {
		// ---- team and fans
		server.on("getMerTeamCount.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = code("000", "");
				JSONObject t = store.find("teamTotals", "merId", p.get("merId"));
				a.put("totalAmt", t == null ? "0.00" : t.getString("totalAmt"));
				a.put("teamCount", fans(store, p.get("merId")).size());
				return a;
			}
		});
		server.on("getMerTeamListNewApi.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONArray list = new JSONArray();
				for (JSONObject m : page(fans(store, p.get("merId")), p.get("pageNum"), p.get("pageSize"), 1)) {
					JSONObject t = new JSONObject();
					t.put("merId", m.getString("merId"));
					t.put("merName", m.getString("merName"));
					t.put("phone", m.getString("phone"));
					t.put("merType", "10" + m.getString("merType"));
					t.put("isAssistant", str(m, "isAssistant", "0"));
					t.put("openDate", str(m, "openDate", "2024-06-01"));
					t.put("ztOrderCount", store.filter("orders", "merId", m.getString("merId")).size());
					JSONObject total = store.find("teamTotals", "merId", m.getString("merId"));
					t.put("totalMoney", total == null ? "0.00" : total.getString("totalAmt"));
					list.add(t);
				}
				JSONObject a = code("000", "");
				a.put("teamList", list);
				return a;
			}
		});
		server.on("getMyRemendInfoCount.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.memberByMerId(p.get("merId")) == null) {
					return code("001", "该用户不存在");
				}
				List<JSONObject> team = fans(store, p.get("merId"));
				JSONObject a = code("000", "");
				a.put("teamCount", team.size());
				int orders = 0;
				int[] levels = new int[5];
				for (JSONObject m : team) {
					orders += store.filter("orders", "merId", m.getString("merId")).size();
					levels[Integer.parseInt(str(m, "isAssistant", "0"))]++;
				}
				a.put("orderCount", orders);
				a.put("ztOrderCount", store.filter("orders", "merId", p.get("merId")).size());
				a.put("hasBYCount", levels[1]);
				a.put("hasHJCount", levels[2]);
				a.put("hasFCCount", levels[3]);
				a.put("hasZSCount", levels[4]);
				return a;
			}
		});
		server.on("getMerFansList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : fans(store, p.get("merId"))) {
					if (empty(p.get("isAuthentication")) || p.get("isAuthentication").equals(m.getString("isAuthentication"))) {
						rows.add(m);
					}
				}
				return fenSi(store, page(rows, p.get("pageNum"), p.get("pageSize"), 1));
			}
		});
		server.on("selectMerchantByhighMerId.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return fenSi(store, page(fans(store, p.get("highMerId")), p.get("pagenum"), p.get("pagesize"), 1));
			}
		});

		// MerListActivity (posp/queryMerRegSubList.do): the fans registered between beginDate and
		// endDate (yyyyMMdd), only verified ones for isAuthentication "S", newest first
		server.on("queryMerRegSubList.do", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : fans(store, p.get("merId"))) {
					String date = str(m, "openDate", "2024-06-01").replace("-", "");
					if (date.compareTo(p.get("beginDate")) >= 0 && date.compareTo(p.get("endDate")) <= 0
							&& (empty(p.get("isAuthentication")) || p.get("isAuthentication").equals(m.getString("isAuthentication")))) {
						JSONObject r = new JSONObject();
						r.put("transDate", date);
						r.put("transTime", str(m, "openTime", "000000"));
						r.put("regMerId", m.getString("merId"));
						r.put("regMerName", m.getString("merName"));
						r.put("regMobile", m.getString("phone"));
						boolean paid = false;
						for (JSONObject o : store.filter("orders", "merId", m.getString("merId"))) {
							paid |= "10B".equals(o.getString("transStat"));
						}
						r.put("isFirstTrans", paid ? "Y" : "N");
						r.put("isAuthentication", m.getString("isAuthentication"));
						r.put("merTypeName", m.getString("merTypeName"));
						rows.add(r);
					}
				}
				return posp(PointsApi.newest(rows, "transDate"), p);
			}
		});

		// ---- invite posters
		// their pictures (seed paths) under the base address
		server.on("getAppPosters.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return underBase(store.list("appPosters"), "postersImage");
			}
		});

		// ---- agent applications
		server.on("saveCustomerMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				if (empty(p.get("userName")) || empty(p.get("mobilePhone")) || empty(p.get("applyContext"))) {
					a.put("data", "nok");
					return a;
				}
				JSONObject row = new JSONObject();
				row.putAll(p);
				row.put("createDate", now("yyyy-MM-dd HH:mm:ss"));
				store.list("agentApplies").add(0, row);
				a.put("data", "ok");
				return a;
			}
		});
		server.on("showApplyMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				a.put("page", page(store.list("agentApplies"), p.get("ApplyPage"), "10", 0));
				return a;
			}
		});

		// ---- member levels and seats
		server.on("getmerchantList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : "1".equals(p.get("flag")) ? store.list("members") : fans(store, p.get("merId"))) {
					JSONObject r = new JSONObject();
					r.put("merchant_no", m.getString("merId"));
					r.put("merchant_cn_name", m.getString("merName"));
					r.put("phone", m.getString("phone"));
					r.put("merchant_type", "10" + m.getString("merType"));
					r.put("isAuthentication", m.getString("isAuthentication"));
					r.put("isAssistant", str(m, "isAssistant", "0"));
					r.put("openDate", str(m, "openDate", "2024-06-01"));
					// 10AP: 10A with isAssistant "1" (财商助理), 10CP: 10C with isAssistant "2" (高级理财师)
					String assistant = r.getString("merchant_type") + r.getString("isAssistant");
					if (like(p.get("merchant_no"), r.getString("merchant_no")) && like(p.get("merchant_cn_name"), r.getString("merchant_cn_name"))
							&& like(p.get("phone"), r.getString("phone"))
							&& (empty(p.get("merchant_type")) || p.get("merchant_type").equals(r.getString("merchant_type"))
									|| ("10A1".equals(assistant) || "10C2".equals(assistant)) && p.get("merchant_type").equals(r.getString("merchant_type") + "P"))) {
						rows.add(r);
					}
				}
				return wrap("result", slice(rows, p.get("currentPage"), p.get("pageSize")));
			}
		});
		// merlv AP (财商助理) is stored as A with isAssistant "1", CP (高级理财师) as C with "2"; with
		// the 财商 levels (bankDot 10541005) a plain A, B or C sets isAssistant "0"
		server.on("updateOneVip.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merid"));
				String lv = p.get("merlv");
				if (m == null || empty(lv)) {
					return wrap("result", resp("001", "商户不存在"));
				}
				JSONObject agent = store.find("merPlaces", "merId", m.getString("parentMerId"));
				String before = m.getString("merType");
				String type = lv.substring(0, 1);
				if (agent != null && !type.equals(before) && (lv.startsWith("B") || lv.startsWith("C"))) {
					String used = lv.startsWith("B") ? "curQdCount" : "curDlCount";
					String all = lv.startsWith("B") ? "toaQdCount" : "toaDlCount";
					if (agent.getIntValue(used) >= agent.getIntValue(all)) {
						return wrap("result", resp("002", lv.startsWith("B") ? "VIP数量已经达到上限" : "代理商数量已经达到上限"));
					}
					agent.put(used, agent.getIntValue(used) + 1);
					JSONObject change = new JSONObject();
					change.put("merId", agent.getString("merId"));
					change.put("createTime", now("yyyy-MM-dd HH:mm:ss"));
					change.put("qdChangeCount", lv.startsWith("B") ? -1 : 0);
					change.put("dlChangeCount", lv.startsWith("B") ? 0 : -1);
					change.put("memo", m.getString("merName") + "升级为" + (lv.startsWith("B") ? "渠道商" : "代理商"));
					change.put("changeType", "会员变更");
					store.add("placeChanges", change);
				}
				m.put("merType", type);
				if (lv.endsWith("P") || "10541005".equals(p.get("bankDot"))) {
					m.put("isAssistant", "AP".equals(lv) ? "1" : "CP".equals(lv) ? "2" : "0");
				}
				JSONObject rec = new JSONObject();
				rec.put("agentMerId", m.getString("parentMerId"));
				rec.put("agentName", str(store.memberByMerId(m.getString("parentMerId")), "merName", ""));
				rec.put("platform", "APP");
				rec.put("merName", m.getString("merName"));
				rec.put("oprateUser", str(p, "oprateUser", ""));
				rec.put("oprateTime", now("yyyy-MM-dd HH:mm:ss"));
				rec.put("oprateContent", "会员等级由10" + before + "变更为10" + type);
				store.list("vipUpdateRecords").add(0, rec);
				return wrap("result", resp("000", "商户等级变更成功"));
			}
		});
		server.on("getAgentLevelCountMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("merPlaces", "merId", p.get("merId"));
				JSONObject r = new JSONObject();
				if (row != null) {
					r.putAll(row);
					// the screen shows these under 可用: the seats still free
					r.put("toaQdCount", String.valueOf(row.getIntValue("toaQdCount") - row.getIntValue("curQdCount")));
					r.put("toaDlCount", String.valueOf(row.getIntValue("toaDlCount") - row.getIntValue("curDlCount")));
				}
				r.put("reqCode", row == null ? "F" : "S");
				return wrap("result", r);
			}
		});
		server.on("getMerPrice.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("result", store.list("merPrices").get(0));
			}
		});
		// a seat purchase: an unpaid row of "placeOrders" (status 10A, track2/track3 = the seats,
		// trx_amt at the prices of "merPrices"); none for no seats
		server.on("createZfbOrderInfo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				JSONObject price = store.list("merPrices").get(0);
				int qd = Integer.parseInt(str(p, "qdCount", "0"));
				int dl = Integer.parseInt(str(p, "dlCount", "0"));
				long amt = qd * price.getLongValue("merTypeb") + dl * price.getLongValue("merTypec");
				if (m != null && qd >= 0 && dl >= 0 && amt > 0) {
					JSONObject o = new JSONObject();
					o.put("merId", m.getString("merId"));
					o.put("create_time", now("yyyy-MM-dd HH:mm:ss"));
					o.put("order_no", "MB" + now("yyyyMMdd") + store.newId());
					o.put("status", "10A");
					o.put("merchant_cn_name", m.getString("merName"));
					o.put("trx_amt", String.valueOf(amt));
					o.put("track2", String.valueOf(qd));
					o.put("track3", String.valueOf(dl));
					store.add("placeOrders", o);
				}
				return wrap("result", "");
			}
		});
		server.on("getPlaceChangeRecordList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : PointsApi.newest(store.filter("placeChanges", "merId", p.get("merId")), "createTime")) {
					if (empty(p.get("changeType")) || p.get("changeType").equals(r.getString("changeType"))) {
						rows.add(r);
					}
				}
				return wrap("result", slice(rows, p.get("pageStart"), p.get("pageNum")));
			}
		});
		server.on("getAkyBuyRecordListForApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : PointsApi.newest(store.filter("placeOrders", "merId", p.get("merId")), "create_time")) {
					if ((empty(p.get("buyStatus")) || p.get("buyStatus").equals(r.getString("status"))) && like(p.get("orderNo"), r.getString("order_no"))) {
						rows.add(r);
					}
				}
				return wrap("result", slice(rows, p.get("pageStart"), p.get("pageNum")));
			}
		});
		server.on("getVipMerUpdateRecordForApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : store.filter("vipUpdateRecords", "agentMerId", p.get("agentMerId"))) {
					if (like(p.get("merName"), r.getString("merName"))) {
						rows.add(r);
					}
				}
				return wrap("result", slice(rows, p.get("pageStart"), p.get("pageNum")));
			}
		});
		// UpgradeActivity (posp/queryScoreInList.do): the member's points income ("scoreRecords")
		// between beginDate and endDate, newest first
		server.on("queryScoreInList.do", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject s : PointsApi.newest(PointsApi.dated(store, "scoreRecords", p.get("merId"), "tradeTime"), "tradeTime")) {
					String date = s.getString("tradeTime").substring(0, 10).replace("-", "");
					if (date.compareTo(p.get("beginDate")) >= 0 && date.compareTo(p.get("endDate")) <= 0) {
						JSONObject r = new JSONObject();
						r.put("transDate", date);
						r.put("transTime", s.getString("tradeTime").substring(11).replace(":", ""));
						r.put("transAmt", s.getString("famt"));
						r.put("remark", s.getString("remark"));
						rows.add(r);
					}
				}
				return posp(rows, p);
			}
		});
		// shop rights: statusId -1 may apply, 0 under review, 1 opened; quantity = fans needed
		// (verified ones for a first shop, level "")
		server.on("upgradingConditions.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shopRights", "merId", p.get("merId"));
				if (row == null) {
					return code("001", "请先登录");
				}
				int count = shopFans(store, row);
				JSONObject a = code(count >= row.getIntValue("quantity") ? "000" : "001", "");
				a.putAll(row);
				a.put("recommendedQuantity", String.valueOf(count));
				return a;
			}
		});
		server.on("applyOpenStoreTiaojian.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shopRights", "merId", p.get("merId"));
				if (row == null) {
					return code("001", "请先登录");
				}
				boolean buy = "yes".equals(row.getString("needBuy"));
				JSONObject a;
				if (!"-1".equals(row.getString("statusId"))) {
					a = code("001", "您已提交过开店申请");
				} else if (shopFans(store, row) < row.getIntValue("quantity")) {
					a = code("001", "您的粉丝数量未达到开店条件");
				} else if (buy) {
					a = code("002", row.getString("price"));
				} else {
					row.put("statusId", "0");
					a = code("000", "开店申请已提交，请等待审核");
				}
				a.put("isNeedBuy", "002".equals(a.getString("code")) ? "yes" : "no");
				a.put("is_sxy", "yes");
				a.put("isOpened", "no");
				a.put("amount", row.getString("price"));
				return a;
			}
		});
		// ShopIntroduceFragment (申请开店): an unpaid order; the fragment shows content when the
		// code is not "000" (payments are not rebuilt)
		server.on("zfbpay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				order(store, "shop", p.get("userId"), p.get("orderMonery"));
				return content("001", UNPAID);
			}
		});
		server.on("createStoreOpenOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				order(store, "store", p.get("merId"), p.get("amt"));
				return wrap("result", "");
			}
		});
		// PlusMemberActivity asks (with no params) whether PLUS membership can be paid for: the
		// payment partner id (PID) of "plusSettings"
		server.on("judgePidIsExist.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = store.list("plusSettings");
				return rows.isEmpty() || empty(rows.get(0).getString("pid")) ? code("001", "会员开通暂未开放，请联系客服") : code("000", "");
			}
		});
		server.on("openPlusMemberOrderInfo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.memberByMerId(p.get("merId")) == null) {
					return code("001", "请先登录");
				}
				order(store, "plus", p.get("merId"), plusFee(store));
				return code("001", UNPAID);
			}
		});
		server.on("synchronizationstoreMerInfo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				if (m == null) {
					return code("001", "请先登录");
				}
				JSONObject a = code("000", m.getString("merId"));
				a.put("isPlusMember", m.getString("isPlusMember"));
				a.put("percent", m.getString("percent"));
				a.put("plusFee", plusFee(store));
				return a;
			}
		});
		server.on("createZnhOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				order(store, "znh", p.get("merId"), p.get("amt"));
				return wrap("result", "");
			}
		});

		// ---- telesales customers (status 0-4, 5 = invalid and no longer listed)
		server.on("phone_getCustomers.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<String> states = new ArrayList<String>();
				for (String k : new String[] { "customerStatus", "customerStatus1", "customerStatus2", "customerStatus3", "customerStatus4" }) {
					if (!empty(p.get(k))) {
						states.add(p.get(k));
					}
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.filter("dxCustomers", "merId", p.get("merId"))) {
					if (!"5".equals(c.getString("status")) && like(p.get("customerName"), c.getString("name"))
							&& like(p.get("customerPhone"), c.getString("phone")) && like(p.get("customerCity"), c.getString("city"))
							&& (states.isEmpty() || states.contains(c.getString("status")))) {
						rows.add(customer(c));
					}
				}
				return wrap("data", slice(rows, p.get("currentPage"), p.get("pageSize")));
			}
		});
		server.on("phone_addCustomers.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (empty(p.get("name")) || empty(p.get("phone")) || store.memberByMerId(p.get("merId")) == null) {
					return wrap("result", "fail");
				}
				JSONObject c = new JSONObject();
				c.putAll(p);
				c.put("id", String.valueOf(store.newId()));
				c.put("talkRecords", new JSONArray());
				store.list("dxCustomers").add(0, c);
				JSONObject a = wrap("result", "success");
				a.put("id", c.getString("id"));
				return a;
			}
		});
		server.on("phone_udpCustomerStatus.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("dxCustomers", "id", p.get("id"));
				if (c == null) {
					return wrap("result", "fail");
				}
				if (!empty(p.get("customerStatus"))) {
					c.put("status", p.get("customerStatus"));
				}
				if (!empty(p.get("customerName"))) {
					c.put("name", p.get("customerName"));
				}
				return wrap("result", "success");
			}
		});
		server.on("phone_getTalkRecord.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("dxCustomers", "id", p.get("id"));
				return c == null ? new JSONObject() : customer(c);
			}
		});
		server.on("phone_addTalkRecord.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("dxCustomers", "id", p.get("id"));
				if (c == null || empty(p.get("talkContainer"))) {
					return wrap("result", "fail");
				}
				JSONObject r = new JSONObject();
				r.put("merName", p.get("merName"));
				r.put("talkContainer", p.get("talkContainer"));
				r.put("createTime", now("yyyy-MM-dd HH:mm"));
				c.getJSONArray("talkRecords").add(0, r);
				return wrap("result", "success");
			}
		});

		// ---- card-application agency and assistant
		server.on("getAppCreditCardProfit.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return store.list("cardProfits");
			}
		});
		server.on("getBankProfit.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return store.list("cardProfits");
			}
		});
		server.on("showAllCardInfo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("result", slice(store.list("cardApplies"), p.get("cardInfo.pagestar"), p.get("cardInfo.pageend")));
			}
		});
		server.on("getCardInfoById.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("cardApplies", "id", p.get("id"));
				return wrap("result", c == null ? "failed" : c.toJSONString());
			}
		});
		server.on("completeBusiness.html", cardField("status"));
		server.on("addRemark.html", cardField("remark"));
		server.on("getAssistantByUid.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject as = store.find("assistants", "uid", p.get("userId"));
				JSONObject a = new JSONObject();
				a.put("status", as == null ? "400" : "200");
				a.put("data", as == null ? "" : as.toJSONString());
				return wrap("assistant", a);
			}
		});
		server.on("showAssistant.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject as = store.find("assistants", "id", p.get("id"));
				return wrap("assistant", as == null ? new JSONObject() : as);
			}
		});
		server.on("countCustomer.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("result", store.filter("cardApplies", "assistantId", p.get("id")).size());
			}
		});
		server.on("showCustomerList.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.filter("cardApplies", "assistantId", p.get("cardInfo.id"))) {
					if (c.getString("status").equals(p.get("cardInfo.status"))) {
						rows.add(c);
					}
				}
				return wrap("result", rows);
			}
		});
		// orders not yet taken (no assistantId) in the city, of the bank when given
		server.on("showApplyInfo.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.list("cardApplies")) {
					if (empty(c.getString("assistantId")) && like(p.get("cardPage.parm"), c.getString("location"))
							&& (empty(p.get("cardPage.bankName")) || p.get("cardPage.bankName").equals(c.getString("bankName")))) {
						rows.add(c);
					}
				}
				return wrap("page", wrap("list", page(rows, p.get("cardPage.currentPage"), "10", 1)));
			}
		});
		server.on("addOrder.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("cardApplies", "id", p.get("cardInfo.id"));
				if (c == null || !empty(c.getString("assistantId"))) {
					return wrap("result", "failed");
				}
				c.put("assistantId", p.get("cardInfo.assistantId"));
				c.put("status", "1");
				return wrap("result", "success");
			}
		});
		server.on("showCardInfoOnUid.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("result", store.filter("cardApplies", "userId", p.get("cardInfo.userId")));
			}
		});
		server.on("cancelApply.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("cardApplies", "id", p.get("applyId"));
				if (c == null) {
					return wrap("result", "failed");
				}
				if (!empty(c.getString("assistantId"))) {
					return wrap("result", "robbed");
				}
				store.list("cardApplies").remove(c);
				return wrap("result", "success");
			}
		});
		server.on("getBanks.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject b = wrap("msg", "OK");
				b.put("data", store.list("applyBanks"));
				return wrap("banks", b);
			}
		});
		server.on("homePage.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject b = wrap("msg", "OK");
				b.put("data", store.filter("applyBanks", "city", p.get("cityName")));
				return wrap("localBank", b);
			}
		});
	}

	/** Sets the card application's field ("cardInfo.id") from "cardInfo.<field>". */
	private static Endpoint cardField(final String field) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("cardApplies", "id", p.get("cardInfo.id"));
				if (c == null) {
					return wrap("result", "failed");
				}
				c.put(field, p.get("cardInfo." + field));
				return wrap("result", "success");
			}
		};
	}

	/** The members whose parentMerId is merId. */
	static List<JSONObject> fans(Store store, String merId) {
		return store.filter("members", "parentMerId", merId == null ? "" : merId);
	}

	/** The fans a shop right counts: verified ones for a first shop (level ""), else all. */
	static int shopFans(Store store, JSONObject right) {
		int n = 0;
		for (JSONObject m : fans(store, right.getString("merId"))) {
			if (!empty(right.getString("level")) || "S".equals(m.getString("isAuthentication"))) {
				n++;
			}
		}
		return n;
	}

	/** A posp list answer: respCode, totalNum and page pageNum (from 1) of pageSize rows as ordersInfo. */
	static JSONObject posp(List<JSONObject> rows, Map<String, String> p) {
		JSONObject a = resp("000", "查询成功");
		a.put("totalNum", String.valueOf(rows.size()));
		a.put("ordersInfo", page(rows, p.get("pageNum"), p.get("pageSize"), 1));
		return a;
	}

	static JSONArray fenSi(Store store, List<JSONObject> members) {
		JSONArray out = new JSONArray();
		for (JSONObject m : members) {
			JSONObject f = new JSONObject();
			f.put("merchant_no", m.getString("merId"));
			f.put("merchant_cn_name", m.getString("merName"));
			f.put("phone", m.getString("phone"));
			f.put("openDate", str(m, "openDate", "2024-06-01"));
			f.put("isAuthentication", m.getString("isAuthentication"));
			f.put("merchant_type", "10" + m.getString("merType"));
			f.put("isAssistant", str(m, "isAssistant", "0"));
			f.put("subordinateCount", fans(store, m.getString("merId")).size());
			f.put("faceImgUrl", "");
			out.add(f);
		}
		return out;
	}

	/** The PLUS membership fee of "plusSettings" ("" when there is none). */
	static String plusFee(Store store) {
		List<JSONObject> rows = store.list("plusSettings");
		return rows.isEmpty() ? "" : rows.get(0).getString("plusFee");
	}

	static JSONObject customer(JSONObject c) {
		JSONObject o = (JSONObject) c.clone();
		o.put("talkRecords", c.getJSONArray("talkRecords").toJSONString());
		return o;
	}

	static void order(Store store, String kind, String merId, String amt) {
		JSONObject o = new JSONObject();
		o.put("kind", kind);
		o.put("merId", merId);
		o.put("amt", amt);
		o.put("status", "unpaid");
		store.add("teamOrders", o);
	}

	/** Page n (first = base) of the given size. */
	static List<JSONObject> page(List<JSONObject> rows, String n, String size, int base) {
		int s = empty(size) ? 10 : Integer.parseInt(size);
		return slice(rows, String.valueOf((Integer.parseInt(empty(n) ? String.valueOf(base) : n) - base) * s), String.valueOf(s));
	}

	/** size rows from the offset. */
	static List<JSONObject> slice(List<JSONObject> rows, String offset, String size) {
		int from = Math.min(rows.size(), empty(offset) ? 0 : Integer.parseInt(offset));
		int s = empty(size) ? 10 : Integer.parseInt(size);
		return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + s)));
	}

	static boolean like(String wanted, String value) {
		return empty(wanted) || (value != null && value.contains(wanted));
	}

	static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	static String str(Map<String, ?> m, String key, String dflt) {
		Object v = m == null ? null : m.get(key);
		return v == null ? dflt : String.valueOf(v);
	}

	static JSONObject code(String code, String message) {
		JSONObject a = new JSONObject();
		a.put("code", code);
		a.put("message", message);
		a.put("msg", message);
		return a;
	}
}
