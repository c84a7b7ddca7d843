// Stand-in for the Android support library's AppCompatActivity, written for this app's calls:
// every screen extends it and uses only Activity API plus getSupportFragmentManager().
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * No support action bar here, unlike the library class.
 */
public class AppCompatActivity extends FragmentActivity {
}
