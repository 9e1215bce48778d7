/*
 * Binds Article items to item_mk_article rows through HelperRecyclerViewAdapter, showing the
 * title, the creation time as "yyyy-MM-dd HH:mm:ss" and a cover image loaded by Glide with a
 * placeholder.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.widget.ImageView;

import cn.elrefen.R;
import cn.elrefen.eneity.Article;
import cn.elrefen.util.AndroidToolBox;

import com.bumptech.glide.Glide;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class MKWZAdapter extends HelperRecyclerViewAdapter<Article> {
    private Context context;
    private OnOrderChangedListen onOrderChangedListen;
    public void setOnOrderChangedListen(MKWZAdapter.OnOrderChangedListen onOrderChangedListen) {
        this.onOrderChangedListen = onOrderChangedListen;
    }

    public MKWZAdapter(Context context) {
        // The row layout goes to the helper base class, which inflates it for each new holder.
        super(context, R.layout.item_mk_article);
        this.context = context;
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, final Article item) {
        // Reads the article through getData(position) rather than the item argument.
        final Article article = getData(position);
        viewHolder.setText(R.id.tv_title,article.getTitle());
        viewHolder.setText(R.id.tv_time,AndroidToolBox.getStringDate(article.getCreateTime(),"yyyy-MM-dd HH:mm:ss"));
        ImageView img_cover = (ImageView) viewHolder.getView(R.id.img_cover);
        // goods_error2 is shown until the cover loads.
        Glide.with(context).load(article.getCover()).placeholder(R.drawable.goods_error2).into(img_cover);
        isEmpty();
    }

    /**
     * Callbacks that take a row position plus an order sn, or a pay sn with a pay type and pay
     * info; set through setOnOrderChangedListen.
     */
    public interface OnOrderChangedListen {
        void onOrderChangeStatus(int pos, String sn);

        void onOrderToPay(int pos, String paySN, int payType, String payInfo);
    }
}
