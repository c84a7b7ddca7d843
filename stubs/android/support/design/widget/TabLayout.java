// Stand-in for the Android design library's TabLayout, written for this app's calls: inflated from
// XML, setupWithViewPager makes one tab per page titled by getPageTitle, shown as a strip of
// clickable TextViews with an indicator under the selected one; tab-selected listeners are told,
// and TabLayoutOnPageChangeListener keeps the strip in step with the pager.
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    /**
     * Tab text colours are fixed here, while the library takes them from the tabTextColor and
     * tabSelectedTextColor attributes.
     */
    private static final int SELECTED_TEXT_COLOR = 0xFFFFFFFF;
    private static final int TEXT_COLOR = 0xB3FFFFFF;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private Tab selectedTab;
    /**
     * Starts at 0, so no indicator is drawn until setSelectedTabIndicatorHeight is called; the
     * library's default style gives 2dp.
     */
    private int indicatorHeight;

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public final class Tab {
        private final int position;
        private final TextView view;

        Tab(int position, TextView view) {
            this.position = position;
            this.view = view;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            selectTab(this);
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final TabLayout tabLayout;

        public TabLayoutOnPageChangeListener(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
        }

        @Override
        public void onPageSelected(int position) {
            Tab tab = tabLayout.getTabAt(position);
            if (tab != null && tab != tabLayout.selectedTab) {
                tab.select();
            }
        }
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The indicator is always white here; the library's default is the theme's accent colour.
        indicatorPaint.setColor(SELECTED_TEXT_COLOR);
    }

    /**
     * Unlike the library, this neither adds a TabLayoutOnPageChangeListener to the pager nor makes
     * tab selection change the page.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        removeAllViews();
        tabs.clear();
        selectedTab = null;
        PagerAdapter adapter = viewPager.getAdapter();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView view = new TextView(getContext());
            view.setText(adapter.getPageTitle(i));
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, padding, 0, padding);
            view.setTextColor(TEXT_COLOR);
            final Tab tab = new Tab(i, view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tab.select();
                }
            });
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        if (viewPager.getCurrentItem() < tabs.size()) {
            selectTab(tabs.get(viewPager.getCurrentItem()));
        }
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.add(listener);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        indicatorHeight = height;
        invalidate();
    }

    private void selectTab(Tab tab) {
        if (tab == selectedTab) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabReselected(tab);
            }
            return;
        }
        Tab old = selectedTab;
        selectedTab = tab;
        if (old != null) {
            old.view.setTextColor(TEXT_COLOR);
        }
        tab.view.setTextColor(SELECTED_TEXT_COLOR);
        invalidate();
        if (old != null) {
            for (OnTabSelectedListener listener : listeners) {
                listener.onTabUnselected(old);
            }
        }
        for (OnTabSelectedListener listener : listeners) {
            listener.onTabSelected(tab);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectedTab != null && indicatorHeight > 0) {
            canvas.drawRect(selectedTab.view.getLeft(), getHeight() - indicatorHeight,
                    selectedTab.view.getRight(), getHeight(), indicatorPaint);
        }
    }
}
