/*
 * Serializable record with an amount, a type, a remark, a status and a trade time, each kept as a
 * string exactly as set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ScoreRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Amount held as text; null until set, and no numeric check is made on it.
	 */
	private String famt;
	private String fanyType;
	private String remark;
	private String status;
	private String tradeTime;

	public ScoreRecord() {
	}

	public String getFamt() {
		return famt;
	}

	public void setFamt(String famt) {
		this.famt = famt;
	}

	public String getFanyType() {
		return fanyType;
	}

	public void setFanyType(String fanyType) {
		this.fanyType = fanyType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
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
