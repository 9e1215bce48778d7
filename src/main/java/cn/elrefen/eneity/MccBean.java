/*
 * Pairs an mcc id with its name and serves as an item for the contrarywind picker view, which
 * takes each item's label from getPickerViewText.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

import com.contrarywind.interfaces.IPickerViewData;

public class MccBean implements Serializable, IPickerViewData {
	private static final long serialVersionUID = 1L;
	private String mccId;
	private String mccName;

	public MccBean() {
	}

	public String getMccId() {
		return mccId;
	}

	public void setMccId(String mccId) {
		this.mccId = mccId;
	}

	public String getMccName() {
		return mccName;
	}

	public void setMccName(String mccName) {
		this.mccName = mccName;
	}

	/**
	 * The picker label is the name alone, so this returns null for an item whose name was never
	 * set.
	 */
	@Override
	public String getPickerViewText() {
		return mccName;
	}
}
