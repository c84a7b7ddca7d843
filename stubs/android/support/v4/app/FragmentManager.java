// Stand-in for the Android support library's FragmentManager, written for this app's calls:
// it attaches the pager's fragments to their activity and ends them when the activity is destroyed.
package android.support.v4.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private final FragmentActivity activity;
    final List<Fragment> fragments = new ArrayList<>();

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    void add(Fragment fragment) {
        fragment.mActivity = activity;
        fragments.add(fragment);
        fragment.onAttach(activity);
    }

    void dispatchDestroy() {
        for (Fragment fragment : fragments) {
            fragment.onDestroy();
            fragment.onDetach();
            fragment.mActivity = null;
        }
        fragments.clear();
    }
}
