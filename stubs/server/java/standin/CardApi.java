/*
 * Stands in for the backend's card routes: each handler reads and changes rows in the Store lists
 * named above and builds its answer only from them, so a result reflects just what seed data or
 * earlier calls put there. Fee rates, the one-yuan fee, the 20-day plan calendar and the bank
 * phone number are fixed in this code. Card-binding pages are placeholders, and draft plans,
 * pending cards and bills change state only through these handlers.
 */
package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Card area of the backend stand-in: credit-card repayment ("cardAccounts", "repayRecords",
 * "repayStatuses" and MoneyApi's "liqCards"), smart repayment plans ("znhChannels", "znhMerchants",
 * "znhCards", "znhPlans", "znhOrders", "znhMccs") and credit-card bills ("billCards", "bills",
 * "billPays").
 * Payments are not made: repayments and withdrawals are recorded as processing.
 */
public class CardApi {

	public static void register(StandInServer server) {
		repay(server);
		znh(server);
		znhPlans(server);
		bills(server);
		legacy(server);
	}

	// ---- card pays card ----

	private static void repay(StandInServer server) {
		final Endpoint merchant = server.route("selectMerchantMsg.jhtml");
		server.on("selectMerchantMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.find("znhChannels", "org_no", p.get("org_no")) == null) {
					return merchant.answer(p, store);
				}
				JSONObject m = znhMerchant(store, p.get("merId"), p.get("org_no"));
				return wrap("result", m == null ? "N" : m);
			}
		});
		server.on("SdkUserChannelAccountOpen.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				if (m == null || !"S".equals(m.getString("isAuthentication"))) {
					JSONObject a = code("", "商户未实名");
					a.put("msgcode", "111");
					return a;
				}
				JSONObject r = new JSONObject();
				r.put("merId", m.get("merId"));
				r.put("merName", m.get("merName"));
				r.put("merchant_code", "M" + m.get("merId"));
				r.put("allowUse", "S");
				if (store.find("cardAccounts", "accountCode", "M" + m.get("merId")) == null) {
					JSONObject acc = new JSONObject();
					acc.put("accountCode", "M" + m.get("merId"));
					acc.put("balanceRd", "0.00");
					store.add("cardAccounts", acc);
				}
				JSONObject a = wrap("result", r);
				a.put("msgcode", "000");
				return a;
			}
		});
		server.on("SdkAccountBalance.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject acc = store.find("cardAccounts", "accountCode", p.get("accountCode"));
				if (acc == null) {
					return code("111", "账户不存在");
				}
				JSONObject a = code("000", "查询成功");
				a.put("balanceRd", acc.get("balanceRd"));
				return a;
			}
		});
		server.on("CreditBindUnion.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.memberByMerId(p.get("merId")) == null) {
					return code("111", "请先登录");
				}
				for (JSONObject c : store.filter("liqCards", "merId", p.get("merId"))) {
					if (c.getString("openAcctId").equals(p.get("cardNo"))) {
						return code("001", "该卡片已添加");
					}
				}
				JSONObject c = new JSONObject();
				c.put("merId", p.get("merId"));
				c.put("liqCardId", String.valueOf(store.newId()));
				c.put("openAcctId", p.get("cardNo"));
				c.put("openAcctName", p.get("cardAccount"));
				c.put("openBankName", p.get("bankName"));
				c.put("cardType", "X");
				c.put("isDefault", "N");
				c.put("phone", p.get("cardPhone"));
				c.put("cardYxq", p.get("cardYxq"));
				store.add("liqCards", c);
				// the bank's own card-binding page (not rebuilt)
				return code("000", "about:blank#bindCard?cardNo=" + p.get("cardNo"));
			}
		});
		server.on("reckonRate.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				double amt = Double.parseDouble(p.get("amt"));
				double rate = "0".equals(p.get("type")) ? 0.005 : 0.006;
				double fee = round(amt * rate + 1);
				if (amt <= fee) {
					JSONObject a = new JSONObject();
					a.put("code", "111");
					a.put("msg", "还款积分过低");
					return a;
				}
				JSONObject a = new JSONObject();
				a.put("code", "000");
				a.put("reckonRate", money(fee));
				a.put("tranceAmt", money(amt - fee));
				a.put("oneFee", "1.00");
				a.put("feeRate", money(rate * 100));
				a.put("rate", String.valueOf(rate));
				return a;
			}
		});
		server.on("settingBackParmas.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				JSONObject m = store.memberByMerId(p.get("merId"));
				JSONObject in = store.find("liqCards", "id", p.get("id_in"));
				JSONObject out = store.find("liqCards", "id", p.get("id_out"));
				if (m == null || !md5(m.getString("transPwd")).equalsIgnoreCase(p.get("transPwd"))) {
					a.put("code", "111");
					a.put("msg", "交易密码错误");
					return a;
				}
				if (in == null) {
					a.put("code", "111");
					a.put("msg", "信用卡信息获取失败");
					return a;
				}
				JSONObject r = new JSONObject();
				r.put("merId", p.get("merId"));
				r.put("accountCode", p.get("accountCode"));
				r.put("goodsName", p.get("goodsName"));
				r.put("inBankName", in.get("openBankName"));
				r.put("inCardNo", in.get("openAcctId"));
				r.put("outBindAgreeNo", out == null ? "" : out.get("liqCardId"));
				r.put("inSettleAmount", cents(p.get("inSettleAmount")));
				r.put("backAmt", cents(p.get("backAmt")));
				r.put("areas", p.get("area"));
				r.put("backType", p.get("type"));
				r.put("backStatus", "0");
				r.put("createTime", now());
				store.add("repayRecords", r);
				JSONObject s = new JSONObject();
				s.put("orderId", r.get("id"));
				s.put("oprationTime", r.get("createTime"));
				s.put("statusMome", "订单已提交");
				s.put("remark", "等待扣款");
				store.add("repayStatuses", s);
				a.put("code", "000");
				a.put("msg", "还款设置成功，等待处理");
				return a;
			}
		});
		server.on("getRepayMentRecordForPage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : store.filter("repayRecords", "merId", p.get("merId"))) {
					if (p.containsKey("outBindAgreeNo") ? p.get("outBindAgreeNo").equals(r.getString("outBindAgreeNo"))
							: String.valueOf(p.get("inCardNo")).equals(r.getString("inCardNo"))) {
						rows.add(0, r);
					}
				}
				return page(rows, p.get("pagaNumber"), 10);
			}
		});
		server.on("getJnBackStatusInfoListForPage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return page(store.filter("repayStatuses", "orderId", p.get("orderId")), p.get("pagaNumber"), 10);
			}
		});
	}

	// ---- smart repayment, channels, merchants and cards ----

	private static JSONObject znhMerchant(Store store, String merId, String orgNo) {
		for (JSONObject m : store.filter("znhMerchants", "merId", merId)) {
			if (m.getString("org_no").equals(orgNo)) {
				return m;
			}
		}
		return null;
	}

	private static void znh(StandInServer server) {
		server.on("searchPaYWayMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.filter("znhChannels", "gateType", p.get("gateType"))) {
					if (p.get("switchButton") == null || p.get("switchButton").equals(c.getString("switchButton"))) {
						rows.add(c);
					}
				}
				JSONObject a = code("000", "查询成功");
				a.put("data", rows);
				return a;
			}
		});
		server.on("regJFMer.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject ch = store.find("znhChannels", "gateId", p.get("gateId"));
				if (store.memberByMerId(p.get("merId")) == null || ch == null) {
					return code("111", "注册信息有误");
				}
				JSONObject m = znhMerchant(store, p.get("merId"), ch.getString("org_no"));
				if (m == null) {
					m = store.add("znhMerchants", new JSONObject());
					m.put("merId", p.get("merId"));
					m.put("org_no", ch.getString("org_no"));
					m.put("merchant_code", "ZNH" + store.newId());
				}
				m.put("merName", p.get("merName"));
				m.put("merShortName", p.get("merShortName"));
				m.put("address", p.get("provinceName") + p.get("cityName") + p.get("merDistrict") + p.get("merAddress"));
				m.put("allowUse", "S");
				return code("000", "商户开通成功");
			}
		});
		server.on("getCardListByMerIdAndOrgNo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.filter("znhCards", "merId", p.get("merId"))) {
					if (c.getString("orgNo").equals(p.get("orgNo"))) {
						rows.add(c);
					}
				}
				JSONObject a = code("000", "查询成功");
				a.put("data", page(rows, p.get("pageNum"), Integer.parseInt(p.get("pageSize"))));
				return a;
			}
		});
		server.on("searchBankInfo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				String no = p.get("cardNo");
				if (no == null || no.length() < 6) {
					return code("111", "卡号有误");
				}
				JSONObject a = code("000", "查询成功");
				JSONObject bin = store.find("cardBins", "bin", no.substring(0, 6));
				a.put("bankName", bin == null ? "未知" : bin.get("bankName"));
				a.put("cardType", bin == null ? "无法识别" : bin.get("cardType"));
				return a;
			}
		});
		server.on("searchBankList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject b : store.list("banks")) {
					if (b.getString("bankName").contains(String.valueOf(p.get("bankName")).replace("null", ""))) {
						rows.add(b);
					}
				}
				JSONObject a = code("000", "查询成功");
				a.put("data", rows);
				return a;
			}
		});
		server.on("openJFCard.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject ch = store.find("znhChannels", "gateId", p.get("gateId"));
				if (ch == null || store.memberByMerId(p.get("merId")) == null) {
					return code("111", "通道信息有误");
				}
				for (JSONObject c : store.filter("znhCards", "cardNo", p.get("cardNo"))) {
					if (c.getString("orgNo").equals(ch.getString("org_no"))) {
						return code("001", "该卡片已添加");
					}
				}
				JSONObject c = new JSONObject();
				c.put("merId", p.get("merId"));
				c.put("orgNo", ch.getString("org_no"));
				c.put("cardNo", p.get("cardNo"));
				c.put("bankName", p.get("bankName"));
				c.put("cardType", "X");
				c.put("extend2", p.get("billTime"));
				c.put("extend3", p.get("reimbursemenTime"));
				c.put("phone", p.get("phoneno"));
				c.put("openCardId", "OC" + store.newId());
				c.put("platMerchantCode", p.get("merchantCode"));
				c.put("amount", "0");
				c.put("bindStatus", "0");
				store.add("pendingZnhCards", c);
				JSONObject a = code("000", "验证码已发送");
				a.put("znhId", c.get("id"));
				a.put("openOrderId", c.get("openCardId"));
				store.newSmsCode(p.get("phoneno"));
				return a;
			}
		});
		server.on("openJFPayCard.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("pendingZnhCards", "id", p.get("znhId"));
				if (c == null || !c.getString("openCardId").equals(p.get("openOrderId"))) {
					return code("111", "请先获取验证码");
				}
				if (!store.checkSms(c.getString("phone"), p.get("smsCode"))) {
					return code("111", "验证码错误");
				}
				store.list("pendingZnhCards").remove(c);
				c.remove("bindStatus");
				store.add("znhCards", c);
				return code("000", "绑卡成功");
			}
		});
		server.on("unbundlingCreidt.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("znhCards", "id", p.get("znhId"));
				if (c == null) {
					return code("111", "卡片不存在");
				}
				store.list("znhCards").remove(c);
				return code("000", "解绑成功");
			}
		});
		server.on("setCreditTime.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("znhCards", "id", p.get("znhId"));
				if (c == null) {
					return code("111", "卡片不存在");
				}
				c.put("extend2", p.get("billTime"));
				c.put("extend3", p.get("reimbursemenTime"));
				return code("000", "设置成功");
			}
		});
		server.on("searchBalance.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject b = store.find("znhBalances", "platMerchantCode", p.get("platMerchantCode"));
				JSONObject a = code("000", "查询成功");
				JSONObject data = new JSONObject();
				data.put("balance", b == null ? "0" : b.get("balance"));
				a.put("data", data);
				return a;
			}
		});
		server.on("withdrawalNoYue.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.filter("znhCards", "merId", p.get("merId"))) {
					if (c.getString("orgNo").equals(p.get("orgNo"))) {
						rows.add(c);
					}
				}
				return code("000", JSON.toJSONString(rows));
			}
		});
		server.on("openJFNoPay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				JSONObject c = store.find("znhCards", "id", p.get("creditId"));
				if (m == null || !md5(m.getString("transPwd")).equalsIgnoreCase(p.get("password"))) {
					return code("111", "交易密码错误");
				}
				JSONObject b = store.find("znhBalances", "platMerchantCode", p.get("merchantCode"));
				long amount = Long.parseLong(p.get("amount"));
				if (c == null || b == null || amount <= 0 || amount > b.getLongValue("balance")) {
					return code("111", "可提积分不足");
				}
				JSONObject o = new JSONObject();
				o.put("merId", p.get("merId"));
				o.put("orderType", p.get("orderType"));
				o.put("bankName", c.get("bankName"));
				o.put("cardNo", c.get("cardNo"));
				o.put("payAmount", money(amount / 100.0));
				o.put("planStatus", "A");
				o.put("createTime", now());
				store.add("znhOrders", o);
				b.put("balance", b.getLongValue("balance") - amount);
				return code("000", "转出申请已提交");
			}
		});
		server.on("getZnhSettlementManageForList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject o : store.filter("znhOrders", "merId", p.get("merId"))) {
					if (o.getString("orderType").equals(p.get("orderType"))
							&& (empty(p.get("status")) || o.getString("planStatus").equals(p.get("status")))) {
						JSONObject r = (JSONObject) o.clone();
						String s = o.getString("planStatus"); // A waiting, S done, F failed: the row shows text
						r.put("status", "S".equals(s) ? "成功" : "F".equals(s) ? "失败" : "处理中");
						rows.add(0, r);
					}
				}
				return code("000", JSON.toJSONString(page(rows, p.get("pageNum"), 10)));
			}
		});
	}

	// ---- plans ----

	private static void znhPlans(StandInServer server) {
		server.on("getCicleTimeByCardId.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.find("znhCards", "id", p.get("cardId")) == null) {
					return code("111", "卡片不存在");
				}
				JSONArray months = new JSONArray();
				Calendar cal = Calendar.getInstance();
				JSONObject month = null;
				for (int i = 0; i < 20; i++) {
					cal.add(Calendar.DAY_OF_MONTH, 1);
					String m = String.valueOf(cal.get(Calendar.MONTH) + 1);
					if (month == null || !m.equals(month.getString("mouth"))) {
						month = new JSONObject();
						month.put("mouth", m);
						month.put("hasData", 1);
						month.put("dates", new JSONArray());
						months.add(month);
					}
					JSONObject day = new JSONObject();
					day.put("time", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
					day.put("isChosed", 0);
					month.getJSONArray("dates").add(day);
				}
				JSONObject a = code("000", "查询成功");
				a.put("data", months);
				return a;
			}
		});
		server.on("addZnhPlan.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				double total = Double.parseDouble(p.get("totalMoney"));
				if (total < 100) {
					return content("111", "还款积分不能低于100");
				}
				List<String> days = new ArrayList<String>();
				if ("2".equals(p.get("planType")) && !empty(p.get("znhTime"))) {
					for (String d : p.get("znhTime").split(",")) {
						days.add(d);
					}
				} else {
					Calendar cal = Calendar.getInstance();
					for (int i = 0; i < Integer.parseInt(p.get("planType")) + 2; i++) {
						cal.add(Calendar.DAY_OF_MONTH, 1);
						days.add(new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
					}
				}
				int runs = "2".equals(p.get("planType")) && "2".equals(p.get("rzBis")) ? 2 : 1;
				double each = round(total / days.size());
				double fee = round(total * 0.0085 + days.size());
				JSONArray periods = new JSONArray();
				for (String d : days) {
					JSONObject period = new JSONObject();
					period.put("rzMoney", money(each));
					period.put("createTime", d + " 09:00:00");
					period.put("rzTime", d + " 18:00:00");
					period.put("extend1", "等待执行");
					JSONArray songs = new JSONArray();
					for (int i = 0; i < runs + 1; i++) {
						JSONObject s = new JSONObject();
						s.put("id", store.newId());
						s.put("redisId", s.get("id"));
						s.put("znhOrderNo", "XF" + s.get("id"));
						s.put("xfmoney", money(round((each + fee / days.size()) / (runs + 1))));
						s.put("createTime", d + " 1" + i + ":00:00");
						s.put("xfindustry", "");
						s.put("status", "等待执行");
						songs.add(s);
					}
					period.put("znhPlanSongList", songs);
					periods.add(period);
				}
				JSONObject plan = new JSONObject();
				plan.putAll(p);
				plan.put("planNo", "ZNH" + store.newId());
				plan.put("totalMoney", money(total));
				plan.put("zzmoney", money(each));
				plan.put("serviceCharge", money(fee));
				plan.put("rzProcedures", money(days.size()));
				plan.put("createTime", now());
				plan.put("status", "I");
				plan.put("planStatus", "I");
				plan.put("znhNumberOfPeriodsList", periods.toJSONString());
				store.add("znhDraftPlans", plan);
				JSONObject a = content("000", "方案生成成功");
				a.put("obj", plan);
				return a;
			}
		});
		server.on("dzsw/query/ZnhMccAll.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = content("000", "查询成功");
				a.put("obj", store.list("znhMccs"));
				return a;
			}
		});
		server.on("updateZnhPlan.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				for (JSONObject plan : store.list("znhDraftPlans")) {
					JSONArray periods = JSON.parseArray(plan.getString("znhNumberOfPeriodsList"));
					for (Object period : periods) {
						for (Object s : ((JSONObject) period).getJSONArray("znhPlanSongList")) {
							JSONObject song = (JSONObject) s;
							if (song.getString("znhOrderNo").equals(p.get("znhPlanNo"))) {
								song.put("xfindustry", p.get("mccName"));
								song.put("industryCode", p.get("mccCode"));
								plan.put("znhNumberOfPeriodsList", periods.toJSONString());
								return content("000", "修改成功");
							}
						}
					}
				}
				return content("111", "订单不存在");
			}
		});
		server.on("insertZnhPlan.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject plan = store.find("znhDraftPlans", "planNo", p.get("planNo"));
				if (plan == null) {
					return content("111", "方案已失效，请重新生成");
				}
				store.list("znhDraftPlans").remove(plan);
				store.add("znhPlans", plan);
				return content("000", "方案提交成功");
			}
		});
		server.on("getZnhCreditCardPlanForList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject plan : store.filter("znhPlans", "merId", p.get("merId"))) {
					if (plan.getString("creditCardId").equals(p.get("creditCardId"))
							&& (empty(p.get("planStatus")) || p.get("planStatus").equals(plan.getString("status")))) {
						JSONObject r = (JSONObject) plan.clone();
						String s = plan.getString("status"); // the row shows the state as text
						r.put("planStatus", "S".equals(s) ? "执行成功" : "F".equals(s) ? "执行失败" : "Z".equals(s) ? "手动取消" : "执行中");
						rows.add(0, r);
					}
				}
				return code("000", JSON.toJSONString(page(rows, p.get("pageNum"), 10)));
			}
		});
		server.on("getZnhNumberOfPeriodsForList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject plan = store.find("znhPlans", "id", p.get("planId"));
				return code("000", plan == null ? "[]" : plan.getString("znhNumberOfPeriodsList"));
			}
		});
		server.on("getCreditConsumptionData.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject plan = store.find("znhPlans", "id", p.get("planId"));
				JSONObject b = store.find("znhBalances", "platMerchantCode", p.get("platMerchantCode"));
				if (plan == null) {
					return code("111", "方案不存在");
				}
				JSONObject data = new JSONObject();
				data.put("balance", b == null ? "0.00" : money(b.getLongValue("balance") / 100.0));
				data.put("sumProfit", "0.00");
				data.put("sumAmount", plan.get("totalMoney"));
				JSONObject a = code("000", null);
				a.put("message", data);
				return a;
			}
		});
		server.on("terminationOrOpenPlan.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject plan = store.find("znhPlans", "id", p.get("planId"));
				if (plan == null) {
					return code("111", "方案不存在");
				}
				plan.put("status", p.get("status"));
				plan.put("planStatus", p.get("status"));
				return code("000", "操作成功");
			}
		});
	}

	// ---- bills ----

	private static void bills(StandInServer server) {
		server.on("getHomePage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONArray data = new JSONArray();
				for (JSONObject c : store.filter("billCards", "userId", p.get("uid"))) {
					data.add(cardMsg(store, c));
				}
				return wrap("data", data);
			}
		});
		server.on("getCardDetail.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("billCards", "bankCardId", p.get("cid"));
				return wrap("data", c == null ? "" : cardMsg(store, c));
			}
		});
		// the month list reads the bill's date and its repayments' dates as date objects
		server.on("getBillList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("data", dated(store.filter("bills", "bankCardId", p.get("cid")), "accountDate", "yy.MM.dd"));
			}
		});
		server.on("getPay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("data", dated(store.filter("billPays", "billId", p.get("zid")), "backDate", "yyyy-MM-dd HH:mm:ss"));
			}
		});
		server.on("addPay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject bill = store.find("bills", "id", p.get("bid"));
				if (bill == null) {
					return wrap("data", "nok");
				}
				JSONObject pay = new JSONObject();
				pay.put("billId", bill.get("id"));
				pay.put("backWay", p.get("backWay"));
				pay.put("backMoney", money(Double.parseDouble(p.get("backMoney"))));
				pay.put("backDate", now());
				pay.put("status", "1");
				store.add("billPays", pay);
				owe(store, bill);
				return wrap("data", "ok");
			}
		});
		server.on("deletePay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject pay = store.find("billPays", "id", p.get("detailId"));
				if (pay == null) {
					return wrap("data", "nok");
				}
				store.list("billPays").remove(pay);
				owe(store, store.find("bills", "id", pay.get("billId")));
				return wrap("data", "ok");
			}
		});
		for (final String route : new String[] { "setToPayed.jhtml", "setToUnPay.jhtml" }) {
			server.on(route, new Endpoint() {
				public Object answer(Map<String, String> p, Store store) {
					JSONObject bill = store.find("bills", "id", p.get("bid"));
					if (bill == null) {
						return wrap("data", "nok");
					}
					if (route.startsWith("setToPayed")) {
						bill.put("billState", "1");
						bill.put("amountDue", "0.00");
						return wrap("data", "ok");
					}
					bill.put("billState", "0");
					owe(store, bill);
					return wrap("data", "1".equals(bill.getString("billState")) ? "failed" : "ok");
				}
			});
		}
		server.on("addBill.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("billCards", "bankCardId", p.get("cid"));
				if (c == null || empty(p.get("billMoneny"))) {
					return wrap("result", "failed");
				}
				addBill(store, c, p.get("accountDate"), p.get("repaymentDate"), p.get("billMoneny"));
				return wrap("result", "success");
			}
		});
		server.on("updateBillMoney.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject bill = store.find("bills", "id", p.get("bid"));
				if (bill == null) {
					return wrap("data", "nok");
				}
				bill.put("billMoneny", money(Double.parseDouble(p.get("umoney"))));
				owe(store, bill);
				return wrap("data", "ok");
			}
		});
		server.on("deleteCard.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject c = store.find("billCards", "bankCardId", p.get("cid"));
				if (c == null) {
					return wrap("data", "nok");
				}
				store.list("billCards").remove(c);
				store.list("bills").removeAll(store.filter("bills", "bankCardId", p.get("cid")));
				return wrap("data", "ok");
			}
		});
		server.on("isCardExist.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				for (JSONObject c : store.filter("billCards", "userId", p.get("userId"))) {
					if (c.getString("cardNum").equals(p.get("cardNum"))) {
						return wrap("data", "existed");
					}
				}
				return wrap("data", "notexist");
			}
		});
		server.on("addCardMsgList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject bank = store.find("banks", "id", p.get("bankId"));
				if (bank == null || empty(p.get("cardNum"))) {
					return wrap("data", "nok");
				}
				JSONObject c = new JSONObject();
				c.put("bankCardId", String.valueOf(store.newId()));
				c.put("userId", p.get("userId"));
				c.put("merId", p.get("merId"));
				c.put("bankCode", bank.get("bankCode"));
				c.put("bankName", bank.get("bankName"));
				c.put("userName", p.get("userName"));
				c.put("cardNum", p.get("cardNum"));
				c.put("creditLine", p.get("creditLine"));
				c.put("liqCardId", p.get("liqCardId"));
				c.put("bankPhone", "95588");
				store.add("billCards", c);
				addBill(store, c, p.get("accountDate"), p.get("repaymentDate"), p.get("billMoneny"));
				return wrap("data", "ok");
			}
		});
		server.on("getCardList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return wrap("data", store.list("banks"));
			}
		});
	}

	/** The card row plus its latest bill, as CardMsg reads it. */
	private static JSONObject cardMsg(Store store, JSONObject c) {
		JSONObject r = (JSONObject) c.clone();
		List<JSONObject> bills = store.filter("bills", "bankCardId", c.get("bankCardId"));
		if (!bills.isEmpty()) {
			JSONObject bill = bills.get(bills.size() - 1);
			for (String k : new String[] { "accountDate", "repaymentDate", "billMoneny", "amountDue", "billState",
					"billingCycleDate", "gracePeriod", "backDate" }) {
				r.put(k, bill.get(k));
			}
		}
		return r;
	}

	/** A statement: day numbers ("5") become the latest such date up to today and the next repayment day. */
	private static void addBill(Store store, JSONObject card, String account, String repay, String money) {
		SimpleDateFormat f = new SimpleDateFormat("yy.MM.dd");
		Calendar a = Calendar.getInstance();
		Calendar r = Calendar.getInstance();
		try {
			if (account.length() > 2) {
				a.setTime(f.parse(account));
				r.setTime(f.parse(repay));
			} else {
				if (a.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(account)) {
					a.add(Calendar.MONTH, -1);
				}
				a.set(Calendar.DAY_OF_MONTH, Integer.parseInt(account));
				r.setTime(a.getTime());
				if (Integer.parseInt(repay) <= Integer.parseInt(account)) {
					r.add(Calendar.MONTH, 1);
				}
				r.set(Calendar.DAY_OF_MONTH, Math.min(Integer.parseInt(repay), r.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("dates " + account + " " + repay);
		}
		Calendar start = (Calendar) a.clone();
		start.add(Calendar.MONTH, -1);
		start.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat md = new SimpleDateFormat("MM.dd");
		JSONObject bill = new JSONObject();
		bill.put("bankCardId", card.get("bankCardId"));
		bill.put("accountDate", f.format(a.getTime()));
		bill.put("repaymentDate", f.format(r.getTime()));
		bill.put("billingCycleDate", md.format(start.getTime()) + "-" + md.format(a.getTime()));
		bill.put("gracePeriod", String.valueOf((r.getTimeInMillis() - start.getTimeInMillis()) / 86400000L));
		bill.put("billMoneny", money(Double.parseDouble(money)));
		bill.put("billState", "0");
		bill.put("show", "0");
		store.add("bills", bill);
		owe(store, bill);
	}

	/** amountDue = bill minus the repayments recorded; fully repaid bills are paid. */
	private static void owe(Store store, JSONObject bill) {
		double due = bill.getDoubleValue("billMoneny");
		for (JSONObject pay : store.filter("billPays", "billId", bill.get("id"))) {
			due -= pay.getDoubleValue("backMoney");
		}
		due = Math.max(0, due);
		bill.put("amountDue", money(due));
		bill.put("backMoney", money(bill.getDoubleValue("billMoneny") - due));
		if (due == 0) {
			bill.put("billState", "1");
		}
	}

	// ---- the POSP (*.do) routes the bill screens call through cn.elrefen.http.HttpRequest ----

	private static void legacy(StandInServer server) {
		server.on("bankCardBind.do", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				if (m == null) {
					return resp("001", "商户不存在");
				}
				if (!m.getString("merName").equals(p.get("openAcctName"))) {
					return resp("005", "非本人卡片");
				}
				for (JSONObject c : store.filter("liqCards", "merId", p.get("merId"))) {
					if (c.getString("openAcctId").equals(p.get("openAcctId"))) {
						return resp("002", "该卡已绑定");
					}
				}
				JSONObject c = new JSONObject();
				c.put("merId", p.get("merId"));
				c.put("liqCardId", String.valueOf(store.newId()));
				c.put("openAcctId", p.get("openAcctId"));
				c.put("openAcctName", p.get("openAcctName"));
				c.put("openBankId", p.get("openBankId"));
				JSONObject bank = store.find("banks", "bankCode", p.get("openBankId"));
				c.put("openBankName", bank == null ? "" : bank.get("bankName"));
				c.put("cardType", p.get("cardType"));
				c.put("isDefault", "N");
				store.add("liqCards", c);
				JSONObject a = resp("000", "绑定成功");
				a.put("liqCardId", c.get("liqCardId"));
				return a;
			}
		});
		server.on("queryLiqCard.do", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : store.filter("liqCards", "merId", p.get("merId"))) {
					if (c.getString("cardType").equals(p.get("cardType"))) {
						rows.add(c);
					}
				}
				JSONObject a = resp("000", "查询成功");
				a.put("totalNum", String.valueOf(rows.size()));
				a.put("ordersInfo", rows);
				return a;
			}
		});
		server.on("bankCardDel.do", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				for (JSONObject c : store.filter("liqCards", "merId", p.get("merId"))) {
					if (c.getString("liqCardId").equals(p.get("liqCardId"))) {
						store.list("liqCards").remove(c);
						return resp("000", "解绑成功");
					}
				}
				return resp("001", "卡片不存在");
			}
		});
	}

	// ---- helpers ----

	/** Copies of the rows, their field (a date text of that pattern) as a java.util.Date reads in JSON. */
	private static JSONArray dated(List<JSONObject> rows, String field, String pattern) {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			Calendar c = Calendar.getInstance();
			try {
				c.setTime(new SimpleDateFormat(pattern).parse(row.getString(field)));
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException(row.getString(field));
			}
			JSONObject date = new JSONObject();
			date.put("year", c.get(Calendar.YEAR) - 1900);
			date.put("month", c.get(Calendar.MONTH));
			date.put("date", c.get(Calendar.DAY_OF_MONTH));
			date.put("hours", c.get(Calendar.HOUR_OF_DAY));
			date.put("minutes", c.get(Calendar.MINUTE));
			date.put("seconds", c.get(Calendar.SECOND));
			JSONObject r = (JSONObject) row.clone();
			r.put(field, date);
			out.add(r);
		}
		return out;
	}

	private static double round(double d) {
		return Math.round(d * 100) / 100.0;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static int cents(String yuan) {
		return (int) Math.round(Double.parseDouble(yuan) * 100);
	}
}
