/*
 * Feeds a RecyclerView laid out as a staggered grid from one flat list of SearchItem rows, whose
 * viewType field picks the holder built in createHolder. Callers build the list by appending rows:
 * a header from hot entries, then the titled section and footer parsed from a search response,
 * then pages of result cards, each followed by a status row reading loading, end or failed. Paging
 * strips the status row, appends new cards tagged with the page of the last remaining row and adds
 * a fresh loading row. Every row except result cards spans the full width, and footer holders
 * share one cached banner ad view.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.search.model.GlobalSearchResult;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.SearchCornersLinearLayout;
import ctrip.android.search.view.flow.GridSpacingDecoration;
import ctrip.android.search.view.holder.HistoryHolder;
import ctrip.android.search.view.holder.HotListHolder;
import ctrip.android.search.view.holder.ImageSearchHolder;
import ctrip.android.search.view.holder.LoadingHolder;
import ctrip.android.search.view.holder.PlaceholderHolder;
import ctrip.android.search.view.holder.RecommendHolder;
import ctrip.android.search.view.holder.SearchBaseHolder;
import ctrip.android.search.view.holder.SearchItemHolder;
import ctrip.android.search.view.holder.TitleHolder;
import ctrip.android.search.view.holder.TitleHolder2;
import ctrip.android.search.view.holder.TitleSelectHolder;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<SearchBaseHolder> {
    /**
     * Handed to every holder at creation; onRefresh is reached through notifyLoadFinished.
     */
    public interface ResultListener {
        public void onItemClick(View view, int position, Object obj);
        public void onItemEvent(View view, int position, Object obj);
        public void onRefresh();
    }

    private final String logTag = "GlobalSearch";
    /**
     * Used only when building result cards, to size them and to square their corners at four
     * columns; setColumns therefore affects only holders created afterwards.
     */
    private int columnCount = 2;
    private Context context = null;
    private int pageIndex = 0;                                          //页码index
    private ResultListener listener = null;
    private List<SearchItem> items = new ArrayList<SearchItem>();       //整个页面所有显示条目
    private SearchItem headerItem = null;                               //头部条目
    private SearchItem sectionItem = null;                              //带标题的分区条目
    private SearchItem footerItem = null;                               //底部分区条目
    private String keyword;
    /**
     * Per-side spacing, subtracted twice from each result card's width in createHolder.
     */
    private int gutter = GridSpacingDecoration.DEFAULT_SPACING;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    //配置热门推荐信息
    public void setHeaderItems(List<SearchItem> li) {
        // The header is created and appended only once; later calls just refill it. It sits at
        // position 0 only when first called on an empty list, which refreshFirstItem relies on.
        // stateFlag is cleared by the holder once it rebinds.
        if (headerItem == null) {
            headerItem = new SearchItem(2);
            addItem(headerItem);
        }
        fillSection(headerItem, li);

        //根据热门是否有内容设置头部的显示类型
        if (SearchUtils.isNotEmpty(li)) {
            // With no hot entries the header row stays in the list but gets viewType 0, which
            // createHolder renders as a placeholder; stateFlag is set only in the non-empty case.
            headerItem.viewType = 2;
            headerItem.stateFlag = true;
        } else {
            headerItem.viewType = 0;
        }
    }

    public void setKeyword(String key) {
        this.keyword = key;
    }

    //设置列数和间距
    public void setColumns(int cols, int gut) {
        columnCount = cols;
        gutter = gut;
    }

    //解析搜索结果并填充分区条目，返回是否有内容
    public boolean applySearchResponse(String data){
        // A null parse result leaves the list untouched and reports no content.
        GlobalSearchResult result = GlobalSearchResult.parse(data);
        if (result == null) {
            return false;
        }
        SearchLogger.updateSearchState(result);
        SearchLogger.logRecommendShow(result, keyword);

        boolean hasContent = false;
        // referral becomes the titled section and tabs the footer; each is built only when its
        // subItems list is non-empty, and either one alone makes the result count as content.
        if (result.referral != null && result.referral.subItems != null && result.referral.subItems.size() > 0) {
            //填充带标题的分区
            setTitledSection(result.referral.title, result.referral.subItems);

            hasContent = true;
        }

        //填入带标题的分区
        addItem(sectionItem);

        if (result.tabs != null && result.tabs.subItems != null && result.tabs.subItems.size() > 0) {
            //填充底部分区
            setFooterItems(result.tabs.subItems);

            hasContent = true;
        }

        //填入底部分区
        addItem(footerItem);

        return hasContent;
    }

    //设置带标题分区的标题和列表内容
    public void setTitledSection(String title, List<SearchItem> li) {
        // A new section object is created on each call, unlike the reused header, so a row already
        // in the list keeps pointing at the earlier object.
        sectionItem = new SearchItem(3);
        sectionItem.title = title;
        fillSection(sectionItem, li);
    }

    //底部分区
    public void setFooterItems(List<SearchItem> li) {
        footerItem = new SearchItem(4);
        fillSection(footerItem, li);
    }

    /**
     * 把普通的List<SearchItem>，添加到当前的items列表
     *
     * @param li
     */
    public void appendItems(List<SearchItem> li) {
        // Unlike addItems, rows keep their own viewType and page, no status row is touched and no
        // change is notified; the caller must notify the adapter.
        if (li != null && li.size() > 0) {
            items.addAll(li);
        }
    }

    /**
     * 添加一页数据并刷新列表，返回是否没有新内容
     */
    public boolean addItems(List<SearchItem> li) {
        // Example: 12 rows ending in a loading row plus 5 new cards: the loading row is removed, 5
        // cards and a new loading row are added, size becomes 17, newCount is 5 and rows 12 to 16
        // are reported inserted. An empty page swaps the loading row for a status row, so newCount
        // is 0 and only the last row is reported changed. A list that was empty, or ends with at
        // most one row, gets a full refresh.
        int oldCount = items.size();
        boolean hasNoContent = appendPageItems(li);
        int newCount = items.size() - oldCount;
        if (oldCount > 0 && items.size() > 1) {
            if (newCount == 0) {
                notifyItemChanged(items.size() - 1);
            } else {
                notifyItemRangeInserted(oldCount, newCount);
            }
        } else {
            notifyDataSetChanged();
        }
        return hasNoContent;
    }

    //“向[items]添加一页搜索列表内容”的数据项，分为有数据和无数据两种
    public boolean appendPageItems(List<SearchItem> li) {
        // The old status row is removed first so that the page value is read from the last real
        // row and the new status row is the only one at the end.
        removeLoadingItems();
        if (items != null && items.size() > 0) {
            SearchItem lastItem = items.get(items.size() - 1);
            int curPageIndex = lastItem.page;
            if (li != null && li.size() > 0) {
                for (SearchItem it: li) {
                    it.viewType = 6;
                    // New cards and the next status row inherit the last remaining row's page
                    // value; this method never advances it.
                    it.page = curPageIndex;
                    items.add(it);
                }
                startLoading(curPageIndex);
                return false;
            } else {
                // A null list is taken as a failed request and an empty one as the end of results;
                // both return true, meaning no new content.
                String status =  (li != null)? "end" : "failed";
                appendStatus(curPageIndex, status);
                return true;
            }
        } else {
            // If only status rows were present, the list is now empty, nothing is appended and
            // true is returned.
            return true;
        }
    }

    public void clearItems() {
        items.clear();
        pageIndex = 0;
    }

    public void reset(boolean isFirstPage) {
        clearItems();
        if(isFirstPage) {
            // A first-page reset leaves a single loading row at page 0, which gives
            // appendPageItems a non-empty list to read the page from.
            startLoading(0);
        }
    }

    /**
     * -1 marks an out-of-range position.
     */
    public int getPageNumber(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position).page;
        }
        return -1;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public SearchItem getItemAt(int position) {
        if(position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    //通知监听者刷新
    public void notifyLoadFinished() {
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Refresh the first item if the header exists, otherwise the whole list
     */
    public void refreshFirstItem() {
        if (headerItem!=null && items.size() > 0) {
            notifyItemChanged(0);
        } else {
            notifyDataSetChanged();
        }
    }

    public void releaseBannerAd() {
        if (bannerAd != null) {
            // The view is handed to the ad bus action for destruction and the cache cleared, so
            // the next footer size request fetches a new ad.
            Bus.callData(context, "adsdk/destoryBannerAd", bannerAd);
            bannerAd = null;
        }
    }

    /**
     * Banner view shared by every footer holder of this adapter, filled by the first successful ad
     * response and kept until releaseBannerAd.
     */
    private View bannerAd = null;
    public SearchBaseHolder createHolder(ViewGroup parent, int viewType) {
        SearchBaseHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType picks holder and layout: 1, 7 and 5 use the title holders, 8 image search, 2
        // the header, 3 the titled section, 4 the footer, 6 a result card and 1000 a status row;
        // any other value, including 0, gets a placeholder.
        if (viewType == 1) {
            holder = new TitleHolder2(inflater.inflate(1409482771, parent, false));
        } else if (viewType == 8) {
            holder = new ImageSearchHolder(inflater.inflate(1409482765, parent, false), context);
        }else if (viewType == 2) {
            holder = new HistoryHolder(inflater.inflate(1409482770, parent, false));
        } else if (viewType == 3) {
            holder = new RecommendHolder(inflater.inflate(1409482778, parent, false), true);
        } else if (viewType == 4) {
            holder = new HotListHolder(inflater.inflate(1409482774,parent, false), context, true);
            ((HotListHolder)holder).setAdvProvider(new AdSizeListener() {
                @Override
                public void onAdSizeRequest(int width, int height, final BusObject.AsyncCallResultListener callback) {
                    LogUtil.d(logTag, "has req adv width: " + width + " " + height);
                    // A cached ad is returned at once; otherwise a request is made and the
                    // callback runs only if the bus answers "1" with a View as first value, so a
                    // failed request leaves the callback uncalled.
                    if (bannerAd != null) {
                        callback.asyncCallResult("1", bannerAd);
                    } else {
                        try {
                            SearchUtils.SearchLocation location = SearchUtils.newLocationInfo();
                            Bus.asyncCallData(context, "adsdk/getBannerAd", new BusObject.AsyncCallResultListener() {
                                @Override
                                public void asyncCallResult(String callbackname, Object... params) {
                                    if (callbackname != null && callbackname.equals("1") && params != null && params.length > 0 && params[0] instanceof View) {
                                        bannerAd = (View) params[0];
                                        callback.asyncCallResult("1", bannerAd);
                                    }
                                }
                            }, "global_search_home", "01GGGJBZ01114GGNLST1131", "GGGJBZ", "01114GGNLST", width, height, location.cityId, "3", "");
                        } catch (Exception ex) {
                        }
                    }
                }
            });
        } else if (viewType == 5) {
            holder = new TitleSelectHolder(inflater.inflate(1409482768, parent, false));
        } else if(viewType == 6) {
            View view = inflater.inflate(1409482766, parent, false);
            // At four columns the card's corner radius is set to zero.
            if (view instanceof SearchCornersLinearLayout && columnCount == 4) {
                ((SearchCornersLinearLayout)view).setRadius(0.0F, 0.0F, 0.0F, 0.0F);
            }

            holder = new SearchItemHolder(view, context);
            // Example: parent width 1080, left padding 20, two columns and gutter 10 give (1080 -
            // 40) / 2 = 520, minus 20 = 500. The parent width is read when the holder is created.
            int width = (parent.getWidth() - (parent.getPaddingLeft() * 2)) / columnCount;
            width -= (gutter * 2);
            holder.setWidth(width);
        } else if(viewType == 1000) {
            holder =  new LoadingHolder(inflater.inflate(1409482767, parent, false));
        } else if (viewType == 7) {
            holder = new TitleHolder(inflater.inflate(1409482756, parent, false));
        } else {
            holder = new PlaceholderHolder(inflater.inflate(1409482764, parent, false));
        }
        // Only result cards share a row; every other row is made to span all columns.
        if (viewType != 6) {
            applyFullSpan(holder.rootView);
        }

        // The holder receives the viewType through setPosition, not an adapter position.
        holder.setPosition(viewType);
        holder.setListener(listener);

        return holder;
    }

    public void bindHolder(SearchBaseHolder holder, int position) {
        SearchItem item = getItemAt(position);
        if(item == null) {
            return ;
        }
        holder.bind(item);

        // Rows with a negative page get no page tag under this key; status rows and paged cards
        // carry one.
        if(item.page >= 0) {
            holder.rootView.setTag(1409744898, item.page);
        }
    }

    @Override
    public void onBindViewHolder(SearchBaseHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public SearchBaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    //返回条目的viewType，用于创建对应的Holder
    @Override
    public int getItemViewType(int position) {
        SearchItem item = getItemAt(position);
        if (item != null) {
            return item.viewType;
        }
        // 0 for an out-of-range position, which createHolder turns into a placeholder.
        return 0;
    }

    /**
     * Copies li into the section's own subItems list, which is reused across calls. A null or
     * empty li sets subItems to null.
     */
    private void fillSection(SearchItem section, List<SearchItem> li) {
        if (SearchUtils.isNotEmpty(li)) {
            if (section.subItems == null) {
                section.subItems = new ArrayList<SearchItem>(10);
            } else {
                section.subItems.clear();
            }
            section.subItems.addAll(li);
        } else {
            section.subItems = null;
        }
    }

    private void addItem(SearchItem item) {
        if (item != null) {
            items.add(item);
        }
    }

    private void applyFullSpan(View v) {
        // Params are replaced only when absent or already staggered-grid params; a view inflated
        // with any other params kind keeps them and does not span.
        if (v.getLayoutParams() == null || v.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setFullSpan(true);
            v.setLayoutParams(params);
        }
    }

    private void removeLoadingItems() {
        // Removes every status row with viewType 1000, not only the last one, whatever its status
        // text.
        for (Iterator<SearchItem> iterator = items.iterator(); iterator.hasNext(); ) {
            SearchItem item = iterator.next();
            if (item != null && item.viewType == 1000) {
                iterator.remove();
            }
        }
    }

    public void startLoading(int curPageIndex) {
        appendStatus(curPageIndex, "loading");
    }

    private void appendStatus(int curPageIndex, String status) {
        addStatusItem(curPageIndex, status);

    }

    /**
     * Status rows have viewType 1000 and keep their text in type: loading, end or failed.
     */
    public void addStatusItem(int curPageIndex, String status) {
        SearchItem item = new SearchItem();
        item.viewType = 1000;
        item.type = status;
        item.page = curPageIndex;
        items.add(item);
    }

    public boolean isValidPosition(int pos) {
        return pos >= 0;
    }

    //请求广告尺寸时回调，通过callback异步返回广告View
    public interface AdSizeListener {
        public void onAdSizeRequest(int width, int height, BusObject.AsyncCallResultListener callback);
    }

}
