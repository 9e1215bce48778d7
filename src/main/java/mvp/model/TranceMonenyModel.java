/*
 * Talks to two server endpoints for a money transfer between merchants: one looks up the receiving
 * merchant by phone, and the other submits the transfer. Both post form parameters asynchronously
 * and report back through the one TranceMoneyListener, so lookup failures and transfer failures
 * reach the same callBackError. Lookups are numbered so that only the reply to the newest lookup
 * is delivered; transfers carry no such guard. A reply with code "000" is success, and any other
 * code passes the server's code and message to callBackError.
 */
package mvp.model;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class TranceMonenyModel {

    public TranceMoneyListener tranceMoneyListener;
    /**
     * Counts the lookups started. Each getMerchantInfoByPhone takes the next number, and a reply
     * is acted on only if its number is still the latest. Example: lookups for two phones get 1
     * and 2; if the first reply arrives after the second call, 1 != 2 and that reply is ignored.
     */
    private int lookups;

    public interface TranceMoneyListener {
        public void sendMerchantInfo(String merId, String merName);

        public void callBackError(String code, String message);

        public void callBackSuccess(String code, String message);
    }

    public void setTranceMoneyListener(TranceMoneyListener callBack) {
        this.tranceMoneyListener = callBack;
    }

    /**
     * Sends the sender's merId and the phone to look up; on success the listener gets the found
     * merchant's id and name.
     */
    public void getMerchantInfoByPhone(String merId, String phone) {

        // The counter is incremented before the request is posted, so a call made while an earlier
        // one is in flight makes the earlier reply stale.
        final int lookup = ++lookups;
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();

        params.put("merId", merId);
        params.put("phone", phone);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "getMerchantInfoByPhone.jhtml",

                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The reply to an earlier phone, superseded by a later lookup, is dropped.
                        if (lookup != lookups) {
                            return;
                        }
                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            String msg = object.optString("message");

                            if ("000".equals(code)) {
                                // getJSONObject throws if "info" is absent or not an object. A
                                // "000" reply without it therefore lands in the catch, which
                                // reports it to the listener's error path. A missing merId or
                                // merName comes through as "".
                                JSONObject info = object.getJSONObject("info");
                                // This id is read from the reply, not taken from the merId that
                                // was sent.
                                String merchantId = info.optString("merId");
                                String merName = info.optString("merName");

                                if(tranceMoneyListener != null){
                                    tranceMoneyListener.sendMerchantInfo(merchantId, merName);
                                }

                            } else {
                                if(tranceMoneyListener != null){
                                    tranceMoneyListener.callBackError(code, msg);
                                }
                            }

                        } catch (JSONException e) {
                            // A parse failure is logged and reported to the listener.
                            e.printStackTrace();
                            if(tranceMoneyListener != null){
                                tranceMoneyListener.callBackError("", "系统错误！");
                            }
                        }

                    }

                    // Transport failures are reported to the listener, except for a superseded
                    // lookup.
                    @Override
                    public void onError(Request request, Exception e) {
                        if(lookup == lookups && tranceMoneyListener != null){
                            tranceMoneyListener.callBackError("", "网络异常，请稍后重试");
                        }
                    }
                }, params.getParams());
    }

    /**
     * Submits a transfer from merId to sMerId. The amount is sent under the key "moneny" and
     * tranceWord is passed as given. Unlike a lookup, each reply here reaches the listener if one
     * is set, so two transfers in flight both report.
     */
    public void tranceMoneny(String merId, String sMerId, String money, String tranceWord) {
        OkHttpClientManager.Param params = new OkHttpClientManager.Param();

        params.put("merId", merId);
        params.put("sMerId", sMerId);
        params.put("moneny", money);
        params.put("tranceWord", tranceWord);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress()
                        + "tranceMoneny.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            // A reply whose code is not "000" passes the server's code and message
                            // through unchanged, so the listener shows text chosen by the server.
                            String msg = object.optString("message");

                            if ("000".equals(code)) {
                                if(tranceMoneyListener != null){
                                    tranceMoneyListener.callBackSuccess(code, msg);
                                }

                            } else {
                                if(tranceMoneyListener != null){
                                    tranceMoneyListener.callBackError(code, msg);
                                }
                            }
                        } catch (JSONException e) {
                            // A parse failure is logged and reported to the listener's error
                            // path.
                            e.printStackTrace();
                            if(tranceMoneyListener != null){
                                tranceMoneyListener.callBackError("", "系统错误！");
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        // Transport errors carry an empty code and a fixed message, whereas a
                        // server failure carries whatever code the reply held.
                        if(tranceMoneyListener != null){
                            tranceMoneyListener.callBackError("", "网络异常，请稍后重试");
                        }
                    }
                }, params.getParams());
    }

}
