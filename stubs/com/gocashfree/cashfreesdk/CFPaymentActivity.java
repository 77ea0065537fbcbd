// Part of the stand-in for the payment gateway SDK (see CFPaymentService): its checkout screen. It
// collects nothing and answers at once with the SDK's result keys: unpaid (txStatus CANCELLED)
// unless a test has set the stand-in to paid.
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
        boolean paid = CFPaymentService.isPaid();
        String orderId = getIntent().getStringExtra(CFPaymentService.PARAM_ORDER_ID);
        setResult(RESULT_OK, new Intent()
                .putExtra("orderId", orderId)
                .putExtra("orderAmount", getIntent().getStringExtra(CFPaymentService.PARAM_ORDER_AMOUNT))
                .putExtra("referenceId", paid ? "REF" + orderId : "")
                .putExtra("paymentMode", paid ? "UPI" : "")
                .putExtra("txStatus", paid ? "SUCCESS" : "CANCELLED")
                .putExtra("txMsg", paid ? "Transaction successful" : "No payment was made")
                .putExtra("txTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
        finish();
    }
}
