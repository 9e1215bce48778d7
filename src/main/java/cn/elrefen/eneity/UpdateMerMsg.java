/*
 * Carries merchant details shown during a merchant update: number, Chinese name, type, two status
 * flags, open date, an assistant flag and phone. Each is a string with a plain getter and setter,
 * and none is validated.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * 类名称:用来展示更新商家的时候展示的Bean<br/>
 */
public class UpdateMerMsg implements Serializable {

	/**
	 * A fixed version keeps serialized instances readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Snake-case field names carry into accessors such as getMerchant_no, so property-based
	 * mapping uses names like merchant_no.
	 */
	private String merchant_no;// 商家代码

	private String merchant_cn_name;// 商家名

	private String merchant_type;// 商家类型

	private String isFirstTrans;
	
	/**
	 * Kept as a string, so the "2" case is a text comparison, and an unset value is null.
	 */
	private String isAuthentication; // 是否是钻石 2---钻石

	private String openDate; // 入网时间 

	private String isAssistant;

	private String phone;
	
	
	
	public String getIsAssistant() {
		return isAssistant;
	}

	public void setIsAssistant(String isAssistant) {
		this.isAssistant = isAssistant;
	}

	public String getIsAuthentication() {
		return isAuthentication;
	}

	public void setIsAuthentication(String isAuthentication) {
		this.isAuthentication = isAuthentication;
	}

	public String getOpenDate() {
		return openDate;
	}

	public void setOpenDate(String openDate) {
		this.openDate = openDate;
	}

	public String getIsFirstTrans() {
		return isFirstTrans;
	}

	public void setIsFirstTrans(String isFirstTrans) {
		this.isFirstTrans = isFirstTrans;
	}

	public String getMerchant_no() {
		return merchant_no;
	}

	public void setMerchant_no(String merchant_no) {
		this.merchant_no = merchant_no;
	}

	public String getMerchant_cn_name() {
		return merchant_cn_name;
	}

	public void setMerchant_cn_name(String merchant_cn_name) {
		this.merchant_cn_name = merchant_cn_name;
	}

	public String getMerchant_type() {
		return merchant_type;
	}

	public void setMerchant_type(String merchant_type) {
		this.merchant_type = merchant_type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	
	

}
