package com.miriria.hrcab.activity;

import android.content.Intent;
import android.os.Bundle;

import com.gocashfree.cashfreesdk.CFPaymentService;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order through the payment gateway SDK; it has no screen of its own. Started for a result
 * with String extras AmountToBeDeducted, OrderID and Token (the gateway's token for the order), it
 * always finishes with RESULT_OK and the gateway's answer under the keys the booking screens read:
 * orderIdToSend, referenceId, type, txMsg, orderAmount, txStatus ("SUCCESS" when paid) and
 * Paymentdate.
 */
public class PaymentActivity extends BaseActivity {
    private static final String STAGE = "PROD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // a screen recreated while the gateway is open must not start a second payment
        if (savedInstanceState != null) return;
        Map<String, String> params = new HashMap<>();
        params.put(CFPaymentService.PARAM_ORDER_ID, getIntent().getStringExtra("OrderID"));
        params.put(CFPaymentService.PARAM_ORDER_AMOUNT, getIntent().getStringExtra("AmountToBeDeducted"));
        CFPaymentService.getCFPaymentServiceInstance().doPayment(this, params, getIntent().getStringExtra("Token"), STAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CFPaymentService.REQ_CODE) return;
        // leaving the gateway without an answer counts as a cancelled payment
        Bundle answer = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
        setResult(RESULT_OK, new Intent()
                .putExtra("orderIdToSend", answer.getString("orderId"))
                .putExtra("referenceId", answer.getString("referenceId"))
                .putExtra("type", answer.getString("paymentMode"))
                .putExtra("txMsg", answer.getString("txMsg"))
                .putExtra("orderAmount", answer.getString("orderAmount"))
                .putExtra("txStatus", answer.getString("txStatus", "CANCELLED"))
                .putExtra("Paymentdate", answer.getString("txTime")));
        finish();
    }
}
