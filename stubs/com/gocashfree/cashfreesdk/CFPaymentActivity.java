// Part of the stand-in for the payment gateway SDK (see CFPaymentService): its checkout screen. It
// collects nothing and answers at once with the SDK's result keys, always unpaid (txStatus CANCELLED).
package com.gocashfree.cashfreesdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CFPaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent()
                .putExtra("orderId", getIntent().getStringExtra(CFPaymentService.PARAM_ORDER_ID))
                .putExtra("orderAmount", getIntent().getStringExtra(CFPaymentService.PARAM_ORDER_AMOUNT))
                .putExtra("referenceId", "")
                .putExtra("paymentMode", "")
                .putExtra("txStatus", "CANCELLED")
                .putExtra("txMsg", "No payment was made")
                .putExtra("txTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
        finish();
    }
}
