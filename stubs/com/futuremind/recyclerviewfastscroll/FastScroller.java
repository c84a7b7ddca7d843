// Stand-in for the fast scroller library's FastScroller, written for this app's calls: inflated from
// XML beside a RecyclerView, given it by setRecyclerView and a bubble style by
// setBubbleTextAppearance. Dragging along it scrolls the list to the matching position and shows
// that position's SectionTitleProvider title in a bubble next to the handle.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FastScroller extends LinearLayout {
    private final TextView bubble;
    private final View handle;
    private RecyclerView recyclerView;

    public FastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float dp = getResources().getDisplayMetrics().density;
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setMinWidth((int) (48 * dp));
        bubble.setMinHeight((int) (48 * dp));
        bubble.setBackgroundColor(0xFF757575);
        bubble.setVisibility(GONE);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        handle = new View(context);
        handle.setBackgroundColor(0xFF9E9E9E);
        addView(handle, new LayoutParams((int) (8 * dp), (int) (40 * dp)));
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // Only stores the list: the handle moves just on drags here, while the library's scroller
        // also follows list scrolling.
        this.recyclerView = recyclerView;
    }

    public void setBubbleTextAppearance(int textAppearance) {
        bubble.setTextAppearance(textAppearance);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            bubble.setVisibility(GONE);
            return true;
        }
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return true;
        }
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        recyclerView.scrollToPosition(position);
        handle.setTranslationY(fraction * (getHeight() - handle.getHeight()));
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
            bubble.setTranslationY(fraction * (getHeight() - bubble.getHeight()));
        }
        return true;
    }
}
