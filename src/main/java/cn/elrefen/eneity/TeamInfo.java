/*
 * Describes one team member for a listing: sort id, contact, merchant number, name and level, a
 * referrer's id and name, totals and counts, an image link, an open date, a display flag and a
 * nested RemendInfo object. Counts and money totals are strings, while uId and isShow are int. The
 * accessors store and return values with no checks.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Any member change
 * alters it, and objects serialized before the change no longer read back.
 */
public class TeamInfo implements Serializable {
	private String id;
	/**
	 * An int that reads 0 when unset, so unset rows sort together with rows whose value really is
	 * 0.
	 */
	private int uId; // 排序ID
	private String linkPerson; // 联系人
	private String phone; // 联系电话
	private String merId;// 商户号
	private String merName;// 名字
	private String merType;// 商户LV
	private String isAssistant;

	private String totalMoney;
	// 推荐商户信息
	private String highMerId;
	private String highMerName;
	private String posUseAmt; // 联盟商户的POS消费总额
	private String faceImgUrl;
	private String openDate;
	/**
	 * Counts are strings, so they must be parsed before numeric sorting or adding.
	 */
	private String teamCount;
	private String freeCount;
	private String orderCount;

	private String ztOrderCount;


	/**
	 * The 0/1/2 meaning is not enforced and any int is accepted; an unset field reads 0, which per
	 * the comment means not shown.
	 */
	private int isShow; // 0 不展示 1展示 2 隐藏
	
	/**
	 * Serializing a TeamInfo also serializes the object held here, which succeeds only if that
	 * object is serializable; null is allowed.
	 */
	private RemendInfo remendInfo;
	
	public String getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(String totalMoney) {
		this.totalMoney = totalMoney;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public String getZtOrderCount() {
		return ztOrderCount;
	}

	public void setZtOrderCount(String ztOrderCount) {
		this.ztOrderCount = ztOrderCount;
	}

	public RemendInfo getRemendInfo() {
		return remendInfo;
	}

	public void setRemendInfo(RemendInfo remendInfo) {
		this.remendInfo = remendInfo;
	}

	public String getIsAssistant() {
		return isAssistant;
	}

	public void setIsAssistant(String isAssistant) {
		this.isAssistant = isAssistant;
	}

	/**
	 * The lower-case u after get keeps the JavaBeans property name as uId, matching the field.
	 */
	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLinkPerson() {
		return linkPerson;
	}

	public void setLinkPerson(String linkPerson) {
		this.linkPerson = linkPerson;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getMerType() {
		return merType;
	}

	public void setMerType(String merType) {
		this.merType = merType;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHighMerId() {
		return highMerId;
	}

	public void setHighMerId(String highMerId) {
		this.highMerId = highMerId;
	}

	public String getHighMerName() {
		return highMerName;
	}

	public void setHighMerName(String highMerName) {
		this.highMerName = highMerName;
	}

	public String getPosUseAmt() {
		return posUseAmt;
	}

	public void setPosUseAmt(String posUseAmt) {
		this.posUseAmt = posUseAmt;
	}

	public String getFaceImgUrl() {
		return faceImgUrl;
	}

	public void setFaceImgUrl(String faceImgUrl) {
		this.faceImgUrl = faceImgUrl;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getTeamCount() {
		return teamCount;
	}

	public void setTeamCount(String teamCount) {
		this.teamCount = teamCount;
	}

	public String getFreeCount() {
		return freeCount;
	}

	public void setFreeCount(String freeCount) {
		this.freeCount = freeCount;
	}

	public String getOrderCount() {
		return orderCount;
	}

	public void setOrderCount(String orderCount) {
		this.orderCount = orderCount;
	}

}
