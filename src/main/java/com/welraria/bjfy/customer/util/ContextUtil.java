/*
 * Tells whether a Context can still back UI work by finding the Activity behind it and checking
 * that it is neither finishing nor destroyed. Contexts that neither are an Activity nor directly
 * wrap one count as usable.
 */
package com.welraria.bjfy.customer.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class ContextUtil {
    /**
     * Activity是否可用
     *
     * @param context Activity Context／非Activity Context
     */
    public static boolean isContextValid(Context context) {
        // Starts true, so null and the application context pass.
        boolean result = true;
        if (context instanceof Activity) {
            result = !isActivityFinished((Activity) context);
        } else if (context instanceof ContextWrapper) {
            ContextWrapper contextWrapper = (ContextWrapper) context;
            // Unwraps one level only; an Activity two wrappers deep is not found, and the context
            // counts as valid.
            Context baseContext = contextWrapper.getBaseContext();
            if (baseContext instanceof Activity) {
                Activity baseActivity = (Activity) baseContext;
                result = !isActivityFinished(baseActivity);
            }
        }
        return result;
    }

    /**
     * Activity是否死亡
     */
    public static boolean isActivityFinished(Activity activity) {
        // A null activity counts as finished.
        if (activity == null) return true;
        return activity.isFinishing() || activity.isDestroyed();
    }
}
