/*
 * Fills one specification group's grid with itme_goods_type2 cells. Each cell shows the option
 * name, red when chosen and heise otherwise, plus an option image loaded with Glide. The image
 * appears only when the adapter was built with isShowImage 0. ChoseGoodsParentAdapter1 builds one
 * of these per group and passes the group position as that value.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.GuiGeType2;

import com.bumptech.glide.Glide;

import java.util.List;

public class ChoseGoodsParentAdapter2 extends BaseAdapter {
    private Context context;
    private List<GuiGeType2> guiGeType2s;
    private View view;
    /**
     * 0 shows option images and any other value hides them; ChoseGoodsParentAdapter1 passes the
     * group position, so only its first group has images.
     */
    private int isShowImage=0;
    public ChoseGoodsParentAdapter2(Context context, List<GuiGeType2> guiGeType1s,int isShowImage) {
        this.context=context;
        this.guiGeType2s=guiGeType1s;
        this.isShowImage=isShowImage;
    }

    @Override
    public int getCount() {
        return guiGeType2s.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        this.view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.itme_goods_type2, null);
            holder = new Holder(view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        TextView tv = holder.getTv_c_type();
        tv.setText(guiGeType2s.get(position).getName());
        // A flag of 0 uses the heise colour and any other value uses red; both branches run so a
        // recycled cell loses its old colour.
        if(guiGeType2s.get(position).getIsChosed()==0){//未选中
            tv.setTextColor(context.getResources().getColor(R.color.heise));
        }else{
            tv.setTextColor(context.getResources().getColor(R.color.red));
        }

        ImageView imageView = holder.getImg_c_goods();
        if (isShowImage==0){
            imageView.setVisibility(View.VISIBLE);
            String img_path = guiGeType2s.get(position).getImg_path();
            // Concatenating with "" turns a null path into the text "null" before it is handed to
            // Glide; the goods_error2 drawable is shown while the load is pending.
            Glide.with(context).load("" + img_path)
                    .placeholder(R.drawable.goods_error2)
                    .into(imageView);
        }else{
            // Hidden explicitly because cells are reused and may have been made visible by an
            // earlier bind.
            imageView.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Caches each child view after its first lookup; like the outer adapter's holder, the
     * no-argument form leaves no row view to search.
     */
    public class Holder{
        private View view;
        private TextView  tv_c_type ;
        private ImageView img_c_goods;
        public Holder(){

        }
        public Holder(View view){
            this.view=view;
        }

        public TextView getTv_c_type() {
            if(tv_c_type==null){
                tv_c_type=  (TextView) view.findViewById(R.id.tv_c_type);
            }
            return tv_c_type;
        }

        public void setTv_c_type(TextView tv_c_type) {
            this.tv_c_type = tv_c_type;
        }

        public ImageView getImg_c_goods() {
            if (null==img_c_goods){
                img_c_goods= (ImageView) view.findViewById(R.id.img_c_goods);
            }
            return img_c_goods;
        }

        public void setImg_c_goods(ImageView img_c_goods) {
            this.img_c_goods = img_c_goods;
        }
    }
}
