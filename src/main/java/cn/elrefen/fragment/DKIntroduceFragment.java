/*
 * Introduces the loan offering with a header image sized to the screen width, three column
 * captions and a table of loan platforms showing the share for each user tier. initData reads
 * merType and is_sxy from the "akypos" preferences. It also decodes the default head drawable and
 * stores its width and height in the "image" preferences, which setting then reads to size the
 * header, so initData must run first. getLoanList fetches the platforms and converts each into a
 * ChannelProfit row for the shared adapter, which marks the current merchant type's column in red.
 * The apply button opens DaiKuanActivity.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrefen.DaiKuanActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.ChannelProfit;
import cn.elrefen.eneity.DaiKuanPlatform;
import cn.elrefen.util.AndroidToolBox;
import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.alibaba.fastjson.JSON;
import com.cysaro.ui.MyListView;
import com.cysaro.universaladapter.CommonAdapter;
import com.cysaro.universaladapter.ViewHolder;
import com.squareup.okhttp.Request;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 贷款第一个界面
 *
 */
public class DKIntroduceFragment extends Fragment implements View.OnClickListener{

	private Intent i;
	private View view;
	private MyListView listView;
	private TextView tv_to_apply;
	/**
	 * sp holds the merchant settings; sp_l and its editor hold the decoded image size.
	 */
	private SharedPreferences sp,sp_l;
	private SharedPreferences.Editor editor;
	private ScrollView sc_view;
	private String merType,is_sxy;
	private TextView tv_pt,tv_qd,tv_dl;
	private List<ChannelProfit> channelProfits;
	private CommonAdapter<ChannelProfit> adapter;

