// Stand-in for the Alipay SDK's PayTask: a billing stand-in that answers unpaid
// (resultStatus "6001"); only a test's own call to setAnswerPaidForTest(true) makes it
// answer paid (resultStatus "9000", result echoing the order info).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Returns at once and ignores the Activity and isShowPayLoading, whereas Alipay's payV2 blocks
 * while its cashier runs and must run off the main thread.
 */
public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	public static void setAnswerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		if (answerPaid) {
			result.put("resultStatus", "9000");
			result.put("result", orderInfo);
			result.put("memo", "");
		} else {
			result.put("resultStatus", "6001");
			result.put("result", "");
			result.put("memo", "未支付");
		}
		return result;
	}
}
