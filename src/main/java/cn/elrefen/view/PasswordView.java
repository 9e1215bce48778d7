/*
 * Builds a payment pad in code: a title row with a cancel icon and a forgot-password link, six
 * digit boxes, and a keypad of three-key rows. Every key tap goes through onKey, which edits the
 * password buffer, redraws the boxes from its length and, on the tap that fills it, calls the
 * listener. The owner reads the digits with getStrPassword and wires the cancel and
 * forgot-password views; the pad sets no listeners on them.
 */
package cn.elrefen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The payment password pad: six boxes that fill with dots over a digit keypad. When the sixth
 * digit is typed it tells its OnPasswordInputFinish.
 */
public class PasswordView extends LinearLayout {

	private static final int LENGTH = 6;
	/**
	 * One box per digit; box i shows a dot while the buffer holds more than i digits.
	 */
	private final TextView[] tv_pass = new TextView[LENGTH];
	/**
	 * Holds at most LENGTH digits; nothing here clears it, so the digits stay after the finish
	 * call until the user deletes them.
	 */
	private final StringBuilder password = new StringBuilder();
	private ImageView img_cancel;
	private TextView tv_forgetPwd;
	private OnPasswordInputFinish onPasswordInputFinish;

	public PasswordView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		float dp = context.getResources().getDisplayMetrics().density;

		LinearLayout ll_title = new LinearLayout(context);
		ll_title.setGravity(Gravity.CENTER_VERTICAL);
		ll_title.setPadding(px(dp, 12), px(dp, 8), px(dp, 12), px(dp, 8));
		img_cancel = new ImageView(context);
		img_cancel.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		ll_title.addView(img_cancel, new LayoutParams(px(dp, 32), px(dp, 32)));
		TextView tv_title = new TextView(context);
		tv_title.setText("请输入支付密码");
		tv_title.setTextSize(17);
		tv_title.setTextColor(Color.BLACK);
		tv_title.setGravity(Gravity.CENTER);
		ll_title.addView(tv_title, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tv_forgetPwd = new TextView(context);
		tv_forgetPwd.setText("忘记密码？");
		tv_forgetPwd.setTextColor(Color.rgb(0x1E, 0x88, 0xE5));
		ll_title.addView(tv_forgetPwd);
		addView(ll_title);

		LinearLayout ll_pass = new LinearLayout(context);
		ll_pass.setPadding(px(dp, 24), px(dp, 8), px(dp, 24), px(dp, 16));
		for (int i = 0; i < LENGTH; i++) {
			GradientDrawable box = new GradientDrawable();
			box.setStroke(px(dp, 1), Color.GRAY);
			tv_pass[i] = new TextView(context);
			tv_pass[i].setGravity(Gravity.CENTER);
			tv_pass[i].setTextSize(20);
			tv_pass[i].setTextColor(Color.BLACK);
			tv_pass[i].setBackground(box);
			ll_pass.addView(tv_pass[i], new LayoutParams(0, px(dp, 44), 1));
		}
		addView(ll_pass);

		// Keys 1-9, then an empty key, 0 and delete, in rows of three.
		String[] keys = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除" };
		LinearLayout row = null;
		for (int i = 0; i < keys.length; i++) {
			// A new row starts at keys 0, 3, 6 and 9, so twelve keys make four rows of three, and
			// row is set before the first key is added.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(dp, 52)));
			}
			final TextView key = new TextView(context);
			key.setText(keys[i]);
			key.setTextSize(22);
			key.setTextColor(Color.BLACK);
			key.setGravity(Gravity.CENTER);
			// One-character labels are the digits and get white; the empty key and delete get
			// grey.
			key.setBackgroundColor(keys[i].length() == 1 ? Color.WHITE : Color.rgb(0xE0, 0xE0, 0xE0));
			key.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The label is read at tap time and passed on, so onKey decides the action by
					// the label's text alone.
					onKey(key.getText().toString());
				}
			});
			LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
			lp.setMargins(0, 0, px(dp, 1), px(dp, 1));
			row.addView(key, lp);
		}
	}

	/**
	 * Rounds dp to whole pixels, e.g. 12 dp at density 2.75 gives 33.
	 */
	private static int px(float dp, int value) {
		return Math.round(value * dp);
	}

	private void onKey(String key) {
		if ("删除".equals(key)) {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
			}
		} else if (key.length() == 1 && password.length() < LENGTH) {
			password.append(key);
		} else {
			// The empty key, and any digit once six are in, end here with no redraw and no
			// callback.
			return;
		}
		for (int i = 0; i < LENGTH; i++) {
			tv_pass[i].setText(i < password.length() ? "●" : "");
		}
		// Only a digit append can fill the buffer, and appends stop at LENGTH, so the callback
		// fires once per fill; delete's label has two characters, so delete never fires it.
		if (key.length() == 1 && password.length() == LENGTH && onPasswordInputFinish != null) {
			onPasswordInputFinish.inputFinish();
		}
	}

	public void setOnFinishInput(OnPasswordInputFinish onPasswordInputFinish) {
		this.onPasswordInputFinish = onPasswordInputFinish;
	}

	public String getStrPassword() {
		return password.toString();
	}

	public ImageView getCancelImageView() {
		return img_cancel;
	}

	public TextView getForgetTextView() {
		return tv_forgetPwd;
	}
}
