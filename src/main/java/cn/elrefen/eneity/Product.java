/*
 * Holds one product record as a serializable bean. It covers category and supplier links, display
 * text, prices and commission ratios, stock and sales counters, and import-source details with
 * coupon data. Each instance field is private and is read or written only through its own getter
 * and setter, which do no checking or conversion, so values stay exactly as callers set them.
 * Primitive fields start at 0 and object fields at null until set. toString builds a bracketed,
 * comma-separated dump of most fields for logging.
 */
package cn.elrefen.eneity;

import java.io.File;
import java.io.Serializable;

//商品对象
public class Product implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after compatible changes to the class;
	 * changing this value makes older streams fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -970226592250573717L;
	private int id;// int 编号
	private int factoryId;// int 所属工厂ID
	private int typeId;// int 所属分类ID
	/**
	 * Kept as one String next to the single int typeId; nothing here splits, validates or syncs
	 * the two, so the format is set by whoever writes it.
	 */
	private String typeIds;// 商品所属分类ID集合
	private String name;// String 名称
	private String keyword;// String 关键字
	private String note;// String 商品描述
	private String mainPara;// String 商品主要参数
	private String logo;// String 显示图片
	private int index;// int 排序
	/**
	 * Prices and ratios here are float, so a value such as 19.9 is stored as the nearest binary
	 * float rather than exactly.
	 */
	private float price;// float 价格
	private float oriPrice;// float 原价
	private String detailTitle;// String 详情标题
	/**
	 * A new instance starts at 0, which the mapping above reads as not external; linkOuterUrl is
	 * independent and nothing ties the two together.
	 */
	private int isLinkOuter;// int 是否是外部链接 0 否 1 是
	private String linkOuterUrl;// String 外部链接地址
	private int browseCount;// int 浏览量
	private int stockCount;// int 库存量
	/**
	 * Times are plain Strings with no parsing or format check, so ordering or comparing them
	 * depends on the text the caller supplies.
	 */
	private String createTime;// String 建档时间
	private String modifyTime;// String 修改时间
	private int soldCount;// int 已销售数量
	/**
	 * Left unset this is 0, which by the mapping above means not enabled, so a freshly built
	 * Product reads as disabled.
	 */
	private int statusId;// int 状态 0未启用1启用
	private int mainCategoryId;// int 主分类ID
	private int sonCategoryId;// int 子分类ID
	private int freightId;// int 运费模板ID
	private int agentId;// int 供应商ID
	private float weight;// float 重量
	private float volume;// float 体积
	/**
	 * These three commission ratios are independent floats; the class does not say whether they
	 * are fractions or percentages or relate them to incomeRatio, which is likewise only what its
	 * setter was given.
	 */
	private float incomePercent;// float 分销佣金比例(普通合伙人)
	private int isSpecial;// int 是否为特约产品 1 是 0 否
	private float incomePercentDealer;// 佣金比例(直系代理商需要填写)
	private float incomePercentScond;// 佣金比例(二级代理商需要填写)
	private String productIdentifier;// String 产品识别码
	private int initSoldCount;// int 初始销量（用于前端显示）
	private int brandId;// int 商品品牌id
	private String productTypeName;// String 商品主分类名称
	private int isPurchasing;// int 是否是供货品

	// 此为减去供应商分成后的佣金
	private float incomeRatio;// float (普通英合伙人)分润
	private String sellerWw;// 卖家旺旺号
	private String shopName;// 店铺名称
	private String goodsId;// 商品id
	private String goodsDetailUrl;// 商品详情链接地址
	/**
	 * The only boxed Integer among the flags, so it can be null, unlike the int fields which
	 * default to 0.
	 */
	private Integer importType;// 1:表示是淘宝，2：表示天猫
 
	private float rate;//汇率

	/**
	 * A java.io.File holds a path, not the file's bytes; serializing a Product writes that path,
	 * and the bytes are read only if some caller opens it.
	 */
	private File file; // 文件二进制
	private String taoKouLing;
	
	private String platformName;
	private int platformId;
	
	/**
	 * The coupon fields start with a capital letter; counts are int while price, money and times
	 * are Strings, so any arithmetic on them needs parsing by the caller.
	 */
	private int CouponTotalNum;//优惠券总张数
	private int CouponCurrentNum;//优惠券剩余张数
	private String CouponPrice;//优惠券价格
	private String CouponStartTime;//优惠券开始时间
	private String CouponEndTime;//优惠券结束时间
	private String CouponUrl;//优惠券链接
	private String CouponUrlTaoKouLing;//优惠券口令
	private String isMarketingPlan;//1:在营销计划中
	private String incomeRebate;//1688返利
	private String showPosition;//值为1代表不在商城显示  
	private String CouponMoney;//优惠券面值
	private String provcity;//发货地
	/**
	 * Held as a String here, whereas ProductDetailInfo keeps its jh_price and yy_price as float,
	 * so moving values between the two needs conversion.
	 */
	private String jhPrice;//进货价
	private String yyPrice;//营运价
	
	/**
	 * A separate field from mainPara: setting one leaves the other untouched, and bean-based tools
	 * see two properties, main_para and mainPara.
	 */
	private String main_para;

	public String getMain_para() {
		return main_para;
	}

	public void setMain_para(String main_para) {
		this.main_para = main_para;
	}

	public String getYyPrice() {
		return yyPrice;
	}

	public void setYyPrice(String yyPrice) {
		this.yyPrice = yyPrice;
	}

	public String getJhPrice() {
		return jhPrice;
	}

	public void setJhPrice(String jhPrice) {
		this.jhPrice = jhPrice;
	}

	public float getRate() {
		return rate;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public String getIncomeRebate() {
		return incomeRebate;
	}

	public String getProvcity() {
		return provcity;
	}

	public void setProvcity(String provcity) {
		this.provcity = provcity;
	}

	public void setIncomeRebate(String incomeRebate) {
		this.incomeRebate = incomeRebate;
	}

	public String getCouponMoney() {
		return CouponMoney;
	}

	/**
	 * Assigns without this because the parameter name differs from the capitalized field in case,
	 * so no shadowing occurs; the other coupon setters follow the same pattern.
	 */
	public void setCouponMoney(String couponMoney) {
		CouponMoney = couponMoney;
	}



	public String getShowPosition() {
		return showPosition;
	}

	public void setShowPosition(String showPosition) {
		this.showPosition = showPosition;
	}

	public int getPlatformId() {
		return platformId;
	}

	public void setPlatformId(int platformId) {
		this.platformId = platformId;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

	/**
	 * Returns the same File reference that was set, or null if none was.
	 */
	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * May return null when importType was never set; unboxing the result into an int at a call
	 * site would then throw a NullPointerException.
	 */
	public Integer getImportType() {
		return importType;
	}

	public void setImportType(Integer importType) {
		this.importType = importType;
	}

	public String getGoodsDetailUrl() {
		return goodsDetailUrl;
	}

	public void setGoodsDetailUrl(String goodsDetailUrl) {
		this.goodsDetailUrl = goodsDetailUrl;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	/**
	 * Returns the stored value unchanged; no deduction from incomePercent or any other ratio
	 * happens in this class.
	 */
	public float getIncomeRatio() {
		return incomeRatio;
	}

	public void setIncomeRatio(float incomeRatio) {
		this.incomeRatio = incomeRatio;
	}

	public String getSellerWw() {
		return sellerWw;
	}

	public void setSellerWw(String sellerWw) {
		this.sellerWw = sellerWw;
	}

	public String getTaoKouLing() {
		return taoKouLing;
	}

	public void setTaoKouLing(String taoKouLing) {
		this.taoKouLing = taoKouLing;
	}

	public int getCouponTotalNum() {
		return CouponTotalNum;
	}

	public void setCouponTotalNum(int couponTotalNum) {
		CouponTotalNum = couponTotalNum;
	}

	public int getCouponCurrentNum() {
		return CouponCurrentNum;
	}

	public void setCouponCurrentNum(int couponCurrentNum) {
		CouponCurrentNum = couponCurrentNum;
	}

	public String getCouponPrice() {
		return CouponPrice;
	}

	public void setCouponPrice(String couponPrice) {
		CouponPrice = couponPrice;
	}

	public String getCouponStartTime() {
		return CouponStartTime;
	}

	public void setCouponStartTime(String couponStartTime) {
		CouponStartTime = couponStartTime;
	}

	public String getCouponEndTime() {
		return CouponEndTime;
	}

	public void setCouponEndTime(String couponEndTime) {
		CouponEndTime = couponEndTime;
	}

	public String getCouponUrl() {
		return CouponUrl;
	}

	public void setCouponUrl(String couponUrl) {
		CouponUrl = couponUrl;
	}

	public String getCouponUrlTaoKouLing() {
		return CouponUrlTaoKouLing;
	}

	public void setCouponUrlTaoKouLing(String couponUrlTaoKouLing) {
		CouponUrlTaoKouLing = couponUrlTaoKouLing;
	}

	public String getIsMarketingPlan() {
		return isMarketingPlan;
	}

	public void setIsMarketingPlan(String isMarketingPlan) {
		this.isMarketingPlan = isMarketingPlan;
	}

	/**
	 * An int id defaults to 0 on a new instance, so 0 cannot be told apart from an unset id by
	 * this class alone.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(int factoryId) {
		this.factoryId = factoryId;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getMainPara() {
		return mainPara;
	}

	public void setMainPara(String mainPara) {
		this.mainPara = mainPara;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * A sort key per the field comment; the class does no ordering itself, and unset products all
	 * share 0.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public float getOriPrice() {
		return oriPrice;
	}

	public void setOriPrice(float oriPrice) {
		this.oriPrice = oriPrice;
	}

	public String getDetailTitle() {
		return detailTitle;
	}

	public void setDetailTitle(String detailTitle) {
		this.detailTitle = detailTitle;
	}

	public int getIsLinkOuter() {
		return isLinkOuter;
	}

	public void setIsLinkOuter(int isLinkOuter) {
		this.isLinkOuter = isLinkOuter;
	}

	public String getLinkOuterUrl() {
		return linkOuterUrl;
	}

	public void setLinkOuterUrl(String linkOuterUrl) {
		this.linkOuterUrl = linkOuterUrl;
	}

	public int getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(int browseCount) {
		this.browseCount = browseCount;
	}

	public int getStockCount() {
		return stockCount;
	}

	public void setStockCount(int stockCount) {
		this.stockCount = stockCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getModifyTime() {
		return modifyTime;
	}

	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}

	public int getSoldCount() {
		return soldCount;
	}

	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public int getMainCategoryId() {
		return mainCategoryId;
	}

	public void setMainCategoryId(int mainCategoryId) {
		this.mainCategoryId = mainCategoryId;
	}

	public int getSonCategoryId() {
		return sonCategoryId;
	}

	public void setSonCategoryId(int sonCategoryId) {
		this.sonCategoryId = sonCategoryId;
	}

	public int getFreightId() {
		return freightId;
	}

	public void setFreightId(int freightId) {
		this.freightId = freightId;
	}

	public int getAgentId() {
		return agentId;
	}

	public void setAgentId(int agentId) {
		this.agentId = agentId;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public float getIncomePercent() {
		return incomePercent;
	}

	public void setIncomePercent(float incomePercent) {
		this.incomePercent = incomePercent;
	}

	public int getIsSpecial() {
		return isSpecial;
	}

	public void setIsSpecial(int isSpecial) {
		this.isSpecial = isSpecial;
	}

	public float getIncomePercentDealer() {
		return incomePercentDealer;
	}

	public void setIncomePercentDealer(float incomePercentDealer) {
		this.incomePercentDealer = incomePercentDealer;
	}

	public float getIncomePercentScond() {
		return incomePercentScond;
	}

	public void setIncomePercentScond(float incomePercentScond) {
		this.incomePercentScond = incomePercentScond;
	}

	public String getTypeIds() {
		return typeIds;
	}

	public void setTypeIds(String typeIds) {
		// Stored as given; passing null or an empty string is accepted and leaves typeId
		// unchanged.
		this.typeIds = typeIds;
	}

	public String getProductIdentifier() {
		return productIdentifier;
	}

	public void setProductIdentifier(String productIdentifier) {
		this.productIdentifier = productIdentifier;
	}

	public int getInitSoldCount() {
		return initSoldCount;
	}

	public void setInitSoldCount(int initSoldCount) {
		this.initSoldCount = initSoldCount;
	}

	public int getBrandId() {
		return brandId;
	}

	public void setBrandId(int brandId) {
		this.brandId = brandId;
	}

	public String getProductTypeName() {
		return productTypeName;
	}

	public void setProductTypeName(String productTypeName) {
		this.productTypeName = productTypeName;
	}

	public int getIsPurchasing() {
		return isPurchasing;
	}

	public void setIsPurchasing(int isPurchasing) {
		this.isPurchasing = isPurchasing;
	}

	/**
	 * Lists fields in alphabetical order, with the capitalized coupon fields first. Only the
	 * fields written into the string appear: rate, platformName, platformId, incomeRebate,
	 * showPosition, CouponMoney, provcity, jhPrice, yyPrice and main_para are not included, so a
	 * logged Product does not show them. Null fields print as "null" and file prints via
	 * File.toString, which is its path.
	 */
	@Override
	public String toString() {
		return "Product [CouponCurrentNum=" + CouponCurrentNum + ", CouponEndTime=" + CouponEndTime + ", CouponPrice="
				+ CouponPrice + ", CouponStartTime=" + CouponStartTime + ", CouponTotalNum=" + CouponTotalNum
				+ ", CouponUrl=" + CouponUrl + ", CouponUrlTaoKouLing=" + CouponUrlTaoKouLing + ", agentId=" + agentId
				+ ", brandId=" + brandId + ", browseCount=" + browseCount + ", createTime=" + createTime
				+ ", detailTitle=" + detailTitle + ", factoryId=" + factoryId + ", file=" + file + ", freightId="
				+ freightId + ", goodsDetailUrl=" + goodsDetailUrl + ", goodsId=" + goodsId + ", id=" + id
				+ ", importType=" + importType + ", incomePercent=" + incomePercent + ", incomePercentDealer="
				+ incomePercentDealer + ", incomePercentScond=" + incomePercentScond + ", incomeRatio=" + incomeRatio
				+ ", index=" + index + ", initSoldCount=" + initSoldCount + ", isLinkOuter=" + isLinkOuter
				+ ", isMarketingPlan=" + isMarketingPlan + ", isPurchasing=" + isPurchasing + ", isSpecial=" + isSpecial
				+ ", keyword=" + keyword + ", linkOuterUrl=" + linkOuterUrl + ", logo=" + logo + ", mainCategoryId="
				+ mainCategoryId + ", mainPara=" + mainPara + ", modifyTime=" + modifyTime + ", name=" + name
				+ ", note=" + note + ", oriPrice=" + oriPrice + ", price=" + price + ", productIdentifier="
				+ productIdentifier + ", productTypeName=" + productTypeName + ", sellerWw=" + sellerWw + ", shopName="
				+ shopName + ", soldCount=" + soldCount + ", sonCategoryId=" + sonCategoryId + ", statusId=" + statusId
				+ ", stockCount=" + stockCount + ", taoKouLing=" + taoKouLing + ", typeId=" + typeId + ", typeIds="
				+ typeIds + ", volume=" + volume + ", weight=" + weight + "]";
	}

	
	
}
