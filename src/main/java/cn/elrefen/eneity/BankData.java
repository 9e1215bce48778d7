/*
 * Serializable holder for bank_name, bank_no and id, all Strings, whose accessors keep the
 * underscores, as in getBank_no.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class BankData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bank_name;
	/**
	 * bank_no is text, so leading zeros survive.
	 */
	private String bank_no;
	private String id;

	public BankData() {
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getBank_no() {
		return bank_no;
	}

	public void setBank_no(String bank_no) {
		this.bank_no = bank_no;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
