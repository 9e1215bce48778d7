/*
 * Drives a points recharge end to end. It asks PointRechargeModel for a pay order and hands the
 * returned pay string to the Alipay SDK on a new thread. The result comes back through a Handler,
 * which shows a toast and, on success, closes the activity.
 */
package mvp.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.elrefen.PointRechargeActivity;
import cn.elrefen.eneity.PayResult;
import cn.elrefen.util.ToastUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import mvp.model.PointRechargeModel;

public class PointRechargePresenter {

    private PointRechargeModel model;
    private PointRechargeActivity activity;

    public PointRechargePresenter(){}

    /**
     * Only this constructor creates the model that startRecharge uses and wires its callback.
     */
    public PointRechargePresenter(final PointRechargeActivity activity){
        this.activity = activity;

        model = new PointRechargeModel();
        model.setPointRechargeCallBack(new PointRechargeModel.PointRechargeCallBack() {
            @Override
            public void callBackSuccess(String code, String message) {

            }

            @Override
            public void callBackError(String code, String message) {

            }

            @Override
            public void rechargeSuccess(String code, String message, final String payInfo) {
                // payV2 blocks until the payment flow finishes, so it runs on its own thread. The
                // result map is not acted on here; it is passed back as a message tagged
                // SDK_PAY_FLAG, so the toast and finish run on the handler's thread.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(activity);
                        Map<String, String> result = alipay.payV2(payInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };

                // 在后台线程中调起支付
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        });
    }

    private static final int SDK_PAY_FLAG = 1;

    /**
     * The Handler is created with its no-argument constructor during field initialisation, so it
     * is bound to the looper of the thread that constructs the presenter, and messages from the
     * pay thread are handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils.getToastShowCenter(activity,"支付成功！").show();
                        // A "9000" status both shows a toast and finishes the activity; any other
                        // status only shows a toast.
                        activity.finish();
                    } else {
                        ToastUtils.getToastShowCenter(activity,"支付失败！").show();
                    }
                    break;
                }
                default:
                    break;
            }
        }

    };

    public void startRecharge(String merId, String amt) {

        model.startRecharge(merId, amt);

    }

}
