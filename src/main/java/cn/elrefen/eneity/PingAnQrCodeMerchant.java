/*
 * Holds one merchant's registration record as a mutable, serializable bean, with String fields for
 * account, bank, shop, licence and legal-representative details, several image fields, two Date
 * fields and an int id. Every getter returns its field as stored, and every setter assigns its
 * argument with no validation, trimming or conversion, so null, empty or unexpected codes pass
 * straight through. Period fields such as zz_shijian and zj_shijian, and their _end partners, are
 * Strings, so their format is whatever the caller supplies.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Date;

public class PingAnQrCodeMerchant implements Serializable{

	/**
	 * A fixed UID stops the JVM from deriving one from the class shape, so a stream whose fields
	 * differ still loads, and fields missing from it come back as null or 0.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive int, so an unset id reads as 0 and cannot be told apart from a record whose id
	 * really is 0.
	 */
	private int id;
	
	private String qyType;
	
	private String zhType;
	 
	private String famel;

	/**
	 * The capitalised name is used as is; getCode and setCode expose it under the property name
	 * code.
	 */
	private String Code;

	private String bankNo;

	private String lhh;
	 
	private String khh;
	 
	private String khm;
	
	private String shopAddress;
	
	private String xqfh;
	   
	private String sshy;
	
	private String zzlx;
	
	/**
	 * Kept as a String, not a Date, so nothing here parses it or checks that it comes before
	 * zz_shijian_end.
	 */
	private String zz_shijian;
	
	private String zz_shijian_end;
	
	private String zz_no;
	
	private String frxm;
	
	private String zjdq;

	private String zjlx;

	private String zj_no;

	private String zj_shijian;
	
	private String zj_shijian_end;


	private String phone;
	
	/**
	 * This class fills in neither createTime nor date, so both stay null until a caller sets them,
	 * and nothing keeps the two in step.
	 */
	private Date createTime;
	
	private Date date;
	//审核状态
	private String status;
	
	private String remark;
	
	//1 个人 2 企业
	private String choseQy;
	//法人证
	private String card_z;
	
	private String card_f;
	//营业执照
	private String yyzz;
	//商家图标
	private String shop_icon;
	
	private String shop_syt;
	
	private String shop_hj;
	//商家名称
	private String shopName;
	
	private String shopName_too;

	private String merId;
	
	private String frType;

	/**
	 * Accessor names keep the underscores of their fields, so reflection-based bean tools see this
	 * property as zz_shijian_end.
	 */
	public String getZz_shijian_end() {
		return zz_shijian_end;
	}


	public void setZz_shijian_end(String zz_shijian_end) {
		this.zz_shijian_end = zz_shijian_end;
	}


	public String getZj_shijian_end() {
		return zj_shijian_end;
	}


	public void setZj_shijian_end(String zj_shijian_end) {
		this.zj_shijian_end = zj_shijian_end;
	}


	/**
	 * Returns the stored Date itself, not a copy, so a caller that mutates it changes this record
	 * too.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}


	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}

	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getRemark() {
		return remark;
	}


	public void setRemark(String remark) {
		this.remark = remark;
	}


	public String getCode() {
		return Code;
	}


	/**
	 * The assignment works without this. only because the parameter is lower case; naming it Code
	 * would shadow the field and leave it unchanged.
	 */
	public void setCode(String code) {
		Code = code;
	}


	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}


	public String getCard_z() {
		return card_z;
	}
	
	public void setCard_z(String card_z) {
		this.card_z = card_z;
	}
	
	public String getCard_f() {
		return card_f;
	}
	
	public void setCard_f(String card_f) {
		this.card_f = card_f;
	}
	
	public String getYyzz() {
		return yyzz;
	}
	
	public void setYyzz(String yyzz) {
		this.yyzz = yyzz;
	}
	
	public String getShop_icon() {
		return shop_icon;
	}
	
	public void setShop_icon(String shop_icon) {
		this.shop_icon = shop_icon;
	}
	
	public String getShop_syt() {
		return shop_syt;
	}
	
	public void setShop_syt(String shop_syt) {
		this.shop_syt = shop_syt;
	}
	
	
	
	public String getShop_hj() {
		return shop_hj;
	}


	public void setShop_hj(String shop_hj) {
		this.shop_hj = shop_hj;
	}


	public String getQyType() {
		return qyType;
	}
	
	public void setQyType(String qyType) {
		this.qyType = qyType;
	}
	
	public String getFamel() {
		return famel;
	}
	
	public void setFamel(String famel) {
		this.famel = famel;
	}
	
	public String getZhType() {
		return zhType;
	}
	
	public void setZhType(String zhType) {
		this.zhType = zhType;
	}
	
	public String getFrType() {
		return frType;
	}
	
	public void setFrType(String frType) {
		this.frType = frType;
	}
	
	
	public String getShopName() {
		return shopName;
	}


	public void setShopName(String shopName) {
		this.shopName = shopName;
	}


	public String getShopName_too() {
		return shopName_too;
	}


	public void setShopName_too(String shopName_too) {
		this.shopName_too = shopName_too;
	}


	public String getChoseQy() {
		return choseQy;
	}


	/**
	 * Stores the value unchecked, so null or any code other than the 1 and 2 described on the
	 * field is kept as given.
	 */
	public void setChoseQy(String choseQy) {
		this.choseQy = choseQy;
	}


	public String getShopAddress() {
		return shopAddress;
	}


	public void setShopAddress(String shopAddress) {
		this.shopAddress = shopAddress;
	}


	public String getXqfh() {
		return xqfh;
	}


	public void setXqfh(String xqfh) {
		this.xqfh = xqfh;
	}

	public String getSshy() {
		return sshy;
	}

	public void setSshy(String sshy) {
		this.sshy = sshy;
	}

	public String getZzlx() {
		return zzlx;
	}

	public void setZzlx(String zzlx) {
		this.zzlx = zzlx;
	}

	public String getZz_shijian() {
		return zz_shijian;
	}

	public void setZz_shijian(String zz_shijian) {
		this.zz_shijian = zz_shijian;
	}

	public String getZz_no() {
		return zz_no;
	}

	public void setZz_no(String zz_no) {
		this.zz_no = zz_no;
	}

	public String getFrxm() {
		return frxm;
	}

	public void setFrxm(String frxm) {
		this.frxm = frxm;
	}

	public String getZjdq() {
		return zjdq;
	}

	public void setZjdq(String zjdq) {
		this.zjdq = zjdq;
	}

	public String getZjlx() {
		return zjlx;
	}

	public void setZjlx(String zjlx) {
		this.zjlx = zjlx;
	}

	public String getZj_no() {
		return zj_no;
	}

	public void setZj_no(String zj_no) {
		this.zj_no = zj_no;
	}

	public String getZj_shijian() {
		return zj_shijian;
	}

	public void setZj_shijian(String zj_shijian) {
		this.zj_shijian = zj_shijian;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}


	public String getLhh() {
		return lhh;
	}


	public void setLhh(String lhh) {
		this.lhh = lhh;
	}


	public String getKhh() {
		return khh;
	}


	public void setKhh(String khh) {
		this.khh = khh;
	}


	public String getKhm() {
		return khm;
	}


	public void setKhm(String khm) {
		this.khm = khm;
	}


	public String getBankNo() {
		return bankNo;
	}


	public void setBankNo(String bankNo) {
		this.bankNo = bankNo;
	}


	public Date getDate() {
		return date;
	}


	/**
	 * Keeps the caller's Date reference, so later changes to that object show through getDate.
	 */
	public void setDate(Date date) {
		this.date = date;
	}
	
}
