/*
 * Serializable bean of a baseCurrencyCode and a cnyAmount, both strings, so the amount is kept as
 * text and must be parsed before any arithmetic.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Currency implements Serializable {
	private static final long serialVersionUID = 1L;
	private String baseCurrencyCode;
	private String cnyAmount;

	public Currency() {
	}

	public String getBaseCurrencyCode() {
		return baseCurrencyCode;
	}

	public void setBaseCurrencyCode(String baseCurrencyCode) {
		this.baseCurrencyCode = baseCurrencyCode;
	}

	public String getCnyAmount() {
		return cnyAmount;
	}

	public void setCnyAmount(String cnyAmount) {
		this.cnyAmount = cnyAmount;
	}
}
