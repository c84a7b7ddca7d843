// Stand-in for the fast scroller library's SectionTitleProvider: a RecyclerView adapter implementing
// it gives the FastScroller's bubble text for a position.
package com.futuremind.recyclerviewfastscroll;

public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
