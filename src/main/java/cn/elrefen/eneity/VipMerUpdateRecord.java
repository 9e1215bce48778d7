/*
 * Logs one VIP merchant level change: the agent and its merchant number, the merchant changed,
 * time, content, levels before and after, platform and operator. All fields are strings except the
 * int id, each with a plain getter and setter.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

/**
 * VIP商户升级记录
 */
public class VipMerUpdateRecord implements Serializable {
	/**
	 * A fixed version keeps serialized records readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private int id;

	private String agentName; // 代理商
	private String agentMerId; // 代理商商户号

	private String merName;
	private String merId; // 被升级商户号

	/**
	 * Kept as text, so ordering records by time depends on a consistent format.
	 */
	private String oprateTime; // 操作时间

	private String oprateContent; // 操作内容

	/**
	 * Levels are strings, so comparing before and after as ranks requires parsing them.
	 */
	private String beforeLv; // 操作前等级

	/**
	 * The lower-case l gives getAfterlv and setAfterlv, so the bean property is afterlv, not
	 * afterLv.
	 */
	private String afterlv; // 操作后等级
	private String platform;

	private String oprateUser; // 操作人

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentMerId() {
		return agentMerId;
	}

	public void setAgentMerId(String agentMerId) {
		this.agentMerId = agentMerId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getOprateTime() {
		return oprateTime;
	}

	public void setOprateTime(String oprateTime) {
		this.oprateTime = oprateTime;
	}

	public String getOprateContent() {
		return oprateContent;
	}

	public void setOprateContent(String oprateContent) {
		this.oprateContent = oprateContent;
	}

	public String getBeforeLv() {
		return beforeLv;
	}

	public void setBeforeLv(String beforeLv) {
		this.beforeLv = beforeLv;
	}

	public String getAfterlv() {
		return afterlv;
	}

	public void setAfterlv(String afterlv) {
		this.afterlv = afterlv;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getOprateUser() {
		return oprateUser;
	}

	public void setOprateUser(String oprateUser) {
		this.oprateUser = oprateUser;
	}

}
