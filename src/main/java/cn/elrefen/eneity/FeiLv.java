/*
 * Serializable bean holding a respCode and respDesc alongside a list of FeiLvList entries in
 * merFeeInfo.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class FeiLv implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<FeiLvList> merFeeInfo;
	private String respCode;
	private String respDesc;

	public FeiLv() {
	}

	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this bean; it is null
	 * until set.
	 */
	public List<FeiLvList> getMerFeeInfo() {
		return merFeeInfo;
	}

	public void setMerFeeInfo(List<FeiLvList> merFeeInfo) {
		this.merFeeInfo = merFeeInfo;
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
