/*
 * Registers the card, settlement-account, channel, order and record routes, all reading and
 * writing lists of the shared Store. order() builds transaction rows: it appends a "10A" row to
 * "orders" with a fee of amount times the channel's T0 or T1 percent, so 200.00 at 0.6 gives 1.20,
 * and payer() then fills in the paying card. No route here moves a row past "10A", and the pay
 * routes answer UNPAID. records() serves the lists newest first and turns each status code into
 * text. The NOTICES routes answer success without touching the store.
 */
package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Money area of the backend stand-in: settlement cards and accounts, channels and
 * rates, orders made by the cashier and the card channels (they stay unpaid), transaction records.
 * Lists: "liqCards", "settleAccounts", "payWays", "orders", "leShua", "settleCardChanges".
 */
public class MoneyApi {

	/** Channel registrations and card syncs that the screens fire and forget. */
	static final String[] NOTICES = { "merRateUpdate.jhtml", "updateAllCardOrFeeInfo.jhtml", "updateManageCard.jhtml",
			"updateBankCardMsg.jhtml", "updateJFSettleCard.jhtml", "upAccount.jhtml", "updateSellteCard.jhtml",
			"UpdateClearing.jhtml", "register.jhtml", "jiaYouRegister.jhtml", "createMerchantInfo.jhtml",
			"registerJFMerchant.jhtml", "addMerchantInfoCustom.jhtml", "registerYxMerchant.jhtml",
			"createMerchantCode.jhtml" };

	static final String UNPAID = "支付通道未接入，订单未支付";

