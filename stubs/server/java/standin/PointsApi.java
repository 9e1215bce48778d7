package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Balance, points and earnings area of the backend stand-in. The balance is the
 * "PAY0_acctBal" of MainApi's "accountBalances"; a withdrawal adds its row to "liqRecords" (read by
 * AccountApi's tiXianRecordList). Own lists: "zzLogs" (withdrawals kind 1 / transfers kind 2),
 * "pointOrders" (recharges, left unpaid), "scoreRecords", "rebates", "scoreAccounts",
 * "scoreManages", "yongJinMsgs", "fanyAmts" (incentive fund), "profits" (profitType 1 loan, 2 card,
 * 3/4 shop, 5 QuickPass; taken = moved into the fund), "referrals" (kind 1 loan / 2 card).
 * Seed rows may give daysAgo (+ clock) instead of a date.
 */
public class PointsApi {

	public static void register(StandInServer server) {
		// ---- withdraw the balance
		server.on("IsFlagTransPwd.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				return m != null && empty(m.getString("transPwd")) ? code("000", "未设置交易密码")
						: code("111", "已设置交易密码");
			}
		});
		server.on("tiXianCapital.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				String merId = p.get("merId");
				String error = check(store, merId, p.get("transPwdMd5"), p.get("amount"), balance(store, merId), "PAY0_acctBal");
				if (error != null) {
					return result("0001", error);
				}
				boolean alipay = empty(p.get("cardNo"));
				BigDecimal amt = new BigDecimal(p.get("amount"));
				JSONObject row = new JSONObject();
				row.put("merId", merId);
				row.put("yjOrderNo", "TX" + store.newId());
				row.put("cardNo", alipay ? p.get("alipayNo") : p.get("cardNo"));
				row.put("acceptTime", System.currentTimeMillis());
				row.put("poundage", money(amt.multiply(new BigDecimal("0.006"))));
				row.put("status", "处理中");
				row.put("famt", money(amt));
				row.put("bankName", alipay ? "支付宝" : p.get("bankName"));
				row.put("remark", p.get("purpose"));
				row.put("merchant_cn_name", p.get("name"));
				store.add("liqRecords", row);
				log(store, merId, "1", "积分提现", "-" + money(amt));
				return result("0000", "提现申请已受理");
			}
		});
		server.on("tiXianRecordDetails.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("liqRecords", "yjOrderNo", p.get("orderNo"));
				return row == null ? code("001", "记录不存在") : code("000", row.toJSONString());
			}
		});

		// ---- points recharge (stays unpaid), transfer, records
		server.on("pointsRecharge.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.memberByMerId(p.get("merId")) == null) {
					return content("001", "商户不存在");
				}
				JSONObject order = new JSONObject();
				order.put("userId", p.get("merId"));
				order.put("orderNo", "CZ" + store.newId());
				order.put("orderMonery", new BigDecimal(p.get("amt")).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toString());
				order.put("createTime", now());
				order.put("status", "1");
				store.add("pointOrders", order);
				JSONObject a = content("000", "下单成功");
				a.put("obj", "out_trade_no=" + order.getString("orderNo") + "&total_amount=" + p.get("amt"));
				return a;
			}
		});
		server.on("userOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = code("000", "查询成功");
				a.put("orderList", pageOrAll(newest(store.filter("pointOrders", "userId", p.get("userId")), "createTime"),
						p.get("pageNum"), p.get("pageSize")));
				return a;
			}
		});
		server.on("getMerchantInfoByPhone.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.member(p.get("phone"));
				if (m == null) {
					return code("001", "该手机号未注册");
				}
				if (m.getString("merId").equals(p.get("merId"))) {
					return code("002", "不能转给自己");
				}
				JSONObject a = code("000", "查询成功");
				JSONObject info = new JSONObject();
				info.put("merId", m.getString("merId"));
				info.put("merName", m.getString("merName"));
				a.put("info", info);
				return a;
			}
		});
		server.on("tranceMoneny.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				String merId = p.get("merId");
				String error = check(store, merId, p.get("tranceWord"), p.get("moneny"), balance(store, merId), "PAY0_acctBal");
				if (error == null && store.memberByMerId(p.get("sMerId")) == null) {
					error = "收款人不存在";
				}
				if (error != null) {
					return code("001", error);
				}
				String amt = money(new BigDecimal(p.get("moneny")));
				log(store, merId, "2", "积分转出", "-" + amt);
				log(store, p.get("sMerId"), "2", "积分转入", amt);
				return code("000", "转账成功");
			}
		});
		server.on("queryZzLog.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : dated(store, "zzLogs", p.get("merId"), "tradeTime")) {
					if (empty(p.get("fanyType")) || p.get("fanyType").equals(r.getString("kind"))) {
						rows.add(r);
					}
				}
				JSONObject a = code("200", "");
				a.put("obj", pageOrAll(newest(rows, "tradeTime"), p.get("pageNum"), p.get("pageSize")));
				return a;
			}
		});
		server.on("getTodayScoreSum.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = since(dated(store, "scoreRecords", p.get("merId"), "tradeTime"), "tradeTime", day(0));
				JSONObject a = code("000", "");
				a.put("todaySum", sum(rows, "famt"));
				a.put("todayList", newest(rows, "tradeTime"));
				return a;
			}
		});
		// getRebateListForApp: a day's rebates ({code, list}) when "time" is sent (the earnings
		// details), else a bare page of all (the incentive-fund details)
		server.on("getRebateListForApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = newest(dated(store, "rebates", p.get("merId"), "tradeTime"), "tradeTime");
				if (!p.containsKey("time")) {
					return pageOrAll(rows, p.get("pageNum"), p.get("pageSize"));
				}
				JSONObject a = code("000", "");
				a.put("list", pageOrAll(since(rows, "tradeTime", p.get("time")), p.get("pageNum"), p.get("pageSize")));
				return a;
			}
		});
		server.on("getMonthScoreSum.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = code("000", "");
				a.put("todaySum", sum(since(dated(store, "rebates", p.get("merId"), "tradeTime"), "tradeTime", month(0)), "fanyAmt"));
				return a;
			}
		});
		server.on("queryRebateInList.do", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONArray orders = new JSONArray();
				for (JSONObject r : pageOrAll(newest(dated(store, "rebates", p.get("merId"), "tradeTime"), "tradeTime"),
						p.get("pageNum"), p.get("pageSize"))) {
					JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(r));
					String t = r.getString("tradeTime");
					o.put("transDate", t.substring(0, 10).replace("-", ""));
					o.put("transTime", t.substring(11).replace(":", ""));
					o.put("rebateOrdId", "FY" + r.getString("payOrdId"));
					o.put("rebateAmt", r.getString("fanyAmt"));
					o.put("rebateRate", "交易返佣");
					orders.add(o);
				}
				JSONObject a = new JSONObject();
				a.put("respCode", "000");
				a.put("respDesc", "查询成功");
				a.put("totalNum", store.filter("rebates", "merId", p.get("merId")).size());
				a.put("ordersInfo", orders);
				return a;
			}
		});
		server.on("getScoreTotalAndAvailable.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return scores(store, p.get("merId"));
			}
		});
		server.on("withdRawalScore.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject s = scores(store, p.get("merId"));
				JSONObject a = new JSONObject();
				BigDecimal amt = new BigDecimal(p.get("amount"));
				if (amt.signum() <= 0 || amt.compareTo(s.getBigDecimal("balance")) > 0) {
					a.put("status", "001");
					a.put("message", "可提积分不足");
					return a;
				}
				add(s, "balance", amt.negate());
				add(s, "freezing_amount", amt);
				JSONObject row = new JSONObject();
				row.put("merId", p.get("merId"));
				row.put("tradeTime", now());
				row.put("status", "审核中");
				row.put("famt", "-" + money(amt));
				row.put("remark", "积分提现");
				store.add("yongJinMsgs", row);
				a.put("status", "000");
				a.put("message", "提取申请已提交");
				return a;
			}
		});
		server.on("getScoreManageByMerId.jhtml", pageOf("scoreManages", "craeteTime", 1));
		server.on("getYongJinMsgByMerId.jhtml", pageOf("yongJinMsgs", "tradeTime", 1));

		// ---- earnings and the incentive fund
		server.on("getMerchantFanyAmt.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return fund(store, p.get("merId"));
			}
		});
		server.on("operationMoney.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				String merId = p.get("merId");
				JSONObject fund = fund(store, merId);
				String error = check(store, merId, p.get("tradePw"), p.get("amount"), fund, "balanceFanyAmt");
				if (error != null) {
					return code("001", error);
				}
				BigDecimal amt = new BigDecimal(p.get("amount"));
				add(fund, "balanceFanyAmt", amt.negate());
				add(balance(store, merId), "PAY0_acctBal", amt);
				return code("000", "激励金已转入账户余额");
			}
		});
		server.on("getMerFansAmount.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> fans = store.filter("members", "parentMerId", p.get("merId"));
				JSONObject a = new JSONObject();
				a.put("amount", fans.size());
				int real = 0;
				for (JSONObject f : fans) {
					real += "S".equals(f.getString("isAuthentication")) ? 1 : 0;
				}
				a.put("realnameAmount", real);
				return a;
			}
		});
		server.on("getCommissionIncome.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = profits(store, p);
				JSONObject a = new JSONObject();
				a.put("CommissionIncomeSUM", sum(rows, "profit"));
				a.put("ReflectIncomeSUM", sum(untaken(rows), "profit"));
				a.put("CommissionIncomeThis", sum(since(rows, "createTime", month(0)), "profit"));
				a.put("CommissionIncomeLast", sum(since(rows, "createTime", month(1)), "profit"));
				return a;
			}
		});
		server.on("getExpectedIncome.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = profits(store, p.get("merId"), "3,4");
				JSONObject a = new JSONObject();
				a.put("currentMonthAmt", sum(since(rows, "createTime", month(0)), "profit"));
				a.put("previousMonthAmt", sum(since(rows, "createTime", month(1)), "profit"));
				a.put("yesterdayAmt", sum(since(rows, "createTime", day(1)), "profit"));
				a.put("currentDayAmt", sum(since(rows, "createTime", day(0)), "profit"));
				a.put("expectedIncome", sum(untaken(rows), "profit"));
				return a;
			}
		});
		server.on("sumProfit.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = profits(store, p);
				JSONObject a = code("000", "");
				a.put("sumA", sum(rows, "profit"));
				a.put("sumB", sum(untaken(rows), "profit"));
				return a;
			}
		});
		server.on("takeOutProfit.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = untaken(profits(store, p));
				BigDecimal amt = new BigDecimal(sum(rows, "profit"));
				JSONObject a = new JSONObject();
				if (amt.signum() <= 0) {
					a.put("respCode", "001");
					a.put("respDesc", "暂无可转出分润");
					return a;
				}
				for (JSONObject r : rows) {
					r.put("taken", "Y");
				}
				JSONObject fund = fund(store, p.get("merId"));
				add(fund, "balanceFanyAmt", amt);
				add(fund, "allFanyAmt", amt);
				a.put("respCode", "000");
				a.put("respDesc", "已成功转出到激励金");
				return a;
			}
		});
		server.on("getTotalProfit.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = profits(store, p);
				Map<String, BigDecimal> byName = new LinkedHashMap<String, BigDecimal>();
				for (JSONObject r : rows) {
					BigDecimal b = byName.get(r.getString("name"));
					byName.put(r.getString("name"), r.getBigDecimal("profit").add(b == null ? BigDecimal.ZERO : b));
				}
				JSONArray list = new JSONArray();
				for (Map.Entry<String, BigDecimal> e : byName.entrySet()) {
					JSONObject o = new JSONObject();
					o.put("name", e.getKey());
					o.put("profit", money(e.getValue()));
					list.add(o);
				}
				JSONObject a = new JSONObject();
				a.put("withdraw", sum(untaken(rows), "profit"));
				a.put("list", list);
				return a;
			}
		});
		server.on("getProfitList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : profits(store, p)) {
					if (empty(p.get("channlName")) || p.get("channlName").equals(r.getString("name"))) {
						rows.add(r);
					}
				}
				return pageOrAll(newest(rows, "createTime"), p.get("pageNum"), p.get("pageSize"));
			}
		});
		server.on("findUserCommissionByMerId.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = newest(profits(store, p.get("merId"), p.get("type")), "createTime");
				return pageOrAll(rows, String.valueOf(Integer.parseInt(p.get("pageNumber")) + 1), "10");
			}
		});
		server.on("getTotalMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> shared = referrals(store, p.get("merId"), p.get("profitType"), null);
				JSONObject a = new JSONObject();
				a.put("shareCount", shared.size());
				a.put("applyCount", issued(shared).size());
				a.put("sum", sum(profits(store, p), "profit"));
				return a;
			}
		});
		server.on("getLoanCountMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> shared = referrals(store, p.get("merId"), "1", null);
				List<JSONObject> rows = profits(store, p.get("merId"), "1");
				JSONObject a = new JSONObject();
				a.put("loanApplyCount", shared.size());
				a.put("loanDownCount", issued(shared).size());
				a.put("withdraw", sum(untaken(rows), "profit"));
				a.put("sum", sum(rows, "profit"));
				return a;
			}
		});
		server.on("getMsShareRecordByPage.jhtml", sharePage("2"));
		server.on("getLoanShareRecordByPage.jhtml", sharePage("1"));
		server.on("getXiaKaCountMsg.jhtml", issuedCount("2"));
		server.on("getLowerCountMsg.jhtml", issuedCount("1"));
		server.on("incomeRecordByPage.jhtml", issuedPage("2", "bankName"));
		server.on("getLoanLowerRecordByPage.jhtml", issuedPage("1", "channlName"));
	}

	// ---- the lists' plumbing

	/** The member's balances row of "accountBalances" (made when missing). */
	static JSONObject balance(Store store, String merId) {
		return row(store, "accountBalances", merId, "PAY0_acctBal");
	}

	static JSONObject fund(Store store, String merId) {
		return row(store, "fanyAmts", merId, "balanceFanyAmt");
	}

	static JSONObject scores(Store store, String merId) {
		return row(store, "scoreAccounts", merId, "balance");
	}

	private static JSONObject row(Store store, String list, String merId, String field) {
		JSONObject row = store.find(list, "merId", merId);
		if (row == null) {
			row = new JSONObject();
			row.put("merId", merId);
			row.put(field, "0.00");
			store.list(list).add(row);
		}
		return row;
	}

	/** Why a payment of amount from account[field] with the MD5 of the trade password fails, or null. */
	static String check(Store store, String merId, String pwdMd5, String amount, JSONObject account, String field) {
		JSONObject m = store.memberByMerId(merId);
		if (m == null) {
			return "请先登录";
		}
		if (empty(m.getString("transPwd")) || !md5(m.getString("transPwd")).equalsIgnoreCase(pwdMd5)) {
			return "交易密码错误";
		}
		BigDecimal amt;
		try {
			amt = new BigDecimal(amount);
		} catch (Exception e) {
			return "金额格式错误";
		}
		if (amt.signum() <= 0) {
			return "金额必须大于0";
		}
		return amt.compareTo(new BigDecimal(empty(account.getString(field)) ? "0" : account.getString(field))) > 0
				? "余额不足" : null;
	}

	static void add(JSONObject row, String field, BigDecimal amt) {
		String old = row.getString(field);
		BigDecimal sum = amt.add(new BigDecimal(empty(old) ? "0" : old));
		row.put(field, sum.scale() == 0 ? sum.toPlainString() : money(sum)); // whole points stay whole
	}

	/** Books amt (signed) on the member's balance and logs it in "zzLogs". */
	private static void log(Store store, String merId, String kind, String type, String amt) {
		add(balance(store, merId), "PAY0_acctBal", new BigDecimal(amt));
		JSONObject row = new JSONObject();
		row.put("merId", merId);
		row.put("kind", kind);
		row.put("tradeTime", now());
		row.put("fanyType", type);
		row.put("fanyAmt", amt);
		row.put("status", "1".equals(kind) ? "I" : "S");
		store.add("zzLogs", row);
	}

	/** The member's rows of the list, a seed row's daysAgo (+ clock) turned into field. */
	static List<JSONObject> dated(Store store, String list, String merId, String field) {
		List<JSONObject> rows = store.filter(list, "merId", merId);
		for (JSONObject r : rows) {
			if (r.containsKey("daysAgo")) {
				r.put(field, day(r.getIntValue("daysAgo")) + " " + (r.containsKey("clock") ? r.remove("clock") : "10:00:00"));
				r.remove("daysAgo");
			}
		}
		return rows;
	}

	static List<JSONObject> since(List<JSONObject> rows, String field, String prefix) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			if (String.valueOf(r.getString(field)).startsWith(prefix)) {
				out.add(r);
			}
		}
		return out;
	}

	static List<JSONObject> newest(List<JSONObject> rows, final String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(b.getString(field)).compareTo(String.valueOf(a.getString(field)));
			}
		});
		return out;
	}

	static String sum(List<JSONObject> rows, String field) {
		BigDecimal s = BigDecimal.ZERO;
		for (JSONObject r : rows) {
			s = s.add(new BigDecimal(r.getString(field).replace("+", "")));
		}
		return money(s);
	}

	/** The member's "profits" of the profitType param (a comma list). */
	static List<JSONObject> profits(Store store, Map<String, String> p) {
		return profits(store, p.get("merId"), p.get("profitType"));
	}

	static List<JSONObject> profits(Store store, String merId, String types) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		List<String> wanted = java.util.Arrays.asList(String.valueOf(types).split(","));
		for (JSONObject r : dated(store, "profits", merId, "createTime")) {
			if (wanted.contains(r.getString("profitType"))) {
				out.add(r);
			}
		}
		return out;
	}

	static List<JSONObject> untaken(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			if (!"Y".equals(r.getString("taken"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The member's referrals of that kind whose name holds the part (null = all). */
	static List<JSONObject> referrals(Store store, String merId, String kind, String part) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : dated(store, "referrals", merId, "createTime")) {
			if (r.getString("kind").equals(kind) && (empty(part) || r.getString("name").contains(part))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The referrals that got their card / loan. */
	static List<JSONObject> issued(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			if (!empty(r.getString("checkDate"))) {
				out.add(r);
			}
		}
		return out;
	}

	private static JSONObject paged(List<JSONObject> rows, Map<String, String> p) {
		int size = Integer.parseInt(p.get("pageSize"));
		JSONObject a = code("000", "");
		a.put("list", pageOrAll(rows, p.get("page"), p.get("pageSize")));
		a.put("count", rows.size());
		a.put("pageCount", (rows.size() + size - 1) / size);
		return a;
	}

	private static Endpoint sharePage(final String kind) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return paged(newest(referrals(store, p.get("merId"), kind, p.get("name")), "createTime"), p);
			}
		};
	}

	private static Endpoint issuedCount(final String kind) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				Map<String, JSONObject> by = new LinkedHashMap<String, JSONObject>();
				for (JSONObject r : issued(referrals(store, p.get("merId"), kind, null))) {
					JSONObject c = by.get(r.getString("channelName"));
					if (c == null) {
						by.put(r.getString("channelName"), c = new JSONObject());
						c.put("channelName", r.getString("channelName"));
						c.put("loanid", r.getIntValue("loanid"));
						c.put("loanCount", 0);
					}
					c.put("loanCount", c.getIntValue("loanCount") + 1);
				}
				return new ArrayList<JSONObject>(by.values());
			}
		};
	}

	/** Issued referrals filtered by channel: the card tab sends the bank name, the loan tab the loanid. */
	private static Endpoint issuedPage(final String kind, final String key) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : issued(referrals(store, p.get("merId"), kind, null))) {
					String c = p.get(key);
					if (empty(c) || c.equals(r.getString("channelName")) || c.equals(r.getString("loanid"))) {
						JSONObject o = new JSONObject(new LinkedHashMap<String, Object>(r));
						o.put("cName", r.getString("name"));
						o.put("bankName", r.getString("channelName"));
						o.put("channlName", r.getString("channelName"));
						o.put("loanTime", r.getString("checkDate"));
						rows.add(o);
					}
				}
				return paged(newest(rows, "checkDate"), p);
			}
		};
	}

	/** A bare array of the member's rows, newest first, 10 a page, "pageNumber" counted from base. */
	private static Endpoint pageOf(final String list, final String field, final int base) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = newest(dated(store, list, p.get("merId"), field), field);
				return pageOrAll(rows, String.valueOf(Integer.parseInt(p.get("pageNumber")) + 1 - base), "10");
			}
		};
	}

	static JSONObject result(String code, String msg) {
		JSONObject a = new JSONObject();
		a.put("result_code", code);
		a.put("result_msg", msg);
		return a;
	}

	static String money(BigDecimal b) {
		return b.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** yyyy-MM of this month minus the months. */
	static String month(int ago) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -ago);
		return new SimpleDateFormat("yyyy-MM").format(c.getTime());
	}
}
