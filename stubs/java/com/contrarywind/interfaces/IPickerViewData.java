package com.contrarywind.interfaces;

/** Stand-in for the picker library's IPickerViewData: the text a list item shows in a wheel. */
public interface IPickerViewData {
    String getPickerViewText();
}
