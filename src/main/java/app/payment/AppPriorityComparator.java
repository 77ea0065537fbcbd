/*
 * Sorts app activities by a rank that compare looks up in upiActivity.i under each app's
 * upper-cased display label. Ranked apps come before unranked ones, lower ranks first, and two
 * unranked apps compare as equal.
 */
package app.payment;

import android.content.pm.ResolveInfo;

import com.gocashfree.cashfreesdk.CFUPIPaymentActivity;

import java.util.Comparator;

public class AppPriorityComparator implements Comparator {

    public final CFUPIPaymentActivity upiActivity;

    public AppPriorityComparator(CFUPIPaymentActivity upiActivity) {
        this.upiActivity = upiActivity;
    }

    @Override
    public int compare(Object a, Object b) {
        ResolveInfo ria = (ResolveInfo) a;
        ResolveInfo rib = (ResolveInfo) b;
        // Labels are upper-cased before the lookup, so only upper-case keys can match.
        String pa = upiActivity.getPackageManager().getApplicationLabel(ria.activityInfo.applicationInfo).toString().toUpperCase();
        String pb = upiActivity.getPackageManager().getApplicationLabel(rib.activityInfo.applicationInfo).toString().toUpperCase();
        // For example, ranks 1 and 3 give a negative result, so the first app sorts earlier. A
        // ranked app against an unranked one returns -1 or 1, so the ranked app leads either way.
        if (upiActivity.i.containsKey(pa) && upiActivity.i.containsKey(pb)) {
            return Integer.compare(upiActivity.i.get(pa), upiActivity.i.get(pb));
        } else if (upiActivity.i.containsKey(pa))
            return -1;
        else if (upiActivity.i.containsKey(pb))
            return 1;
        else
            return 0;
    }

}
