/*
 * Reacts to a completed Task<Boolean>. A true result starts an order with the activity's
 * paymentMode. A false result reports that the payment app is not available or not set up, and an
 * exception reports a generic failure.
 */
package app.payment;

import com.gocashfree.cashfreesdk.GooglePayActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class GooglePayCompleteListener implements OnCompleteListener<Boolean> {

    public final GooglePayActivity gPayActivity;

    public GooglePayCompleteListener(GooglePayActivity gPayActivity) {
        this.gPayActivity = gPayActivity;
    }

    @Override
    public void onComplete(Task<Boolean> task) {
        try {
            // getResult rethrows a task failure as a RuntimeException, and unboxing a null result
            // throws one too. The catch below reports both cases as an unknown error.
            boolean result = task.getResult(RuntimeException.class);
            if (result) {
                gPayActivity.createOrder(gPayActivity.paymentMode);
            } else {
                gPayActivity.onPaymentFailed("Either you don't have gpay app or it has not been configure with your bank", false);
            }
        } catch (RuntimeException e) {
            gPayActivity.onPaymentFailed("Unknown Error Occurred.", false);
        }
    }
}
