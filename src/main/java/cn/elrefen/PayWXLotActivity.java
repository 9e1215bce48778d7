/*
 * When the button is tapped, this screen asks the server for payment info for a fixed order number
 * and payment type. On a success reply it either opens the Alipay app through its URL scheme with
 * the returned pay_url, or launches a WeChat mini program through the Tencent open SDK. merId is
 * read from shared preferences in onCreate and is used only to build the mini program path.
 */
package cn.elrefen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWXLotActivity extends BaseActivity {

	private String APPID = "YOUR_WX_APP_ID";
	private String userName = "YOUR_MINI_PROGRAM_USERNAME";
	private String merId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wx_pay_lot);

		// sp is not declared here, so it comes from BaseActivity. If no merId was saved, this is
		// an empty string and payWXLot then sends "merId=&amt=0.01".
		merId = sp.getString("merId", "");

		((Button) findViewById(R.id.btn_test_pay)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Because payType is "alipay", a success reply sends control to payToAlipay; any
				// other value would lead to payWXLot.
				getPayInfo("20210414105613125973546", "alipay");
			}
		});


	}

	/**
	 * The post is asynchronous, so the next step is chosen only inside the callback. Nothing after
	 * postAsyn can rely on the reply.
	 */
	private void getPayInfo(final String orderNo, final String payType) {
		OkHttpClientManager.Param params = new OkHttpClientManager.Param();
		params.put("orderNo", orderNo);
		params.put("payType", payType);
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "dlbPay.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.getToastShowCenter(PayWXLotActivity.this, "获取支付信息失败").show();
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// Only code "200" counts as success. If "obj" is missing, getJSONObject throws
					// and the catch below logs it and shows a toast.
					if ("200".equals(obj.optString("code"))) {
						JSONObject jsonObj = obj.getJSONObject("obj");
						String pay_url = jsonObj.optString("pay_url");
						// payType is the final argument captured by the callback. Any value other
						// than exactly "alipay", including a different letter case, goes to the
						// mini program branch.
						if (payType.equals("alipay")) {
							payToAlipay(pay_url);
						} else {
							payWXLot();
						}
					} else {
						String content = obj.optString("content");
						ToastUtils.getToastShowCenter(PayWXLotActivity.this, content);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.getToastShowCenter(PayWXLotActivity.this, "获取支付信息失败").show();
				}
			}
		}, params.getParams());
	}

	/**
	 * Builds a launch request for the mini program named by userName and opens its appPay page
	 * with merId and a fixed amount of 0.01 in the query. The preview type selects which version
	 * of that mini program opens.
	 */
	public void payWXLot() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, APPID);
		WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
		req.userName = userName;

		try {
			req.path = "pages/appPay/appPay?merId=" + merId + "&amt=0.01";
		} catch (Exception e) {
			e.printStackTrace();
		}

		req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
		api.sendReq(req);
	}

	private void payToAlipay(String urlCode) {
		try {

			// Only this query is percent-encoded, so "client_type=2" becomes "client_type%3D2" and
			// stays a single value of the outer query parameter. The qrCode value is inserted
			// exactly as the server returned it.
			String urls = "client_type=2";
			String urlsEncode = URLEncoder.encode(urls, "UTF-8");
			String queryCodeEncode = urlCode;

			String aliPayUrl = "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&"
					+ "page=pages/index/index?qrCode=" + queryCodeEncode +
					"&title=" + URLDecoder.decode("支付测试", "UTF-8") +
					"&query=" + urlsEncode;
			// ACTION_VIEW on the custom scheme hands the URL to whichever app handles it. If none
			// does, startActivity throws and the catch only prints the trace.
			Uri uri = Uri.parse(aliPayUrl);
			Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
