package standin;

import java.util.Map;

/** One endpoint of the backend stand-in; see StandInServer for the contract. */
public interface Endpoint {
	/**
	 * @param params the request's query and form fields
	 * @return a String sent as it is, or any other object sent as JSON; null answers 404
	 */
	Object answer(Map<String, String> params, Store store);
}
