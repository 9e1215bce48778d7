/*
 * Shows a legal-service introduction image and a button that opens an in-app web page. On creation
 * the image drawable is decoded, its width and height are saved to the "image" preferences, and
 * setting reads them back to size the ImageView at screen width with the image's aspect ratio. A
 * click collects login details from the "akypos" preferences plus the application's province and
 * city, asks the server whether the phone is registered, and depending on the result code opens a
 * person-center or a registration URL in YunFaLvWebViewActivity.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.YunFaLvWebViewActivity;
import cn.elrefen.push.ExampleApplication;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.MD5Hash;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;
import cn.elrefen.util.ToastUtils;

import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云法律介绍
 */

public class YunFaLvIntroduceFragment extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView img_back_dk;
    /**
     * Cached size and flag of the default image, read from and written to the "image" preferences.
     */
    private int tagDefault = 0, widthDefault = 0, heightDefault = 0;
    private SharedPreferences sp, sp_aky;
    private TextView tv_to_apply;
    private SharedPreferences.Editor editor;
    private Bitmap bitmapError;
    /**
     * Set to 0 in onDestroy; setting returns early once it is 0.
     */
    private int pause = 1;
    private Intent intent;

    /**
     * 第一步 填充布局文件
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yfl_introduce, container, false);
        // initData must run first: decoding the bitmap writes the width and height that setting
        // reads back.
        initData();
        initView();
        setting();
        return view;
    }

    private void initData() {
        sp = getActivity().getSharedPreferences("image", getActivity().MODE_PRIVATE);
        sp_aky = getActivity().getSharedPreferences("akypos", getActivity().MODE_PRIVATE);
        tagDefault = sp.getInt("2131232137tDefault", 0);
        editor = sp.edit();
        // Decoded here, before setting runs, so that the saved dimensions are current.
        bitmapError = returnBitMapByImgId(R.drawable.yfl);
    }

    private void initView() {
        img_back_dk = (ImageView) view.findViewById(R.id.img_back_dk);
        tv_to_apply = (TextView) view.findViewById(R.id.tv_to_apply);
    }

    private void setting() {
        if (pause == 0) {
            return;
        }
        widthDefault = sp.getInt("2131232137wDefault", 0);
        heightDefault = sp.getInt("2131232137hDefault", 0);
        setSelfImageLayoutParams(getActivity(), img_back_dk, widthDefault, heightDefault);
        img_back_dk.setImageBitmap(bitmapError);

        tv_to_apply.setOnClickListener(this);
    }

    /**
     * Decodes a raw resource, closes the stream, records the bitmap's width and height under fixed
     * keys with commit, and returns the bitmap.
     */
    public Bitmap returnBitMapByImgId(int id) {
        InputStream is = getResources().openRawResource(id);
        Bitmap mBitmap = BitmapFactory.decodeStream(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        editor.putInt("2131232137tDefault", 1);
        editor.putInt("2131232137wDefault", mBitmap.getWidth());
        editor.putInt("2131232137hDefault", mBitmap.getHeight());
        // commit writes synchronously, so the values are readable immediately in setting.
        editor.commit();
        return mBitmap;
    }

    /**
     * Sets the view to full screen width and a proportional height, e.g. screen 1080 and bitmap
     * 750×1334 give 1080 * 1334 / 750 = 1920 (integer division drops .96).
     */
    public static void setSelfImageLayoutParams(Context context, ImageView imageView,
                                                int bitmapWidth, int bitmapHeight) {
        // 设置View与图片的显示比例
        int screenWidth = AndroidToolBox.getScreenWidth(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth,
                screenWidth * bitmapHeight / bitmapWidth);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_to_apply:
                // Empty strings are used when the values were never saved.
                String phone = sp_aky.getString("loginId", "");
                String nickname = sp_aky.getString("merName", "");
                String headImgUrl = sp_aky.getString("faceImgUrl", "");
                String province = ExampleApplication.province == null ? "" : ExampleApplication.province;
                String city = ExampleApplication.city == null ? "" : ExampleApplication.city;
                Log.i("ss", "province=" + province + ";city=" + city);
                yflIsRegister(phone, nickname, province, city, headImgUrl);
                break;
        }
    }

    @Override
    public void onDestroy() {
        pause = 0;
        super.onDestroy();
    }

    // 对URL参数进行编码
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Posts the phone number to the registration check and chooses the page to open from
     * result_code.
     */
    private void yflIsRegister(final String phone, final String nickname, final String province, final String city, final String headimgurl) {
        // 查询是否注册
        new MD5Hash();

        OkHttpClientManager.Param param = new OkHttpClientManager.Param();
        param.put("phone", phone);
        OkHttpClientManager
                .postAsyn(ServerAddress.yfl_isRegister_url,
                        new OkHttpClientManager.ResultCallback<String>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                if (getActivity() != null) {
                                    ToastUtils.getToastShowCenter(getActivity(), "网络异常，请稍后重试").show();
                                }
                            }

                            @Override
                            public void onResponse(String response) {
                                // Nothing is shown or started if the fragment is no longer
                                // attached when the reply arrives.
                                if (getActivity() == null) {
                                    return;
                                }
                                try {
                                    JSONObject object = new JSONObject(response);
                                    String resultcode = object.optString("result_code");
                                    String resultmsg = object.optString("result_msg");
                                    // On code "0000" only the encoded phone is appended to the
                                    // person-center URL.
                                    if (resultcode.equals("0000")) {
                                        String url = ServerAddress.yfl_personcenter_url + "phone=" + encodeParam(phone);
                                        Log.i("getWXUserInfo", url);
                                        intent = new Intent(getActivity(), YunFaLvWebViewActivity.class);
                                        intent.putExtra("title", "云法律");
                                        intent.putExtra("url", url);
                                        getActivity().startActivity(intent);
                                    } else if (resultcode.equals("1111")) {
                                        ToastUtils.getToastShowCenter(getActivity(), "正在跳转，请稍后...").show();
                                        String url = ServerAddress.yfl_register_url + "phone=" + encodeParam(phone) + "&nickname=" + encodeParam(nickname) + "&province=" + encodeParam(province) + "&city=" + encodeParam(city) + "&headImgUrl=" + encodeParam(headimgurl) + "&invitePhone=" + ServerAddress.invitePhone;
                                        Log.i("getWXUserInfo", url);
                                        intent = new Intent(getActivity(), YunFaLvWebViewActivity.class);
                                        intent.putExtra("title", "云法律");
                                        intent.putExtra("url", url);
                                        getActivity().startActivity(intent);
                                    } else {
                                        // Any other code shows the server's result_msg.
                                        ToastUtils.getToastShowCenter(getActivity(), resultmsg).show();
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }, param.getParams());
    }
}
