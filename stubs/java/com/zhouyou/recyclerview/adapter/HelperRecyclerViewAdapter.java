package com.zhouyou.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the list library's HelperRecyclerViewAdapter: inflates the row layout and binds it through HelperBindData. */
public abstract class HelperRecyclerViewAdapter<T> extends BaseRecyclerViewAdapter<T> {
    protected Context mContext;
    private final int layoutId;

    public HelperRecyclerViewAdapter(Context context, int layoutId) {
        mContext = context;
        this.layoutId = layoutId;
    }

    protected abstract void HelperBindData(HelperRecyclerViewHolder viewHolder, int position, T item);

    @Override
    public HelperRecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HelperRecyclerViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(final HelperRecyclerViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (mOnItemClickListener != null && p >= 0 && p < mList.size()) {
                    mOnItemClickListener.onItemClick(v, mList.get(p), p);
                }
            }
        });
        HelperBindData(holder, position, mList.get(position));
    }
}
