package feature;

/**
 * 对话框的结果回调：1 确定，0 取消。
 */
public interface Callback {

	void callback(int position);
}
