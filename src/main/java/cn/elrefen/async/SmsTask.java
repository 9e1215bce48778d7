/*
 * Requests an SMS for one mobile number off the UI thread: doInBackground signs a fixed set of
 * parameters with an MD5 check value and hands them to HttpRequest.getResponse, returning the
 * server's reply text.
 */
package cn.elrefen.async;

import android.os.AsyncTask;

import cn.elrefen.http.HttpRequest;
import cn.elrefen.util.Constants;
import cn.elrefen.util.MD5Hash;

import java.util.HashMap;

public class SmsTask extends AsyncTask<String, Integer, String> {
	  private String mobile;
	  
	  /**
	   * The number is fixed at construction; the varargs passed to execute are ignored by
	   * doInBackground.
	   */
	  public SmsTask(String mobile){
		  this.mobile = mobile;
	  }
	@Override
	protected String doInBackground(String... arg0) {
		try {
			// The "00" signed here is the same literal sent as smsType below; keep the two equal
			// so the check value covers the type actually sent.
			String md5str = Constants.server_agent_id
					+ mobile + "00" + Constants.server_md5key;
			String chkValue = new MD5Hash().getMD5ofStr(md5str);
			HashMap<String,String> params = new HashMap<String, String>();
			params.put("agentId", Constants.server_agent_id);
			params.put("loginId", mobile);
			params.put("smsType", "00");
			params.put("smsCon", "");
			params.put("chkValue", chkValue);
			String http = Constants.server_host
					+ Constants.server_sendsms_url;
			String result = HttpRequest.getResponse(http,params);
			System.out.println("http:" + result);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a failed request, comes back as HttpRequest.FAIL instead of
			// being thrown.
			return HttpRequest.FAIL;
		}
	}
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
