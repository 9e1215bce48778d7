/*
 * Gives each row of a SimpleAdapter list a background resource, chosen by cycling through mColors
 * by position; both entries are currently the same color.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import cn.elrefen.R;

import java.util.List;
import java.util.Map;

public class AltColorAdapter extends SimpleAdapter {
    private static int[] mColors = new int[] {
            //将ListView分成双色显示，色值可自行修改
            R.color.whilte,R.color.whilte };

    public AltColorAdapter(Context context, List<? extends Map<String, ?>> data,
                          int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Position modulo the array length; with two entries, row 5 uses index 1.
        int colorPos = position % mColors.length;
        View view =super.getView(position, convertView, parent);
        view.setBackgroundResource(mColors[colorPos]);
        return view;
    }

}
