package cn.elrefen.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cysaro.ui.DynamicListView;

/**
 * A list with pull-to-refresh and load-more, each switched on by its setter and reported to its
 * IXListViewListener. Like DynamicListView it holds one header row, so item positions start at 1.
 */
public class XListView extends DynamicListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final DynamicListViewListener bridge = new DynamicListViewListener() {
		@Override
		public boolean onRefreshOrMore(DynamicListView dynamicListView, boolean isRefresh) {
			if (mListener != null) {
				if (isRefresh) {
					mListener.onRefresh();
				} else {
					mListener.onLoadMore();
				}
			}
			return false;
		}
	};

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPullRefreshEnable(boolean enable) {
		setOnRefreshListener(enable ? bridge : null);
	}

	public void setPullLoadEnable(boolean enable) {
		setOnMoreListener(enable ? bridge : null);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void stopRefresh() {
		doneRefresh();
	}

	public void stopLoadMore() {
		doneMore();
	}

	public void setRefreshTime(String time) {
		headerNote = "最近更新：" + time;
	}
}
