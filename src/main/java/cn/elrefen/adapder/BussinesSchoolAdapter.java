/*
 * Binds a list of Article objects to item_article rows. Each row shows the title, a grade label,
 * the formatted creation time, the read count and a cover image. The constructor reads the
 * "is_sxy" flag from the "akypos" preferences once, and that flag picks one of two label sets for
 * grades 1 to 3. The Holder is stored as each row's tag, so a recycled row skips inflation and
 * keeps its cached child views.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.Article;

import com.lintc.imageloadutil.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 财商学堂适配器
 */
public class BussinesSchoolAdapter extends BaseAdapter{
    private View view;
    private Context context;
    private List<Article> articles;
    private ImageLoader mImageLoader;
    private SharedPreferences sp;
    /**
     * Read only in the constructor, with "0" as the default, so a later change to the preference
     * is not seen until a new adapter is built; only the exact value "1" selects the member label
     * set.
     */
    private String is_sxy;
    public BussinesSchoolAdapter(Context context, List<Article> articles){
        this.context=context;
        this.articles=articles;
        mImageLoader = ImageLoader.getInstance(3, ImageLoader.Type.LIFO);
        sp=context.getSharedPreferences("akypos",Context.MODE_PRIVATE);
        is_sxy=sp.getString("is_sxy","0");
    }
    @Override
    public int getCount() {
        return articles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the Article, so callers must index into their own list
        // to get the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // The field is overwritten on every call and ends up holding only the most recently
        // returned row.
        this.view=convertView;
        if(view==null){
            LayoutInflater.from(context);
            view=LayoutInflater.from(context).inflate(R.layout.item_article,null);
            holder=new Holder(view);
            view.setTag(holder);
        }else {
            holder= (Holder) view.getTag();
        }
        holder.getTv_article_title().setText(articles.get(position).getTitle());

        TextView tv_level = holder.getTv_level();
        // Cleared first so that a recycled row does not keep an earlier row's label when this
        // article's grade is outside 1 to 3.
        tv_level.setText("");
        //等级名称按是否为商学院学员区分
        if (is_sxy.equals("1")) {
            // For example, grade 2 shows 财商顾问 when is_sxy is "1" and 渠道商 when it is "0"; any other
            // grade leaves the label empty.
            if (articles.get(position).getGrade()==1) {
                tv_level.setText("财商助理");
            }else if (articles.get(position).getGrade()==2) {
                tv_level.setText("财商顾问");
            }else if (articles.get(position).getGrade()==3) {
                tv_level.setText("财商/高级理财师");
            }
        }else {
            if (articles.get(position).getGrade()==1) {
                tv_level.setText("普通");
            }else if (articles.get(position).getGrade()==2) {
                tv_level.setText("渠道商");
            }else if (articles.get(position).getGrade()==3) {
                tv_level.setText("代理商");
            }
        }
        holder.getTv_time().setText(date2Str(articles.get(position).getCreateTime(), "yyyy-MM-dd HH:mm"));
        holder.getTv_read_cound().setText("阅读量："+articles.get(position).getReadCount()+"");
        ImageView img_cover = holder.getImg_cover();
        // The default cover is set before the asynchronous load so that a recycled row does not
        // show the previous article's image while the new one loads.
        img_cover.setImageResource(R.drawable.cover);
        mImageLoader.loadImage(articles.get(position).getCover(), img_cover, true);
        return view;
    }

    /**
     * Formats with a new SimpleDateFormat in the default locale on each call, so no formatter
     * instance is shared between threads; with the pattern used above the result has the form
     * yyyy-MM-dd HH:mm.
     */
    public static String date2Str(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(date);
    }

    /**
     * Looks up each child view with findViewById on the first call to its getter and caches it, so
     * later binds of the same row do not search again.
     */
    public class Holder{
        private View view;
        private ImageView img_cover;
        private TextView tv_article_title;
        private TextView tv_level;
        private TextView tv_time;
        private TextView tv_read_cound;
        public Holder(View view) {
            this.view = view;
        }

        public ImageView getImg_cover() {
            if (img_cover==null){
                img_cover= (ImageView) view.findViewById(R.id.img_cover);
            }
            return img_cover;
        }
        public TextView getTv_article_title() {
            if (tv_article_title==null){
                tv_article_title= (TextView) view.findViewById(R.id.tv_article_title);
            }
            return tv_article_title;
        }
        public TextView getTv_level() {
            if (tv_level==null){
                tv_level= (TextView) view.findViewById(R.id.tv_level);
            }
            return tv_level;
        }
        public TextView getTv_time() {
            if (tv_time==null){
                tv_time= (TextView) view.findViewById(R.id.tv_time);
            }
            return tv_time;
        }
        public TextView getTv_read_cound() {
            if (tv_read_cound==null){
                tv_read_cound= (TextView) view.findViewById(R.id.tv_read_cound);
            }
            return tv_read_cound;
        }
    }
}
