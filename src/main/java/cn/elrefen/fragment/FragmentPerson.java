/*
 * Shows the merchant name and id saved in the "akypos" preferences and opens the host's drawer
 * when the settings icon is tapped. onCreateView reads the preferences first and then finds the
 * views, because setting needs both.
 */
package cn.elrefen.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.MainActivity;
import cn.elrefen.R;

public class FragmentPerson extends Fragment implements View.OnClickListener{
	
	private View layout;
	private SharedPreferences sp;
	private ImageView img_setting;
	private TextView tv_name,tv_id;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layout = inflater.inflate(R.layout.fragment_person, container, false);
		initData();
		initView();
		setting();
		return layout;
	}

	private void setting() {
		// Missing entries show as empty text.
		tv_name.setText(sp.getString("merName", ""));
		tv_id.setText(sp.getString("merId", ""));
		img_setting.setOnClickListener(this);
	}

	

	private void initView() {
		tv_name = (TextView) layout.findViewById(R.id.tv_name);
		tv_id = (TextView) layout.findViewById(R.id.tv_id);
		img_setting = (ImageView) layout.findViewById(R.id.img_setting);
	}

	private void initData() {
		sp = getActivity().getSharedPreferences("akypos", Context.MODE_PRIVATE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The host is cast to MainActivity, so this fragment has to be placed in that activity.
		case R.id.img_setting:
			((MainActivity)getActivity()).openDrawer();
			break;

		default:
			break;
		}
	}
}
