/*
 * Serializable code-and-name pair for a picker. getPickerViewText returns bussiness_name, so the
 * list shows names while bussiness_code stays on the item, and the accessors keep the underscores.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

import com.contrarywind.interfaces.IPickerViewData;

public class BusinessCategoryCode implements Serializable, IPickerViewData {
	private static final long serialVersionUID = 1L;
	private String bussiness_code;
	private String bussiness_name;

	public BusinessCategoryCode() {
	}

	public String getBussiness_code() {
		return bussiness_code;
	}

	public void setBussiness_code(String bussiness_code) {
		this.bussiness_code = bussiness_code;
	}

	public String getBussiness_name() {
		return bussiness_name;
	}

	public void setBussiness_name(String bussiness_name) {
		this.bussiness_name = bussiness_name;
	}

	@Override
	public String getPickerViewText() {
		// Returns null until setBussiness_name has run, since only the empty constructor exists.
		return bussiness_name;
	}
}
