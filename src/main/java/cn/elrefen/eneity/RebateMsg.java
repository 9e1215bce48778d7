/*
 * Serializable record of one rebate entry: an amount, its type, a status and a trade time, all
 * kept as strings and passed through unchanged.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class RebateMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Amount as text; it reads null if the setter was never called or was given null.
	 */
	private String fanyAmt;
	private String fanyType;
	private String status;
	private String tradeTime;

	public RebateMsg() {
	}

	public String getFanyAmt() {
		return fanyAmt;
	}

	public void setFanyAmt(String fanyAmt) {
		this.fanyAmt = fanyAmt;
	}

	public String getFanyType() {
		return fanyType;
	}

	public void setFanyType(String fanyType) {
		this.fanyType = fanyType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}
}
