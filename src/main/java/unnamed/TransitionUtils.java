/*
 * One static helper that sets an activity's pending screen-change animation to the platform fade
 * pair.
 */
package unnamed;

import android.app.Activity;

public class TransitionUtils {
    /** The screen-change animation: a fade. */
    public static void applyTransition(Activity activity) {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
