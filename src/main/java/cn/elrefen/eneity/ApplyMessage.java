/*
 * Serializable record of one application message: its applyContext, createDate, mobilePhone and
 * userName, all Strings set after the empty constructor.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ApplyMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String applyContext;
	/**
	 * The date stays text, so sorting by it is a string sort that matches time order only when the
	 * format is fixed-width.
	 */
	private String createDate;
	private String mobilePhone;
	private String userName;

	public ApplyMessage() {
	}

	public String getApplyContext() {
		return applyContext;
	}

	public void setApplyContext(String applyContext) {
		this.applyContext = applyContext;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
