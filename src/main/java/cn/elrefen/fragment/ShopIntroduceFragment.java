/*
 * Shows an introduction image scaled to the screen width and a button that starts a payment.
 * initData decodes the image from a drawable and saves its size in the "image" preferences;
 * setting reads that size back to size the ImageView. The button posts an order request. When the
 * reply code is "000", the returned order string is passed to PayTask.payV2 on a new thread. The
 * result map comes back through mHandler, which shows a success or failure toast.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.OkHttpClientManager.Param;
import cn.elrefen.util.OkHttpClientManager.ResultCallback;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.alipay.sdk.app.PayTask;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopIntroduceFragment extends Fragment implements OnClickListener{
	private View view;
	private ImageView img_back_dk;
	private TextView tv_to_apply;
	private SharedPreferences sp;
	private Bitmap bitmapError;
	private int tagDefault=0;
	private int widthDefault=0;
	private int heightDefault=0;
	private Intent intent;
	/**
	 * Starts at 1 and becomes 0 in onDestroy; setting returns early when it is 0.
	 */
	private int pause=1;
	/**
	 * Message code that carries the payment result map to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private SharedPreferences.Editor editor;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_shop_introduce, container, false);
		initData();
		initView();
		setting();
		return view;
	}
	
	private void initData() {
		sp = getActivity().getSharedPreferences("image", Context.MODE_PRIVATE);
		tagDefault=sp.getInt("2131231199tDefault", 0);
		// The editor must exist before the next line, because returnBitMapByImgId writes through
		// it.
		editor=sp.edit();
		
		bitmapError=returnBitMapByImgId(R.drawable.dinapujieshao);
		
	}
	
	private void initView() {
		img_back_dk=(ImageView) view.findViewById(R.id.img_back_dk);
		tv_to_apply=(TextView) view.findViewById(R.id.tv_to_apply);
	}
	
	private void setting() {
		if (pause==0) {
			return;
		}
		// These keys were just written by returnBitMapByImgId, so they hold the decoded bitmap's
		// size; 0 is the fallback if they are missing.
		widthDefault=sp.getInt("2131231199wDefault", 0);
		heightDefault=sp.getInt("2131231199hDefault", 0);
		setSelfImageLayoutParams(getActivity(),img_back_dk, widthDefault, heightDefault);
		img_back_dk.setImageBitmap(bitmapError);
		tv_to_apply.setOnClickListener(this);
	}
	
	/**
	 * 根据图片id返回相应的图片bitmap，并记录图片的宽高作为默认值，
	 * 给不会为id消息的图片赋默认宽高值
	 * @param resId
	 * @return
	 */
	public  Bitmap returnBitMapByImgId(int resId){
		// The stream is closed in finally even if decoding throws.
		InputStream is=getResources().openRawResource(resId);
		Bitmap bitmap;
		try {
			bitmap=BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		editor.putInt("2131231199tDefault", 1);//这个值上面的方法已经取出，所以可以覆盖。
		editor.putInt("2131231199wDefault", bitmap.getWidth());
		editor.putInt("2131231199hDefault", bitmap.getHeight());
		// commit writes synchronously, so the reads in setting see the new values.
		editor.commit();
		return bitmap;
	}
	
	/**
	 * 通过传入的宽高，设置图片的宽高等比例的放大或者缩小到屏幕宽度的样式,并且铺满屏幕,
	 * @param imageWidth
	 * @param imageHeight
	 */
	public static void setSelfImageLayoutParams(Context context, ImageView imageView, int imageWidth, int imageHeight){
        LayoutParams params = null;
        //根据屏幕大小设置图片大小
        int screenWidth = AndroidToolBox.getScreenWidth(context);
        // The height keeps the image's aspect ratio. For a 1080-wide screen and a 750×1334 image:
        // 1080*1334/750 = 1920.96, and integer division truncates it to 1920. Multiplying before
        // dividing keeps precision. An imageWidth of 0 throws ArithmeticException.
        int screenHeight = screenWidth * imageHeight / imageWidth;
        params = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        // CENTER_CROP fills the box; because the box already has the image's ratio, little or
        // nothing is cropped.
        imageView.setScaleType(ScaleType.CENTER_CROP);
        imageView.setLayoutParams(params);
	}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_to_apply://申请开店
			wxXqPayOrder();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Marks the fragment as destroyed so that setting does nothing afterwards.
		pause=0;
		super.onDestroy();
	}
	
	private void wxXqPayOrder() {
		Param param=new Param();
		// The user id is the merId that the login stores in the "akypos" preferences.
		param.put("userId",getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE).getString("merId", ""));
		// Fixed product "1" named "VIP" for an amount of "0.01", all sent as strings, with an
		// empty openId.
		param.put("productId", "1");
		param.put("productName", "VIP");
		param.put("orderMonery", "0.01");
		param.put("openId", "");
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"zfbpay.jhtml", new ResultCallback<String>() {
			
			@Override
			public void onResponse(String response) {
		    		try {
		    			JSONObject object = new JSONObject(response);
						String code = object.optString("code");
						String content = object.optString("content");
						final String orderInfo = object.optString("obj");
						// On code "000" the "obj" field holds the order string passed to the
						// payment call; any other code shows the server's "content" text.
						if ("000".equals(code)) {
							String xqProductManage = object.optString("xqProductManage");
							if (code.equals("000")) {
								   // The payment call runs on a separate thread, and its result
								   // map is handed back through mHandler so the toast is shown
								   // from the handler's thread.
								   Runnable payRunnable = new Runnable() {
						                @Override
						                public void run() {
						                    PayTask alipay = new PayTask(getActivity());
						                    Map<String, String> result = alipay.payV2(orderInfo, true);
						                    Message msg = new Message();
						                    msg.what = SDK_PAY_FLAG;
						                    msg.obj = result;
						                    mHandler.sendMessage(msg);
						                }
						            };
						            Thread payThread = new Thread(payRunnable);
						            payThread.start();
							} else {
								ToastUtils.getToastShowCenter(getActivity(), orderInfo).show();
							}
						} else {
							ToastUtils.getToastShowCenter(getActivity(), content).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
			
			@Override
			public void onError(Request request, Exception e) {
			}
		}, param.getParams());
	}
	
	/**
	 * Receives the payment result posted by the pay thread; only SDK_PAY_FLAG is handled.
	 */
	private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                     // The result map is wrapped in PayResult, and only resultStatus decides which
                     // toast is shown.
                     PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultInfo = payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            // 判断resultStatus 为9000则代表支付成功
                            if (TextUtils.equals(resultStatus, "9000")) {
                            	ToastUtils.getToastShowCenter(getActivity(), "支付成功！").show();
                            } else {
                            	ToastUtils.getToastShowCenter(getActivity(), "支付失败！").show();
                            }
                    break;
                }
                default:
                    break;
            }
        }
    };
    
   
}
