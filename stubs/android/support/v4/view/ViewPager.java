// Stand-in for the Android support library's ViewPager, written for this app's calls: inflated from
// XML, setAdapter hosts every page of the adapter and shows the current one, setCurrentItem switches
// page and tells the OnPageChangeListeners.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private final List<View> pages = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private int currentItem;

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        removeAllViews();
        pages.clear();
        this.adapter = adapter;
        currentItem = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View page = adapter.instantiateItem(this, i);
            page.setVisibility(i == currentItem ? VISIBLE : GONE);
            addView(page);
            pages.add(page);
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An item outside 0 to count-1 makes pages.get throw here, unlike the support ViewPager, which
     * clamps it into range; the page also switches at once, with no scroll animation.
     */
    public void setCurrentItem(int item) {
        if (item == currentItem) {
            return;
        }
        pages.get(currentItem).setVisibility(GONE);
        currentItem = item;
        pages.get(item).setVisibility(VISIBLE);
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }
}
