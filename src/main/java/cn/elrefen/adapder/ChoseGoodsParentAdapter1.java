/*
 * Shows a product's specification groups (GuiGeType1), each as a name above a grid of options
 * (GuiGeType2) filled by a new ChoseGoodsParentAdapter2. A tap on an option clears the chosen flag
 * on every option in that group, marks the tapped one, refreshes the grid and notifies the
 * optional listener. The listener receives the option's image path only for group 0, then the
 * option name and group position for every group. The group position is passed to the grid adapter
 * as its image switch, so only group 0 shows option images.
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
import cn.elrefen.eneity.GuiGeType1;
import cn.elrefen.eneity.GuiGeType2;

import com.cysaro.ui.GridViewForScrollView;

import java.util.List;

public class ChoseGoodsParentAdapter1 extends BaseAdapter {
    private Context context;
    private List<GuiGeType1> guiGeType1s;
    private View view;
    private OnCheckedGoodsTypeListen onCheckedGoodsTypeListen;
    public void setOnCheckedGoodsTypeListen(OnCheckedGoodsTypeListen onCheckedGoodsTypeListen){
        this.onCheckedGoodsTypeListen=onCheckedGoodsTypeListen;
    }
    public ChoseGoodsParentAdapter1(Context context, List<GuiGeType1> guiGeType1s) {
        this.context = context;
        this.guiGeType1s = guiGeType1s;
    }

    @Override
    public int getCount() {
        return guiGeType1s.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the GuiGeType1.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        this.view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itme_goods_type1, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        TextView tv_p_type = holder.getTv_p_type();
        tv_p_type.setText(guiGeType1s.get(position).getName());
        GridViewForScrollView gridViewForScrollView = holder.getGv_p_type();
        final List<GuiGeType2> guiGeType2s = guiGeType1s.get(position).getGeType2s();
        // A new grid adapter is built on every bind; position is its third argument, so group 0
        // passes 0 and shows images while group 2 passes 2 and hides them.
        final ChoseGoodsParentAdapter2 choseGoodsParentAdapter2 = new ChoseGoodsParentAdapter2(context, guiGeType2s,position);
        gridViewForScrollView.setAdapter(choseGoodsParentAdapter2);
        // The click listener is replaced on each bind, so a recycled grid acts on the current
        // group's option list and position captured here.
        gridViewForScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int optionPosition, long id) {
                //遍历所有的都设置为未选中
                for (int i = 0; i < guiGeType2s.size(); i++) {
                    // Clearing every option first keeps at most one option chosen per group after
                    // the click.
                    GuiGeType2 guiGeType2 = guiGeType2s.get(i);
                    guiGeType2.setIsChosed(0);
                }
                //选中的那个
                GuiGeType2 chosenGuiGeType2 = guiGeType2s.get(optionPosition);
                chosenGuiGeType2.setIsChosed(1);
                // Only this group's grid is refreshed; the outer list is not notified.
                choseGoodsParentAdapter2.notifyDataSetChanged();
                // With no listener set, the selection still changes but nothing outside the
                // adapter is told.
                if (onCheckedGoodsTypeListen!=null){
                    //只有第一个父列表的点击才改变标题图片
                    if ( position==0) {
                        String img_path = chosenGuiGeType2.getImg_path();
                        onCheckedGoodsTypeListen.onCheckGoodsImage(img_path);
                    }

                    // Runs for every group, including group 0, after any image callback.
                    onCheckedGoodsTypeListen.onCheckGoodsType(chosenGuiGeType2.getName(),position);
                }

            }
        });
        return view;
    }

    public class Holder {
        private View view;
        private TextView tv_p_type;
        private GridViewForScrollView gv_p_type;

        /**
         * A Holder made this way has no row view, so its getters would throw NullPointerException
         * unless both child views were set first through the setters.
         */
        public Holder() {

        }

        public Holder(View view) {
            this.view = view;
        }

        public TextView getTv_p_type() {
            if (tv_p_type == null) {
                tv_p_type = (TextView) view.findViewById(R.id.tv_p_type);
            }
            return tv_p_type;
        }

        public void setTv_p_type(TextView tv_p_type) {
            this.tv_p_type = tv_p_type;
        }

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

    /**
     * Receives tapped options; for group 0 the image callback comes before the name callback.
     */
    public interface OnCheckedGoodsTypeListen{
        void onCheckGoodsType(String goodsName,int position);
        void onCheckGoodsImage(String path);
    }
}
