/*
 * Carries one merchant's onboarding data: contact details, identity and bank card data, paths to
 * the uploaded photos, business licence data, the payment-side merchant id, and a status code with
 * a remark. Most String setters trim leading and trailing whitespace and keep null as null, so
 * values stored through them carry no surrounding whitespace. area, createTime and updateTime are
 * stored as given. toString builds a one-line dump of most fields in alphabetical order.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Most
 * changes to fields or non-private methods alter that value, and copies serialized before the
 * change then fail to deserialize.
 */
public class YSFMerJinjian implements Serializable {
	/**
	 * id
	 */
	private Integer id;
	/**
	 * 商户名称
	 */
	private String merName;
	/**
	 * 联系电话
	 */
	private String phone;
	/**
	 * 商户地址
	 */
	private String merAddress;
	/**
	 * 身份证正面照
	 */
	private String idCardFrontPhoto;
	/**
	 * 身份证反面照
	 */
	private String idCardBackPhoto;
	/**
	 * 姓名
	 */
	private String fullName;
	/**
	 * 身份证号码
	 */
	private String idCardNO;
	/**
	 * 身份证有效期
	 */
	private String validityOfIdentityCard;
	/**
	 * 商户类型 ｜0:个人   1企业 2:未注册商户
	 */
	private String merType;
	/**
	 * 银行卡照片
	 */
	private String bankCardFrontPhoto;
	/**
	 * 银行卡卡号
	 */
	private String bankCardNO;
	/**
	 * 银行名称
	 */
	private String bankName;
	/**
	 * 手持身份证照
	 */
	private String handheldRodePhoto;
	/**
	 * 商家独立收银台和身份证
	 */
	private String handheldIDCardCheckstandPhoto;
	/**
	 * 门头照
	 */
	private String shopScenePhoto;
	/**
	 * 营业执照照片
	 */
	private String businessLicensePhoto;
	/**
	 * 营业执照注册号
	 */
	private String businessLicenseNo;
	/**
	 * 营业执照有效期
	 */
	private String validityOfBusinessLicense;
	/**
	 * 个人收款二维码图片请求路径
	 */
	private String codePhoto;
	/**
	 * 二维码合成语音路径
	 */
	private String codeSpeakerPhoto;
	/**
	 * 支付方商户号
	 */
	private String merId;
	/**
	 * 商家审核状态:-1:未提交资料；0：待审核，1：待确认费率（有欠费情况），2：补传资料，3：微信报备，4：进件失败；
	 * 5:进件成功，6:微信报备成功；7：调用异业联盟接口生成收款链接；
	 * 8：微信支付宝报备成功
	 */
	private String status;
	/**
	 * 审核失败的原因
	 */
	private String remark;
	/**
	 * 商家位置（街道省市县）
	 */
	private String codeAddress;
	
	/**
	 * Boxed, so it is null until setTaipaiNum is called; toString prints it.
	 */
	private Integer taipaiNum;
	
	/**
	 * 市地址
	 */
	private String area;
	/**
	 * 创建时间
	 */
	private String createTime;

	/**
	 * updateTime, like area and createTime, is set without trimming, so spaces in the input are
	 * kept.
	 */
	private String updateTime;


	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * Boxed Integer that is null until set, so unboxing it into an int before an id is assigned
	 * throws NullPointerException.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	
	public Integer getTaipaiNum() {
		return taipaiNum;
	}

	public void setTaipaiNum(Integer taipaiNum) {
		this.taipaiNum = taipaiNum;
	}

