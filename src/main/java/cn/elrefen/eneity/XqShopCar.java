/*
 * Serializable cart entry keyed by a string id and userId, naming one goods item with its id,
 * name, image, money and quantity, the chosen specification id and name, a remendType, a ytime and
 * two extend fields. Every field is independent: nothing here recomputes goodsMoney from goodsNum
 * or checks that the specification id matches its name.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class XqShopCar implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * extend1 and extend2 carry no rule in this class; whatever the setter receives is returned
	 * unchanged.
	 */
	private String extend1;
	private String goodsId;
	private String goodsMoney;
	private String goodsName;
	/**
	 * Quantity is a string, so a value such as 3 must be parsed before use, and an unparsable
	 * value is only caught by the caller.
	 */
	private String goodsNum;
	private String id;
	/**
	 * The only primitive field; it reads 0 until set and, unlike the string fields, can never be
	 * null.
	 */
	private int isChosed;
	private String remendType;
	private String specifiCationsId;
	private String specifiCationsName;
	private String extend2;
	private String goodsImg;
	private String userId;
	private String ytime;

	public XqShopCar() {
	}

	public String getExtend1() {
		return extend1;
	}

	public void setExtend1(String extend1) {
		this.extend1 = extend1;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsMoney() {
		return goodsMoney;
	}

	public void setGoodsMoney(String goodsMoney) {
		this.goodsMoney = goodsMoney;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(String goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}

	public String getRemendType() {
		return remendType;
	}

	public void setRemendType(String remendType) {
		this.remendType = remendType;
	}

	public String getSpecifiCationsId() {
		return specifiCationsId;
	}

	public void setSpecifiCationsId(String specifiCationsId) {
		this.specifiCationsId = specifiCationsId;
	}

	public String getSpecifiCationsName() {
		return specifiCationsName;
	}

	public void setSpecifiCationsName(String specifiCationsName) {
		this.specifiCationsName = specifiCationsName;
	}

	public String getExtend2() {
		return extend2;
	}

	public void setExtend2(String extend2) {
		this.extend2 = extend2;
	}

	public String getGoodsImg() {
		return goodsImg;
	}

	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getYtime() {
		return ytime;
	}

	public void setYtime(String ytime) {
		this.ytime = ytime;
	}
}
