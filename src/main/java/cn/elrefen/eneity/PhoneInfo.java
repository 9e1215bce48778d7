/*
 * Declares no fields, so an instance carries no state beyond being Serializable under a fixed
 * version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

public class PhoneInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public PhoneInfo() {
	}
}
