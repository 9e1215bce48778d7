/*
 * Binds XqProductCategory items to item_types0 rows. Each row holds two text views with the same
 * category name, and only one of them is visible depending on the item's chosen flag.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.XqProductCategory;
import cn.elrefen.view.ProgressDialogUtil;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class CategrayListAdapter extends HelperRecyclerViewAdapter<XqProductCategory> {
    private Context context;
    /**
     * 菊花对话框
     */
    protected ProgressDialogUtil dialog;

    public CategrayListAdapter(Context context, String typeName, String typeID) {
        super(context, R.layout.item_types0);
        this.context = context;
        dialog = new ProgressDialogUtil(context,
                R.style.ProgressDialog);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int viewType, XqProductCategory itemData) {
        // The category is fetched with getData using the viewType argument rather than taken from
        // the itemData parameter.
        XqProductCategory category = getData(viewType);
        TextView tv=(TextView) helperHolder.getView(R.id.tv_typename);
        TextView tv1=(TextView) helperHolder.getView(R.id.tv_typename1);
        TextView tv_statue = (TextView) helperHolder.getView(R.id.tv_statue);
        tv.setText(category.getCategoryName());
        tv1.setText(category.getCategoryName());
        // A flag of 0 shows tv and hides tv1, and any other value does the reverse; both views are
        // set on every bind because rows are recycled.
        if(category.getIsChosed()==0){//未选中
            tv.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.GONE);
        }else{//选中
            tv.setVisibility(View.GONE);
            tv1.setVisibility(View.VISIBLE);
        }
    }

}
