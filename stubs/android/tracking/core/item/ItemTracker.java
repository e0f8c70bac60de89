// STAND-IN for ItemTracker, an analytics tracker the app imports from three packages that no
// library here has (tracking.core.item, external.common.data, com.analytics.tracking.item); the
// three imports point at this one class. No analytics service is rebuilt: a tracked value is logged.
package tracking.core.item;

import android.util.Log;

public class ItemTracker {

    public void track(Object value) {
        Log.d("ItemTracker", String.valueOf(value));
    }
}
