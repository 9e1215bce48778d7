/*
 * Holds eleven permission flags for one member as plain Strings, each behind its own getter and
 * setter with no logic linking them. Instances are Serializable under a fixed version id, so
 * adding a field keeps older serialized forms readable, while renaming a field drops its stored
 * value and changing a field's type makes reading fail.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * Member permission flags ("1"/"2" grant, else none), held in ExampleApplication.jurisdiction.
 */
public class Jurisdiction implements Serializable {
	/**
	 * Kept at 1L; changing it makes every previously serialized instance fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Every flag starts null, and setters store the argument as given, with no check or
	 * normalising of the value.
	 */
	private String removeRebate;
	private String searchMerPlacesUpdateRecord;
	private String updateVip;
	private String isOpenWork;
	private String searchUpdateMerRecord;
	private String oprationAllMer;
	private String seeApplyList;
	private String isStaff;
	private String xinshidaiApply;
	private String applyCriedCardList;
	private String checkUserAuth;

	/**
	 * Leaves all eleven flags null until a setter or deserialization assigns them.
	 */
	public Jurisdiction() {
	}

	public String getRemoveRebate() {
		return removeRebate;
	}

	public void setRemoveRebate(String removeRebate) {
		this.removeRebate = removeRebate;
	}

	public String getSearchMerPlacesUpdateRecord() {
		return searchMerPlacesUpdateRecord;
	}

	public void setSearchMerPlacesUpdateRecord(String searchMerPlacesUpdateRecord) {
		this.searchMerPlacesUpdateRecord = searchMerPlacesUpdateRecord;
	}

	public String getUpdateVip() {
		return updateVip;
	}

	public void setUpdateVip(String updateVip) {
		this.updateVip = updateVip;
	}

	public String getIsOpenWork() {
		return isOpenWork;
	}

	public void setIsOpenWork(String isOpenWork) {
		this.isOpenWork = isOpenWork;
	}

	public String getSearchUpdateMerRecord() {
		return searchUpdateMerRecord;
	}

	public void setSearchUpdateMerRecord(String searchUpdateMerRecord) {
		this.searchUpdateMerRecord = searchUpdateMerRecord;
	}

	public String getOprationAllMer() {
		return oprationAllMer;
	}

	public void setOprationAllMer(String oprationAllMer) {
		this.oprationAllMer = oprationAllMer;
	}

	public String getSeeApplyList() {
		return seeApplyList;
	}

	public void setSeeApplyList(String seeApplyList) {
		this.seeApplyList = seeApplyList;
	}

	/**
	 * Returns the raw String rather than a boolean, so a caller testing a flag that was never set
	 * gets null and should put the literal first, as in "1".equals(getIsStaff()), to avoid a
	 * NullPointerException.
	 */
	public String getIsStaff() {
		return isStaff;
	}

	public void setIsStaff(String isStaff) {
		this.isStaff = isStaff;
	}

	public String getXinshidaiApply() {
		return xinshidaiApply;
	}

	public void setXinshidaiApply(String xinshidaiApply) {
		this.xinshidaiApply = xinshidaiApply;
	}

	public String getApplyCriedCardList() {
		return applyCriedCardList;
	}

	public void setApplyCriedCardList(String applyCriedCardList) {
		this.applyCriedCardList = applyCriedCardList;
	}

	public String getCheckUserAuth() {
		return checkUserAuth;
	}

	public void setCheckUserAuth(String checkUserAuth) {
		this.checkUserAuth = checkUserAuth;
	}
}
