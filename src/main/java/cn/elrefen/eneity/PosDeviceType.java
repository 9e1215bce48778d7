/*
 * Describes one POS device model, with its type name, picture, description, supported platform and
 * submission time, as a serializable bean whose setters store values unchecked.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class PosDeviceType implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	//主键id
	private int id;
	//pos机型号
	private String pos_type;
	//pos机配图
	private String pos_icon_url;
	//pos机简介
	private String advantage;
	//支持平台
	private String supportPlatform;
	//提交时间
	private Date createTime;
	
	/**
	 * Held as an int and 0 by default. The like-named field in PosApplicationRecord is documented
	 * as 0 for unselected and 1 for selected, but nothing here limits it to those values.
	 */
	private int isChosed;
	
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
	public Date getCreateTime() {
		return createTime;
	}
	/**
	 * Keeps the caller's Date object itself.
	 */
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public int getIsChosed() {
		return isChosed;
	}
	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}
	
	
	
}
