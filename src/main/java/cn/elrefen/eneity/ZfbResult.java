/*
 * Serializable result holder with app and auth app ids, a charset, a code and msg, two trade
 * numbers, a seller id, a timestamp and a total amount, all strings kept as received.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ZfbResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Field names use underscores and the accessors keep them, so bean-property mapping sees names
	 * such as app_id and total_amount directly.
	 */
	private String app_id;
	private String auth_app_id;
	private String charset;
	/**
	 * code and msg are stored without interpretation; deciding success from them is left to
	 * callers.
	 */
	private String code;
	private String msg;
	private String out_trade_no;
	private String seller_id;
	private String timestamp;
	/**
	 * total_amount stays text, so a value such as 12.50 must be parsed before any comparison.
	 */
	private String total_amount;
	private String trade_no;

	public ZfbResult() {
	}

	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}

	public String getAuth_app_id() {
		return auth_app_id;
	}

	public void setAuth_app_id(String auth_app_id) {
		this.auth_app_id = auth_app_id;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getSeller_id() {
		return seller_id;
	}

	public void setSeller_id(String seller_id) {
		this.seller_id = seller_id;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTotal_amount() {
		return total_amount;
	}

	public void setTotal_amount(String total_amount) {
		this.total_amount = total_amount;
	}

	public String getTrade_no() {
		return trade_no;
	}

	public void setTrade_no(String trade_no) {
		this.trade_no = trade_no;
	}
}
