/*
 * Holds one SKU-level row for a product, referenced by productId, with four float prices, sold and
 * remaining stock counts, an identifier and a description, all exposed through plain getters and
 * setters with no checks.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class ProductDetailInfo implements Serializable {
	/**
	 * Fixed version for serialization; changing it breaks reading of previously serialized
	 * instances.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Underscored names carry into the getters, so bean-based tools see properties such as
	 * sold_count and stock_count rather than camelCase names.
	 */
	private int sold_count;// 已经售出的产品件数
	private int stock_count;// 剩余售出的产品件数
	private int id;// int 编号
	private int fdId;// int 产品SKU编号
	private int productId;// int 产品编号
	private String product_identifier;// String 产品识别码
	private float price;// Float 定价(原价)
	/**
	 * These prices are float here, while Product stores yyPrice and jhPrice as String.
	 */
	private float yy_price;// Float 运营价(特约)
	private float jh_price;// Float 进货价(直系代理)
	private float ori_price;// Float 进货价(二级代理销售价格)
	private String desc;// String 版本描述

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getFdId() {
		return fdId;
	}

	public void setFdId(int fdId) {
		this.fdId = fdId;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getStock_count() {
		return stock_count;
	}

	public void setStock_count(int stock_count) {
		this.stock_count = stock_count;
	}

	public int getSold_count() {
		return sold_count;
	}

	public void setSold_count(int sold_count) {
		this.sold_count = sold_count;
	}

	public float getOri_price() {
		return ori_price;
	}

	public void setOri_price(float ori_price) {
		this.ori_price = ori_price;
	}

	public float getYy_price() {
		return yy_price;
	}

	public void setYy_price(float yy_price) {
		this.yy_price = yy_price;
	}

	public float getJh_price() {
		return jh_price;
	}

	public void setJh_price(float jh_price) {
		this.jh_price = jh_price;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getProduct_identifier() {
		return product_identifier;
	}

	public void setProduct_identifier(String product_identifier) {
		this.product_identifier = product_identifier;
	}

}
