package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * POS terminals and overseas cards area of the backend stand-in: POS models
 * ("posDevices") and applications for them ("posApplications"; an agent sees those of the members
 * whose parentMerId is his merId), the members' machines ("clmUserSns") and their transfers
 * ("clmUserSnLogs"), the platforms and the submitted merchant forms ("posPlatforms",
 * "merchantForms"), exchange rates ("foreignRates"), the goods per currency ("foreignWares") and
 * the orders made for them ("foreignOrders", created unpaid).
 */
public class PosApi {

	public static void register(StandInServer server) {
		// ---- PosOnlineApplyActivity / PosApplyRecordActivity: bare arrays, page by page
		server.on("posInformation.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return pageOf(store.list("posDevices"), p.get("pageNum"), p.get("pageSize"));
			}
		});
		server.on("savePosApplyRecorda.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				String merId = p.get("merId");
				if (store.find("posDevices", "id", p.get("posId")) == null || merId == null || merId.isEmpty()) {
					a.put("result", "0001");
					return a;
				}
				for (JSONObject r : store.filter("posApplications", "merId", merId)) {
					if (r.getString("posId").equals(p.get("posId"))) {
						a.put("result", "0002");
						return a;
					}
				}
				JSONObject r = new JSONObject();
				r.put("posId", Integer.valueOf(p.get("posId")));
				r.put("merId", merId);
				r.put("merName", p.get("merName"));
				r.put("phone", p.get("phone"));
				r.put("status", "I");
				r.put("remarks", "");
				r.put("createTime", now());
				store.add("posApplications", r);
				a.put("result", "0000");
				return a;
			}
		});
		server.on("posApplicationRecord.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				String merId = p.get("merId");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject r : store.list("posApplications")) {
					JSONObject applicant = store.memberByMerId(r.getString("merId"));
					boolean mine = r.getString("merId").equals(merId);
					boolean under = applicant != null && merId != null && merId.equals(applicant.getString("parentMerId"));
					if ("1".equals(p.get("type")) ? under : mine) {
						JSONObject row = (JSONObject) r.clone();
						JSONObject device = store.find("posDevices", "id", r.get("posId"));
						row.put("pos_type", device.getString("pos_type"));
						row.put("pos_icon_url", device.getString("pos_icon_url"));
						rows.add(row);
					}
				}
				return pageOf(rows, p.get("pageNum"), p.get("pageSize"));
			}
		});
		server.on("updatePosApplication.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject r = store.find("posApplications", "id", p.get("id"));
				JSONObject a = new JSONObject();
				if (r == null) {
					a.put("message", "申请记录不存在");
					return a;
				}
				r.put("status", "S");
				r.put("remarks", p.get("remarks"));
				a.put("message", "受理成功");
				return a;
			}
		});

		// ---- JIQIManageFragment / InvestmentReportListActivity: a member's machines and transfers
		server.on("queryClmUserSn.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				String status = p.get("status");
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject m : store.filter("clmUserSns", "userId", p.get("userId"))) {
					if (status == null || status.isEmpty() || status.equals(m.getString("status"))) {
						rows.add(m);
					}
				}
				return obj("000", "", pageOf(rows, p.get("page"), p.get("limit")));
			}
		});
		server.on("queryhatchetMerchantPhone.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.member(p.get("phone"));
				if (m == null) {
					return obj("001", "该手机号未注册", null);
				}
				JSONObject obj = new JSONObject();
				obj.put("merchant_cn_name", m.getString("merName"));
				obj.put("phone", m.getString("phone"));
				obj.put("merchant_no", m.getString("merId"));
				return obj("000", "", obj);
			}
		});
		server.on("zrClmUserSn.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject to = store.member(p.get("phone"));
				String ids = p.get("ids");
				if (to == null || ids == null || ids.isEmpty()) {
					return obj("001", "转让失败", null);
				}
				for (String id : ids.split(",")) {
					JSONObject m = store.find("clmUserSns", "id", id);
					if (m == null || m.getString("userId").equals(to.getString("merId"))) {
						return obj("001", "机器不存在", null);
					}
				}
				for (String id : ids.split(",")) {
					JSONObject m = store.find("clmUserSns", "id", id);
					JSONObject log = new JSONObject();
					log.put("merId", m.getString("userId"));
					log.put("zrmerName", to.getString("merName"));
					log.put("phone", to.getString("phone"));
					log.put("brandName", m.getString("brandName"));
					log.put("sn", m.getString("SN"));
					log.put("createTime", now());
					store.list("clmUserSnLogs").add(0, log);
					m.put("userId", to.getString("merId"));
				}
				return obj("000", "转让成功", null);
			}
		});
		server.on("queryClmUserSnlog.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return obj("000", "", pageOf(store.filter("clmUserSnLogs", "merId", p.get("merId")), p.get("page"), p.get("limit")));
			}
		});

		// ---- BaoDanActivity: the platforms and the submitted form (urlencoded, photos as Base64)
		server.on("phone_getPlatforms.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				a.put("data", store.list("posPlatforms"));
				return a;
			}
		});
		server.on("saveApplyImg.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject form = new JSONObject();
				JSONArray photos = new JSONArray();
				for (Map.Entry<String, String> e : p.entrySet()) {
					if (e.getKey().startsWith("photos")) {
						photos.add(e.getValue());
					} else {
						form.put(e.getKey(), e.getValue());
					}
				}
				form.put("photos", photos);
				form.put("status", "1");
				form.put("createTime", now());
				store.add("merchantForms", form);
				return obj("000", "提交成功", null);
			}
		});

		// ---- SearchCurrencyRateActivity / CheckCurrencyActivity: "message" holds the JSON text
		server.on("obtainForeignRate.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return code("000", JSON.toJSONString(store.list("foreignRates")));
			}
		});
		server.on("obtainWares.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> wares = store.filter("foreignWares", "typeName", p.get("typeName"));
				return wares.isEmpty() ? code("001", "暂无该币种的商品") : code("000", JSON.toJSONString(wares));
			}
		});
		server.on("orderPay.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject ware = store.find("foreignWares", "goodsNo", p.get("goodsNo"));
				JSONObject rate = store.find("foreignRates", "baseCurrencyCode", p.get("currencyCode"));
				String card = p.get("prepayId");
				if (ware == null || rate == null || !ware.getString("typeName").equals(p.get("currencyCode"))) {
					return code("001", "商品不存在");
				}
				if (card == null || !card.matches("\\d{12,19}")) {
					return code("001", "卡号格式不正确");
				}
				JSONObject o = new JSONObject();
				o.put("orderNo", "FX" + store.newId());
				o.put("merId", p.get("merchantNo"));
				o.put("cardNo", card);
				o.put("currencyCode", p.get("currencyCode"));
				o.put("goodsNo", p.get("goodsNo"));
				o.put("pcs", p.get("pcs"));
				o.put("foreignAmt", ware.getString("price"));
				o.put("cnyAmt", new BigDecimal(ware.getString("price")).multiply(new BigDecimal(rate.getString("cnyAmount")))
						.setScale(2, RoundingMode.UP).toPlainString());
				o.put("status", "I");
				o.put("createTime", now());
				store.add("foreignOrders", o);
				// the payment page is not rebuilt: the order stays unpaid
				return code("000", "about:blank#" + o.getString("orderNo"));
			}
		});
	}

	/** Page n (no n = 1) of size rows (no size = 10). */
	static List<JSONObject> pageOf(List<JSONObject> rows, String page, String size) {
		return page(rows, page, Integer.parseInt(size == null ? "10" : size));
	}

	/** {"code", "content", "obj"} */
	static JSONObject obj(String code, String content, Object obj) {
		JSONObject a = content(code, content);
		a.put("obj", obj);
		return a;
	}
}
