package cn.elrefen.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 字符串工具：判空、金额两位小数、订单状态文字。
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 是否全为数字（可带负号），如商品id、文章id */
	public static boolean isInteger(String str) {
		return str != null && str.matches("-?\\d+");
	}

	/** 保留两位小数（四舍五入），如 29.7 → "29.70" */
	public static String m2(double value) {
		return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** str 为空时返回默认值 */
	public static String getDefaultStr(String str, String defaultStr) {
		return isNullOrEmpty(str) ? defaultStr : str;
	}

	/** 新结算卡的编号：时间加四位随机数 */
	public static String getLiqCardId() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", new Random().nextInt(10000));
	}

	/** 订单状态文字：status 订单状态，trefund "1" 表示有退订，rStatus 退订状态 */
	public static String orderStatue(String status, String trefund, String rStatus) {
		if ("1".equals(trefund)) {
			if ("seller_refuse_refund".equals(rStatus)) {
				return "交易成功";
			} else if ("wait_seller_agree".equals(rStatus)) {
				return "退订中";
			} else if ("success".equals(rStatus)) {
				return "退订成功";
			} else if ("close".equals(rStatus)) {
				return "退订关闭";
			}
			return "退订中";
		}
		if ("wait_buyer_pay".equals(status)) {
			return "待付款";
		} else if ("wait_seller_send_goods".equals(status)) {
			return "待发货";
		} else if ("wait_buyer_confirm_goods".equals(status)) {
			return "待收货";
		} else if ("trade_finish".equals(status)) {
			return "交易成功";
		} else if ("trade_close".equals(status)) {
			return "交易关闭";
		}
		return "";
	}

	/** 还款记录的返现状态：0 处理中，1 成功，2 失败 */
	public static String getStatusByNumTag(String tag) {
		if ("0".equals(tag)) {
			return "处理中";
		} else if ("1".equals(tag)) {
			return "成功";
		} else if ("2".equals(tag)) {
			return "失败";
		}
		return "未知";
	}
}
