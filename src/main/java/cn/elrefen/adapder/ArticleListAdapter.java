/*
 * Binds Article items into item_article rows through HelperRecyclerViewAdapter. Each row shows the
 * title, a grade label, the creation time formatted as "yyyy-MM-dd HH:mm", the read count and a
 * Glide-loaded cover with a placeholder image. Tapping the row's read area opens
 * ArticleDetailActivity with the article id as the "id" extra.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrefen.ArticleDetailActivity;
import cn.elrefen.R;
import cn.elrefen.eneity.Article;
import cn.elrefen.view.ProgressDialogUtil;

import com.bumptech.glide.Glide;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ArticleListAdapter extends HelperRecyclerViewAdapter<Article> {

    protected ProgressDialogUtil dialog;
    private String loginId;
    private String merId;
    private String isPlusMember="0";
    private float percent=1;
    private Context context;

    public ArticleListAdapter(Context context) {
        super(context, R.layout.item_article);
        this.context = context;
        dialog = new ProgressDialogUtil(context, R.style.ProgressDialog);
    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int position, Article itemEntity) {
        // Final so the click listener below can capture it.
        final Article article = getData(position);
        TextView title = helperHolder.getView(R.id.tv_article_title);
        title.setText(article.getTitle());
        TextView grade = helperHolder.getView(R.id.tv_level);
        grade.setText(getGradle(article.getGrade()));
        TextView time = helperHolder.getView(R.id.tv_time);
        time.setText(date2Str(article.getCreateTime(),"yyyy-MM-dd HH:mm"));
        TextView readCount = helperHolder.getView(R.id.tv_read_cound);
        readCount.setText("阅读量："+article.getReadCount());
        ImageView imgCover = helperHolder.getView(R.id.img_cover);
        Glide.with(context)
                .load(itemEntity.getCover())
                .placeholder(R.drawable.goods_error2)
                .into(imgCover);

        LinearLayout toRead = helperHolder.getView(R.id.ll_to_read);

        // Replaced on each bind, so a recycled row always opens the article it currently shows.
        toRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ArticleDetailActivity.class);
                intent.putExtra("id",(article.getId()));
                context.startActivity(intent);
            }
        });
        isEmpty();
    }

    /**
     * Builds a new SimpleDateFormat on each call, using the default locale, so no formatter is
     * shared between calls.
     */
    public static String date2Str(Date date, String format){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(date);
    }

    /**
     * Maps grade 1, 2 and 3 to ordinary, channel dealer and agent labels; any other value yields
     * an empty string.
     */
    private String getGradle(int i){
        String grade="";
        if (i==1){
            grade = "普通";
        }else if (i==2){
            grade = "渠道商";
        }else if(i==3){
            grade = "代理商";
        }
        return  grade;
    }

}
