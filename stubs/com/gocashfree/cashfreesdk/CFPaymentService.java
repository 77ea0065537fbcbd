// Stand-in for the payment gateway SDK (com.gocashfree.cashfreesdk), which the registry does not
// serve: billing without a gateway. doPayment opens the stand-in's checkout (CFPaymentActivity),
// which answers at once, in the SDK's result form, to the caller's onActivityResult(REQ_CODE).
// It always answers unpaid.
package com.gocashfree.cashfreesdk;

import android.app.Activity;
import android.content.Intent;

import java.util.Map;

public class CFPaymentService {
    public static final int REQ_CODE = 9919;
    public static final String PARAM_ORDER_ID = "orderId", PARAM_ORDER_AMOUNT = "orderAmount";

    private static final CFPaymentService instance = new CFPaymentService();

    public static CFPaymentService getCFPaymentServiceInstance() {
        return instance;
    }

    public void doPayment(Activity context, Map<String, String> params, String token, String stage) {
        Intent checkout = new Intent(context, CFPaymentActivity.class);
        for (Map.Entry<String, String> e : params.entrySet()) checkout.putExtra(e.getKey(), e.getValue());
        context.startActivityForResult(checkout, REQ_CODE);
    }
}
