/*
 * Launches the payment app the user tapped. It builds a VIEW intent for the stored payLink URI and
 * pins it to that app's own activity, so no chooser appears. It then records the choice and an
 * in-progress flag, and starts the app for a result with request code 1.
 */
package app.payment;

import app.payment.util.PaymentUtils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.gocashfree.cashfreesdk.CFUPIPaymentActivity;

public class AppSelectClickListener implements View.OnClickListener {

    public final CFUPIPaymentActivity.a_2 activityRef;
    public final ResolveInfo resolveInfo;

    public AppSelectClickListener(CFUPIPaymentActivity.a_2 activityRef, ResolveInfo resolveInfo) {
        this.activityRef = activityRef;
        this.resolveInfo = resolveInfo;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);

        // payLink comes from PaymentUtils storage, where readIntentExtras in BasePaymentActivity
        // copies the launching intent's string extras.
        String payLink = PaymentUtils.getString("payLink");
        Uri payUri = Uri.parse(payLink);
        intent.setData(payUri);
        //Set the package name and activity class name
        intent.setClassName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        // Below Jelly Bean the click does nothing: no choice is stored, no flag is set and no app
        // is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Remember the selected app
            PaymentUtils.putString("selectedApp", resolveInfo.activityInfo.packageName);
            Log.d(CFUPIPaymentActivity.j, "Selected app package: " + activityRef.this$0.getPackageManager().getApplicationLabel(resolveInfo.activityInfo.applicationInfo).toString());
            // The flag is written before launch, so it is already stored when control comes back
            // from the other app.
            PaymentUtils.putBoolean("PAYMENT_IN_PROGRESS", true);
            // The outcome arrives in onActivityResult of activityRef.this$0 with request code 1.
            activityRef.this$0.startActivityForResult(intent, 1);
        }

    }
}
