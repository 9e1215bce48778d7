package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Affiliate goods, the old shop and prizes of the backend stand-in: affiliate goods
 * ("tkProducts", categories "shopTypes"), the old shop's ads, categories, goods, cart and orders
 * ("shopAds", "shopCategories", "shopGoods", "shopCarts", "shopOrders", pay orders "akyOrders",
 * answers {"status":{"code","msg"},"data"}) and lottery prizes ("prizes"). Payments are not
 * rebuilt: a pay order stays "I" and its order stays unpaid.
 */
public class ShopApi {

	public static void register(StandInServer server) {
		registerAffiliate(server);
		registerOldShop(server);
		server.on("getPrizesList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				int page = Math.max(1, num(p.get("pageNum"), 1));
				JSONObject a = code("000", null);
				a.put("message", page(store.filter("prizes", "merId", or(p.get("merId"))), page, 10));
				return a;
			}
		});
		server.on("comiteOrderNumOrAddress.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("prizes", "id", p.get("prizesId"));
				if (row == null) {
					return code("001", "奖品不存在");
				}
				row.put("orderIdOrAddress", p.get("orderIdOrAddress"));
				row.put("status", "C");
				row.put("statusName", "已提交");
				return code("000", "提交成功");
			}
		});
	}

	private static void registerAffiliate(StandInServer server) {
		server.on("zmt/categoryList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return productMap(store.list("shopTypes"));
			}
		});
		// isTk=1 asks for affiliate goods; other lists stay with the own-mall's endpoint
		final Endpoint ownList = server.route("zmt/productList.jhtml");
		server.on("zmt/productList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (!"1".equals(p.get("isTk"))) {
					return ownList == null ? null : ownList.answer(p, store);
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : store.list("tkProducts")) {
					if (keep(row, p)) {
						rows.add(row);
					}
				}
				sort(rows, or(p.get("selectType")), "soldCount");
				JSONObject a = productMap(page(rows, num(p.get("startSize"), 1), num(p.get("endSize"), 10)));
				JSONObject m = store.memberByMerId(p.get("merId"));
				a.getJSONObject("result").getJSONObject("map").put("isPlusMember", m == null ? "0" : m.getString("isPlusMember"));
				a.getJSONObject("result").getJSONObject("map").put("percent", m == null ? "1" : m.getString("percent"));
				return a;
			}
		});
		// affiliate goods, the old shop's goods (HomePagerFagment, ShopGoodsFragment: by goodsId), else own goods
		final Endpoint ownDetail = server.route("zmt/productDetail.jhtml");
		server.on("zmt/productDetail.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("tkProducts", "id", p.get("id"));
				JSONObject goods = store.find("shopGoods", "goodsId", p.get("id"));
				if (row == null && goods != null) {
					row = new JSONObject();
					row.put("id", goods.getIntValue("goodsId"));
					row.put("goodsId", goods.getString("goodsId"));
					row.put("name", goods.getString("title"));
					row.put("price", goods.getDoubleValue("goodsPrice"));
					row.put("oriPrice", goods.getDoubleValue("goodsPrice"));
					row.put("logo", goods.getString("image"));
					row.put("soldCount", goods.getIntValue("saleNumber"));
					row.put("platformName", "");
				}
				if (row == null) {
					return ownDetail == null ? null : ownDetail.answer(p, store);
				}
				return productMap(row);
			}
		});
		server.on("getGoodsDetailHtml.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("tkProducts", "goodsId", p.get("goodsId"));
				JSONObject goods = store.find("shopGoods", "goodsId", p.get("goodsId"));
				return row != null ? or(row.getString("detailHtml")) : goods != null ? or(goods.getString("goodsDesc")) : "";
			}
		});
		// clickUrl "0" = the goods has no coupon
		server.on("getCouponLinkByGoodsId.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("tkProducts", "goodsId", p.get("auctionId"));
				if (row == null) {
					return code("001", "商品不存在");
				}
				JSONObject coupon = new JSONObject();
				boolean has = !or(row.getString("couponToken")).isEmpty();
				coupon.put("clickUrl", has ? row.getString("linkOuterUrl") : "0");
				coupon.put("merId", or(p.get("merId")));
				coupon.put("couponLinkTaoToken", row.getString("couponToken"));
				JSONObject a = new JSONObject();
				a.put("status", "000");
				a.put("couponMsg", coupon.toJSONString());
				return a;
			}
		});
		// the member's share of the commission: price * incomePercent% * the member's percent
		server.on("getAppRabateRatio.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("tkProducts", "id", p.get("goodsId"));
				JSONObject m = store.memberByMerId(p.get("merId"));
				double v = row == null ? 0 : row.getDoubleValue("price") * row.getDoubleValue("incomePercent") / 100
						* (m == null ? 1 : m.getDoubleValue("percent"));
				JSONObject a = new JSONObject();
				a.put("strPercent", String.format("%.2f", v));
				return a;
			}
		});
	}

	static boolean keep(JSONObject row, Map<String, String> p) {
		int cat = num(p.get("mainCategoryId"), 0);
		if (cat > 0 && cat != row.getIntValue("mainCategoryId")) {
			return false;
		}
		if (!or(p.get("name")).isEmpty() && !row.getString("name").contains(p.get("name"))) {
			return false;
		}
		String platform = or(p.get("platformName"));
		if ((platform.equals("淘宝") || platform.equals("天猫")) && !platform.equals(row.getString("platformName"))) {
			return false;
		}
		double price = row.getDoubleValue("price");
		if (!or(p.get("lowPrice")).isEmpty() && price < Double.parseDouble(p.get("lowPrice"))) {
			return false;
		}
		if (!or(p.get("highPrice")).isEmpty() && price > Double.parseDouble(p.get("highPrice"))) {
			return false;
		}
		// MainT7_4Fragment: hightRadio, GaoYongGoodsActivity: incomeRatio = the least commission %
		String ratio = or(p.get("hightRadio")).isEmpty() ? or(p.get("incomeRatio")) : p.get("hightRadio");
		return ratio.isEmpty() || row.getDoubleValue("incomePercent") >= Double.parseDouble(ratio);
	}

	/** In the order of selectType (type); sold = the rows' field of the sales count. */
	static void sort(List<JSONObject> rows, String type, String sold) {
		final String field = type.startsWith("Price") ? "price" : type.startsWith("SoldCount") ? sold
				: type.startsWith("CouponMoney") ? "couponMoney" : type.startsWith("IncomePercent") ? "incomePercent" : null;
		if (field == null) {
			return;
		}
		final int sign = type.toLowerCase().endsWith("desc") ? -1 : 1;
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return sign * Double.compare(a.getDoubleValue(field), b.getDoubleValue(field));
			}
		});
	}

	private static void registerOldShop(StandInServer server) {
		server.on("login.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.member(p.get("mobile"));
				if (m == null || !m.getString("loginPwd").equals(p.get("password"))) {
					return status("0", "账号或密码错误", null);
				}
				JSONObject user = new JSONObject();
				user.put("uid", m.getLongValue("uid"));
				user.put("userName", m.getString("merName"));
				return status("1", "登录成功", user);
			}
		});
		// an outlink's link: the seed's path under the base address the app uses
		server.on("getAdList.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject ad : store.list("shopAds")) {
					JSONObject r = (JSONObject) ad.clone();
					if ("outlink".equals(ad.getString("mediaType"))) {
						r.put("link", MainApi.baseAddress() + ad.getString("link"));
					}
					rows.add(r);
				}
				return status("1", "", rows);
			}
		});
		// an outlink ad's page (LinkWebActivity)
		server.on("shopAd.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject ad = store.find("shopAds", "id", p.get("id"));
				return ad == null ? null : "<html><body><h3>" + ad.getString("adName") + "</h3></body></html>";
			}
		});
		// goodPage is a row offset here
		server.on("getGoodsByRank.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = goods(store, null, null);
				Collections.sort(rows, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return b.getIntValue("saleNumber") - a.getIntValue("saleNumber");
					}
				});
				return status("1", "", slice(rows, p));
			}
		});
		server.on("getGoodsListAll.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return status("1", "", slice(goods(store, or(p.get("catCode")), null), p));
			}
		});
		// ShopGoodsFragment sends the keyword as catCode
		server.on("getKeywordList.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return status("1", "", goods(store, null, or(p.get("catCode"))));
			}
		});
		server.on("getShopCategory.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return status("1", "", store.filter("shopCategories", "parent", ""));
			}
		});
		server.on("getShopChildCategory.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return status("1", "", store.filter("shopCategories", "parent", or(p.get("child"))));
			}
		});
		server.on("getGoodsById.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shopGoods", "goodsId", p.get("goodsId"));
				return row == null ? status("0", "商品不存在", null) : status("1", "", bare(row));
			}
		});
		server.on("getGoodsImgById.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shopGoods", "goodsId", p.get("goodsId"));
				JSONArray list = new JSONArray();
				for (Object img : row == null ? new JSONArray() : row.getJSONArray("images")) {
					JSONObject g = new JSONObject();
					g.put("imgLarge", img);
					list.add(g);
				}
				return status("1", "", list);
			}
		});
		server.on("getGoodsStyles.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shopGoods", "goodsId", p.get("goodsId"));
				return status("1", "", row == null ? new JSONArray() : row.getJSONArray("styles"));
			}
		});
		server.on("addShoppingCart.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject g = store.find("shopGoods", "goodsId", p.get("goodsId"));
				if (g == null || store.find("members", "uid", p.get("userId")) == null) {
					return status("0", "加入购物车失败", null);
				}
				JSONObject row = new JSONObject();
				row.put("userId", p.get("userId"));
				for (String k : new String[] { "goodsId", "title", "image", "goodsPrice" }) {
					row.put(k, g.get(k));
				}
				row.put("goodsNumber", num(p.get("goodsNumber"), 1));
				row.put("goodsAttrIds", or(p.get("goodsAttrIds")));
				store.add("shopCarts", row);
				return status("1", "加入购物车成功", null);
			}
		});
		server.on("getShoppingCartListByUserId.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : store.filter("shopCarts", "userId", or(p.get("userId")))) {
					JSONObject r = (JSONObject) row.clone();
					r.put("isSelect", "0");
					rows.add(r);
				}
				return status("1", "", rows);
			}
		});
		server.on("getMorenAddressDetailById.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				for (JSONObject row : store.filter("mallUserAddresses", "userId", or(p.get("userId")))) {
					if ("1".equals(row.getString("moRen"))) {
						return status("1", "", row);
					}
				}
				return status("1", "", "");
			}
		});
		// an unpaid order of the goods; status.msg = the trade id; the bought cart rows go
		server.on("creatOrder.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.find("members", "uid", p.get("userId")) == null) {
					return status("0", "请先登录", null);
				}
				String[] ids = or(p.get("goodsIds")).split("-");
				String[] counts = or(p.get("goodsCounts")).split("-");
				String[] attrs = or(p.get("buyAttr")).split("-");
				JSONArray items = new JSONArray();
				int total = 0;
				for (int i = 0; i < ids.length; i++) {
					JSONObject g = store.find("shopGoods", "goodsId", ids[i]);
					if (g == null) {
						return status("0", "商品不存在", null);
					}
					JSONObject item = new JSONObject();
					item.put("goodsId", ids[i]);
					item.put("goodsTitle", g.getString("title"));
					item.put("goodsPrice", g.getString("goodsPrice"));
					item.put("goodsNumber", counts[i]);
					item.put("buyAttr", i < attrs.length ? attrs[i] : "无");
					items.add(item);
					total += Integer.parseInt(counts[i]);
				}
				List<String> cartIds = new ArrayList<String>();
				for (String id : or(p.get("shopCartGoodsId")).split("-")) {
					cartIds.add(id);
				}
				for (JSONObject row : new ArrayList<JSONObject>(store.list("shopCarts"))) {
					if (cartIds.contains(row.getString("id"))) {
						store.list("shopCarts").remove(row);
					}
				}
				long id = store.newId();
				JSONObject order = new JSONObject();
				order.put("op_id", String.valueOf(id));
				order.put("tid", "T" + id);
				order.put("userId", p.get("userId"));
				order.put("status", "wait_buyer_pay");
				order.put("payStatus", "no_pay");
				order.put("trefund", "0");
				order.put("rStatus", "0");
				order.put("gmtCreate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				order.put("buyerNote", p.get("buyNote"));
				order.put("receiver", p.get("receiver"));
				order.put("mobile", p.get("mobile"));
				order.put("address", p.get("address"));
				order.put("zipCode", p.get("zipcode"));
				order.put("amount", p.get("amount"));
				order.put("goodsAmount", p.get("goodsAmount"));
				order.put("totalGoodsNum", String.valueOf(total));
				order.put("goodsOrderDetail", items.toJSONString());
				store.add("shopOrders", order);
				JSONObject a = status("1", order.getString("tid"), null);
				a.put("opId", order.getString("op_id"));
				return a;
			}
		});
		server.on("getOrders.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : store.filter("shopOrders", "userId", or(p.get("userId")))) {
					if (match(row, "op_id", p.get("opId")) && match(row, "status", p.get("orderStatus"))
							&& match(row, "payStatus", p.get("payStatue"))) {
						rows.add(row);
					}
				}
				Collections.reverse(rows);
				return status("1", "", slice(rows, p));
			}
		});
		server.on("updateOrder.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shopOrders", "tid", p.get("tId"));
				if (row == null) {
					return status("0", "订单不存在", null);
				}
				row.put("status", p.get("status"));
				row.put("payStatus", p.get("payStatus"));
				row.put("rStatus", p.get("rStatus"));
				return status("1", "订单已取消", null);
			}
		});
		// the pay order is kept; the gateway is not rebuilt, so it stays "I" (not paid)
		server.on("addAkyOrder.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.find("shopOrders", "tid", p.get("tid")) == null) {
					return status("0", "订单不存在", null);
				}
				JSONObject row = new JSONObject();
				row.putAll(p);
				store.add("akyOrders", row);
				return status("1", "", null);
			}
		});
		server.on("getTradeStatus.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = store.filter("akyOrders", "tid", p.get("tid"));
				if (rows.isEmpty()) {
					return status("0", "支付订单不存在", null);
				}
				JSONObject a = status("1", "", null);
				a.put("akyOrder", rows.get(rows.size() - 1).toJSONString());
				return a;
			}
		});
	}

	private static List<JSONObject> goods(Store store, String catCode, String keyword) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.list("shopGoods")) {
			if ((catCode == null || row.getString("catCode").startsWith(catCode))
					&& (keyword == null || row.getString("title").contains(keyword))) {
				rows.add(bare(row));
			}
		}
		return rows;
	}

	private static JSONObject bare(JSONObject row) {
		JSONObject r = (JSONObject) row.clone();
		r.remove("images");
		r.remove("styles");
		return r;
	}

	private static boolean match(JSONObject row, String field, String value) {
		return value == null || value.isEmpty() || value.equals(row.getString(field));
	}

	/** goodPage = the first row, goodNum = how many */
	private static List<JSONObject> slice(List<JSONObject> rows, Map<String, String> p) {
		int from = Math.min(rows.size(), Math.max(0, num(p.get("goodPage"), 0)));
		return new ArrayList<JSONObject>(rows.subList(from, Math.min(rows.size(), from + num(p.get("goodNum"), 20))));
	}

	private static JSONObject status(String code, String msg, Object data) {
		JSONObject status = new JSONObject();
		status.put("code", code);
		status.put("msg", msg);
		JSONObject a = new JSONObject();
		a.put("status", status);
		a.put("data", data == null ? "" : data);
		return a;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String or(String s) {
		return s == null ? "" : s;
	}
}