	public String getMerName() {
		return merName;
	}
	public void setMerName(String merName) {
		// Trims before storing and keeps null as null, e.g. "  Shop A " becomes "Shop A". A string
		// of only spaces becomes an empty string, not null, so a check for a missing name has to
		// test both.
		this.merName = merName == null ? null : merName.trim();
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone == null ? null : phone.trim();
	}
	public String getMerAddress() {
		return merAddress;
	}
	public void setMerAddress(String merAddress) {
		this.merAddress = merAddress == null ? null : merAddress.trim();
	}
	public String getIdCardFrontPhoto() {
		return idCardFrontPhoto;
	}
	public void setIdCardFrontPhoto(String idCardFrontPhoto) {
		this.idCardFrontPhoto = idCardFrontPhoto == null ? null : idCardFrontPhoto.trim();
	}
	public String getIdCardBackPhoto() {
		return idCardBackPhoto;
	}
	public void setIdCardBackPhoto(String idCardBackPhoto) {
		this.idCardBackPhoto = idCardBackPhoto == null ? null : idCardBackPhoto.trim();
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName == null ? null : fullName.trim();
	}
	public String getIdCardNO() {
		return idCardNO;
	}
	public void setIdCardNO(String idCardNO) {
		this.idCardNO = idCardNO == null ? null : idCardNO.trim();
	}
	public String getValidityOfIdentityCard() {
		return validityOfIdentityCard;
	}
	public void setValidityOfIdentityCard(String validityOfIdentityCard) {
		this.validityOfIdentityCard = validityOfIdentityCard == null ? null : validityOfIdentityCard.trim();
	}
	public String getMerType() {
		return merType;
	}
	/**
	 * Like status, the type code is text; the trim makes " 1" and "1" store the same value.
	 */
	public void setMerType(String merType) {
		this.merType = merType == null ? null : merType.trim();
	}
	public String getBankCardFrontPhoto() {
		return bankCardFrontPhoto;
	}
	public void setBankCardFrontPhoto(String bankCardFrontPhoto) {
		this.bankCardFrontPhoto = bankCardFrontPhoto == null ? null : bankCardFrontPhoto.trim();
	}
	public String getBankCardNO() {
		return bankCardNO;
	}
	public void setBankCardNO(String bankCardNO) {
		// Only outer whitespace is removed. Spaces inside are kept, so "1234 5678" stays grouped
		// as entered.
		this.bankCardNO = bankCardNO == null ? null : bankCardNO.trim();
	}
	public String getBankName() {
		return bankName;
	}
	public void setBankName(String bankName) {
		this.bankName = bankName == null ? null : bankName.trim();
	}
	public String getHandheldRodePhoto() {
		return handheldRodePhoto;
	}
	public void setHandheldRodePhoto(String handheldRodePhoto) {
		this.handheldRodePhoto = handheldRodePhoto == null ? null : handheldRodePhoto.trim();
	}
	public String getHandheldIDCardCheckstandPhoto() {
		return handheldIDCardCheckstandPhoto;
	}
	public void setHandheldIDCardCheckstandPhoto(String handheldIDCardCheckstandPhoto) {
		this.handheldIDCardCheckstandPhoto = handheldIDCardCheckstandPhoto == null ? null : handheldIDCardCheckstandPhoto.trim();
	}
	public String getShopScenePhoto() {
		return shopScenePhoto;
	}
	public void setShopScenePhoto(String shopScenePhoto) {
		this.shopScenePhoto = shopScenePhoto == null ? null : shopScenePhoto.trim();
	}
	public String getBusinessLicensePhoto() {
		return businessLicensePhoto;
	}
	public void setBusinessLicensePhoto(String businessLicensePhoto) {
		this.businessLicensePhoto = businessLicensePhoto == null ? null : businessLicensePhoto.trim();
	}
	public String getBusinessLicenseNo() {
		return businessLicenseNo;
	}
	public void setBusinessLicenseNo(String businessLicenseNo) {
		this.businessLicenseNo = businessLicenseNo == null ? null : businessLicenseNo.trim();
	}
	public String getValidityOfBusinessLicense() {
		return validityOfBusinessLicense;
	}
	public void setValidityOfBusinessLicense(String validityOfBusinessLicense) {
		this.validityOfBusinessLicense = validityOfBusinessLicense == null ? null : validityOfBusinessLicense.trim();
	}
	public String getCodePhoto() {
		return codePhoto;
	}
	public void setCodePhoto(String codePhoto) {
		// Path strings are trimmed too. trim strips every character at or below the space
		// character, so a path entered with a trailing newline is stored without it.
		this.codePhoto = codePhoto == null ? null : codePhoto.trim();
	}
	public String getCodeSpeakerPhoto() {
		return codeSpeakerPhoto;
	}
	public void setCodeSpeakerPhoto(String codeSpeakerPhoto) {
		this.codeSpeakerPhoto = codeSpeakerPhoto == null ? null : codeSpeakerPhoto.trim();
	}
	public String getMerId() {
		return merId;
	}
	public void setMerId(String merId) {
		this.merId = merId == null ? null : merId.trim();
	}
	public String getStatus() {
		return status;
	}
	/**
	 * Status codes are strings, so compare them with equals against "5" and the like rather than
	 * parsing. The trim here turns an input of " 5 " into "5", so that comparison still matches.
	 */
	public void setStatus(String status) {
		this.status = status == null ? null : status.trim();
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark == null ? null : remark.trim();
	}
	public String getCodeAddress() {
		return codeAddress;
	}
	public void setCodeAddress(String codeAddress) {
		this.codeAddress = codeAddress == null ? null : codeAddress.trim();
	}
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * Unlike the neighbouring String setters, stores the value untrimmed.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	@Override
	public String toString() {
		// Concatenates fields with +, so a null field prints as the word null. area, createTime
		// and updateTime are not included, so two records that differ only in those print the
		// same.
		return "YSFMerJinjian [bankCardFrontPhoto=" + bankCardFrontPhoto
				+ ", bankCardNO=" + bankCardNO + ", bankName=" + bankName
				+ ", businessLicenseNo=" + businessLicenseNo
				+ ", businessLicensePhoto=" + businessLicensePhoto
				+ ", codeAddress=" + codeAddress + ", codePhoto=" + codePhoto
				+ ", codeSpeakerPhoto=" + codeSpeakerPhoto + ", fullName="
				+ fullName + ", handheldIDCardCheckstandPhoto="
				+ handheldIDCardCheckstandPhoto + ", handheldRodePhoto="
				+ handheldRodePhoto + ", id=" + id + ", idCardBackPhoto="
				+ idCardBackPhoto + ", idCardFrontPhoto=" + idCardFrontPhoto
				+ ", idCardNO=" + idCardNO + ", merAddress=" + merAddress
				+ ", merId=" + merId + ", merName=" + merName + ", merType="
				+ merType + ", phone=" + phone + ", remark=" + remark
				+ ", shopScenePhoto=" + shopScenePhoto + ", status=" + status
				+ ", taipaiNum=" + taipaiNum
				+ ", validityOfBusinessLicense=" + validityOfBusinessLicense
				+ ", validityOfIdentityCard=" + validityOfIdentityCard + "]";
	}
	
}
