package cn.elrefen.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 在某个控件旁弹出的菜单：放得下时在控件上方，否则在下方。
 */
public class PopupOrderPriceDetail extends PopupWindow {

	/**
	 * @param animationStyle 弹出动画样式，0 为默认
	 * @param outsideDismiss 点外面是否关闭
	 */
	public PopupOrderPriceDetail(Context context, View contentView, int animationStyle, boolean outsideDismiss) {
		super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		if (animationStyle != 0) {
			setAnimationStyle(animationStyle);
		}
		setOutsideTouchable(outsideDismiss);
		setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showUp(View anchor) {
		View content = getContentView();
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int y = location[1] - content.getMeasuredHeight();
		if (y < 0) {
			showAsDropDown(anchor);
		} else {
			showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
		}
	}
}