	private ImageView head;
	private Bitmap bitmapError;
	/**
	 * Stored image size, read back in setting; it stays 0 until returnBitMapByImgId has written
	 * it.
	 */
	private int widthDefault=0,heightDefault=0;
	Handler	handler = new Handler();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_daikuan, container, false);
		initData();
		initView();
		setting();
		getLoanList();
		return view;
	}

	private void initData() {
		sp_l = getActivity().getSharedPreferences("image", Context.MODE_PRIVATE);
		editor = sp_l.edit();
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
		merType = sp.getString("merType", "");
		is_sxy = sp.getString("is_sxy","");
		bitmapError = returnBitMapByImgId(R.drawable.head2);
		channelProfits = new ArrayList<ChannelProfit>();
		// Rows come from channelProfits, which getLoanList fills in place before notifying.
		adapter = new CommonAdapter<ChannelProfit>(getActivity(),channelProfits,R.layout.item_bank_profit_2) {
			@Override
			public void convert(ViewHolder holder, ChannelProfit channelProfit) {
				holder.setText(R.id.tv_bank_name,channelProfit.getBankName());
				// merType 10A, 10B or 10C marks the matching column in red. Any other value leaves all
				// three unmarked.
				if (merType.equals("10A")){
					holder.setTextColor(R.id.tv_pt_profit, Color.RED);
				}else if (merType.equals("10B")){
					holder.setTextColor(R.id.tv_qd_profit, Color.RED);
				}else if (merType.equals("10C")){
					holder.setTextColor(R.id.tv_dl_profit, Color.RED);
				}
				// type 1 shows the three values as percentages, and any other type shows them with
				// the 分 suffix. With ordinary "0.5" and type 1 the cell reads 0.5%; with "30" and
				// type 2 it reads 30.0分, because the value is a float.
				if (channelProfit.getType()==1){
					holder.setText(R.id.tv_pt_profit,channelProfit.getOrdinarSeparation()+"%");
					holder.setText(R.id.tv_qd_profit,channelProfit.getChannelSeparation()+"%");
					holder.setText(R.id.tv_dl_profit,channelProfit.getAgentSeparation()+"%");
				}else {
					holder.setText(R.id.tv_pt_profit,channelProfit.getOrdinarSeparation()+"分");
					holder.setText(R.id.tv_qd_profit,channelProfit.getChannelSeparation()+"分");
					holder.setText(R.id.tv_dl_profit,channelProfit.getAgentSeparation()+"分");
				}
			}
		};
	}

	private void initView() {
		listView = (MyListView) view.findViewById(R.id.listView1);
		
		tv_to_apply = (TextView) view.findViewById(R.id.tv_to_apply);
		sc_view = (ScrollView) view.findViewById(R.id.sc_view);
		tv_pt = (TextView) view.findViewById(R.id.tv_pt);
		tv_qd = (TextView) view.findViewById(R.id.tv_qd);
		tv_dl = (TextView) view.findViewById(R.id.tv_dl);
		head = (ImageView) view.findViewById(R.id.head);
	}

	private void setting() {
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		tv_to_apply.setOnClickListener(this);
		// Posted rather than run at once, so the scroll to the top happens after the view has been
		// laid out.
		sc_view.post(new Runnable() {
			@Override
			public void run() {
				sc_view.smoothScrollTo(0, 0);
			}
		});

		// These keys were written by returnBitMapByImgId during initData. Their 0 defaults would
		// make the height division fail, so initData has to run before setting.
		widthDefault = sp_l.getInt("2131231355wDefault", 0);
		heightDefault = sp_l.getInt("2131231355hDefault", 0);
		setSelfImageLayoutParams(getActivity(),head,widthDefault,heightDefault);
		// The default drawable whose size was just stored is shown, so the box computed above has
		// its aspect ratio.
		head.setImageBitmap(bitmapError);

		// is_sxy "1" switches the three column captions to the alternative wording; any other
		// value, including the "" default, keeps the standard captions.
		if ("1".equals(is_sxy)){
			tv_pt.setText("财商助理");
			tv_qd.setText("财商顾问");
			tv_dl.setText("财商理财师");
		}else {
			tv_pt.setText("普通用户");
			tv_qd.setText("渠道商");
			tv_dl.setText("代理商");
		}


	}

	/**
	 * Gives the image the full screen width and keeps the stored aspect ratio. wDefault is the
	 * stored width and must not be 0. For example, a 600x300 image on a 1080 px screen gets
	 * 300*1080/600 = 540 px height.
	 */
	public static void setSelfImageLayoutParams(Context mContext,  ImageView imageview,
												int wDefault, int hDefault) {

		int width = AndroidToolBox.getScreenWidth(mContext);

		LinearLayout.LayoutParams paramsImage = new LinearLayout.LayoutParams(
				width, hDefault * width / wDefault);

		imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageview.setLayoutParams(paramsImage);
	}

	/**
	 * 获取支付通道信息
	 */
	private void getPayWayList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getBankProfit.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				try {
					JSONArray array = new JSONArray(response);
					if (array.length() > 0){
						for (int i = 0 ; i < array.length();i++){
							ChannelProfit channelProfit = JSON.parseObject(array.getString(i),ChannelProfit.class);
							channelProfits.add(channelProfit);
						}
						adapter.notifyDataSetChanged();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.tv_to_apply:
			// Opens the loan application screen without passing any extras.
			i = new Intent(getActivity(),DaiKuanActivity.class);
			getActivity().startActivity(i);
			break;
		}
	}

	public Bitmap returnBitMapByImgId(int imgDrawableId) {
		// Decodes the raw drawable bytes at full size; the stream is closed in finally, so it is
		// released even if decoding throws.
		InputStream is = getResources().openRawResource(imgDrawableId);
		Bitmap bt;
		try {
			bt = BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// the size is always stored under the keys of the default head image
		editor.putInt("2131231355tDefault", 1);
		editor.putInt("2131231355wDefault", bt.getWidth());
		editor.putInt("2131231355hDefault", bt.getHeight());
		// commit writes synchronously, so setting can read the values right after initData
		// returns.
		editor.commit();

		return bt;
	}



	/**
	 * 获取贷款支付通道费率
	 */
	private void getLoanList() {
		OkHttpClientManager.Param param = new OkHttpClientManager.Param();
		// The request sends no parameters, and the response is parsed as a bare JSON array.
		OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()+"getLoanListMessage.jhtml?", new OkHttpClientManager.ResultCallback<String>() {
			// Errors are ignored, which leaves the table empty.
			@Override
			public void onError(Request request, Exception e) {

			}

			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONArray array = new JSONArray(response);
					if (array.length() > 0){
						for (int i = 0 ;i < array.length();i++){
							DaiKuanPlatform daiKuanPlatform = JSON.parseObject(array.getString(i),DaiKuanPlatform.class);
							ChannelProfit channelProfit = new ChannelProfit();
							// ordinary, channel and agent arrive as strings and are parsed to
							// floats for the three tier columns; name becomes the row title, and
							// type picks % or 分 in the adapter.
							channelProfit.setOrdinarSeparation(Float.parseFloat(daiKuanPlatform.getOrdinary()));
							channelProfit.setChannelSeparation(Float.parseFloat(daiKuanPlatform.getChannel()));
							channelProfit.setAgentSeparation(Float.parseFloat(daiKuanPlatform.getAgent()));
							channelProfit.setBankName(daiKuanPlatform.getName());
							channelProfit.setType(daiKuanPlatform.getType());

							channelProfits.add(channelProfit);
						}
						// The adapter is notified once after all rows are added; an empty array
						// changes nothing.
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},param.getParams());
	}

}
