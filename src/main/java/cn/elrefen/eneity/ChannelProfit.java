/*
 * Serializable bean of three float separation values, the text fields bankName, condition and
 * period, and an int type and id. Each field is read and written only through its own getter and
 * setter, with no checks.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ChannelProfit implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A float keeps about seven significant digits, so a value such as 0.1 is stored as the
	 * nearest binary float, not exactly.
	 */
	private float agentSeparation;
	private String bankName;
	private float channelSeparation;
	private String condition;
	private float ordinarSeparation;
	private String period;
	/**
	 * type and id start at 0 after the no-arg constructor, so an unset value reads the same as an
	 * explicit 0.
	 */
	private int type;
	private int id;

	public ChannelProfit() {
	}

	public float getAgentSeparation() {
		return agentSeparation;
	}

	public void setAgentSeparation(float agentSeparation) {
		this.agentSeparation = agentSeparation;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public float getChannelSeparation() {
		return channelSeparation;
	}

	public void setChannelSeparation(float channelSeparation) {
		this.channelSeparation = channelSeparation;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public float getOrdinarSeparation() {
		return ordinarSeparation;
	}

	public void setOrdinarSeparation(float ordinarSeparation) {
		this.ordinarSeparation = ordinarSeparation;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
