/*
 * Resolves layout and view ids from their resource names in the app's own package; an unknown name
 * gives 0.
 */
package zty.sdk.utils;

import android.content.Context;

/** Looks up the app's resources by name. */
public class Helper {
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getResId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
