/*
 * Connects the transfer screen to TranceMonenyModel. It validates lookup input, starts lookups and
 * transfers, and routes each listener result back to the activity. Because the model has one
 * listener, any failure, whether from a lookup or a transfer, shows the message and resets the
 * activity's transfer status with tranceMonenyStatus(false, ...).
 */
package mvp.presenter;

import cn.elrefen.TranceMonenyActivity;
import cn.elrefen.util.StringUtil;
import cn.elrefen.util.ToastUtils;

import mvp.model.TranceMonenyModel;

public class TranceMonenyPresenter {

    private TranceMonenyActivity activity;
    private TranceMonenyModel model;

    public TranceMonenyPresenter() {

    }

    public TranceMonenyPresenter(final TranceMonenyActivity activity) {
        this.activity = activity;

        model = new TranceMonenyModel();
        model.setTranceMoneyListener(new TranceMonenyModel.TranceMoneyListener() {
            @Override
            public void sendMerchantInfo(String merId, String merName) {
                activity.setMerchantInfo(merId, merName);
            }

            @Override
            public void callBackError(String code, String message) {
                ToastUtils.getToastShowCenter(activity, message).show();
                activity.tranceMonenyStatus(false, "确认转账");
            }

            @Override
            public void callBackSuccess(String code, String message) {
                ToastUtils.getToastShowCenter(activity, message).show();
                activity.tranceMoneny(code, message);
            }
        });
    }

    /**
     * Checks merId first and then phone, and stops at the first empty one, so at most one toast is
     * shown and no request goes out.
     */
    public void setMerchantInfo(String merId, String phone) {

        if (StringUtil.isNullOrEmpty(merId)) {
            ToastUtils.getToastShowCenter(activity, "商户编号不能为空").show();
            return;
        }

        if (StringUtil.isNullOrEmpty(phone)) {
            ToastUtils.getToastShowCenter(activity, "手机号不能为空").show();
            return;
        }

        model.getMerchantInfoByPhone(merId, phone);
    }

    /**
     * Marks the transfer as running before posting. callBackError later sets it back to false,
     * while success goes to activity.tranceMoneny instead. No input is checked here.
     */
    public void tranceMoneny(String merId, String sMerId, String money, String tranceWord) {
        activity.tranceMonenyStatus(true, "转账中...");
        model.tranceMoneny(merId, sMerId, money, tranceWord);
    }
}
