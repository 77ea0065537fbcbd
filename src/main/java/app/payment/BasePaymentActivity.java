/*
 * Base activity for a payment flow that talks to a remote service through Volley. createOrder
 * posts an order, and orderListener stores the returned transactionId and token before handing the
 * response to the subclass through onOrderCreated. verifyPayment polls the status, and
 * verifyListener re-polls until a final status arrives or the retry limit is reached. cancelOrder
 * either tells the server or cancels locally. The success, failure and cancel paths all end in
 * onPaymentResult, which clears PaymentUtils storage and passes a string map to CFPaymentService.
 * paymentMode must be set before verifyPayment or cancelOrder run, because both switch on its
 * ordinal.
 */
package app.payment;

import app.payment.api.CancelOrderApi;
import app.payment.api.CancelOrderRequest;
import app.payment.api.CreateOrderApi;
import app.payment.api.CreateOrderRequest;
import app.payment.api.PaymentStatusApi;
import app.payment.api.PaymentStatusRequest;
import app.payment.util.ActivityTracker;
import app.payment.util.PaymentUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.gocashfree.cashfreesdk.CFPaymentService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BasePaymentActivity extends AppCompatActivity {

    /**
     * Holds the runtime subclass name, not this class's, so log lines show which concrete activity
     * wrote them.
     */
    public final String tag = this.getClass().getName();
    /**
     * Replaced on every showProgressDialog call. The listeners dismiss whichever instance is
     * newest.
     */
    public ProgressDialog progressDialog;
    /**
     * Set true when a dialog is shown and false by its dismiss listener. verifyPayment checks it
     * so that repeated polls reuse one dialog instead of stacking new ones.
     */
    public boolean dialogShowing;
    /**
     * Counts status responses that were not final. Once it reaches 5, verifyListener reports the
     * next response whatever its status.
     */
    public int retryCount = 0;
    /**
     * Read by verifyPayment and cancelOrder. createOrder takes its mode as an argument and does
     * not write this field.
     */
    public CreateOrderApi.PaymentMode paymentMode;

    // Volley error listener
    public Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            progressDialog.dismiss();
            clearApiCallInProgress();
            onPaymentFailed("Unable to process request.", false);
        }
    };

    // Volley verify payment listener
    public Response.Listener<String> verifyListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {

            Log.d(tag, "On Response payment verification" + response);
            clearApiCallInProgress();
            Map<String, String> txn = new HashMap<>();
            try {
                JSONObject res = new JSONObject(response);

                // JSONObject.get throws JSONException when txStatus is absent, so a reply without
                // it lands in the catch and fails the payment.
                if (res.get("txStatus").equals("SUCCESS") || res.get("txStatus").equals("FAILURE") || res.get("txStatus").equals("FAILED") || BasePaymentActivity.this.retryCount >= 5) {
                    Iterator<String> iter = res.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (key != null) {
                            // Every top-level key is copied, with values stringified by toString,
                            // so nested objects arrive as JSON text.
                            txn.put(key, res.get(key) == null ? "" : res.get(key).toString());
                        }
                    }

                    progressDialog.dismiss();
                    onPaymentResult(txn);

                } else {
                    retryCount++;
                    Log.d(tag, "paymentVerification retryCount : " + retryCount);
                    // The Handler binds to the current thread's looper. Volley delivers responses
                    // on the main thread, so the next poll starts there 2500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // dialogShowing is still true here, so the open dialog is reused.
                            verifyPayment();
                        }
                    }, 2500L);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(tag, "onResponse(): Error in verification response JSON");
                onPaymentFailed("Error in payment verification", false);
            }
        }
    };
    /**
     * On status OK, stores transactionId and jwtToken (the latter under the key token), flags the
     * payment in progress, then defers to the subclass. Any other status fails with the server's
     * message and a toast. Any exception, including a missing key or one thrown by onOrderCreated,
     * fails with a generic message.
     */
    public Response.Listener<String> orderListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            Log.d(tag, "Order Create Resp received");
            markApiCallInProgress();
            progressDialog.dismiss();
            try {
                JSONObject createOrderResponse = new JSONObject(response);
                if (createOrderResponse.get("status").equals("OK")) {
                    Log.d(tag, "Order created successfully");
                    PaymentUtils.putString("transactionId", createOrderResponse.getString("transactionId"));
                    PaymentUtils.putString("token", createOrderResponse.getString("jwtToken"));
                    PaymentUtils.putBoolean("PAYMENT_IN_PROGRESS", true);
                    onOrderCreated(createOrderResponse);
                } else {
                    Log.d(tag, "Order creation failed");
                    onPaymentFailed(createOrderResponse.getString("message"), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onPaymentFailed("Unable to process this request", true);
            }
        }
    };

    /**
     * Receives the full create-order response. A thrown JSONException is caught by orderListener
     * and reported as a failed payment.
     */
    public abstract void onOrderCreated(JSONObject orderCreateResponse) throws JSONException;

    /**
     * Cancel the existing order
     */
    public void cancelOrder() {
        // Blocks the screen with a dialog before either path runs. Both paths dismiss it.
        showProgressDialog("", "Please wait...");
        CancelOrderApi api = new CancelOrderApi();

        String currentStage = CFPaymentService.getStage();
        String baseUrl = api.getBaseUrl(currentStage);

        // In the TEST stage a billpay/ segment sits between base URL and endpoint. For example,
        // TEST gives baseUrl + "billpay/upi/droppedUserStatus", and any other stage gives baseUrl
        // + "upi/droppedUserStatus".
        String stage = currentStage.equals("TEST") ? "billpay/" : "";
        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(tag, response);
                progressDialog.dismiss();
                // Storage is cleared before cancelPayment, and onPaymentResult clears it again.
                PaymentUtils.clear(BasePaymentActivity.this.getApplicationContext());
                cancelPayment();
            }
        };

        // Volley error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                Log.d(tag, error.getMessage() != null ? error.getMessage() : "volley error");
            }
        };

        // Each call builds its own request queue.
        RequestQueue queue = Volley.newRequestQueue(this);

        String urlToLog;

        // Ordinals 2 (PhonePe) and 3 (Amazon Pay) can't be cancelled on the server, so they are
        // cancelled here only
        switch (paymentMode.ordinal()) {
            case 2:
            case 3:
                progressDialog.dismiss();
                PaymentUtils.clear(getApplicationContext());
                cancelPayment();
                return;
            default:
                urlToLog = baseUrl + stage + "upi/droppedUserStatus";
                break;
        }

        StringRequest request = new CancelOrderRequest(api, Request.Method.POST, urlToLog, successListener, errorListener);

        try {
            // getBody is declared to throw AuthFailureError. The body is only logged here, so that
            // exception is ignored.
            Log.i("CancelOrderApi", "Request body: " + new String(request.getBody()));
        } catch (AuthFailureError e) {
        }

        // Removing the cached entry and turning caching off makes every cancel go to the network.
        queue.getCache().remove(urlToLog);
        request.setShouldCache(false); // disable caching completely for this request
        // Volley's backoff adds timeout × multiplier on each retry. With multiplier 1 the 20 s
        // timeout doubles to 40 s, 80 s and so on, for up to 5 retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 5, 1));
        queue.add(request);
    }

    public void cancelPayment() {
        // This message is only logged. The reported map holds nothing but txStatus.
        String failureResponse = "Unable to process payment.";
        Log.d(tag, "message = " + failureResponse);
        Map<String, String> txn = new HashMap<>();
        txn.put("txStatus", "CANCELLED");
        onPaymentResult(txn);
    }

    /*
     * Indicate that payment is failed with a reason
     */
    public void onPaymentFailed(String failureResponse, boolean showToast) {

        // The reason goes into txMsg. The optional toast always shows the fixed text instead.
        Map<String, String> txn = new HashMap<>();
        txn.put("txMsg", failureResponse);
        txn.put("txStatus", "FAILED");

        Log.d(tag, "failureResponse = " + failureResponse);

        if (showToast)
            PaymentUtils.showToast(this, "Payment failed.");


        onPaymentResult(txn);
    }

    /*
     * Hands the payment result over to the payment service
     */
    public void onPaymentResult(Map<String, String> result) {
        // Stored transaction values and flags are removed before the service receives the result.
        PaymentUtils.clear(getApplicationContext());
        CFPaymentService.getCFPaymentServiceInstance().onCFResponseReceived(this, result);
    }

    /*
     * Make a create order API call
     */
    public void createOrder(CreateOrderApi.PaymentMode paymentSource) {

        // The in-progress flag is set before the request is queued, so it is already stored while
        // the call is pending.
        showProgressDialog("Initiating Payment", "Please wait...");
        markApiCallInProgress();
        CreateOrderApi createOrder = new CreateOrderApi();

        String currentStage = CFPaymentService.getStage();
        String baseUrl = createOrder.getBaseUrl(currentStage);

        // Only the default case uses this slash-terminated prefix. For example, TEST gives baseUrl
        // + "billpay/checkout/post/upi-submit". Cases 2 and 3 add their own prefix without a slash
        // and then a path that starts with one.
        String stage = currentStage.equals("TEST") ? "billpay/" : "";


        RequestQueue queue = Volley.newRequestQueue(this);
        String urlToLog;

        // Ordinal 2 is PhonePe, 3 is Amazon Pay, the rest go through UPI
        switch (paymentSource.ordinal()) {
            case 2:
                urlToLog = baseUrl + (currentStage.equals("TEST") ? "billpay" : "") + "/phonepepayment/processpayment";
                break;
            case 3:
                urlToLog = baseUrl + (currentStage.equals("TEST") ? "billpay" : "") + "/amazonpayment/processpayment";
                break;
            default:
                urlToLog = baseUrl + stage + "checkout/post/upi-submit";
                break;
        }


        // The mode is passed to the request here, but paymentMode is not updated.
        StringRequest request = new CreateOrderRequest(createOrder, Request.Method.POST, urlToLog, orderListener, errorListener, this, paymentSource);

        try {
            Log.i("CreateOrderApi", "Request body: " + new String(request.getBody()));
        } catch (AuthFailureError e) {
        }

        queue.getCache().remove(urlToLog);
        request.setShouldCache(false);
        // Zero retries: one attempt with a 20 s timeout before errorListener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        queue.add(request);
    }

    /*
     * Verify the payment status of current order
     */
    public void verifyPayment() {

        Log.d(tag, "verifying Payment ....");
        markApiCallInProgress();
        // While polling the dialog stays open, so only the first verify call creates one.
        if (!this.dialogShowing) {

            showProgressDialog("Checking", "Please wait while we confirm your payment...");
        }
        PaymentStatusApi getStatus = new PaymentStatusApi();

        String currentStage = CFPaymentService.getStage();
        String baseUrl = getStatus.getBaseUrl(currentStage);
        // Unlike createOrder's prefix this one has no trailing slash, and each path below starts
        // with one. For example, TEST gives baseUrl + "billpay/upi/checkStatusPayRequest", and any
        // other stage gives baseUrl + "/upi/checkStatusPayRequest".
        String stage = currentStage.equals("TEST") ? "billpay" : "";

        // Reusing the field listeners keeps every poll, including delayed retries, flowing through
        // verifyListener and its shared retryCount.
        Response.Listener<String> successListener = this.verifyListener;
        Response.ErrorListener errorListener = this.errorListener;
        
        RequestQueue queue = Volley.newRequestQueue(this);

        String urlToLog;
        // Ordinal 2 is PhonePe, 3 is Amazon Pay, the rest go through UPI
        switch (paymentMode.ordinal()) {
            case 2:
                urlToLog = baseUrl + stage + "/phonepepayment/checkstatus";
                break;
            case 3:
                urlToLog = baseUrl + stage + "/amazonpayment/checkstatus";
                break;
            default:
                urlToLog = baseUrl + stage + "/upi/checkStatusPayRequest";
                break;
        }

        StringRequest request = new PaymentStatusRequest(getStatus, Request.Method.POST, urlToLog, successListener, errorListener, this.paymentMode);
        request.setShouldCache(false); // disable caching completely for this request
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1));
        queue.add(request);
    }


    // Flags that an API call is in progress
    public final void markApiCallInProgress() {
        // Stored as the string "true". clearApiCallInProgress removes the key instead of writing a
        // false value.
        PaymentUtils.putString("API_CALL_IN_PROGRESS", "true");
    }

    /*
     * Clears the API-call-in-progress flag
     */
    public void clearApiCallInProgress() {
        PaymentUtils.remove("API_CALL_IN_PROGRESS");
    }

    /**
     * Both onCreate overloads copy the extras, so storage is filled whichever overload the system
     * calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        readIntentExtras();
    }

    /**
     * Copies each String-valued extra into PaymentUtils storage under the same key.
     * Bundle.getString returns null for values of other types, so those are skipped. orderCurrency
     * defaults to INR only when the bundle has extras but lacks that key; a null or empty bundle
     * writes nothing.
     */
    public void readIntentExtras() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getExtras();
        Log.d(tag, "Getting values from extras bundle");
        if (bundle != null && !bundle.isEmpty()) {
            for (String key : bundle.keySet()) {
                if (bundle.getString(key) != null) {
                    Log.d(tag, key + " : " + bundle.getString(key));
                    PaymentUtils.putString(key, bundle.getString(key));
                }
            }
            if (!bundle.containsKey("orderCurrency")) {
                PaymentUtils.putString("orderCurrency", "INR");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press never closes the activity directly.
        // Both branches lead to cancelOrder, and choosing No leaves the payment running.
        CFPaymentService instance = CFPaymentService.getCFPaymentServiceInstance();
        // return to merchant if order confirmation is set to false
        if (instance.getConfirmOnExit()) {
            AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
            alertBox.setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle("Exiting payment")
                    .setMessage("Are you sure you want to exit payment?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            Log.d(tag, "onBackPressed");
                            cancelOrder();
                        }
                    })
                    .setNegativeButton("No", null).show();
        } else {
            Log.d(tag, "onBackPressed");
            cancelOrder();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so the tracker holds the activity only while it is
        // started.
        ActivityTracker.getInstance().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityTracker.getInstance().unregister(this);
        // Dismissing here also resets dialogShowing through the dismiss listener, so the next
        // verifyPayment shows a fresh dialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public static void setActivityOrientation(AppCompatActivity activity, int orientation) {

        // Enable action bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // requireNonNull throws when there is no support action bar. The catch turns that
                // into a log line, and orientation is still applied.
                Objects.requireNonNull(activity.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            } catch (Exception e) {
                Log.d(activity.getClass().getName(), "Action bar not available");
            }
        }
        // 0 requests portrait, anything else landscape
        if (orientation == 0) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * show progress dialog
     */
    public void showProgressDialog(String title, String message) {
        // Each call builds a new dialog and the field points at the newest one.
        this.progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        this.dialogShowing = true;
        // setCancelable(false) also ignores the back key while the dialog is up.
        progressDialog.setCancelable(false); // disable dismiss by tapping outside of the dialog
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogShowing = false;
            }
        }); // ensure dialog is shown only once
        progressDialog.show();
    }

}
