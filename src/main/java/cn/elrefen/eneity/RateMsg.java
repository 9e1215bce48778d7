/*
 * Serializable holder for a channel name and three rate strings, filled through its setters and
 * read back through its getters with no checks in between.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class RateMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String channelName;
	/**
	 * Rates stay as text exactly as set; nothing here parses or formats them.
	 */
	private String jpRate;
	private String ptRate;
	private String zsRate;

	public RateMsg() {
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getJpRate() {
		return jpRate;
	}

	public void setJpRate(String jpRate) {
		this.jpRate = jpRate;
	}

	public String getPtRate() {
		return ptRate;
	}

	public void setPtRate(String ptRate) {
		this.ptRate = ptRate;
	}

	public String getZsRate() {
		return zsRate;
	}

	public void setZsRate(String zsRate) {
		this.zsRate = zsRate;
	}
}
