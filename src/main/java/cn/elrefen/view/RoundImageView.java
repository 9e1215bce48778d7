package cn.elrefen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cysaro.ui.RoundImage;

/**
 * A picture clipped to a circle (the shop logo on the goods screens).
 */
public class RoundImageView extends RoundImage {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
