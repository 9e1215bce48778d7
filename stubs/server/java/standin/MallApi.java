package standin;

import static standin.Answers.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Own-mall area of the backend stand-in: goods ("xqProducts", each with its spec
 * groups "xqFormatDetails" and priced specs "skus"), the cart ("xqShopCars"), orders ("xqOrders",
 * money in cents, state 0 to pay / 1 to ship / 2 to receive / 4 done, "traces" = tracking) and
 * shipping addresses ("shippingAddresses"). Payments are not rebuilt: an order stays unpaid.
 */
public class MallApi {

	public static void register(StandInServer server) {
		// goods lists (MainT11Fragment, OwnerGoodsListActivity, FuGouAndHBActivity, TaoBaoGoodsActivity)
		server.on("queryProductAll.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : ownGoods(p, store)) {
					JSONObject r = (JSONObject) row.clone();
					r.remove("skus");
					r.remove("xqFormatDetails");
					rows.add(r);
				}
				JSONObject a = code("000", "");
				a.put("content", pageOrAll(rows, p.get("pageNum"), p.get("pageSize")));
				return a;
			}
		});
		server.on("dzsw/xq/product.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("xqProducts", "id", p.get("id"));
				if (row == null) {
					return code("001", "商品不存在");
				}
				JSONObject a = code("000", "");
				JSONObject product = (JSONObject) row.clone();
				product.remove("skus");
				a.put("xqFormatDetails", product.remove("xqFormatDetails"));
				a.put("xqProductManage", product);
				return a;
			}
		});
		// the priced spec of the picked options ("黑色" or "红色,套餐一")
		server.on("dzsw/XqSpecifications/queryByAll.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("xqProducts", "id", p.get("productId"));
				JSONObject a = new JSONObject();
				for (Object sku : row == null ? new JSONArray() : row.getJSONArray("skus")) {
					if (((JSONObject) sku).getString("specificationsName").equals(p.get("specificationsName"))) {
						a.put("status", "0");
						a.put("obj", sku);
						return a;
					}
				}
				a.put("status", "1");
				a.put("content", "商品规格不存在");
				return a;
			}
		});
		server.on("getChanPinImageList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("xqProducts", "id", p.get("productId"));
				JSONObject a = code("000", "");
				JSONArray result = new JSONArray();
				if (row != null) {
					JSONObject img = new JSONObject();
					img.put("type", "0");
					img.put("url", row.getString("productImage"));
					result.add(img);
				}
				a.put("result", result);
				return a;
			}
		});

		// cart: the same goods and spec add up
		server.on("addShopCar.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.memberByMerId(p.get("userId")) == null) {
					return code("001", "请先登录");
				}
				for (JSONObject row : store.filter("xqShopCars", "userId", p.get("userId"))) {
					if (row.getString("goodsId").equals(p.get("goodsId"))
							&& row.getString("specifiCationsId").equals(p.get("specifiCationsId"))) {
						row.put("goodsNum", String.valueOf(row.getIntValue("goodsNum") + Integer.parseInt(p.get("goodsNum"))));
						return code("000", "加入购物车成功");
					}
				}
				JSONObject row = new JSONObject();
				row.putAll(p);
				row.put("id", String.valueOf(store.newId()));
				JSONObject product = store.find("xqProducts", "id", p.get("goodsId"));
				row.put("remendType", product == null ? "0" : product.getString("recommended_type"));
				row.put("isChosed", 0);
				store.add("xqShopCars", row);
				return code("000", "加入购物车成功");
			}
		});
		server.on("queryUserCar.jhtml", mineList("xqShopCars", "userId", "userId", "XqShopCar"));
		server.on("delShopCar.jhtml", deleteIds("xqShopCars"));
		server.on("updateShopCar.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("xqShopCars", "id", p.get("id"));
				if (row == null) {
					return code("001", "购物车商品不存在");
				}
				// a cart row's +/- sends goodsNum, the spec popup num
				row.put("goodsNum", p.containsKey("goodsNum") ? p.get("goodsNum") : p.get("num"));
				return code("000", "修改成功");
			}
		});

		// checkout: the member's JF00 balance (MainApi's "accountBalances") comes off the goods that
		// take it (totalPrice); shifan = the part of it released from the frozen balance (JF00_frzBal)
		server.on("getYouHuiPrice.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("accountBalances", "merId", p.get("merId"));
				BigDecimal youhui = amount(row, "JF00_acctBal").min(new BigDecimal(empty(p.get("totalPrice")) ? "0" : p.get("totalPrice")))
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				JSONObject a = code("000", "");
				a.put("youhui", youhui.toString());
				a.put("shifan", amount(row, "JF00_frzBal").min(youhui).setScale(2, BigDecimal.ROUND_HALF_UP).toString());
				return a;
			}
		});
		// a new order (state 0, unpaid) from the items of xqOrderDetailsList; cart rows bought leave the cart
		server.on("addXqProductManage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				if (store.memberByMerId(p.get("userId")) == null || empty(p.get("address"))) {
					a.put("status", "1");
					a.put("message", empty(p.get("address")) ? "收货地址不能为空" : "请先登录");
					return a;
				}
				JSONArray details = new JSONArray();
				List<String> cartIds = new ArrayList<String>();
				for (Object o : JSON.parseArray(p.get("xqOrderDetailsList"))) {
					JSONObject item = (JSONObject) o;
					JSONObject d = new JSONObject();
					d.put("goodsId", item.getString("goodsId"));
					d.put("goodsName", item.getString("goodsName"));
					d.put("goodsNum", item.getString("goodsNum"));
					d.put("goodsPrice", cents(item.getString("goodsMoney")));
					d.put("goodsImg", item.getString("goodsImg"));
					d.put("specifiCationsName", item.getString("specifiCationsName"));
					details.add(d);
					if (item.getString("id") != null) {
						cartIds.add(item.getString("id"));
					}
				}
				removeAll(store.list("xqShopCars"), "id", cartIds);
				JSONObject order = new JSONObject();
				String id = String.valueOf(store.newId());
				order.put("id", id);
				order.put("orderNo", "XQ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
				order.put("userId", p.get("userId"));
				order.put("state", "0");
				order.put("totalMoney", cents(p.get("totalMoney")));
				order.put("youhui", empty(p.get("youhui")) ? "0" : p.get("youhui"));
				order.put("freight", "0");
				order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				order.put("userName", p.get("userName"));
				order.put("userPhone", p.get("userPhone"));
				order.put("address", p.get("province") + p.get("city") + p.get("area") + p.get("address"));
				order.put("remarks", p.get("remarks"));
				order.put("logId", "");
				order.put("logNum", "");
				order.put("logName", "");
				order.put("xqOrderDetailsList", details);
				store.add("xqOrders", order);
				a.put("status", "0");
				a.put("xqorderManage", order);
				return a;
			}
		});
		// trade password check (MD5, upper-case hex, of the member's transPwd)
		server.on("password.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject m = store.memberByMerId(p.get("merId"));
				JSONObject a = new JSONObject();
				boolean ok = m != null && md5(m.getString("transPwd")).equalsIgnoreCase(p.get("password"));
				a.put("status", ok ? "000" : "001");
				a.put("content", ok ? "" : "交易密码错误");
				return a;
			}
		});
		// payments are not rebuilt: points and Alipay both leave the order unpaid
		server.on("zfOrder.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = new JSONObject();
				a.put("status", "1");
				a.put("message", "积分支付暂未开通，订单未支付");
				return a;
			}
		});
		server.on("zfbpayProduct.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = code("222", "");
				a.put("obj", "支付宝支付暂未开通，订单未支付");
				return a;
			}
		});

		// orders of a member by state; type=detail with orderNo gives that one order
		server.on("xqOrderManageList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : store.filter("xqOrders", "userId", mine(p.get("userId")))) {
					if ("detail".equals(p.get("type")) ? row.getString("orderNo").equals(p.get("orderNo"))
							: empty(p.get("state")) || row.getString("state").equals(p.get("state"))) {
						rows.add(row);
					}
				}
				JSONObject a = code("000", "");
				a.put("list", "detail".equals(p.get("type")) ? rows : pageOrAll(rows, p.get("page"), p.get("limtNum")));
				return a;
			}
		});
		server.on("delOrderManage.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject order = store.find("xqOrders", "orderNo", p.get("orderNo"));
				if (order == null) {
					return status("001", "订单不存在");
				}
				store.list("xqOrders").remove(order);
				return status("000", "删除成功");
			}
		});
		server.on("confirmReceipt.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject order = store.find("xqOrders", "orderNo", p.get("orderNo"));
				if (order == null || !"2".equals(order.getString("state"))) {
					return status("001", "该订单不能确认收货");
				}
				order.put("state", "4");
				return status("000", "收货成功");
			}
		});
		// cancel (8) or other status changes, by order id or (xq detail screen) order number
		server.on("updateOrderStatus.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject order = store.find("xqOrders", "id", p.get("id"));
				if (order == null) {
					order = store.find("xqOrders", "orderNo", p.get("id"));
				}
				if (order == null) {
					return code("001", "订单不存在");
				}
				order.put("state", p.get("statusId"));
				return code("000", "操作成功");
			}
		});
		// OwnerOrderDetailActivity sends a mall order's id; an order to receive (statusId 4) is extended once
		server.on("extendedReceivingTime.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject order = store.find("mallOrders", "id", p.get("orderId"));
				if (order == null || !"4".equals(order.getString("statusId"))) {
					return code("001", "该订单不能延长收货");
				}
				if ("1".equals(order.getString("extended"))) {
					return code("001", "该订单已延长过收货时间");
				}
				order.put("extended", "1");
				return code("000", "延长收货成功");
			}
		});
		// tracking: message is the traces as JSON text
		server.on("getLogisticsInformation.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject order = store.find("xqOrders", "orderNo", p.get("orderNo"));
				if (order == null) {
					order = store.find("xqOrders", "logNum", p.get("expNo"));
				}
				if (order == null || order.getJSONArray("traces") == null) {
					return code("001", "暂无物流信息");
				}
				// newest first: the detail screen shows the first as the latest
				List<Object> traces = new ArrayList<Object>(order.getJSONArray("traces"));
				Collections.sort(traces, new Comparator<Object>() {
					public int compare(Object a, Object b) {
						return ((JSONObject) b).getString("acceptTime").compareTo(((JSONObject) a).getString("acceptTime"));
					}
				});
				JSONObject message = new JSONObject();
				message.put("traces", traces);
				return code("000", message.toJSONString());
			}
		});
		// the seller's phone among the app's daily data
		server.on("getDailyDataForApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return store.filter("dailyData", "cde_code", empty(p.get("cde_code")) ? null : p.get("cde_code"));
			}
		});
		// the order product (of "mallOrders") waits for the seller: 9 仅退款 (type 1), 11 退货退款;
		// its status before is kept with the refund for a cancel
		server.on("refundRequest.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject product = orderProduct(store, p.get("orderProductId"));
				if (product == null) {
					return code("001", "订单商品不存在");
				}
				JSONObject row = new JSONObject();
				row.putAll(p);
				row.put("id", p.get("orderProductId"));
				row.put("denyReason", "");
				row.put("fromStatusId", product.getIntValue("statusId"));
				removeAll(store.list("refunds"), "id", Arrays.asList(p.get("orderProductId")));
				store.add("refunds", row);
				product.put("statusId", "1".equals(p.get("type")) ? 9 : 11);
				return code("000", "提交成功");
			}
		});
		server.on("orderProductRefund.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("refunds", "id", p.get("id"));
				if (row == null) {
					return code("001", "暂无退款信息");
				}
				JSONObject a = code("000", "");
				a.put("message", row);
				return a;
			}
		});
		server.on("cancelOrderProductRefund.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("refunds", "id", p.get("id"));
				JSONObject product = orderProduct(store, p.get("id"));
				if (row == null || product == null) {
					return code("001", "暂无退款信息");
				}
				product.put("statusId", row.getIntValue("fromStatusId"));
				store.list("refunds").remove(row);
				return code("000", "取消成功");
			}
		});

		// shipping addresses; one default per member
		server.on("getMemberAddressList.jhtml", mineList("shippingAddresses", "member_id", "memberId", "message"));
		server.on("getMemberAddressById.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = empty(p.get("id")) ? null : store.find("shippingAddresses", "id", p.get("id"));
				if (row == null && !empty(p.get("member_id"))) {
					for (JSONObject r : store.filter("shippingAddresses", "member_id", p.get("member_id"))) {
						if (r.getIntValue("isDefault") == 1) {
							row = r;
						}
					}
				}
				if (row == null) {
					return code("001", "暂无收货地址");
				}
				JSONObject a = code("000", "");
				a.put("message", row);
				return a;
			}
		});
		server.on("saveMemberAddress.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				if (store.memberByMerId(p.get("member_id")) == null) {
					return code("001", "请先登录");
				}
				JSONObject row = new JSONObject();
				row.put("id", String.valueOf(store.newId()));
				putAddress(row, p, store);
				store.add("shippingAddresses", row);
				return code("000", "保存成功");
			}
		});
		// a full edit, or (OwnerAddressListActivity1) only isDefault=1
		server.on("updateMemberAddressById.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("shippingAddresses", "id", p.get("id"));
				if (row == null) {
					return code("001", "地址不存在");
				}
				putAddress(row, p, store);
				return code("000", "修改成功");
			}
		});
		server.on("deleteAddressByIds.jhtml", deleteIds("shippingAddresses"));
		registerOlder(server);
	}

	/** The older screens of the same mall: goods as Product, cart "mallCarts", orders "mallOrders", addresses "mallUserAddresses". */
	static void registerOlder(StandInServer server) {
		// OwnerGoodsDetailsActivity: result.map.list = the goods as a Product
		server.on("zmt/productDetail.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("xqProducts", "id", p.get("id"));
				return row == null ? code("001", "商品不存在") : productMap(asProduct(row));
			}
		});
		// MainT7_3Fragment, PlusGoodsListFragment and YSFMaterialPurchaseActivity: the own goods as Products
		Endpoint productList = new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : ownGoods(p, store)) {
					rows.add(asProduct(row));
				}
				JSONObject a = productMap(pageOrAll(rows, p.get("startSize"), p.get("endSize")));
				a.getJSONObject("result").getJSONObject("map").put("isPlusMember", "0");
				a.getJSONObject("result").getJSONObject("map").put("percent", 1);
				return a;
			}
		};
		server.on("zmt/ownerProductList.jhtml", productList);
		server.on("zmt/productList.jhtml", productList);
		// spec groups and priced specs (productDetailInfos) of the goods
		server.on("getChanPinTypeList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("xqProducts", "id", p.get("productId"));
				JSONObject a = code("000", "");
				JSONArray groups = new JSONArray();
				JSONArray infos = new JSONArray();
				if (row != null) {
					for (Object g : row.getJSONArray("xqFormatDetails")) {
						JSONObject group = new JSONObject();
						group.put("name", ((JSONObject) g).getString("specificationsName"));
						JSONArray options = new JSONArray();
						for (Object o : ((JSONObject) g).getJSONArray("xqFormatDetails")) {
							JSONObject option = new JSONObject();
							option.put("name", ((JSONObject) o).getString("specificationsName"));
							option.put("isChosed", 0);
							options.add(option);
						}
						group.put("geType2s", options);
						groups.add(group);
					}
					for (Object o : row.getJSONArray("skus")) {
						JSONObject sku = (JSONObject) o;
						JSONObject info = new JSONObject();
						info.put("id", sku.getIntValue("id"));
						info.put("productId", row.getIntValue("id"));
						info.put("desc", sku.getString("specificationsName"));
						info.put("price", sku.getFloatValue("price"));
						info.put("yy_price", sku.getFloatValue("price"));
						info.put("stock_count", row.getIntValue("inventory"));
						infos.add(info);
					}
				}
				a.put("result", groups);
				a.put("productDetailInfos", infos);
				return a;
			}
		});
		server.on("saveShoppingCart.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject product = store.find("xqProducts", "id", p.get("productId"));
				if (store.memberByMerId(p.get("memberId")) == null || product == null) {
					return code("001", "加入购物车失败");
				}
				JSONObject row = asProduct(product);
				row.remove("id");
				row.put("productId", product.getIntValue("id"));
				row.put("productDetailId", Integer.parseInt(p.get("productDetailId")));
				row.put("num", Integer.parseInt(p.get("num")));
				row.put("memberId", p.get("memberId"));
				for (Object o : product.getJSONArray("skus")) {
					if (((JSONObject) o).getString("id").equals(p.get("productDetailId"))) {
						row.put("desc", ((JSONObject) o).getString("specificationsName"));
						row.put("price", ((JSONObject) o).getFloatValue("price"));
						row.put("yyPrice", ((JSONObject) o).getFloatValue("price"));
					}
				}
				store.add("mallCarts", row);
				return code("000", "加入购物车成功");
			}
		});
		server.on("findShoppingCartList.jhtml", mineList("mallCarts", "memberId", "memberId", "message"));
		// the rows of ShopCartActivity ("mallCarts") and of ShopCartActivity1 ("xqShopCars")
		server.on("deleteShoppingCartForIds.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				removeAll(store.list("mallCarts"), "id", ids(p.get("ids")));
				removeAll(store.list("xqShopCars"), "id", ids(p.get("ids")));
				return code("000", "删除成功");
			}
		});
		server.on("updateShoppingCartForId.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("mallCarts", "id", p.get("id"));
				if (row == null) {
					return code("001", "购物车商品不存在");
				}
				row.put("num", Integer.parseInt(p.get("num")));
				row.put("productDetailId", Integer.parseInt(p.get("productDetailId")));
				return code("000", "修改成功");
			}
		});
		// SureOwnerGoodsOrderActivity: buy now / buy the cart rows -> an unpaid Order (statusId 1)
		Endpoint saveOrder = new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> items = new ArrayList<JSONObject>();
				if (p.containsKey("shopCartIds")) {
					for (String id : ids(p.get("shopCartIds"))) {
						JSONObject row = store.find("mallCarts", "id", id);
						if (row != null) {
							items.add(row);
						}
					}
					removeAll(store.list("mallCarts"), "id", ids(p.get("shopCartIds")));
				} else {
					for (JSONObject product : store.list("xqProducts")) {
						for (Object o : product.getJSONArray("skus")) {
							if (((JSONObject) o).getString("id").equals(p.get("productIds"))) {
								JSONObject item = asProduct(product);
								item.put("productId", product.getString("id"));
								item.put("num", Integer.parseInt(p.get("num")));
								item.put("price", ((JSONObject) o).getFloatValue("price"));
								items.add(item);
							}
						}
					}
				}
				if (items.isEmpty() || store.memberByMerId(p.get("memberId")) == null) {
					return code("001", "订单提交失败");
				}
				JSONObject order = new JSONObject();
				long id = store.newId();
				order.put("id", id);
				order.put("memberId", p.get("memberId"));
				order.put("systemNumber", "SO" + id);
				order.put("statusId", 1);
				order.put("payType", 0);
				order.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				order.put("contactName", p.get("contactName"));
				order.put("contactPhone", p.get("contactPhone"));
				order.put("contactAddress", p.get("contactAddress"));
				order.put("freightFee", "0");
				JSONArray products = new JSONArray();
				for (JSONObject item : items) {
					JSONObject op = new JSONObject();
					op.put("id", store.newId());
					op.put("productId", String.valueOf(item.get("productId")));
					op.put("productName", item.getString("name"));
					op.put("logo", item.getString("logo"));
					op.put("num", item.getIntValue("num"));
					op.put("price", item.getFloatValue("price"));
					op.put("detail", item.getString("desc"));
					op.put("statusId", 1);
					products.add(op);
				}
				order.put("orderProductList", products);
				store.add("mallOrders", order);
				JSONObject a = code("000", "订单提交成功");
				a.put("orderNum", order.getString("systemNumber"));
				a.put("orderId", id);
				return a;
			}
		};
		server.on("saveOrderRightNow.jhtml", saveOrder);
		server.on("saveOrder.jhtml", saveOrder);
		// Alipay is not rebuilt: the order stays unpaid
		server.on("createZFBOrderInfo.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return code("222", "支付宝支付暂未开通，订单未支付");
			}
		});
		server.on("callBackPayInfoSameNoty.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return code("001", "支付未完成");
			}
		});
		server.on("orderAndProductList.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject row : store.filter("mallOrders", "memberId", mine(p.get("memberId")))) {
					if (empty(p.get("statusId")) || row.getString("statusId").equals(p.get("statusId"))) {
						rows.add(row);
					}
				}
				JSONObject a = code("000", "");
				a.put("message", pageOrAll(rows, p.get("pageNum"), p.get("pageSize")));
				return a;
			}
		});
		server.on("orderDetail.jhtml", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("mallOrders", "id", p.get("orderId"));
				if (row == null) {
					return code("001", "订单不存在");
				}
				JSONObject a = code("000", "");
				a.put("message", row);
				return a;
			}
		});

		// AdressMamgerActivity / AddressDetailActivity: {"status":{"code":"1","msg"},"data"}
		server.on("getAddressByUserId.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				return data("", store.filter("mallUserAddresses", "userId", mine(p.get("userId"))));
			}
		});
		server.on("getAddressDetailById.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("mallUserAddresses", "id", p.get("addressId"));
				return row == null ? fail("地址不存在") : data("", row);
			}
		});
		server.on("getCitysAddress.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject region : regions()) {
					if (region.getString("parent").equals(mine(p.get("provinceId")))) {
						rows.add(region);
					}
				}
				return data("", rows);
			}
		});
		Endpoint saveAddress = new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject row = store.find("mallUserAddresses", "id", p.get("addressId"));
				if (row == null) {
					if (store.find("members", "uid", p.get("userId")) == null) {
						return fail("请先登录");
					}
					row = new JSONObject();
					row.put("id", store.newId());
					row.put("userId", p.get("userId"));
					row.put("moRen", "0");
					store.add("mallUserAddresses", row);
				}
				for (String k : new String[] { "contextName", "address", "zipcode", "mobile" }) {
					row.put(k, p.get(k));
				}
				for (String k : new String[] { "province", "city", "district" }) {
					row.put(k, "");
					for (JSONObject region : regions()) {
						if (region.getString("code").equals(p.get(k))) {
							row.put(k, region.toJSONString());
						}
					}
				}
				return data("保存成功", "");
			}
		};
		server.on("addAddress.html", saveAddress);
		server.on("updateAddress.html", saveAddress);
		server.on("deleteAddress.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				removeAll(store.list("mallUserAddresses"), "id", ids(p.get("addressId")));
				return data("删除成功", "");
			}
		});
		server.on("setAddressMor.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				for (JSONObject row : store.filter("mallUserAddresses", "userId", mine(p.get("userId")))) {
					row.put("moRen", row.getString("id").equals(p.get("addressId")) ? "1" : "0");
				}
				return data("设置成功", "");
			}
		});
		// ChoseCityActivity: the cities of province n (the n-th of R.array.provinces)
		server.on("getCityList.html", new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject city = new JSONObject();
				city.put("msg", "OK");
				city.put("data", store.filter("mallCities", "provinceId", mine(p.get("provinceId"))));
				JSONObject a = new JSONObject();
				a.put("city", city);
				return a;
			}
		});
	}

	/** code "000" with the member's rows (field = that param, none = no rows) under key. */
	private static Endpoint mineList(final String list, final String field, final String param, final String key) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				JSONObject a = code("000", "");
				a.put(key, store.filter(list, field, mine(p.get(param))));
				return a;
			}
		};
	}

	/** Removes the list's rows whose id is among the "ids" param. */
	private static Endpoint deleteIds(final String list) {
		return new Endpoint() {
			public Object answer(Map<String, String> p, Store store) {
				removeAll(store.list(list), "id", ids(p.get("ids")));
				return code("000", "删除成功");
			}
		};
	}

	/**
	 * The own goods that the list params keep: isTk, categoryId (of "productCategories"), has_coupon
	 * (a 优惠价, marketValue), and name, mainCategoryId (of "shopTypes") and lowPrice/highPrice as for
	 * affiliate goods; in the order of selectType.
	 */
	private static List<JSONObject> ownGoods(Map<String, String> p, Store store) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : store.filter("xqProducts", "isTk", empty(p.get("isTk")) ? null : p.get("isTk"))) {
			if ((empty(p.get("categoryId")) || p.get("categoryId").equals(row.getString("categoryId")))
					&& (!"true".equals(p.get("has_coupon")) || !empty(row.getString("marketValue")))
					&& ShopApi.keep(asProduct(row), p)) {
				rows.add(row);
			}
		}
		ShopApi.sort(rows, empty(p.get("selectType")) ? "" : p.get("selectType"), "sellCount");
		return rows;
	}

	/** The order product (of a "mallOrders" order) with that id, or null. */
	private static JSONObject orderProduct(Store store, String id) {
		for (JSONObject order : store.list("mallOrders")) {
			for (Object o : order.getJSONArray("orderProductList")) {
				if (((JSONObject) o).getString("id").equals(id)) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}

	/** The regions (regionName, code, parent) of the app's area data, src/main/assets/province.json. */
	private static List<JSONObject> regions() {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		try {
			addRegions(JSON.parseArray(new String(Files.readAllBytes(Paths.get("src/main/assets/province.json")), "UTF-8")), "", rows);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	/** Provinces hold "cityList", cities "citys". */
	private static void addRegions(JSONArray nodes, String parent, List<JSONObject> into) {
		for (Object o : nodes == null ? new JSONArray() : nodes) {
			JSONObject node = (JSONObject) o;
			JSONObject region = new JSONObject();
			region.put("regionName", node.getString("name"));
			region.put("code", node.getString("id"));
			region.put("parent", parent);
			into.add(region);
			addRegions(node.containsKey("cityList") ? node.getJSONArray("cityList") : node.getJSONArray("citys"), node.getString("id"), into);
		}
	}

	private static BigDecimal amount(JSONObject row, String field) {
		return new BigDecimal(row == null || empty(row.getString(field)) ? "0" : row.getString(field));
	}

	private static JSONObject asProduct(JSONObject row) {
		JSONObject product = new JSONObject();
		product.put("id", row.getIntValue("id"));
		product.put("name", row.getString("productName"));
		product.put("price", row.getFloatValue("price"));
		product.put("yyPrice", row.getString("price"));
		product.put("logo", row.getString("productImage"));
		product.put("soldCount", row.getIntValue("sellCount"));
		product.put("stockCount", row.getIntValue("inventory"));
		product.put("mainPara", row.getString("productDetail"));
		product.put("mainCategoryId", row.getIntValue("mainCategoryId"));
		product.put("importType", 0);
		return product;
	}

	private static JSONObject data(String msg, Object data) {
		JSONObject a = fail(msg);
		a.getJSONObject("status").put("code", "1");
		a.put("data", data);
		return a;
	}

	private static JSONObject fail(String msg) {
		JSONObject status = new JSONObject();
		status.put("code", "0");
		status.put("msg", msg);
		JSONObject a = new JSONObject();
		a.put("status", status);
		return a;
	}

	private static void putAddress(JSONObject row, Map<String, String> p, Store store) {
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!e.getKey().equals("id")) {
				row.put(e.getKey(), e.getValue());
			}
		}
		row.put("isDefault", "1".equals(p.get("isDefault")) ? 1 : 0);
		if (row.getIntValue("isDefault") == 1) {
			for (JSONObject other : store.filter("shippingAddresses", "member_id", row.getString("member_id"))) {
				if (other != row) {
					other.put("isDefault", 0);
				}
			}
		}
	}

	static JSONObject status(String status, String content) {
		JSONObject a = new JSONObject();
		a.put("status", status);
		a.put("content", content);
		return a;
	}

	private static String mine(String merId) {
		return merId == null ? "" : merId;
	}

	private static List<String> ids(String ids) {
		return Arrays.asList(empty(ids) ? new String[0] : ids.split(","));
	}

	private static void removeAll(List<JSONObject> rows, String field, List<String> values) {
		for (Iterator<JSONObject> it = rows.iterator(); it.hasNext();) {
			if (values.contains(it.next().getString(field))) {
				it.remove();
			}
		}
	}

	private static String cents(String yuan) {
		return new BigDecimal(empty(yuan) ? "0" : yuan).movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP).toString();
	}
}
