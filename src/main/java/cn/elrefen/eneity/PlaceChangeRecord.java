/*
 * Records one change to an agent's position counts. It holds the channel and agent increments, the
 * resulting current counts, the operating account and how the record was created. It is a plain
 * serializable bean: setters assign without checks, and nothing derives one count from another.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class PlaceChangeRecord  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	//主键
	private int id;
	//代理商商户号
	private String agentMerId;
	//代理商名称
	private String agentName;
	//渠道增加数目
	private int qdChangeCount;
	//代理商增加数目
	private int dlChangeCount;
	//当前渠道位置数
	private int qdCurrentCount;
	//当前代理商位置数
	private int dlCurrentCount;
	//操作账号
	private String oprateUser;
	//记录生成类型 1：商户申请  2：系统分配
	private String changeType;
	//记录生成时间
	private String createTime;
	//关联平台号
	private String platform;
	//备注
	private String memo;
	
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getAgentMerId() {
		return agentMerId;
	}
	public void setAgentMerId(String agentMerId) {
		this.agentMerId = agentMerId;
	}
	public String getAgentName() {
		return agentName;
	}
	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}
	public int getQdChangeCount() {
		return qdChangeCount;
	}
	/**
	 * Any int is stored, including zero or negative values. The current count is not updated from
	 * this increment, so callers must set both.
	 */
	public void setQdChangeCount(int qdChangeCount) {
		this.qdChangeCount = qdChangeCount;
	}
	public int getDlChangeCount() {
		return dlChangeCount;
	}
	public void setDlChangeCount(int dlChangeCount) {
		this.dlChangeCount = dlChangeCount;
	}
	public int getQdCurrentCount() {
		return qdCurrentCount;
	}
	public void setQdCurrentCount(int qdCurrentCount) {
		this.qdCurrentCount = qdCurrentCount;
	}
	public int getDlCurrentCount() {
		return dlCurrentCount;
	}
	public void setDlCurrentCount(int dlCurrentCount) {
		this.dlCurrentCount = dlCurrentCount;
	}
	public String getOprateUser() {
		return oprateUser;
	}
	public void setOprateUser(String oprateUser) {
		this.oprateUser = oprateUser;
	}
	public String getChangeType() {
		return changeType;
	}
	/**
	 * Takes the 1 or 2 codes listed on the field as a String with no check, so any other value is
	 * kept too.
	 */
	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * Unlike the Date fields in the other records, the creation time here is a String, so its
	 * format is set by whoever fills it.
	 */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	

}
