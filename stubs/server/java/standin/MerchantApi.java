/*
 * Registers the QR-merchant, fee, code-list, collection-order and Huabei routes on the server,
 * each answering from lists held in the shared Store, so rows one route adds are what later routes
 * read. Sign-up runs add or update, then saveOrUpdateProductsFees, which replaces the merchant's
 * fee rows, then registerQRCodeLinkageMerchant, which refuses until fee rows exist. order() writes
 * a "qrOrders" row with status "N" plus a member record through MoneyApi.order, and price() sets
 * that record's fee from hbRates or qrFees. The pay routes store the scanned code or pmt_tag,
 * reprice the record and answer unpaid or with a placeholder pay link.
 */
package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * QR-collection merchants area of the backend stand-in: merchants an agent signs up
 * ("qrMerchants", each with its "pictures"), their fees ("qrFees"), collection orders ("qrOrders",
 * created unpaid), the Huabei merchant per gate ("wkzfMerchants", rates "hbRates") and the code
 * lists of the sign-up form ("industryCodes", "businessCodes", "mccCodes", "nationalBanks",
 * "bankBranches"). Seed rows date themselves by "daysAgo", new rows by "createDate".
 */
public class MerchantApi {

	static final int PAGE = 10;

	public static void register(StandInServer server) {
		// ---- MyLDYSMerchantInfoActivity: the agent's merchants and their paid orders
		server.on("getShopAppCount.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				int all = 0, month = 0, yesterday = 0, diss = 0;
				for (JSONObject m : store.filter("qrMerchants", "merId", params.get("merId"))) {
					all++;
					String d = date(m);
					month += d.startsWith(day(0).substring(0, 7)) ? 1 : 0;
					yesterday += d.equals(day(1)) ? 1 : 0;
					diss += Integer.valueOf(1).equals(m.getInteger("dissDaysAgo")) ? 1 : 0;
				}
				JSONObject a = code("000", "");
				a.put("allCount", all);
				a.put("addCount", month);
				a.put("lastaddCount", yesterday);
				a.put("dissCount", diss);
				return a;
			}
		});
		server.on("totalQrcodelinkOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				BigDecimal yesterday = BigDecimal.ZERO, month = BigDecimal.ZERO, last = BigDecimal.ZERO;
				Calendar c = Calendar.getInstance();
				c.add(Calendar.MONTH, -1);
				String lastMonth = new SimpleDateFormat("yyyy-MM").format(c.getTime());
				for (JSONObject o : store.filter("qrOrders", "agentMerId", params.get("merId"))) {
					if (!"S".equals(o.getString("status"))) {
						continue;
					}
					BigDecimal amt = new BigDecimal(o.getString("amount"));
					String d = date(o);
					yesterday = d.equals(day(1)) ? yesterday.add(amt) : yesterday;
					month = d.startsWith(day(0).substring(0, 7)) ? month.add(amt) : month;
					last = d.startsWith(lastMonth) ? last.add(amt) : last;
				}
				JSONObject a = code("000", "");
				a.put("yesterday", yesterday.setScale(2).toPlainString());
				a.put("thisMonth", month.setScale(2).toPlainString());
				a.put("lastMonth", last.setScale(2).toPlainString());
				return a;
			}
		});

		// ---- LDYSMerchantListActivity: newest first, by name and audit status ("1" = 0 or 1)
		server.on("getQRCodeLinkageMerchantList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				String name = params.get("merchantName");
				String status = params.get("status");
				for (JSONObject m : store.filter("qrMerchants", "merId", params.get("merId"))) {
					String s = m.getString("auditingStatus");
					if ((name == null || m.getString("merchantName").contains(name))
							&& (status == null || status.equals(s) || "1".equals(status) && "0".equals(s))) {
						rows.add(mer(m));
					}
				}
				Collections.reverse(rows);
				int page = params.get("pageNum") == null ? 1 : Integer.parseInt(params.get("pageNum"));
				JSONObject a = code("000", "");
				a.put("codeLinkageMerchants", rows.subList(Math.min(rows.size(), (page - 1) * PAGE),
						Math.min(rows.size(), page * PAGE)));
				return a;
			}
		});

		// ---- the sign-up form: one merchant (by id, else the member's latest), add, update
		server.on("getQRCodeLinkageMerchantByMerId.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = null;
				if (params.containsKey("qrmerchant_id")) {
					m = store.find("qrMerchants", "id", params.get("qrmerchant_id"));
				} else {
					List<JSONObject> mine = store.filter("qrMerchants", "merId", params.get("merId"));
					m = mine.isEmpty() ? null : mine.get(mine.size() - 1);
				}
				JSONObject a = code("000", "");
				if (m != null) {
					a.put("mer", mer(m));
					a.put("pictures", m.getJSONArray("pictures"));
				}
				return a;
			}
		});
		server.on("addQRCodeLinkageMerchant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return code("001", "请先登录");
				}
				JSONObject m = new JSONObject();
				fill(m, params);
				m.put("ygid", store.newId());
				m.put("createDate", day(0));
				m.put("status", "0");
				m.put("juniorAuditStatus", "");
				m.put("auditingStatus", "");
				store.add("qrMerchants", m);
				JSONObject a = code("000", "商户信息保存成功");
				a.put("id", m.getString("id"));
				a.put("ygid", m.getString("ygid"));
				return a;
			}
		});
		server.on("updateQRCodeLinkageMerchant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.find("qrMerchants", "id", params.get("id"));
				if (m == null || !m.getString("merId").equals(params.get("merId"))) {
					return code("001", "商户信息不存在");
				}
				if ("4".equals(m.getString("auditingStatus"))) {
					return code("002", "终审已通过,不可修改");
				}
				fill(m, params);
				return code("000", "商户信息修改成功");
			}
		});

		// ---- LDYSMerchantRegisterActivity1: fees (41 WeChat, 51 Alipay), then off to review
		server.on("getProductsFees.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject a = code("000", "");
				a.put("codeLinkageFees", store.filter("qrFees", "mid", params.get("qrmerchant_id")));
				return a;
			}
		});
		server.on("saveOrUpdateProductsFees.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				String mid = params.get("qrmerchant_id");
				if (store.find("qrMerchants", "id", mid) == null) {
					return code("001", "商户信息不存在");
				}
				store.list("qrFees").removeAll(store.filter("qrFees", "mid", mid));
				for (Object f : JSON.parseArray(params.get("feeJson"))) {
					JSONObject fee = (JSONObject) f;
					fee.put("mid", mid);
					store.add("qrFees", fee);
				}
				return code("000", "费率保存成功");
			}
		});
		server.on("registerQRCodeLinkageMerchant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.find("qrMerchants", "id", params.get("qrmerchant_id"));
				if (m == null || store.filter("qrFees", "mid", params.get("qrmerchant_id")).isEmpty()) {
					return code("001", "请先设置费率");
				}
				m.put("status", "1");
				m.put("juniorAuditStatus", "1");
				m.put("auditingStatus", "1");
				return code("000", "提交成功");
			}
		});

		// ---- code lists of the form
		server.on("getIndustryCategoryCode.jhtml", list("industryCategoryCodes", "industryCodes"));
		server.on("getBusinessCateGoryCode.jhtml", list("businessCategoryCode", "businessCodes"));
		server.on("getMccCode.jhtml", list("mccCodes", "mccCodes"));
		server.on("getNationalBank.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return named(store.list("nationalBanks"), "bankName", params.get("bankName"));
			}
		});
		server.on("getNationalBankBranchesList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				return named(store.filter("bankBranches", "bankCode", params.get("bankCode")), "branchesName",
						params.get("branchesName"));
			}
		});

		// ---- collection: an order is made, the scanned pay code reaches no payment service
		server.on("saveQrCodeOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = order(store, params, params.get("amt"));
				if (o == null) {
					return code("001", "请输入正确的收款积分");
				}
				JSONObject a = code("000", "订单创建成功");
				a.put("orderNo", o.getString("orderNo"));
				return a;
			}
		});
		server.on("createHBOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = store.find("wkzfMerchants", "merId", params.get("merId"));
				if (m == null || !"S".equals(m.getString("allowUse"))) {
					return code("001", "商户尚未开通花呗收款");
				}
				JSONObject o = order(store, params, params.get("amount"));
				if (o == null) {
					return code("002", "请输入正确的收款积分");
				}
				JSONObject a = code("000", "订单创建成功");
				a.put("orderNo", o.getString("orderNo"));
				a.put("gateId", o.getString("gateId"));
				return a;
			}
		});
		server.on("savePingAnQrCodeOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = order(store, params, params.get("amt"));
				JSONObject a = new JSONObject();
				a.put("reqCode", o == null ? "F" : "S");
				a.put("reqDesc", o == null ? "请输入正确的收款积分" : o.getString("orderNo"));
				return a;
			}
		});
		Endpoint unpaid = new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = store.find("qrOrders", "orderNo", params.get("orderNo"));
				if (o == null) {
					return code("001", "订单不存在");
				}
				o.put("authCode", params.get("authCode"));
				o.put("pmt_tag", params.get("pmt_tag"));
				price(store, o.getString("orderNo"), params.get("pmt_tag"));
				return code("001", MoneyApi.UNPAID);
			}
		};
		server.on("beSweptPay.jhtml", unpaid);
		server.on("scPay.jhtml", unpaid);
		// with a scanned code it is charged (unpaid); without, the customer gets a code to scan
		server.on("toQrCodePayForPingAn.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject o = store.find("qrOrders", "orderNo", params.get("orderNo"));
				JSONObject a = new JSONObject();
				if (o == null || params.get("authCode") != null) {
					a.put("errcode", "1");
					a.put("errdesc", o == null ? "订单不存在" : MoneyApi.UNPAID);
					return a;
				}
				o.put("pmt_tag", params.get("pmt_tag"));
				price(store, o.getString("orderNo"), params.get("pmt_tag"));
				JSONObject qr = new JSONObject();
				qr.put("trade_qrcode", "standin://pay/" + o.getString("orderNo"));
				a.put("errcode", "0");
				a.put("massage", qr.toJSONString());
				return a;
			}
		});

		// ---- Huabei collection: the member's merchant per gate ("hbkj", "hbkjmin")
		server.on("getWkzfMerchant.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m = wkzf(store, params.get("merId"), params.get("gateId"));
				if (m == null) {
					return code("001", "商户未入件");
				}
				return code("000", m.toJSONString());
			}
		});
		server.on("getWkzfMerchant2.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject m1 = wkzf(store, params.get("merId"), "hbkj");
				JSONObject m2 = wkzf(store, params.get("merId"), "hbkjmin");
				JSONObject a = code("000", "");
				a.put("status", String.valueOf((m1 == null ? 0 : 1) + (m2 == null ? 0 : 2)));
				if (m1 != null) {
					a.put("selectMerchantMsg1", m1);
					a.put("rateTable1", store.find("hbRates", "gateId", "hbkj"));
				}
				if (m2 != null) {
					a.put("selectMerchantMsg2", m2);
					a.put("rateTable2", store.find("hbRates", "gateId", "hbkjmin"));
				}
				return a;
			}
		});
		server.on("uploadmerImage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				String image = params.get("image");
				if (image == null || image.isEmpty()) {
					return code("001", "图片上传失败");
				}
				huabei(store, params.get("merId"), params.get("gateId")).put("image" + params.get("imageDefinition"),
						"data:image/jpeg;base64," + image);
				return code("000", "上传成功");
			}
		});
		server.on("scMember.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				if (store.memberByMerId(params.get("merId")) == null) {
					return code("001", "请先登录");
				}
				JSONObject m = huabei(store, params.get("merId"), params.get("gateId"));
				if ("I".equals(m.getString("allowUse")) || "S".equals(m.getString("allowUse"))) {
					return code("002", "商户信息已提交");
				}
				m.put("merName", params.get("merName"));
				m.put("province", params.get("merState"));
				m.put("city", params.get("merCity"));
				m.put("address", params.get("merAddress"));
				m.put("allowUse", "I");
				return code("000", "资料上传成功");
			}
		});
	}

	static String date(JSONObject row) {
		return row.containsKey("createDate") ? row.getString("createDate") : day(row.getIntValue("daysAgo"));
	}

	/** The merchant without its pictures. */
	static JSONObject mer(JSONObject m) {
		JSONObject out = (JSONObject) m.clone();
		out.remove("pictures");
		return out;
	}

	/** Takes the form's fields; "pictures" (a JSON array text) replaces the stored pictures. */
	static void fill(JSONObject m, Map<String, String> params) {
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (!e.getKey().equals("id") && !e.getKey().equals("ygid") && !e.getKey().equals("pictures")) {
				m.put(e.getKey(), e.getValue());
			}
		}
		String pictures = params.get("pictures");
		m.put("pictures", pictures == null || pictures.isEmpty() ? new JSONArray() : JSON.parseArray(pictures));
	}

	static Endpoint list(final String key, final String name) {
		return new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject a = code("000", "");
				a.put(key, store.list(name));
				return a;
			}
		};
	}

	static JSONArray named(List<JSONObject> rows, String field, String part) {
		JSONArray out = new JSONArray();
		for (JSONObject r : rows) {
			if (part == null || r.getString(field).contains(part)) {
				out.add(r);
			}
		}
		return out;
	}

	/** A new unpaid order of a positive amount (also in the member's records, MoneyApi's "orders"), or null. */
	static JSONObject order(Store store, Map<String, String> params, String amount) {
		try {
			if (store.memberByMerId(params.get("merId")) == null || new BigDecimal(amount).signum() <= 0) {
				return null;
			}
		} catch (RuntimeException e) {
			return null;
		}
		JSONObject o = new JSONObject();
		o.put("merId", params.get("merId"));
		o.put("gateId", params.get("gateId"));
		o.put("amount", amount);
		o.put("orderNo", "QR" + store.newId());
		o.put("status", "N");
		o.put("createDate", day(0));
		JSONObject record = MoneyApi.order(store, params.get("merId"), params.get("gateId"), "T0", amount);
		record.put("transSeqId", o.get("orderNo"));
		record.put("kind", "qr");
		price(store, o.getString("orderNo"), null);
		return store.add("qrOrders", o);
	}

	/**
	 * The member's record of that QR order takes its fee and channel name from the member's QR
	 * rates: the gate's Huabei rate (hbRates), else the fee of the member's QR merchant (qrFees)
	 * for the product that pmt_tag names (Alipay 51, else WeChat 41). None: it stays as it is.
	 */
	static void price(Store store, String orderNo, String pmtTag) {
		JSONObject record = store.find("orders", "transSeqId", orderNo);
		if (record == null) {
			return; // a seeded order of no member's records
		}
		JSONObject rate = store.find("hbRates", "gateId", record.getString("gateId"));
		String name = rate == null ? null : rate.getString("gateName");
		String percent = rate == null ? null : rate.getString("fee").replace("%", "");
		List<JSONObject> mine = store.filter("qrMerchants", "merId", record.getString("merId"));
		if (rate == null && !mine.isEmpty()) {
			for (JSONObject f : store.filter("qrFees", "mid", mine.get(mine.size() - 1).getString("id"))) {
				if (f.getString("productType").equals(pmtTag != null && pmtTag.startsWith("Alipay") ? "51" : "41")) {
					name = f.getString("productName");
					percent = f.getString("feePercent");
				}
			}
		}
		if (percent != null) {
			record.put("gateName", name);
			record.put("transFee", String.format("%.2f", Double.parseDouble(record.getString("transAmt"))
					* Double.parseDouble(percent) / 100));
		}
	}

	static JSONObject wkzf(Store store, String merId, String gateId) {
		for (JSONObject m : store.filter("wkzfMerchants", "merId", merId)) {
			if (m.getString("gateId").equals(gateId)) {
				return m;
			}
		}
		return null;
	}

	/** The member's Huabei merchant of that gate, made (not yet filed) when missing. */
	static JSONObject huabei(Store store, String merId, String gateId) {
		JSONObject m = wkzf(store, merId, gateId);
		if (m == null) {
			m = new JSONObject();
			m.put("merId", merId);
			m.put("gateId", gateId);
			m.put("allowUse", "");
			store.add("wkzfMerchants", m);
		}
		return m;
	}
}
