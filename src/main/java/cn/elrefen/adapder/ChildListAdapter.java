/*
 * Binds a list of OrderGoods to child_goods_item rows. Each row shows a remote thumbnail, the
 * title, the price, the quantity and the bought attribute. The Holder is kept as the row's tag so
 * recycled rows reuse their cached child views. Images are requested through the loader from
 * ImageLoader.getInstance after a local placeholder is set.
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
import cn.elrefen.eneity.OrderGoods;

import com.lintc.imageloadutil.ImageLoader;

import java.util.List;

public class ChildListAdapter extends BaseAdapter{
    private View view;
    private Context context;
    private List<OrderGoods> childGoods;
    private ImageLoader mImageLoader;
    public ChildListAdapter(Context context, List<OrderGoods> childGoods){
        this.context=context;
        this.childGoods=childGoods;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
    }
    @Override
    public int getCount() {
        return childGoods.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the OrderGoods, so callers must look the item up
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // The field is replaced on each call and only refers to the row currently being bound.
        this.view=convertView;
        if(view==null){
            LayoutInflater.from(context);
            view=LayoutInflater.from(context).inflate(R.layout.child_goods_item,null);
            holder=new Holder(view);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        //将数据绑定到控件上
        ImageView img=holder.getGoodsIcon();
        // The image address is the fixed upload path followed by imgSmall; a null imgSmall yields
        // the path followed by the text "null".
        String imgUrl="https://images.example/imageService/jnkwPic/uploadFiles/"+childGoods.get(position).getImgSmall();
        // The placeholder is shown first so a recycled row does not display the previous item's
        // picture until the new one arrives.
        img.setImageResource(R.drawable.test);
        mImageLoader.loadImage(imgUrl,img, true);
        TextView tv_name=holder.getGoodsName();
        tv_name.setText(childGoods.get(position).getGoodsTitle());
        TextView tv_price=holder.getGoodsPrcie();
        // Appending "" turns the value into a String, so setText treats it as text; an int passed
        // directly would be taken as a string resource id.
        tv_price.setText(childGoods.get(position).getGoodsPrice()+"");
        TextView tv_num=holder.getGoodsQualite();
        // The quantity is converted to text the same way as the price.
        tv_num.setText(childGoods.get(position).getGoodsNumber()+"");
        TextView tv_type=holder.getGoodsType();
        tv_type.setText(childGoods.get(position).getBuyAttr());
        return view;
    }

    /**
     * Caches each child view after its first findViewById lookup. The setters replace a cached
     * view, and a later getter then returns the replacement without looking the view up again.
     */
    public class Holder{
        private View view;
        private ImageView goodsIcon;
        private TextView goodsName;
        private TextView goodsPrcie;
        private TextView goodsQualite;
        private TextView goodsType;
        public Holder(View view) {
            this.view = view;
        }
        public ImageView getGoodsIcon() {
            if(goodsIcon == null){
                goodsIcon = (ImageView) view.findViewById(R.id.img_goodsicon_c);
            }
            return goodsIcon;
        }
        public void setGoodsIcon(ImageView goodsIcon) {
            this.goodsIcon = goodsIcon;
        }
        public TextView getGoodsName() {
            if(goodsName == null){
                goodsName = (TextView) view.findViewById(R.id.tv_goods_name_c);
            }
            return goodsName;
        }
        public void setGoodsName(TextView goodsName) {
            this.goodsName = goodsName;
        }
        public TextView getGoodsPrcie() {
            if(goodsPrcie == null){
                goodsPrcie = (TextView) view.findViewById(R.id.tv_price_c);
            }
            return goodsPrcie;
        }
        public void setGoodsPrcie(TextView goodsPrcie) {
            this.goodsPrcie = goodsPrcie;
        }
        public TextView getGoodsQualite() {
            if(goodsQualite == null){
                goodsQualite = (TextView) view.findViewById(R.id.tv_num_c);
            }
            return goodsQualite;
        }
        public void setGoodsQualite(TextView goodsQualite) {
            this.goodsQualite = goodsQualite;
        }

        public TextView getGoodsType() {
            if(goodsType == null){
                goodsType = (TextView) view.findViewById(R.id.tv_type_c);
            }
            return goodsType;
        }

        public void setGoodsType(TextView goodsType) {
            this.goodsType = goodsType;
        }
    }
}
