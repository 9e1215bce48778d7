/*
 * Requests a points recharge order from the server and turns the JSON reply into one call on the
 * registered PointRechargeCallBack. A caller sets the callback and then calls startRecharge. The
 * reply later arrives as rechargeSuccess carrying the pay string, and a server or transport
 * failure arrives as callBackError. Each callback call is skipped while no callback is set.
 */
package mvp.model;

import cn.elrefen.util.OkHttpClientManager;
import cn.elrefen.util.ServerAddress;

import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PointRechargeModel {

    /**
     * The field is read when the reply arrives, not when the request is sent, so a callback set or
     * replaced in between is the one that receives the result.
     */
    public  PointRechargeCallBack pointRechargeCallBack;

    public interface  PointRechargeCallBack{

        public void callBackSuccess(String code, String message);
        public void callBackError(String code, String message);
        public void rechargeSuccess(String code, String message, String payInfo);

    }

    public void  setPointRechargeCallBack(PointRechargeCallBack pointRechargeCallBack){
        this.pointRechargeCallBack = pointRechargeCallBack;
    }

    /**
     * Posts merId and amt as form parameters and returns at once; the outcome is delivered later
     * through the callback.
     */
    public void startRecharge(String merId, String amt) {

        OkHttpClientManager.Param params = new OkHttpClientManager.Param();
        params.put("merId", merId);
        params.put("amt", amt);

        OkHttpClientManager.postAsyn(ServerAddress.getDzswServerAddress() + "pointsRecharge.jhtml",
                new OkHttpClientManager.ResultCallback<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject object = new JSONObject(response);
                            String code = object.optString("code");
                            String msg = object.optString("content");

                            // Only code "000" counts as success. The pay string comes from "obj"
                            // and is "" if it is absent, and the message text is read from
                            // "content".
                            if ("000".equals(code)) {
                                String payInfo = object.optString("obj");
                                if(pointRechargeCallBack != null){
                                    pointRechargeCallBack.rechargeSuccess(code, msg, payInfo);
                                }
                            } else {
                                if(pointRechargeCallBack != null){
                                    pointRechargeCallBack.callBackError(code, msg);
                                }
                            }

                        } catch (JSONException e) {
                            // An unparseable response is logged and reported through callBackError.
                            e.printStackTrace();
                            if(pointRechargeCallBack != null){
                                pointRechargeCallBack.callBackError("", "系统错误！");
                            }
                        }

                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        if(pointRechargeCallBack != null){
                            pointRechargeCallBack.callBackError("", "网络异常，请稍后重试");
                        }
                    }
                }, params.getParams());
    }
}
