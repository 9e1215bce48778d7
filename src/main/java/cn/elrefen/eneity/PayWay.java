/*
 * Describes a payment channel's setup: the organisation number, an integer status, the settlement
 * mode and its image, the channel id, type and name, T1 and T0 states with their fee rates, and
 * the minimum and maximum transaction amounts. Fee rates and states are Strings, while status and
 * id are ints and the limits are doubles, so unset numeric fields read as 0 rather than null. The
 * accessors neither check nor convert any value.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * @Description: 通道实体类
 */
public class PayWay implements Serializable {
	

	/**
	 * Fixed at 1L so serialized channel objects stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * 机构编号
	 */
	private String org_no;
	/**
	 * 状态
	 */
	private int statue;
	/**
	 * 结算方式
	 */
	private String liqType;
	/**
	 * 结算方式图片
	 */
	private String liqTypei;
	/**
	 * 主键
	 */
    private int id;
	/**
	 * 通道id
	 */
	private String gateId;
	/**
	 * 通道id图片
	 */
    private String gateType;
	/**
	 * 通道名称
	 */
    private String gateName;
	/**
	 * t1的状态
	 */
    private String t1Stat;
	/**
	 * t1费率
	 */
    private String feeRateT1;
	/**
	 * t0的状态
	 */
    private String t0Stat;
	/**
	 * t0费率
	 */
    private String feeRateT0;
	/**
	 * 最小值
	 */
    private double minAmt;
	/**
	 * 最大值
	 */
    private double maxAmt;

	public String getOrg_no() {
		return org_no;
	}

	public void setOrg_no(String org_no) {
		this.org_no = org_no;
	}

	/**
	 * An int, so it reads 0 until set; this class defines no meaning for particular values.
	 */
	public int getStatue() {
		return statue;
	}

	public void setStatue(int statue) {
		this.statue = statue;
	}

	public String getLiqType() {
		return liqType;
	}

	public void setLiqType(String liqType) {
		this.liqType = liqType;
	}

	public String getLiqTypei() {
		return liqTypei;
	}

	public void setLiqTypei(String liqTypei) {
		this.liqTypei = liqTypei;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getGateId() {
		return gateId;
	}

	public void setGateId(String gateId) {
		this.gateId = gateId;
	}

	public String getGateType() {
		return gateType;
	}

	public void setGateType(String gateType) {
		this.gateType = gateType;
	}

	public String getGateName() {
		return gateName;
	}

	public void setGateName(String gateName) {
		this.gateName = gateName;
	}

	public String getT1Stat() {
		return t1Stat;
	}

	public void setT1Stat(String t1Stat) {
		this.t1Stat = t1Stat;
	}

	/**
	 * Fee rates are Strings and are not parsed here; callers must convert them before using them
	 * in any fee arithmetic.
	 */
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

	public String getT0Stat() {
		return t0Stat;
	}

	public void setT0Stat(String t0Stat) {
		this.t0Stat = t0Stat;
	}

	/**
	 * The min and max amounts default to 0.0, and the setters accept any double, so nothing here
	 * ensures that minAmt is no greater than maxAmt.
	 */
	public double getMinAmt() {
		return minAmt;
	}

	public void setMinAmt(double minAmt) {
		this.minAmt = minAmt;
	}

	public double getMaxAmt() {
		return maxAmt;
	}

	public void setMaxAmt(double maxAmt) {
		this.maxAmt = maxAmt;
	}
	
	
}
