/*
 * Builds the list of first-level spec groups, one row each with the group's name over a grid of
 * its child options, which a ChoseGoodsParentAdapter4 draws. A tap on a grid cell sets isChosed to
 * 0 on every child of that group and to 1 on the tapped child. It then refreshes that grid and
 * reports the child's name and the group's row position to the registered listener. The selection
 * lives in the XqFormatDetail objects themselves, so it holds across rebinds as long as the same
 * lists are kept. Each bind creates a new inner adapter and click handler for the row.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.XqFormatDetail;

import com.cysaro.ui.GridViewForScrollView;

import java.util.List;

public class ChoseGoodsParentAdapter3 extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied; getCount reads its live size, so changes to this list show
     * only after notifyDataSetChanged.
     */
    private List<XqFormatDetail> guiGeType1s;//规格分类一

    public void setOnCheckedGoodsTypeListen(OnCheckedGoodsTypeListen onCheckedGoodsTypeListen) {
        this.onCheckedGoodsTypeListen = onCheckedGoodsTypeListen;
    }

    /**
     * Optional; the grid click handler checks it for null before calling it.
     */
    private OnCheckedGoodsTypeListen onCheckedGoodsTypeListen;

    public ChoseGoodsParentAdapter3(Context context, List<XqFormatDetail> guiGeType1s) {
        this.context = context;
        this.guiGeType1s = guiGeType1s;
    }

    @Override
    public int getCount() {
        return guiGeType1s.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the XqFormatDetail; callers read guiGeType1s at
        // that index for the element.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
    private View view;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        this.view = view;
        Holder holder;
        // View-holder pattern: a row is inflated once and its Holder kept in the view's tag, so a
        // recycled row reuses its cached child views.
        if (view == null) {
            this.view = LayoutInflater.from(context).inflate(R.layout.itme_goods_type3, null);
            holder = new Holder(this.view);
            this.view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.getTv_p_type().setText(guiGeType1s.get(position).getSpecificationsName());
        GridViewForScrollView gv_p_type = holder.getGv_p_type();
        // The same list object is read by the inner adapter and changed by the click handler
        // below, which is how a tap reaches the grid's drawing.
        final List<XqFormatDetail> guiGeType2s = guiGeType1s.get(position).getXqFormatDetails();
        // The third argument is this row's position, which the inner adapter keeps in its
        // isShowImage field.
        final ChoseGoodsParentAdapter4 choseGoodsParentAdapter4 = new ChoseGoodsParentAdapter4(context, guiGeType2s,position);
        gv_p_type.setAdapter(choseGoodsParentAdapter4);
        gv_p_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Single choice per group: every child is cleared before the tapped one is set, so
                // with three children and a tap at i = 2 the flags end as 0, 0, 1.
                for (int j = 0; j < guiGeType2s.size(); j++) {
                    guiGeType2s.get(j).setIsChosed(0);
                }
                XqFormatDetail guiGeType = guiGeType2s.get(i);
                guiGeType.setIsChosed(1);
                choseGoodsParentAdapter4.notifyDataSetChanged();

                //回调给我
                if (onCheckedGoodsTypeListen != null) {
                    // Sends the child's name with the parent row position, not the child's index
                    // inside the grid.
                    onCheckedGoodsTypeListen.onCheckGoodsType(guiGeType.getSpecificationsName(), position);
                }
            }
        });

        return this.view;
    }

    /**
     * Each getter finds its view by id on first call and caches it; with the no-arg constructor
     * view stays null, so the setters must fill the fields before the getters are used.
     */
    public class Holder {
        private View view;

        public Holder() {
        }

        public Holder(View view) {
            this.view = view;
        }

        private TextView tv_p_type;

        public TextView getTv_p_type() {
            if (tv_p_type == null) {
                tv_p_type = (TextView) view.findViewById(R.id.tv_p_type);
            }
            return tv_p_type;
        }

        public void setTv_p_type(TextView tv_p_type) {
            this.tv_p_type = tv_p_type;
        }

        private GridViewForScrollView gv_p_type;

        public GridViewForScrollView getGv_p_type() {
            if (gv_p_type == null) {
                gv_p_type = (GridViewForScrollView) view.findViewById(R.id.gv_p_type);
            }
            return gv_p_type;
        }

        public void setGv_p_type(GridViewForScrollView gv_p_type) {
            this.gv_p_type = gv_p_type;
        }
    }

    public interface OnCheckedGoodsTypeListen {
        void onCheckGoodsType(String content, int position);
        /**
         * Part of the listener contract, though this adapter only calls onCheckGoodsType.
         */
        void onCheckGoodsImage(String imagePath);
    }
}
