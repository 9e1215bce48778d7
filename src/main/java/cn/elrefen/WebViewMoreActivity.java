/*
 * Reuses the parent screen and, only when no "title" extra is given, rebuilds the header from the
 * "gateName" and "showValue" extras. For example, gateName "A" with showValue "10.00" gives
 * A（10.00）, and with neither extra the header reads 支付.
 */
package cn.elrefen;

import android.os.Bundle;
import android.widget.TextView;

/**
 * 分享页（falg 1）、收款码（falg 2）、支付页（falg 3，带金额 showValue 和通道名 gateName）
 * (extras "url", "title")
 */
public class WebViewMoreActivity extends WebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("title") == null) {
			String gateName = getIntent().getStringExtra("gateName");
			String showValue = getIntent().getStringExtra("showValue");
			((TextView) findViewById(R.id.tv_title)).setText((gateName == null ? "支付" : gateName)
					+ (showValue == null ? "" : "（" + showValue + "）"));
		}
	}
}
