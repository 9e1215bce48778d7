package cn.elrefen.util;

import android.animation.ValueAnimator;
import android.widget.TextView;

/**
 * 数字从0滚动到目标值，两位小数。
 */
public class NumAnim {

	public static void startAnim(final TextView textView, float num, long duration) {
		ValueAnimator animator = ValueAnimator.ofFloat(0, num);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				textView.setText(StringUtil.m2((Float) animation.getAnimatedValue()));
			}
		});
		animator.start();
	}
}
