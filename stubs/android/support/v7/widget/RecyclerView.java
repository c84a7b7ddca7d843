// Stand-in for the Android support library's RecyclerView, written for this app's calls: inflated
// from XML, it takes an Adapter and a LayoutManager in either order, then creates and binds a
// ViewHolder for every position (by getItemViewType) and lays the item views out in a scrolling
// column, or in rows of span cells for a GridLayoutManager; notifyDataSetChanged rebuilds them.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Every position gets a new ViewHolder and item view on each rebuild, with nothing recycled,
 * unlike the support RecyclerView, which creates holders only for the visible items and reuses
 * them.
 */
public class RecyclerView extends ScrollView {
    private final LinearLayout content;
    private final List<View> itemViews = new ArrayList<>();
    private Adapter adapter;
    private LayoutManager layoutManager;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.recyclerView = null;
        }
        this.adapter = adapter;
        // A null adapter throws here, whereas the support RecyclerView accepts null and clears its
        // items.
        adapter.recyclerView = this;
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        rebuild();
    }

    // Used by the FastScroller stand-in.
    public void scrollToPosition(int position) {
        View item = itemViews.get(position);
        View row = item.getParent() == content ? item : (View) item.getParent();
        scrollTo(0, row.getTop());
    }

    @SuppressWarnings("unchecked")
    private void rebuild() {
        content.removeAllViews();
        itemViews.clear();
        if (adapter == null || layoutManager == null) {
            return;
        }
        int span = layoutManager.getSpanCount();
        LinearLayout row = content;
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (span > 1 && i % span == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_HORIZONTAL);
                row.setWeightSum(span);
                content.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // The row is the parent, so inflated item views get LinearLayout.LayoutParams.
            ViewHolder holder = adapter.onCreateViewHolder(row, adapter.getItemViewType(i));
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (span > 1 && lp instanceof LinearLayout.LayoutParams && lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = 0;
                ((LinearLayout.LayoutParams) lp).weight = 1;
            }
            row.addView(holder.itemView);
            adapter.onBindViewHolder(holder, i);
            itemViews.add(holder.itemView);
        }
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /**
         * The views are rebuilt and rebound at once, whereas the support RecyclerView only marks
         * the data as changed and rebinds on its next layout pass.
         */
        public final void notifyDataSetChanged() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
        int getSpanCount() {
            return 1;
        }
    }
}
