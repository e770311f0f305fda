/*
 * Gives the activity a static restore call that only performs its back press; a null activity
 * throws.
 */
package activity;

import android.app.Activity;

/**
 * An activity whose restore step is its back press.
 */
public class FragmentRestorer extends Activity {
    public static void restore(FragmentRestorer activity) {
        activity.onBackPressed();
    }
}
