/*
 * Receives a payment result as a map of string keys and values.
 */
package app.payment;

import java.util.Map;

public interface PaymentCallback {
    void onCFResponse(Map<String, String> txn);
}
