/*
 * Lists product attributes, one row each with the attribute name over a grid of its option values
 * parsed from a JSON array string. The pick for each row is kept in the static arrays
 * ExampleApplication.str and ExampleApplication.ids at the row's position, as "attrName:attrValue"
 * and the attribute's id. A tap marks one option, writes both arrays, refreshes the grid and hands
 * the whole str array to the listener. Since options are re-parsed on every bind, those arrays are
 * the only lasting selection state, and they need at least getCount() slots.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.elrefen.R;
import cn.elrefen.eneity.GoodsStyleB;
import cn.elrefen.eneity.GoodsStyleS;
import cn.elrefen.push.ExampleApplication;

import com.alibaba.fastjson.JSON;
import com.cysaro.interfaces.OnChoseGoodsStyleListener;
import com.cysaro.ui.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChoseTypeListViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; each GoodsStyleB supplies the row label and the JSON string of its
     * options.
     */
    private List<GoodsStyleB> bs;
    public OnChoseGoodsStyleListener getListener() {
        return listener;
    }

    public void setListener(OnChoseGoodsStyleListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; the click handler checks it for null before calling onChose.
     */
    private OnChoseGoodsStyleListener listener;

    public ChoseTypeListViewAdapter(Context context, List<GoodsStyleB> bs) {
        this.context = context;
        this.bs = bs;
    }

    @Override
    public int getCount() {
        return bs.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private View view;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder;
        this.view = view;
        if (view == null) {
            // View-holder pattern: inflate once, keep the Holder in the tag, and reuse it when the
            // row is recycled.
            this.view = LayoutInflater.from(context).inflate(R.layout.kuanshi_item, null);
            holder = new Holder(this.view);
            this.view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.getTextView().setText(bs.get(position).getAttrName());
        final GridViewForScrollView gridView = holder.getGridView();
        // Rebuilt from the JSON string on every bind; the isChose mark is restored from the pick
        // stored for this row in ExampleApplication.str.
        final List<GoodsStyleS> gs = new ArrayList<>();
        String goodsStyle = bs.get(position).getGoodsStyle();
        try {
            // If goodsStyle is not valid JSON, the JSONException is caught and printed, and the
            // grid shows only the options parsed before the failure, possibly none.
            JSONArray array = new JSONArray(goodsStyle);
            for (int j = 0; j < array.length(); j++) {
                // Each array element is taken back as a string and mapped to GoodsStyleS by
                // fastjson.
                GoodsStyleS bm = JSON.parseObject(array.getString(j), GoodsStyleS.class);
                // The stored key is built the same way as on a tap: attribute "Color" with value
                // "Red" gives "Color:Red", and the option whose key equals str[position] is marked
                // chosen.
                if ((bs.get(position).getAttrName() + ":" + bm.getAttrValue()).equals(ExampleApplication.str[position])) {
                    bm.setIsChose("1");
                }
                gs.add(bm);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final MyGvGoodsTypeAdapter adapter = new MyGvGoodsTypeAdapter(context, gs);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice per row: every option is cleared to an empty string before the
                // tapped one gets "1".
                for (int k = 0; k < gs.size(); k++) {
                    gs.get(k).setIsChose("");
                }
                GoodsStyleS goodsStyleS = gs.get(i);
                goodsStyleS.setIsChose("1");
                ExampleApplication.str[position] = bs.get(position).getAttrName() + ":" + gs.get(i).getAttrValue();
                // Stores the attribute row's id, not the tapped option's, so every option in one
                // row writes the same id.
                ExampleApplication.ids[position] = bs.get(position).getId();
                adapter.notifyDataSetChanged();

                if (listener != null) {
                    // Passes the whole array, so the listener sees the picks of all rows at once,
                    // not only this one.
                    listener.onChose(ExampleApplication.str);
                }
                Toast.makeText(context, "" + ExampleApplication.ids[position], 100).show();
            }
        });
        return this.view;
    }

    public class Holder {
        /**
         * Each getter finds its view by id on first call and caches it for the row's lifetime.
         */
        public Holder(View view) {
            this.view = view;
        }

        private View view;

        public TextView getTextView() {
            if (textView == null) {
                textView = (TextView) view.findViewById(R.id.tv_chosetype);
            }
            return textView;
        }

        public void setTextView(TextView textView) {
            this.textView = textView;
        }

        private TextView textView;

        public GridViewForScrollView getGridView() {
            if (gridView == null) {
                gridView = (GridViewForScrollView) view.findViewById(R.id.gr_typechose);
            }
            return gridView;
        }

        public void setGridView(GridViewForScrollView gridView) {
            this.gridView = gridView;
        }

        private GridViewForScrollView gridView;
    }
}
