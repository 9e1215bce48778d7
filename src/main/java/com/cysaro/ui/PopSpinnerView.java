package com.cysaro.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down choice: tapped, it lists its options in a popup under itself; the chosen option's
 * name is shown and its index kept (-1 while nothing is chosen).
 */
public class PopSpinnerView extends TextView {

	/** Gives the name shown for the option at index. */
	public interface NameFilter {
		String filter(int index);
	}

	private int selectIndex = -1;

	public PopSpinnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getHint() == null) {
			setHint("请选择");
		}
	}

	/** Sets count options, named by filter, in a list width px wide. */
	public void init(int count, final int width, final NameFilter filter) {
		final String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			names[i] = filter.filter(i);
		}
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ListView list = new ListView(getContext());
				list.setBackgroundColor(Color.WHITE);
				list.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, names));
				final PopupWindow pop = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				pop.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						selectIndex = position;
						setText(names[position]);
						pop.dismiss();
					}
				});
				pop.showAsDropDown(PopSpinnerView.this);
			}
		});
	}

	public int getSelectIndex() {
		return selectIndex;
	}
}
