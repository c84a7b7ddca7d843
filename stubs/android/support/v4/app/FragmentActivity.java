// Stand-in for the Android support library's FragmentActivity, written for this app's calls:
// the base of AppCompatActivity, owning the FragmentManager that the tab pager's fragments join,
// and handing a fragment's permission answer back to that fragment.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager fragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (fragmentManager == null) {
            fragmentManager = new FragmentManager(this);
        }
        return fragmentManager;
    }

    // A fragment's request carries the fragment's place in the upper 16 bits of the request code,
    // so the answer can be handed back to that fragment.
    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        int place = getSupportFragmentManager().fragments.indexOf(fragment) + 1;
        // Higher bits of requestCode are dropped here; the library throws IllegalArgumentException
        // for them.
        requestPermissions(permissions, (place << 16) + (requestCode & 0xffff));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        int place = requestCode >> 16;
        if (place > 0) {
            fragmentManager.fragments.get(place - 1)
                    .onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (fragmentManager != null) {
            fragmentManager.dispatchDestroy();
        }
    }
}
