/*
 * Hosts a single RecyclerView and lays a FrameLayout over it that shows a bound copy of the list
 * item for the current section. On each scroll the SearchResultAdapter maps the first visible item
 * to a header position. A holder of that view type is then reused from the overlay, taken from a
 * per-type cache or created, and bound to that position. Each header view carries its view type
 * and holder in tags, so it can be recycled. The overlay moves up as the next tagged section view
 * reaches it, and hitting the bottom of the list calls the adapter's notifyLoadFinished.
 */
package ctrip.android.search.view.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.view.holder.SearchBaseHolder;

/**
 * 吸顶Layout, 基于FrameLayout + RecyclerView, 只能容纳一个直接子View(RecyclerView).
 */
public class SearchStickyHeaderLayout extends FrameLayout {
    private final String logTag = "SearchFlow";

    private Context context;
    private RecyclerView recyclerView;
    private FrameLayout headerContainer;
    private final SparseArray<SearchBaseHolder> headerCache = new SparseArray<>();
    /**
     * Tag keys used with View.setTag(int, Object) on header item views, so the view type and
     * holder can be read back from the overlay's child.
     */
    private final int viewTypeTagKey = 0x54070000;
    private final int holderTagKey = 0x54070001;
    /**
     * Header position now shown, or -1 for none; a header is rebound only when the computed
     * position differs from this.
     */
    private int stickyPosition = -1;
    private boolean sticky = true;

