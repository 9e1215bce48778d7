/*
 * Describes one period entry of a plan: the spend amount, industry name and code, credit amount
 * and fees, a status, an order number, a period-list string and a key string. Accessors store and
 * return values unchanged. All money values are Strings, so callers parse them before arithmetic.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so edits to fields or non-private methods change the computed
 * value, and older serialized copies then stop deserializing.
 */
public class ZnhPlanSong implements Serializable {
	/**
	 * 智能划账每期优惠表id
	 */
	private int id;
	/**
	 * 消费金额
	 */
	private String xfmoney;
	/**
	 * 智能划账id
	 */
	private int znhperiodsId;
	
	private String znhOrderNo;

	/**
	 * 创建时间
	 */
	private String createTime;
	
	/**
	 * 消费行业
	 */
	private String xfindustry;

	/**
	 * 行业编码
	 */
	private String industryCode;
	/**
	 * 信用卡分期额度
	 */
	private String rzMoney;

	/**
	 * 每期手续费
	 */
	private String proceduresMoney;
	/**
	 * 手续费
	 */
	private String rzProcedures;
	
	private String status;
	
	private String znhNumberOfPeriodsList;

	/**
	 *redis 的 id
	 * 其实是存redis时的标记=每期分期还叫 订单id
	 */
	private String redisId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Primitive int, so an entry whose znhperiodsId was never set returns 0 rather than null.
	 */
	public int getZnhperiodsId() {
		return znhperiodsId;
	}

	public void setZnhperiodsId(int znhperiodsId) {
		this.znhperiodsId = znhperiodsId;
	}

	public String getZnhOrderNo() {
		return znhOrderNo;
	}

	public void setZnhOrderNo(String znhOrderNo) {
		this.znhOrderNo = znhOrderNo;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getXfindustry() {
		return xfindustry;
	}

	public void setXfindustry(String xfindustry) {
		this.xfindustry = xfindustry;
	}

	public String getRzMoney() {
		return rzMoney;
	}

	public void setRzMoney(String rzMoney) {
		this.rzMoney = rzMoney;
	}

	public String getRzProcedures() {
		return rzProcedures;
	}

	public void setRzProcedures(String rzProcedures) {
		this.rzProcedures = rzProcedures;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * proceduresMoney and rzProcedures are two separate fee fields and nothing here keeps them
	 * consistent. A caller that updates one has to update the other itself if the two are meant to
	 * agree.
	 */
	public String getProceduresMoney() {
		return proceduresMoney;
	}

	public void setProceduresMoney(String proceduresMoney) {
		this.proceduresMoney = proceduresMoney;
	}

	public String getZnhNumberOfPeriodsList() {
		return znhNumberOfPeriodsList;
	}

	public void setZnhNumberOfPeriodsList(String znhNumberOfPeriodsList) {
		this.znhNumberOfPeriodsList = znhNumberOfPeriodsList;
	}

	public String getIndustryCode() {
		return industryCode;
	}

	public void setIndustryCode(String industryCode) {
		this.industryCode = industryCode;
	}

	public String getXfmoney() {
		return xfmoney;
	}

	public void setXfmoney(String xfmoney) {
		this.xfmoney = xfmoney;
	}

	public String getRedisId() {
		return redisId;
	}

	public void setRedisId(String redisId) {
		this.redisId = redisId;
	}
}
