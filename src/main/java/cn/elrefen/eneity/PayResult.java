/*
 * Holds a result status and a result string, filled either through setters or in one step from a
 * string map, Serializable under a fixed version id.
 */
package cn.elrefen.eneity;

import java.io.Serializable;
import java.util.Map;

/**
 * Alipay payment result, read from the Map that the Alipay SDK's payV2 answers.
 */
public class PayResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private String resultStatus;
	private String result;

	public PayResult() {
	}

	public PayResult(Map<String, String> rawResult) {
		// A null map leaves both fields null instead of throwing, so callers must null-check the
		// getters either way.
		if (rawResult == null) {
			return;
		}
		// Keys are read exactly as "resultStatus" and "result"; a key missing from the map yields
		// null for that field, and other keys are ignored.
		resultStatus = rawResult.get("resultStatus");
		result = rawResult.get("result");
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public void setResultStatus(String resultStatus) {
		this.resultStatus = resultStatus;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
