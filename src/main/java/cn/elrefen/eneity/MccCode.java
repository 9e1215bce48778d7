/*
 * Holds one merchant category entry with an id, code, description, rate and maximum fee, and
 * supplies the text a picker view shows for it.
 */
package cn.elrefen.eneity;

import com.contrarywind.interfaces.IPickerViewData;

public class MccCode implements IPickerViewData {

	private static final long serialVersionUID = 1L;
	private String id;
	private String mcc_code;
	private String mcc_desc;
	private String rate;
	private String max_fee;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMcc_code() {
		return mcc_code;
	}

	public void setMcc_code(String mcc_code) {
		this.mcc_code = mcc_code;
	}

	public String getMcc_desc() {
		return mcc_desc;
	}

	public void setMcc_desc(String mcc_desc) {
		this.mcc_desc = mcc_desc;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getMax_fee() {
		return max_fee;
	}

	public void setMax_fee(String max_fee) {
		this.max_fee = max_fee;
	}

	/**
	 * The picker displays mcc_desc alone, so two entries with the same description look identical
	 * in the list. Code, rate and fee are not shown.
	 */
	@Override
	public String getPickerViewText() {
		return mcc_desc;
	}
	
}
