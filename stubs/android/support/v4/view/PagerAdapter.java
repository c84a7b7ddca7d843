// Stand-in for the Android support library's PagerAdapter, written for this app's calls: it gives
// ViewPager the number of pages, each page's view and TabLayout each page's title.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {

    public abstract int getCount();

    public abstract View instantiateItem(ViewGroup container, int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }
}
