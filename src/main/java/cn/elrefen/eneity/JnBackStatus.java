/*
 * Serializable bean of an oprationTime Date together with remark and statusMome strings.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class JnBackStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date oprationTime;
	private String remark;
	private String statusMome;

	public JnBackStatus() {
	}

	/**
	 * Returns the stored Date itself, so calling setTime on it changes this bean's time too; null
	 * until set.
	 */
	public Date getOprationTime() {
		return oprationTime;
	}

	public void setOprationTime(Date oprationTime) {
		this.oprationTime = oprationTime;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getStatusMome() {
		return statusMome;
	}

	public void setStatusMome(String statusMome) {
		this.statusMome = statusMome;
	}
}
