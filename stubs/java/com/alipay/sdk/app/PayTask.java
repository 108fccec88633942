// Stand-in for the Alipay SDK (com.alipay.sdk.app), a billing service that no registry here
// serves: every payment answers not paid.
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Pays an order through Alipay. The answer is Alipay's result string,
 * resultStatus={code};memo={text};result={text}, where only 9000 (paid) and 8000 (being
 * processed) count as paid: this stand-in answers 4000, payment failed.
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, not paid, whatever the order.
     */
    public String pay(String orderInfo) {
        return "resultStatus={4000};memo={Alipay is not available};result={}";
    }
}