	public static void register(StandInServer server) {
		for (String route : NOTICES) {
			server.on(route, new Endpoint() {
				public Object answer(Map<String, String> params, Store store) {
					JSONObject a = code("000", "操作成功");
					a.put("result", "success");
					return a;
				}
			});
		}

		// ---- settlement cards (cardType J) and the cards channels pay with (X)
		server.on("selectBankCardList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONArray result = new JSONArray();
				for (JSONObject c : store.filter("liqCards", "merId", params.get("merId"))) {
					if (c.getString("cardType").equals(params.get("cardType"))) {
						result.add(card(c));
					}
				}
				return wrap("result", result);
			}
		});
		server.on("insertLiqCardOld.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return code("001", "请先登录");
				}
				for (JSONObject c : store.filter("liqCards", "merId", params.get("merId"))) {
					if (c.getString("openAcctId").equals(params.get("openAcctId"))) {
						return code("002", "该银行卡已添加");
					}
				}
				JSONObject c = new JSONObject();
				c.putAll(params);
				if (store.find("liqCards", "merId", params.get("merId")) == null) {
					c.put("isDefault", "Y");
				}
				store.add("liqCards", c);
				return code("000", "添加成功");
			}
		});
		server.on("deleteLiqCardOld.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject c = store.find("liqCards", "liqCardId", params.get("liqCardId"));
				if (c == null || "Y".equals(c.getString("isDefault"))) {
					return code("001", "删除失败");
				}
				store.list("liqCards").remove(c);
				JSONObject a = code("000", "删除成功");
				a.put("result", "删除成功");
				return a;
			}
		});
		server.on("setMoLiqCardOld.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject card = store.find("liqCards", "liqCardId", params.get("liqCardId"));
				if (card == null || !card.getString("merId").equals(params.get("merId"))) {
					return code("001", "该卡不存在");
				}
				for (JSONObject c : store.filter("liqCards", "merId", params.get("merId"))) {
					if (c.getString("cardType").equals(card.getString("cardType"))) {
						c.put("isDefault", c == card ? "Y" : "N");
					}
				}
				return code("000", "设置成功");
			}
		});
		server.on("getBankData.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONArray result = new JSONArray();
				for (JSONObject b : store.list("banks")) {
					JSONObject r = new JSONObject();
					r.put("id", b.get("id"));
					r.put("bank_name", b.get("bankName"));
					r.put("bank_no", b.get("bankCode"));
					result.add(r);
				}
				return wrap("result", result);
			}
		});
		server.on("getBankNameList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONArray names = new JSONArray();
				for (JSONObject b : store.list("banks")) {
					names.add(b.get("bankName"));
				}
				JSONObject a = code("000", "");
				a.put("bankList", names);
				return a;
			}
		});
		// accountType "1" bank card, "2" WeChat, "3" Alipay: one account of each type per member
		server.on("getSettleAccountList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject a = code("000", "");
				String[] names = { "bankCard", "weixin", "alipay" };
				for (JSONObject r : store.filter("settleAccounts", "merId", params.get("merId"))) {
					a.put(names[r.getIntValue("accountType") - 1], r);
				}
				return a;
			}
		});
		server.on("savaOrUpdateSettleAccount.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return code("001", "请先登录");
				}
				JSONObject row = null;
				for (JSONObject r : store.filter("settleAccounts", "merId", params.get("merId"))) {
					if (r.getString("accountType").equals(params.get("accountType"))) {
						row = r;
					}
				}
				if (row == null) {
					row = store.add("settleAccounts", new JSONObject());
				}
				row.putAll(params);
				return code("000", "保存成功");
			}
		});
		server.on("updateSellteCardComtie.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = new JSONObject();
				row.putAll(params);
				row.put("status", "A");
				store.add("settleCardChanges", row);
				return wrap("result", "success");
			}
		});
		// the rate list names its columns one field along: the settlement type under feeRateT0,
		// its rate under maxAmt and the limit under minAmt. One row per open settlement type of the
		// channels that serve the member's type ("merTypes", a comma list; none = all types)
		server.on("getRateList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject w : store.list("payWays")) {
					String types = w.getString("merTypes");
					for (String t : new String[] { "0", "1" }) {
						if ("Y".equals(w.getString("t" + t + "Stat"))
								&& (types == null || ("," + types + ",").contains("," + params.get("merType") + ","))) {
							JSONObject r = new JSONObject();
							r.put("gateName", w.get("gateName"));
							r.put("feeRateT0", "T+" + t);
							r.put("maxAmt", w.get("feeRateT" + t));
							r.put("minAmt", w.get("maxAmt"));
							rows.add(r);
						}
					}
				}
				return rows;
			}
		});

		// ---- channels and the cashier's orders. The card channels (with their minAmt) come
		// from selectPayWayMsgList, the scan channels (gateType QR) of the old system from
		// queryMerFeeInfo: the cashier joins both lists
		server.on("selectPayWayMsgList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return wrap("result", ways(store, false));
			}
		});
		server.on("queryMerFeeInfo.do", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> ways = ways(store, true);
				JSONObject a = resp("000", "查询成功");
				a.put("totalNum", String.valueOf(ways.size()));
				a.put("merFeeInfo", ways);
				return a;
			}
		});
		server.on("checkChnlRate.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject way = store.find("payWays", "gateId", params.get("gateId"));
				JSONObject m = store.memberByMerId(params.get("merId"));
				boolean ok = way != null && m != null && "S".equals(m.getString("isAuthentication"));
				return wrap("result", ok ? resp("S", "通道可用") : resp("F", "该通道暂不可用"));
			}
		});
		server.on("createPay.do", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(params.get("merId"));
				if (m == null || params.get("sessionId") == null || !params.get("sessionId").equals(m.getString("sessionId"))) {
					return resp("008", "登录已失效，请重新登录");
				}
				JSONObject o = order(store, params.get("merId"), params.get("gateId"), params.get("liqType"),
						params.get("transAmt"));
				o.put("credNo", params.get("credNo"));
				o.put("ordRemark", params.get("ordRemark"));
				o.put("kind", "posp");
				JSONObject a = resp("000", "下单成功");
				a.put("transSeqId", o.get("transSeqId"));
				a.put("credNo", o.get("credNo"));
				a.put("transAmt", o.get("transAmt"));
				a.put("transFee", o.get("transFee"));
				return a;
			}
		});
		server.on("doQrCode.do", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = store.find("orders", "transSeqId", params.get("transSeqId"));
				if (o == null) {
					return resp("001", "订单不存在");
				}
				JSONObject a = resp("000", "");
				a.put("qrCodeUrl", "about:blank#" + o.getString("transSeqId"));
				return a;
			}
		});
		// web pages of the channels (doPay.do?transSeqId, createOrder.jhtml?amount in fen): unpaid
		server.on("doPay.do", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = store.find("orders", "transSeqId", params.get("transSeqId"));
				return o == null ? null : page(o);
			}
		});
		server.on("createOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return page(order(store, params.get("merId"), params.get("gateId"), "T0", yuan(params.get("amount"))));
			}
		});

		// ---- the card channels; every payment ends unpaid
		server.on("selectMerchantMsg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.memberByMerId(params.get("merId"));
				JSONObject card = null;
				for (JSONObject c : store.filter("liqCards", "merId", params.get("merId"))) {
					if ("J".equals(c.getString("cardType")) && "Y".equals(c.getString("isDefault"))) {
						card = c;
					}
				}
				if (m == null || card == null || !"S".equals(m.getString("isAuthentication"))) {
					return wrap("result", "N");
				}
				JSONObject r = new JSONObject();
				r.put("merId", m.get("merId"));
				r.put("merName", m.get("merName"));
				r.put("certId", m.get("certId"));
				r.put("card_no", card.get("openAcctId"));
				r.put("card_holder", card.get("openAcctName"));
				r.put("bank_no", card.get("openBankName"));
				r.put("bankName", card.get("openBankName"));
				r.put("merchant_code", "M" + m.get("merId"));
				r.put("merchantCode", "M" + m.get("merId"));
				r.put("merchant_no", "M" + m.get("merId"));
				r.put("allowUse", "Y");
				r.put("checkStatus", "S");
				for (JSONObject c : store.filter("settleCardChanges", "merId", params.get("merId"))) {
					if ("A".equals(c.getString("status"))) {
						r.put("checkStatus", "A"); // a settlement-card change awaits review
					}
				}
				r.put("isAuthentication", "S");
				return wrap("result", r);
			}
		});
		server.on("jnCreateOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = order(store, params.get("merId"), params.get("gateId"), "T0", params.get("amount"));
				o.put("acctId", params.get("xCardNo"));
				o.put("acctName", params.get("xCardAccount"));
				JSONObject a = new JSONObject();
				a.put("msgcode", "000");
				a.put("loaclTrandOrder", o.get("transSeqId"));
				a.put("acqTrandOrder", o.get("credNo"));
				a.put("out_trade_no", o.get("transSeqId"));
				a.put("orderTime", o.get("orderTime"));
				a.put("checkFlag", "1");
				return a;
			}
		});
		server.on("sendSMS.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject r = new JSONObject();
				r.put("respCode", "0000");
				r.put("payWay", "sms");
				r.put("message", "验证码已发送");
				store.newSmsCode(params.get("merId"));
				return wrap("result", r);
			}
		});
		for (final String route : new String[] { "sendmsCodeToPay.jhtml", "payStart.jhtml", "payConsume.jhtml",
				"openPaySms.jhtml", "openPayCard.jhtml", "openSms.jhtml", "openBankCard.jhtml",
				"savewkMerchantMsg.jhtml" }) {
			server.on(route, new Endpoint() {
				public Object answer(Map<String, String> params, Store store) {
					JSONObject c = store.find("liqCards", "id", params.get("bankId"));
					if (route.equals("payConsume.jhtml") && c != null) { // JFCJPayActicity's card, payAmount in yuan
						payer(store, order(store, params.get("merId"), "jfcj_" + params.get("rateCode"), null,
								params.get("payAmount")), c.getString("openAcctId"), null);
					}
					JSONObject a = code("001", UNPAID);
					a.put("msgcode", "001");
					a.put("result", resp("F", UNPAID));
					return a;
				}
			});
		}
		server.on("pay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject a = code("001", UNPAID);
				a.put("result", resp("F", UNPAID));
				a.getJSONObject("result").put("message", UNPAID);
				return a;
			}
		});
		// the channels' orders, recorded unpaid like jnCreateOrder's (amounts in yuan, or in fen
		// where the screen sends fen); each answers in its screen's shape
		server.on("applyTrade.jhtml", new Endpoint() { // WeiFangPayActivity: then sendSMS, pay
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = payer(store, order(store, params.get("merId"), params.get("gateId"), null, params.get("amount")),
						params.get("tradeCardNo"), null);
				JSONObject r = new JSONObject();
				r.put("respCode", "0000");
				r.put("message", "下单成功");
				r.put("out_trade_no", o.get("transSeqId"));
				r.put("orderTime", o.get("orderTime"));
				r.put("checkFlag", "1");
				return wrap("result", r);
			}
		});
		server.on("consume.jhtml", new Endpoint() { // KuaiJieActivity: the channel's page
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = payer(store, order(store, params.get("merId"), params.get("gateId"), params.get("liqType"),
						params.get("total_fee")), params.get("card_no"), params.get("card_holder"));
				JSONObject r = new JSONObject();
				r.put("url", "about:blank#" + o.getString("transSeqId"));
				r.put("orderNo", o.get("transSeqId"));
				JSONObject a = wrap("result", r);
				a.put("code", "000");
				return a;
			}
		});
		server.on("yXcreateOrder.jhtml", new Endpoint() { // YaoXinPayActivity, amt in fen
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = payer(store, order(store, params.get("merId"), params.get("gateId"), null,
						yuan(params.get("amt"))), params.get("cardNo"), null);
				JSONObject a = code("000", "下单成功");
				a.put("openUrl", "about:blank#" + o.getString("transSeqId"));
				return a;
			}
		});
		server.on("paySms2.jhtml", new Endpoint() { // JiFuPayActivity's web page, payAmount in fen
			public Object answer(Map<String, String> params, Store store) {
				JSONObject c = store.find("liqCards", "liqCardId", params.get("openCardId"));
				if (c == null) {
					return null;
				}
				return page(payer(store, order(store, params.get("merId"), params.get("gateId"), null,
						yuan(params.get("payAmount"))), c.getString("openAcctId"), null));
			}
		});
		// banks a channel's rate code takes
		server.on("getCreditCardListByRateCode.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONArray banks = new JSONArray();
				for (JSONObject b : store.list("banks")) {
					JSONObject r = new JSONObject();
					r.put("bankName", b.get("bankName"));
					r.put("bankCode", b.get("bankCode"));
					r.put("enCode", b.get("bankCode"));
					r.put("rateCode", params.get("rateCode"));
					banks.add(r);
				}
				JSONObject a = wrap("creditCardList", banks);
				a.put("code", "000");
				return a;
			}
		});
		for (final String route : new String[] { "getJfBankList.jhtml", "getCreditCardListByMerIdAndRateCode.jhtml" }) {
			server.on(route, new Endpoint() {
				public Object answer(Map<String, String> params, Store store) {
					JSONArray cards = new JSONArray();
					for (JSONObject c : store.filter("liqCards", "merId", params.get("merId"))) {
						String id = params.get("id");
						if ("X".equals(c.getString("cardType")) && (id == null || id.equals(c.getString("id")))) {
							cards.add(card(c));
						}
					}
					JSONObject a = wrap(route.startsWith("getJf") ? "result" : "creditCardList", cards);
					a.put("code", "000");
					return a;
				}
			});
		}
		for (String route : new String[] { "deleteJfBindOrderById.jhtml", "deleteBindCardById.jhtml" }) {
			server.on(route, new Endpoint() {
				public Object answer(Map<String, String> params, Store store) {
					JSONObject c = store.find("liqCards", "id", params.get("id"));
					if (c == null) {
						return code("001", "删除失败");
					}
					store.list("liqCards").remove(c);
					JSONObject a = code("000", "删除成功");
					a.put("result", "删除成功");
					return a;
				}
			});
		}
		server.on("phone_selectLeShua.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject row = store.find("leShua", "merId", params.get("merId"));
				return wrap("result", row == null ? "N" : row);
			}
		});
		server.on("phone_addLeShuaMessage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return wrap("result", "failed");
				}
				JSONObject row = store.find("leShua", "merId", params.get("merId"));
				if (row == null) {
					row = store.add("leShua", new JSONObject());
				}
				row.putAll(params);
				return wrap("result", "success");
			}
		});
		server.on("synNotePayResult.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return "<html><body><h3>订单已提交，未支付</h3></body></html>";
			}
		});

		// ---- records. status "" all, 10B success, 10F/70A failed, 10A unpaid, 10C in progress.
		// The old system's list (queryPayList.do) holds the cashier's createPay.do orders (kind
		// "posp"), getOrders.jhtml all of them and getEWMOrders.jhtml the QR collections (kind "qr")
		for (final String route : new String[] { "getOrders.jhtml", "getEWMOrders.jhtml" }) {
			server.on(route, new Endpoint() {
				public Object answer(Map<String, String> params, Store store) {
					String status = params.get("status");
					List<JSONObject> rows = records(store, params, route.startsWith("getEWM") ? "qr" : "",
							"70A".equals(status) ? "10F" : status, params.get("feilv"));
					int from = Integer.parseInt(params.get("pageNum")); // a row offset
					int size = Integer.parseInt(params.get("pageSize"));
					return wrap("result", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
				}
			});
		}
		server.on("queryPayList.do", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				String stat = params.get("transStat");
				String status = "S".equals(stat) ? "10B" : "F".equals(stat) ? "10F" : "I".equals(stat) ? "10A" : "";
				JSONObject a = resp("000", "查询成功");
				a.put("ordersInfo", Answers.page(records(store, params, "posp", status, params.get("gateId")),
						params.get("pageNum"), Integer.parseInt(params.get("pageSize"))));
				return a;
			}
		});
	}

	static JSONObject card(JSONObject c) {
		JSONObject r = (JSONObject) c.clone();
		r.put("bank_card", c.get("openAcctId"));
		r.put("bankCode", c.get("openBankId"));
		r.put("openCardId", c.get("liqCardId"));
		r.put("cardNo", c.get("openAcctId"));
		r.put("bankName", c.get("openBankName"));
		r.put("accountName", c.get("openAcctName"));
		r.put("phoneno", c.get("phone"));
		return r;
	}

	/** The scan channels (gateType QR) or the others. */
	static List<JSONObject> ways(Store store, boolean qr) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject w : store.list("payWays")) {
			if (qr == "QR".equals(w.getString("gateType"))) {
				out.add((JSONObject) w.clone());
			}
		}
		return out;
	}

	/**
	 * A new unpaid order ("10A") of the member, fee from the channel's T0/T1 rate (percent); no
	 * liqType = the channel's open one. The payer (acctName, acctId) is not known yet.
	 */
	static JSONObject order(Store store, String merId, String gateId, String liqType, String amt) {
		JSONObject way = store.find("payWays", "gateId", gateId);
		if (liqType == null) {
			liqType = way == null || "Y".equals(way.getString("t0Stat")) ? "T0" : "T1";
		}
		double amount = Double.parseDouble(amt);
		double rate = way == null ? 0 : Double.parseDouble(way.getString("T1".equals(liqType) ? "feeRateT1" : "feeRateT0"));
		Date now = new Date();
		JSONObject o = new JSONObject();
		o.put("merId", merId);
		o.put("transSeqId", new SimpleDateFormat("yyyyMMddHHmmss").format(now) + store.newId());
		o.put("credNo", String.valueOf(store.newId()));
		o.put("transAmt", String.format("%.2f", amount));
		o.put("transFee", String.format("%.2f", amount * rate / 100));
		o.put("transStat", "10A");
		o.put("transType", "消费");
		o.put("liqType", liqType);
		o.put("gateId", gateId);
		o.put("gateName", way == null ? gateId : way.getString("gateName"));
		o.put("createDate", new SimpleDateFormat("yyyyMMdd").format(now));
		o.put("createTime", new SimpleDateFormat("HHmmss").format(now));
		o.put("orderTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
		o.put("acq_response_msg", "未支付");
		o.put("acctId", "");
		o.put("acctName", "");
		return store.add("orders", o);
	}

	/** The order's payer: that card, its holder given or that of the member's card of that number. */
	static JSONObject payer(Store store, JSONObject o, String cardNo, String holder) {
		JSONObject c = store.find("liqCards", "openAcctId", cardNo);
		o.put("acctId", cardNo);
		o.put("acctName", holder != null ? holder : c == null ? "" : c.getString("openAcctName"));
		return o;
	}

	static String yuan(String fen) {
		return String.format("%.2f", Double.parseDouble(fen) / 100);
	}

	/**
	 * The member's orders of that kind ("" = all), newest first, filtered by status, channel and
	 * the days beginDate..endDate (yyyyMMdd), each with its status as text.
	 */
	static List<JSONObject> records(Store store, Map<String, String> params, String kind, String status, String gate) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String from = params.get("beginDate"), to = params.get("endDate");
		for (JSONObject o : store.filter("orders", "merId", params.get("merId"))) {
			String k = o.getString("kind"), day = o.getString("createDate");
			if ((kind.equals(k) || kind.isEmpty())
					&& (empty(status) || status.equals(o.getString("transStat")))
					&& (empty(gate) || gate.equals(o.getString("gateId")))
					&& (empty(from) || day.compareTo(from) >= 0) && (empty(to) || day.compareTo(to) <= 0)) {
				JSONObject r = (JSONObject) o.clone();
				String stat = o.getString("transStat");
				r.put("transStat", "10B".equals(stat) ? "交易成功" : "10F".equals(stat) ? "交易失败"
						: "10C".equals(stat) ? "正在交易中" : "未付款");
				rows.add(0, r);
			}
		}
		return rows;
	}

	static String page(JSONObject o) {
		return "<html><body><h3>订单 " + o.getString("transSeqId") + "</h3><p>金额 " + o.getString("transAmt")
				+ "，待支付（支付通道未接入）</p></body></html>";
	}
}
