/*
 * Serializable code-and-name pair that a picker can show. getPickerViewText returns typeName, so
 * the picker lists names while typeCode stays available on the chosen item.
 */
package cn.elrefen.eneity;

import java.io.Serializable;

import com.contrarywind.interfaces.IPickerViewData;

public class BeanOther implements Serializable, IPickerViewData {
	private static final long serialVersionUID = 1L;
	private String typeCode;
	private String typeName;

	public BeanOther() {
	}

	public BeanOther(String typeCode, String typeName) {
		this.typeCode = typeCode;
		this.typeName = typeName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	@Override
	public String getPickerViewText() {
		// An item built with the empty constructor and no setTypeName call returns null here.
		return typeName;
	}
}
