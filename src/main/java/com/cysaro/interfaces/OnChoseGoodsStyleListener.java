package com.cysaro.interfaces;

/** The goods style (one value per attribute) the user chose. */
public interface OnChoseGoodsStyleListener {
	void onChose(String[] str);
}
