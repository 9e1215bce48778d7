/*
 * Represents one merchant's application for a POS device model, combining merchant fields with the
 * chosen model's details, a review status, remarks and a selected flag. Its pos_type,
 * pos_icon_url, advantage, supportPlatform and isChosed fields mirror those of PosDeviceType.
 * Nothing here fills them from that class or looks anything up by posId or merId, so they hold
 * whatever the caller copied in.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class PosApplicationRecord implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//主键id
	private int id;
	//商户ID(关联商户基本信息getMerId 主键)
	private String merId;
	//商户名称
	private String merName;
	//商户电话
	private String phone;
	//pos机商户号
	private String chnnalMerId;
	//申请创建时间
	private Date createTime;
	//pos机ID(关联pos机型号信息getId 主键)
	private int posId;
	//pos机型号
	private String pos_type;
	//pos机配图
	private String pos_icon_url;
	//pos机简介
	private String advantage;
	//支持平台
	private String supportPlatform;
	
	//审核状态 00:待审核  01：审核通过  02：审核失败
	private String status;
	
	//备注
	private String remarks;
	
	//提交申请商家的名字
	private String chnnalMerName;
	//是否选择了该pos机型号 0:未选中  1：已选中
	private int isChosed;
	
	
	
	/**
	 * Defaults to 0, which the field comment defines as not selected, so a new record reads as
	 * unselected until set.
	 */
	public int getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Takes any string; the 00, 01 and 02 review codes are not enforced, and a null status matches
	 * none of them.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * An unset posId reads as 0, the int default.
	 */
	public int getPosId() {
		return posId;
	}

	public void setPosId(int posId) {
		this.posId = posId;
	}

	public String getChnnalMerName() {
		return chnnalMerName;
	}

	public void setChnnalMerName(String chnnalMerName) {
		this.chnnalMerName = chnnalMerName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPos_icon_url() {
		return pos_icon_url;
	}

	public void setPos_icon_url(String pos_icon_url) {
		this.pos_icon_url = pos_icon_url;
	}
	
	public String getPos_type() {
		return pos_type;
	}

	public void setPos_type(String pos_type) {
		this.pos_type = pos_type;
	}

	public String getSupportPlatform() {
		return supportPlatform;
	}

	public void setSupportPlatform(String supportPlatform) {
		this.supportPlatform = supportPlatform;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getMerName() {
		return merName;
	}

	public void setMerName(String merName) {
		this.merName = merName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getChnnalMerId() {
		return chnnalMerId;
	}

	public void setChnnalMerId(String chnnalMerId) {
		this.chnnalMerId = chnnalMerId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	/**
	 * Stores the caller's Date reference rather than a copy.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	
	
	
	
}
