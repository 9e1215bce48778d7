/*
 * Serializable bean of three strings, clickUrl, couponLinkTaoToken and merId, with no parsing or
 * checks. A link or id is stored exactly as given to its setter, null included.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class CouponMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String clickUrl;
	private String couponLinkTaoToken;
	private String merId;

	public CouponMsg() {
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getCouponLinkTaoToken() {
		return couponLinkTaoToken;
	}

	public void setCouponLinkTaoToken(String couponLinkTaoToken) {
		this.couponLinkTaoToken = couponLinkTaoToken;
	}

	public String getMerId() {
		return merId;
	}

	public void setMerId(String merId) {
		this.merId = merId;
	}
}
