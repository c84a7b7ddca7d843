// Stand-in for the Android support library's LinearLayoutManager, written for this app's calls:
// tells the RecyclerView stand-in to lay items out one per row.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
