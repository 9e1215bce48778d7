/*
 * Serializable bean of an industry_code and an industry_name that also implements the imported
 * IPickerViewData interface, so it can be listed in a picker.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

import com.contrarywind.interfaces.IPickerViewData;

public class IndustryCategoryCode implements Serializable, IPickerViewData {
	private static final long serialVersionUID = 1L;
	private String industry_code;
	private String industry_name;

	public IndustryCategoryCode() {
	}

	public String getIndustry_code() {
		return industry_code;
	}

	public void setIndustry_code(String industry_code) {
		this.industry_code = industry_code;
	}

	public String getIndustry_name() {
		return industry_name;
	}

	public void setIndustry_name(String industry_name) {
		this.industry_name = industry_name;
	}

	/**
	 * The picker shows industry_name, not the code, and a null name reaches the picker as null.
	 */
	@Override
	public String getPickerViewText() {
		return industry_name;
	}
}
