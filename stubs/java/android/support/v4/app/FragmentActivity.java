// Stand-in for the support library's FragmentActivity: a plain Activity.
package android.support.v4.app;

import android.app.Activity;

/**
 * No getSupportFragmentManager here, unlike the support library's class.
 */
public class FragmentActivity extends Activity {
}
