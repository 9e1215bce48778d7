/*
 * Binds XqProductCategory items to item_types1 rows, showing the category name and a status strip.
 * The chosen flag switches both the text colour and the strip colour between black and orange.
 */
package cn.elrefen.adapder;

import android.content.Context;
import android.widget.TextView;

import cn.elrefen.R;
import cn.elrefen.eneity.XqProductCategory;
import cn.elrefen.view.ProgressDialogUtil;

import com.zhouyou.recyclerview.adapter.HelperRecyclerViewAdapter;
import com.zhouyou.recyclerview.adapter.HelperRecyclerViewHolder;

public class CategrayListAdapter1 extends HelperRecyclerViewAdapter<XqProductCategory> {
    private Context context;
    /**
     * 菊花对话框
     */
    protected ProgressDialogUtil dialog;

    public CategrayListAdapter1(Context context, String typeName, String typeID) {
        super(context, R.layout.item_types1);
        this.context = context;
        dialog = new ProgressDialogUtil(context,
                R.style.ProgressDialog);

    }

    @Override
    protected void HelperBindData(HelperRecyclerViewHolder helperHolder, int viewType, XqProductCategory itemData) {
        // The category is read with getData using the viewType argument, not from itemData.
        final XqProductCategory category = getData(viewType);
        TextView tv= (TextView) helperHolder.getView(R.id.tv_typename);
        TextView tv_statue = (TextView) helperHolder.getView(R.id.tv_statue);
        tv.setText(category.getCategoryName());
        // A flag of 0 makes both the text and the strip black, and any other value makes both
        // orange; both are set each time so a recycled row drops its old colour.
        if(category.getIsChosed()==0) {//未选中
            tv.setTextColor(context.getResources().getColor(R.color.black));
            tv_statue.setBackgroundColor(context.getResources().getColor(R.color.black));
        }else{//选中
            tv.setTextColor(context.getResources().getColor(R.color.orange));
            tv_statue.setBackgroundColor(context.getResources().getColor(R.color.orange));
        }
    }

}
