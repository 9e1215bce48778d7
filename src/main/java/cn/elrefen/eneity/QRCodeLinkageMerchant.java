/*
 * Holds one merchant's full record: account and bank details, license and certificate data,
 * region, category and type codes with their display names, audit states and settlement identity
 * fields. All members but two are Strings, and every one is a plain getter and setter with no
 * validation or cross-field rule. Where a code sits beside a matching name, the class never
 * derives one from the other, so whatever fills an instance must set both. Instances are
 * Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class QRCodeLinkageMerchant implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * accountName is stored as given, with no comparison against the merchant or legal names
	 * below.
	 */
	private String accountName;
	/**
	 * accountType and accountTypeName are set separately; changing the code leaves the old name in
	 * place until it is reset too.
	 */
	private String accountType;
	private String accountTypeName;
	private String address;
	/**
	 * auditingStatus and juniorAuditStatus are independent text values; no allowed set or
	 * transition between states is enforced here.
	 */
	private String auditingStatus;
	/**
	 * bankAccount is text, which keeps leading zeros and never overflows as a numeric type could;
	 * no digit or length check is made.
	 */
	private String bankAccount;
	/**
	 * bankLineNumber and bankLineNumberName form another code-and-name pair that callers must keep
	 * in step.
	 */
	private String bankLineNumber;
	private String bankLineNumberName;
	/**
	 * Begin and expire times are plain text with no parsing, so no check here ensures that the
	 * begin time comes before the expire time.
	 */
	private String businessLicenseBeginTime;
	private String businessLicenseExpireTime;
	private String businessLicenseNumber;
	private String certificateNumber;
	/**
	 * certificateType and certificateTypeName are set independently; certificateNumber is not
	 * checked against the type.
	 */
	private String certificateType;
	private String certificateTypeName;
	/**
	 * province, city and county each carry a code and a name; nothing checks that a city belongs
	 * to its province or a county to its city.
	 */
	private String city;
	private String cityName;
	private String contactPersonal;
	private String contactTelephone;
	private String county;
	private String countyName;
	/**
	 * email is stored as given, with no format check.
	 */
	private String email;
	private int id;
	/**
	 * installAddress is independent of address; setting one never updates the other.
	 */
	private String installAddress;
	private String juniorAuditStatus;
	/**
	 * Legal certificate begin and expire times are unparsed text, so their format and order are up
	 * to the caller.
	 */
	private String legalCertificateBeginTime;
	private String legalCertificateExpireTime;
	private String legalStand;
	/**
	 * mcc and mccName are a code-and-name pair with no lookup between them.
	 */
	private String mcc;
	private String mccName;
	private String merchantName;
	/**
	 * merchantProperty and merchantType each pair a code with a name; the class does not derive
	 * either name from its code.
	 */
	private String merchantProperty;
	private String merchantPropertyName;
	/**
	 * merchantShortName is not derived from merchantName and is not length-checked.
	 */
	private String merchantShortName;
	private String merchantType;
	private String merchantTypeName;
	/**
	 * openAccountBank and openAccountBankName are another code-and-name pair that callers must set
	 * together.
	 */
	private String openAccountBank;
	private String openAccountBankName;
	/**
	 * The category code and its name are independent fields with no lookup between them.
	 */
	private String prosecutionCategoryCode;
	private String prosecutionCategoryName;
	private String province;
	private String provinceName;
	private String receiptName;
	private String settlePersonalContactMode;
	/**
	 * Settlement ID card begin and expire times are unparsed text, so their format and order are
	 * whatever the setters receive.
	 */
	private String settlePersonalIDCardBeginTime;
	private String settlePersonalIDCardExpireTime;
	private String settlePersonalIDCardNumber;
	/**
	 * vocationTypeCode and vocationTypeName are the last code-and-name pair and follow the same
	 * rule of being set separately.
	 */
	private String vocationTypeCode;
	private String vocationTypeName;
	/**
	 * ygid is a primitive int, so an unset value reads 0 and cannot be told apart from an explicit
	 * 0.
	 */
	private int ygid;

	/**
	 * Leaves every String null and both int fields 0 until setters or deserialization fill them.
	 */
	public QRCodeLinkageMerchant() {
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getAccountTypeName() {
		return accountTypeName;
	}

	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAuditingStatus() {
		return auditingStatus;
	}

	public void setAuditingStatus(String auditingStatus) {
		this.auditingStatus = auditingStatus;
	}

	public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public String getBankLineNumber() {
		return bankLineNumber;
	}

	public void setBankLineNumber(String bankLineNumber) {
		this.bankLineNumber = bankLineNumber;
	}

	public String getBankLineNumberName() {
		return bankLineNumberName;
	}

	public void setBankLineNumberName(String bankLineNumberName) {
		this.bankLineNumberName = bankLineNumberName;
	}

	public String getBusinessLicenseBeginTime() {
		return businessLicenseBeginTime;
	}

	public void setBusinessLicenseBeginTime(String businessLicenseBeginTime) {
		this.businessLicenseBeginTime = businessLicenseBeginTime;
	}

	public String getBusinessLicenseExpireTime() {
		return businessLicenseExpireTime;
	}

	public void setBusinessLicenseExpireTime(String businessLicenseExpireTime) {
		this.businessLicenseExpireTime = businessLicenseExpireTime;
	}

	public String getBusinessLicenseNumber() {
		return businessLicenseNumber;
	}

	public void setBusinessLicenseNumber(String businessLicenseNumber) {
		this.businessLicenseNumber = businessLicenseNumber;
	}

	public String getCertificateNumber() {
		return certificateNumber;
	}

	public void setCertificateNumber(String certificateNumber) {
		this.certificateNumber = certificateNumber;
	}

	public String getCertificateType() {
		return certificateType;
	}

	public void setCertificateType(String certificateType) {
		this.certificateType = certificateType;
	}

	public String getCertificateTypeName() {
		return certificateTypeName;
	}

	public void setCertificateTypeName(String certificateTypeName) {
		this.certificateTypeName = certificateTypeName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getContactPersonal() {
		return contactPersonal;
	}

	public void setContactPersonal(String contactPersonal) {
		this.contactPersonal = contactPersonal;
	}

	public String getContactTelephone() {
		return contactTelephone;
	}

	public void setContactTelephone(String contactTelephone) {
		this.contactTelephone = contactTelephone;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public String getCountyName() {
		return countyName;
	}

	public void setCountyName(String countyName) {
		this.countyName = countyName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getInstallAddress() {
		return installAddress;
	}

	public void setInstallAddress(String installAddress) {
		this.installAddress = installAddress;
	}

	public String getJuniorAuditStatus() {
		return juniorAuditStatus;
	}

	public void setJuniorAuditStatus(String juniorAuditStatus) {
		this.juniorAuditStatus = juniorAuditStatus;
	}

	public String getLegalCertificateBeginTime() {
		return legalCertificateBeginTime;
	}

	public void setLegalCertificateBeginTime(String legalCertificateBeginTime) {
		this.legalCertificateBeginTime = legalCertificateBeginTime;
	}

	public String getLegalCertificateExpireTime() {
		return legalCertificateExpireTime;
	}

	public void setLegalCertificateExpireTime(String legalCertificateExpireTime) {
		this.legalCertificateExpireTime = legalCertificateExpireTime;
	}

	public String getLegalStand() {
		return legalStand;
	}

	public void setLegalStand(String legalStand) {
		this.legalStand = legalStand;
	}

	public String getMcc() {
		return mcc;
	}

	public void setMcc(String mcc) {
		this.mcc = mcc;
	}

	public String getMccName() {
		return mccName;
	}

	public void setMccName(String mccName) {
		this.mccName = mccName;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getMerchantProperty() {
		return merchantProperty;
	}

	public void setMerchantProperty(String merchantProperty) {
		this.merchantProperty = merchantProperty;
	}

	public String getMerchantPropertyName() {
		return merchantPropertyName;
	}

	public void setMerchantPropertyName(String merchantPropertyName) {
		this.merchantPropertyName = merchantPropertyName;
	}

	public String getMerchantShortName() {
		return merchantShortName;
	}

	public void setMerchantShortName(String merchantShortName) {
		this.merchantShortName = merchantShortName;
	}

	public String getMerchantType() {
		return merchantType;
	}

	public void setMerchantType(String merchantType) {
		this.merchantType = merchantType;
	}

	public String getMerchantTypeName() {
		return merchantTypeName;
	}

	public void setMerchantTypeName(String merchantTypeName) {
		this.merchantTypeName = merchantTypeName;
	}

	public String getOpenAccountBank() {
		return openAccountBank;
	}

	public void setOpenAccountBank(String openAccountBank) {
		this.openAccountBank = openAccountBank;
	}

	public String getOpenAccountBankName() {
		return openAccountBankName;
	}

	public void setOpenAccountBankName(String openAccountBankName) {
		this.openAccountBankName = openAccountBankName;
	}

	public String getProsecutionCategoryCode() {
		return prosecutionCategoryCode;
	}

	public void setProsecutionCategoryCode(String prosecutionCategoryCode) {
		this.prosecutionCategoryCode = prosecutionCategoryCode;
	}

	public String getProsecutionCategoryName() {
		return prosecutionCategoryName;
	}

	public void setProsecutionCategoryName(String prosecutionCategoryName) {
		this.prosecutionCategoryName = prosecutionCategoryName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	/**
	 * Returns only the stored name; it stays whatever was last set even after setProvince changes
	 * the code.
	 */
	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getReceiptName() {
		return receiptName;
	}

	public void setReceiptName(String receiptName) {
		this.receiptName = receiptName;
	}

	public String getSettlePersonalContactMode() {
		return settlePersonalContactMode;
	}

	public void setSettlePersonalContactMode(String settlePersonalContactMode) {
		this.settlePersonalContactMode = settlePersonalContactMode;
	}

	public String getSettlePersonalIDCardBeginTime() {
		return settlePersonalIDCardBeginTime;
	}

	public void setSettlePersonalIDCardBeginTime(String settlePersonalIDCardBeginTime) {
		this.settlePersonalIDCardBeginTime = settlePersonalIDCardBeginTime;
	}

	public String getSettlePersonalIDCardExpireTime() {
		return settlePersonalIDCardExpireTime;
	}

	public void setSettlePersonalIDCardExpireTime(String settlePersonalIDCardExpireTime) {
		this.settlePersonalIDCardExpireTime = settlePersonalIDCardExpireTime;
	}

	/**
	 * Returns the number exactly as set, with no masking or format check.
	 */
	public String getSettlePersonalIDCardNumber() {
		return settlePersonalIDCardNumber;
	}

	public void setSettlePersonalIDCardNumber(String settlePersonalIDCardNumber) {
		this.settlePersonalIDCardNumber = settlePersonalIDCardNumber;
	}

	public String getVocationTypeCode() {
		return vocationTypeCode;
	}

	public void setVocationTypeCode(String vocationTypeCode) {
		this.vocationTypeCode = vocationTypeCode;
	}

	public String getVocationTypeName() {
		return vocationTypeName;
	}

	public void setVocationTypeName(String vocationTypeName) {
		this.vocationTypeName = vocationTypeName;
	}

	public int getYgid() {
		return ygid;
	}

	/**
	 * Accepts any int, including 0 and negatives, with no range check.
	 */
	public void setYgid(int ygid) {
		this.ygid = ygid;
	}
}
