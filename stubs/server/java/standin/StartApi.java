package standin;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/** Start area of the backend stand-in: the app's pictures and entries per screen position. */
public class StartApi {

	public static void register(StandInServer server) {
		// rows of "fuctions" for one fuctionPositon ("6" = the splash picture); other screens read
		// their grids and banners here too
		server.on("getAppInfoListForPageToApp.jhtml", new Endpoint() {
			public Object answer(Map<String, String> params, Store store) {
				JSONObject answer = new JSONObject();
				answer.put("code", "000");
				answer.put("fuctions", store.filter("fuctions", "fuctionPositon", params.get("fuctionPositon")));
				return answer;
			}
		});
	}
}
