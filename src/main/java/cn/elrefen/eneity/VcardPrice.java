/*
 * Holds one credit-card pricing option: ids, status, card code and name, remarks, a points price
 * stored as a double and a chosen flag, each with a plain getter and setter.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the derived one changes with the class structure and older
 * serialized objects stop reading back.
 */
public class VcardPrice implements Serializable {
	private String id;
	private String typeId; // 信用卡id
	private String status;
	private String cdeCode; // 信用卡code
	private String cdeName; // 信用卡name
	private String remarks; // 备注

	/**
	 * A double despite the name, so values such as 0.1 are not exact in binary and sums may carry
	 * small rounding errors.
	 */
	private double integerKey; // 积分价格
	
	/**
	 * Reads 0 when unset, which per the comment means not chosen; values other than 0 and 1 are
	 * not rejected.
	 */
	private int ischose; // 是否选中了 1选中 0没选中

	public double getIntegerKey() {
		return integerKey;
	}

	public void setIntegerKey(double integerKey) {
		this.integerKey = integerKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCdeCode() {
		return cdeCode;
	}

	public void setCdeCode(String cdeCode) {
		this.cdeCode = cdeCode;
	}

	public String getCdeName() {
		return cdeName;
	}

	public void setCdeName(String cdeName) {
		this.cdeName = cdeName;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getIschose() {
		return ischose;
	}

	public void setIschose(int ischose) {
		this.ischose = ischose;
	}

}
