/*
 * Holds a response code and description together with a list of PayList entries, each behind a
 * plain getter and setter, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class Pay implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Null until set, so callers iterating it must check first; the setter stores the given list
	 * reference without copying it.
	 */
	private List<PayList> ordersInfo;
	/**
	 * respCode and respDesc are plain text; nothing here decides which codes mean success.
	 */
	private String respCode;
	private String respDesc;

	public Pay() {
	}

	public List<PayList> getOrdersInfo() {
		return ordersInfo;
	}

	public void setOrdersInfo(List<PayList> ordersInfo) {
		this.ordersInfo = ordersInfo;
	}

	public String getRespCode() {
		return respCode;
	}

	public void setRespCode(String respCode) {
		this.respCode = respCode;
	}

	public String getRespDesc() {
		return respDesc;
	}

	public void setRespDesc(String respDesc) {
		this.respDesc = respDesc;
	}
}
