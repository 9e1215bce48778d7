/*
 * Serializable bean of six strings, gateId, gateName, t0Stat, t1Stat, feeRateT0 and feeRateT1, set
 * all at once through the six-argument constructor or one by one.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class FeiLvList implements Serializable {
	private static final long serialVersionUID = 1L;
	private String gateId;
	private String t0Stat;
	private String t1Stat;
	private String gateName;
	/**
	 * The fee rates are text; no numeric format or range is imposed on them.
	 */
	private String feeRateT0;
	private String feeRateT1;

	public FeiLvList() {
	}

	/**
	 * Argument order is gateId, gateName, t0Stat, t1Stat, feeRateT0, feeRateT1, which differs from
	 * the field order, so positional callers must follow this signature.
	 */
	public FeiLvList(String gateId, String gateName, String t0Stat, String t1Stat, String feeRateT0, String feeRateT1) {
		this.gateId = gateId;
		this.gateName = gateName;
		this.t0Stat = t0Stat;
		this.t1Stat = t1Stat;
		this.feeRateT0 = feeRateT0;
		this.feeRateT1 = feeRateT1;
	}

	public String getGateId() {
		return gateId;
	}

	public void setGateId(String gateId) {
		this.gateId = gateId;
	}

	public String getT0Stat() {
		return t0Stat;
	}

	public void setT0Stat(String t0Stat) {
		this.t0Stat = t0Stat;
	}

	public String getT1Stat() {
		return t1Stat;
	}

	public void setT1Stat(String t1Stat) {
		this.t1Stat = t1Stat;
	}

	public String getGateName() {
		return gateName;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

	public String getFeeRateT0() {
		return feeRateT0;
	}

	public void setFeeRateT0(String feeRateT0) {
		this.feeRateT0 = feeRateT0;
	}

	public String getFeeRateT1() {
		return feeRateT1;
	}

	public void setFeeRateT1(String feeRateT1) {
		this.feeRateT1 = feeRateT1;
	}
}
