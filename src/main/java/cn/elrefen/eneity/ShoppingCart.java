/*
 * Serializable cart row tying a product id and product detail id to display data (name, desc,
 * logo, shop name), a quantity, two float prices and a memberId. Fields are set and read
 * independently; no total, stock check or price comparison is computed here.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ShoppingCart implements Serializable {
	private static final long serialVersionUID = 1L;
	private String desc;
	private int id;
	/**
	 * The one boxed field: importType may be null, unlike the int fields, which read 0 until set.
	 */
	private Integer importType;
	private int isChosed;
	private String logo;
	private String name;
	/**
	 * Quantity has no lower bound here; zero or negative values are stored as given.
	 */
	private int num;
	private float price;
	private int productDetailId;
	private int productId;
	/**
	 * Stock is kept as text, so comparing it with num needs parsing by the caller.
	 */
	private String stockCount;
	private float yyPrice;
	/**
	 * memberId is a String while the other ids are ints, so ids of the two kinds cannot be
	 * compared directly.
	 */
	private String memberId;
	private String shopName;

	public ShoppingCart() {
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Integer getImportType() {
		return importType;
	}

	public void setImportType(Integer importType) {
		this.importType = importType;
	}

	public int getIsChosed() {
		return isChosed;
	}

	public void setIsChosed(int isChosed) {
		this.isChosed = isChosed;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getProductDetailId() {
		return productDetailId;
	}

	public void setProductDetailId(int productDetailId) {
		this.productDetailId = productDetailId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getStockCount() {
		return stockCount;
	}

	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}

	public float getYyPrice() {
		return yyPrice;
	}

	public void setYyPrice(float yyPrice) {
		this.yyPrice = yyPrice;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
