// Stand-in for the Android support library's FragmentPagerAdapter, written for this app's calls:
// a subclass gives getItem/getCount/getPageTitle; each page is its fragment's view, created once
// the fragment is attached to the activity.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // Here getItem runs on every call; the library reuses a fragment already added.
        Fragment fragment = getItem(position);
        fragmentManager.add(fragment);
        return fragment.onCreateView(fragment.getActivity().getLayoutInflater(), container, null);
    }
}
