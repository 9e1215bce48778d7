/*
 * Serializable message entry holding a creation time, a merName and the talkContainer content, all
 * strings stored exactly as set.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class TalkRecord implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The creation time is text, not a Date, so its format is whatever the setter received.
	 */
	private String createTime;
	private String merName;
	private String talkContainer;

	public TalkRecord() {
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getTalkContainer() {
		return talkContainer;
	}

	public void setTalkContainer(String talkContainer) {
		this.talkContainer = talkContainer;
	}
}
