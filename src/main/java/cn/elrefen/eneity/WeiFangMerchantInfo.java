/*
 * Serializable result holder with a checkFlag, a message, an order time, an out_trade_no and a
 * respCode, all strings stored and returned unchanged.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class WeiFangMerchantInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String checkFlag;
	private String message;
	private String orderTime;
	/**
	 * The underscored name carries into the accessors, so bean-property tools see the property
	 * out_trade_no rather than a camel-case form.
	 */
	private String out_trade_no;
	private String respCode;

	public WeiFangMerchantInfo() {
	}

	public String getCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(String checkFlag) {
		this.checkFlag = checkFlag;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}
}