    public SearchStickyHeaderLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SearchStickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SearchStickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the first child, and only a RecyclerView, passes; the overlay itself is added
        // through super.addView and so bypasses this check.
        if (getChildCount() > 0 || !(child instanceof RecyclerView)) {
            throw new IllegalArgumentException("StickyHeaderLayout can host only one direct child --> RecyclerView");
        }
        super.addView(child, index, params);
        // The field must be set before the listener and overlay are created, since both use it.
        this.recyclerView = (RecyclerView) child;
        setupScrollListener();
        createHeaderContainer();
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (!sticky) {
                    return;
                }
                // At the very top the header is cached away and the position reset, so the next
                // scroll down rebinds it.
                if (!recyclerView.canScrollVertically(-1)) {
                    recycleHeader();
                    stickyPosition = -1;
                } else {
                    updateStickyHeader();
                }
                // Runs on every scroll callback while the list cannot scroll further down, so the
                // adapter may be notified more than once.
                if (!recyclerView.canScrollVertically(1)) {
                    RecyclerView.Adapter adapter = SearchStickyHeaderLayout.this.recyclerView.getAdapter();
                    if (adapter != null && adapter instanceof SearchResultAdapter) {
                        ((SearchResultAdapter) adapter).notifyLoadFinished();
                    }
                }
            }
        });
    }

    private void createHeaderContainer() {
        headerContainer = new FrameLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        headerContainer.setLayoutParams(params);
        // Index 1 places the overlay after the RecyclerView, so it is drawn on top of the list.
        super.addView(headerContainer, 1, params);
    }

    /**
     * 更新吸顶项
     */
    private void updateStickyHeader() {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof SearchResultAdapter)) {
            return;
        }
        int firstVisiblePosition = getFirstVisibleItem();
        SearchResultAdapter searchAdapter = (SearchResultAdapter) adapter;
        // The returned value is used as an adapter position for validity, view type and binding.
        int position = searchAdapter.getPageNumber(firstVisiblePosition);
        if (stickyPosition != position) {
            stickyPosition = position;
            if (searchAdapter.isValidPosition(position)) {
                int viewType = searchAdapter.getItemViewType(position);
                // Reuses the overlay's current holder when its view type matches; a mismatched one
                // is moved to the cache first.
                SearchBaseHolder holder = getAttachedHolder(viewType);
                boolean reusableHolder = holder != null;
                if (holder == null) {
                    holder = getCachedHolder(viewType);
                }
                if (holder == null) {
                    holder = searchAdapter.createHolder(headerContainer, viewType);
                    // These tags are what recycleHeader and getAttachedHolder read back later.
                    holder.itemView.setTag(viewTypeTagKey, viewType);
                    holder.itemView.setTag(holderTagKey, holder);
                }
                searchAdapter.bindHolder(holder, position);
                // Cached or new holders are not in the overlay, so only they need adding; an
                // attached holder is already there.
                if (!reusableHolder) {
                    headerContainer.addView(holder.itemView);
                }
            } else {
                recycleHeader();
            }
        }
        // Header已添加但尚未完成布局时, 主动请求布局
        if (headerContainer.getChildCount() > 0 && headerContainer.getHeight() == 0) {
            headerContainer.requestLayout();
        }

        // Pages at index 1 or below leave the current translation unchanged.
        if (searchAdapter.getPageIndex() > 1) {
            float nextTitleOffset = computeHeaderOffset(searchAdapter, position);
            headerContainer.setTranslationY(nextTitleOffset);
        }
    }

    /**
     * 获取当前附加的Holder
     */
    private SearchBaseHolder getAttachedHolder(int viewType) {
        SearchBaseHolder holder = null;
        if (headerContainer.getChildCount() > 0) {
            View oldChild = headerContainer.getChildAt(0);
            if (((int) oldChild.getTag(viewTypeTagKey)) == viewType) {
                holder = (SearchBaseHolder) oldChild.getTag(holderTagKey);
            } else {
                recycleHeader();
            }
        }
        return holder;
    }

    /**
     * 回收Header, 放入缓存池
     */
    private void recycleHeader() {
        if (headerContainer.getChildCount() > 0) {
            View oldChild = headerContainer.getChildAt(0);
            // The cache keeps one holder per view type; recycling another of the same type
            // replaces the stored one.
            headerCache.put((int) oldChild.getTag(viewTypeTagKey), (SearchBaseHolder) oldChild.getTag(holderTagKey));
            headerContainer.removeAllViews();
        }
    }

    /**
     * 从缓存池获取Header
     */
    private SearchBaseHolder getCachedHolder(int viewType) {
        return headerCache.get(viewType);
    }

    /**
     * 计算需要的偏移
     */
    private float computeHeaderOffset(SearchResultAdapter adapter, int position) {
        if (position < 0) {
            return 0;
        }
        View nextTitle = null;
        // Takes the first attached child in child order whose Integer tag is non-negative and
        // differs from the current header position, treating it as the next section title.
        for (int i = 0; i < recyclerView.getChildCount(); ++i) {
            View child = recyclerView.getChildAt(i);
            Object sectionTag = child.getTag(0x54070002);
            if (sectionTag == null || !(sectionTag instanceof Integer)) {
                continue;
            }
            int curSectionPosition = (Integer) sectionTag;
            if (curSectionPosition < 0 || curSectionPosition == position) {
                continue;
            }
            nextTitle = child;
            break;
        }
        if (nextTitle == null) {
            return 0;
        }
        int stickyHeight = headerContainer.getHeight();
        // With a header 100 high and the next title at y 60, headerY is -40 and the overlay moves
        // up 40; with the title at y 150 it is 50 and the offset stays 0.
        float headerY = nextTitle.getY() - stickyHeight;
        return headerY < 0 ? headerY : 0;
    }

    /**
     * 获取第一可见项
     */
    private int getFirstVisibleItem() {
        // Stays -1 when there is no layout manager or its type is none of those checked.
        int position = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return position;
        }
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // One slot per span; the smallest position wins, so [4, 3] gives 3.
            int[] positions = new int[staggeredGridLayoutManager.getSpanCount()];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(positions);
            position = minValue(positions);
        }
        return position;
    }

    private int minValue(int[] array) {
        // A null or empty array yields 0.
        int minIndex = 0;
        if (array != null && array.length > 0) {
            minIndex = array[0];
            for (int i = 1; i < array.length; i++) {
                if (array[i] < minIndex) {
                    minIndex = array[i];
                }
            }
        }
        return minIndex;
    }

    /**
     * Header吸顶功能是否开启
     */
    public boolean isSticky() {
        return sticky;
    }

    /**
     * 设置Header吸顶功能是否开启
     */
    public void setSticky(boolean sticky) {
        // Setting the same value does nothing; before the RecyclerView is added only the flag
        // changes.
        if (this.sticky != sticky) {
            this.sticky = sticky;
            if (headerContainer != null) {
                if (this.sticky) {
                    headerContainer.setVisibility(VISIBLE);
                    // Rebinds at once, so the header appears without waiting for the next scroll.
                    updateStickyHeader();
                } else {
                    recycleHeader();
                    stickyPosition = -1; // so that enabling it again rebinds the header
                    headerContainer.setVisibility(GONE);
                }
            }
        }
    }
}
