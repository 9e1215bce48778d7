/*
 * Serializable holder for one entry with bankName, id, location, name, pic1 and an int status,
 * created empty and filled through setters.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class Assistant implements Serializable {
	private static final long serialVersionUID = 1L;
	private String bankName;
	private String id;
	private String location;
	private String name;
	private String pic1;
	/**
	 * The only int field; an unset status reads 0, so 0 cannot be told apart from a status that
	 * was never assigned.
	 */
	private int status;

	public Assistant() {
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic1() {
		return pic1;
	}

	public void setPic1(String pic1) {
		this.pic1 = pic1;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
