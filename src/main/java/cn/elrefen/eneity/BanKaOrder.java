/*
 * Serializable record of one application, created empty and filled through setters. It holds the
 * applicant's name, idNo, phone and location, bankName and cardMsg, company, industry and job,
 * education, house, socialSecurity and workCert, plus applyDate and id. All fifteen fields are
 * Strings and start null.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BanKaOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * applyDate is text, so ordering by it is a string ordering with no date check.
	 */
	private String applyDate;
	private String bankName;
	/**
	 * cardMsg is one String; any structure inside it is up to the code that sets and reads it.
	 */
	private String cardMsg;
	private String company;
	/**
	 * education, house, socialSecurity and workCert are free Strings; no allowed values are
	 * enforced here.
	 */
	private String education;
	private String house;
	/**
	 * id and idNo are different fields with nearly the same name, so getId and getIdNo must not be
	 * mixed up.
	 */
	private String id;
	private String idNo;
	private String industry;
	private String job;
	private String location;
	private String name;
	private String phone;
	private String socialSecurity;
	private String workCert;

	public BanKaOrder() {
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getCardMsg() {
		return cardMsg;
	}

	public void setCardMsg(String cardMsg) {
		this.cardMsg = cardMsg;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getEducation() {
		return education;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSocialSecurity() {
		return socialSecurity;
	}

	public void setSocialSecurity(String socialSecurity) {
		this.socialSecurity = socialSecurity;
	}

	public String getWorkCert() {
		return workCert;
	}

	public void setWorkCert(String workCert) {
		this.workCert = workCert;
	}
}
