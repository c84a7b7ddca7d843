package com.zg.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.zg.fragments.ZG_Frag_All_Contacts;
import com.zg.fragments.ZG_Frag_Call_Logs;
import com.zg.fragments.ZG_Frag_Favorites;

/**
 * The three tabs of the main screen: call logs, favourites and contacts. Position 2 must stay
 * the contacts tab, the only one that shows the add-contact button.
 */
public class ZG_VP_Adapter extends FragmentPagerAdapter {

    Context context;
    /**
     * The titles fix the tab count. A new tab needs a title here and a case in getItem, because
     * every unlisted position gets the contacts tab.
     */
    String[] titles = {"Call logs", "Favourites", "Contacts"};

    public ZG_VP_Adapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new ZG_Frag_Call_Logs();
            case 1:
                return new ZG_Frag_Favorites();
            default:
                // Covers position 2 and any position past it.
                return new ZG_Frag_All_Contacts();
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Position must be 0 to 2, or the array index throws.
        return titles[position];
    }
}
