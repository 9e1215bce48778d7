/*
 * Serializable entry holding a creation Date, a merName, a remark and a score string, read and
 * written only through plain accessors.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class ScoreManage implements Serializable {
	private static final long serialVersionUID = 1L;
	private Date craeteTime;
	private String merName;
	private String remark;
	private String score;

	public ScoreManage() {
	}

	public Date getCraeteTime() {
		return craeteTime;
	}

	/**
	 * Stores the caller's Date reference as given, so later changes to that Date object also show
	 * up through the getter.
	 */
	public void setCraeteTime(Date craeteTime) {
		this.craeteTime = craeteTime;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}
}
