/*
 * Lets WebView JavaScript report a payment result by calling paymentResponse with a JSON string.
 * Each top-level key is copied into a string map, which is passed to the callback. Methods marked
 * @JavascriptInterface run on a WebView background thread, so the callback is invoked there and
 * not on the main thread.
 */
package app.payment;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentJsInterface {

    public PaymentCallback callback;

    public PaymentJsInterface(Context context, PaymentCallback callback) {
        this.callback = callback;
    }

    @JavascriptInterface
    public void paymentResponse(String message) {
        Map<String, String> txn = new HashMap<>();
        JSONObject res;
        try {
            res = new JSONObject(message);
            Iterator<String> iter = res.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if (key != null) {
                    txn.put(key, res.get(key) == null ? "" : res.get(key).toString());
                }

            }
        } catch (JSONException e) {
            // The callback still fires after a parse error. Input that is not a JSON object yields
            // an empty map.
            Log.e("CFPaymentJSInterface", e.toString());
        }
        callback.onCFResponse(txn);
    }

}
