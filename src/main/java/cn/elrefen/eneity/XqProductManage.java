/*
 * Holds one product record as a serializable bean: ids, name, price, descriptive text, stock and
 * shelf fields kept as strings, a sales count and a list of XqSpecificationsProduct entries. Each
 * field is private and is read or replaced only through its paired getter and setter, which pass
 * values through unchanged with no checks. No call order is required, and any field may be null
 * except the primitive price.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.List;

public class XqProductManage implements Serializable {

    /**
     * Fixed at 1, so adding a field keeps older serialized copies readable; Java fills the new
     * field with its default value when reading them.
     */
    private static final long serialVersionUID = 1L;
    
 	private String categoryId;
	private Integer id;
	private String productName;
	/**
	 * Primitive float, so it reads 0.0 when never set. Decimal prices are rounded to the nearest
	 * float, e.g. 19.9f is stored as about 19.8999996.
	 */
	private float price;
	private String productDetail;
	private String describe;
	private String createTimre;
	private String productType;
	private String marketValue;
	private String isShelves;
	private String inventory;
	private String productImage;
	private String recommended_type;
	private String productmvi;
	private String isPackageMail;
	/**
	 *子商品参数
	 */
	private List<XqSpecificationsProduct> xqSpecificationsProducts;
	private String fxImg;
	private String ytime;
	/**
	 *销售量
	 */
	private Integer sellCount;
	
	
	
	/**
	 * sellCount is boxed, so unlike price it returns null until setSellCount is called.
	 */
	public Integer getSellCount() {
		return sellCount;
	}
	public void setSellCount(Integer sellCount) {
		this.sellCount = sellCount;
	}
	public String getProductmvi() {
		return productmvi;
	}
	public void setProductmvi(String productmvi) {
		this.productmvi = productmvi;
	}
	public String getIsPackageMail() {
		return isPackageMail;
	}
	public void setIsPackageMail(String isPackageMail) {
		this.isPackageMail = isPackageMail;
	}
	public String getYtime() {
		return ytime;
	}
	public void setYtime(String ytime) {
		this.ytime = ytime;
	}
	/**
	 * Returns the same list object the setter stored, not a copy, so a caller adding to it changes
	 * this product's list.
	 */
	public List<XqSpecificationsProduct> getXqSpecificationsProducts() {
		return xqSpecificationsProducts;
	}
	public String getFxImg() {
		return fxImg;
	}
	public void setFxImg(String fxImg) {
		this.fxImg = fxImg;
	}
	/**
	 * Stores the caller's list reference. Serializing this object succeeds only if that list and
	 * every element in it are themselves serializable.
	 */
	public void setXqSpecificationsProducts(
			List<XqSpecificationsProduct> xqSpecificationsProducts) {
		this.xqSpecificationsProducts = xqSpecificationsProducts;
	}
	public String getRecommended_type() {
		return recommended_type;
	}
	public void setRecommended_type(String recommended_type) {
		this.recommended_type = recommended_type;
	}
	public String getProductType() {
		return productType;
	}
	public void setProductType(String productType) {
		this.productType = productType;
	}
	public String getMarketValue() {
		return marketValue;
	}
	public void setMarketValue(String marketValue) {
		this.marketValue = marketValue;
	}
	public String getIsShelves() {
		return isShelves;
	}
	public void setIsShelves(String isShelves) {
		this.isShelves = isShelves;
	}
	public String getInventory() {
		return inventory;
	}
	public void setInventory(String inventory) {
		this.inventory = inventory;
	}
	public String getProductImage() {
		return productImage;
	}
	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public float getPrice() {
		return price;
	}
	public void setPrice(float price) {
		this.price = price;
	}
	public String getProductDetail() {
		return productDetail;
	}
	public void setProductDetail(String productDetail) {
		this.productDetail = productDetail;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getCreateTimre() {
		return createTimre;
	}
	public void setCreateTimre(String createTimre) {
		this.createTimre = createTimre;
	}

	 
 
}
