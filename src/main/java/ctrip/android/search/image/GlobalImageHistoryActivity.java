/*
 * Shows the user's past image searches in a four-column staggered grid grouped under per-day
 * headers, and lets the user pick one image to hand back to the caller or clear all history.
 * onCreate builds the views, then loadHistory posts a 10 ms delayed task on the activity's Handler
 * that reads stored history and passes it to showHistory. showHistory turns each entry whose file
 * still exists into header and image items, replaces the adapter contents and shows or hides the
 * clear button. Picking an image finishes with result code 3 and the path in the "path" extra.
 * onDestroy nulls the Handler, after which postDelayed posts nothing.
 */
package ctrip.android.search.image;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.search.R;
import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.ContextGuard;
import ctrip.android.search.util.HistoryItem;
import ctrip.android.search.util.HistoryStorage;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.flow.GridSpacingDecoration;
import ctrip.android.search.view.flow.SearchFlowRecycleView;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.FileUtil;
import ctrip.foundation.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalImageHistoryActivity extends CtripBaseActivity {


    // 历史记录瀑布流
    private SearchFlowRecycleView flowRecyclerView = null;
    // 清空按钮
    private View clearButton = null;

    /**
     * Created on the thread that builds the activity, so the delayed history load runs on the main
     * thread; it is emptied and set to null in onDestroy.
     */
    private Handler handler=new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置顶部状态栏背景为白
            CtripStatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
            // 设置状态栏文字颜色为深色
            CtripStatusBarUtil.setStatusBarLightMode(this, true);
        }
        // Must come before initViews, which looks up views in this layout.
        setContentView(R.layout.global_search_image_history_layout);
        // 加载页面
        initViews();
        // 加载数据
        loadHistory();
    }

    @Override
    protected void onResume() {

        setPageCode("10650044343");
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("imageSearchHistoryFg", "onDestroy");
        // Drops a history load that has not run yet so it cannot touch views after destruction;
        // the null then makes postDelayed a no-op.
        handler.removeCallbacksAndMessages(null);
        handler=null;
    }

    /**
     * 初始化页面的各个控件
     */
    private void initViews() {
        // 返回按钮
        findViewById(R.id.global_search_image_history_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 清空所有历史记录按钮
        clearButton = findViewById(R.id.global_search_image_history_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taps that come too soon after a previous one are ignored, so storage and cache
                // are not cleared twice.
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                clearHistory();
                // 记录日志
                SearchLogger.logActionCode("c_his_clear", null);
            }
        });
        // 历史记录瀑布流控件
        flowRecyclerView = (SearchFlowRecycleView) findViewById(R.id.global_search_image_history_container);
        // 固定大小
        flowRecyclerView.setHasFixedSize(true);
        // 布局管理器
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the manager does not move items between spans to close gaps, so
        // items are not reshuffled after layout.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        flowRecyclerView.setLayoutManager(layoutManager);
        // 不进行变形动画
        ((DefaultItemAnimator) flowRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ((SimpleItemAnimator) flowRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Both casts above assume the recycler's animator is a DefaultItemAnimator, which is also
        // a SimpleItemAnimator; a zero change duration makes updated items redraw without a fade.
        flowRecyclerView.getItemAnimator().setChangeDuration(0);
        // 控件间距
        int innerMargin = DeviceUtil.getPixelFromDip(1f);
        // 瀑布流适配器
        SearchResultAdapter adapter = new SearchResultAdapter(this);
        // Four columns to match the layout manager's four spans, with the same 1 dp gap that the
        // decoration below adds.
        adapter.setColumns(4, innerMargin);
        flowRecyclerView.setAdapter(adapter);
        // 瀑布流间距
        flowRecyclerView.addItemDecoration(new GridSpacingDecoration(innerMargin, innerMargin));
        flowRecyclerView.setNestedScrollingEnabled(false);
        // 瀑布流点击事件
        adapter.setListener(new SearchResultAdapter.ResultListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onItemEvent(View view, int type, Object data) {
            }

            @Override
            public void onItemClick(View view, int type, Object data) {
                // 快速点击拦截
                if (type != 5 && ContextGuard.isDoubleClick()) {
                    return;
                }
                // Stays 0 when data is not a SearchItem or its position is not an Integer, so the
                // log below reports position 0.
                int position = 0;
                SearchItem searchItem=null;
                if (data != null && data instanceof SearchItem) {
                    // 检查数据节点
                    searchItem = (SearchItem) data;
                    Object positionObj = searchItem.position;
                    if (positionObj != null && positionObj instanceof Integer) {
                        position = (Integer) positionObj;
                    }
                }

                // Only type 6 clicks with a SearchItem return a result; showHistory builds image
                // entries with viewType 6 and date headers with viewType 1.
                if (type == 6 && searchItem!=null) {

                    Intent intent = new Intent();
                    intent.putExtra("path",SearchUtils.nullToEmpty(searchItem.url));
                    LogUtil.d("imageSearchHistoryFg","get url: "+searchItem.url);
                    // Result code 3 with the image path; finish() does not end this method, so the
                    // click is still logged afterwards.
                    setResult(3, intent);
                    finish();
                    // 发送打点信息
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("position", position);
                    SearchLogger.logActionCode("c_hisimage", ext);
                }
            }
        });
    }

    /**
     * 延迟拉取历史记录
     */
    private void loadHistory() {
        // The 10 ms delay lets onCreate return first; both the storage read and showHistory then
        // run on the handler's thread.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // 加载搜索历史
                List<HistoryItem> historyItems = HistoryStorage.loadImageHistory();
                // 更新至瀑布流上显示
                showHistory(historyItems);
            }
        }, 10);
    }

    /**
     * 清空所有搜索历史记录
     */
    private void clearHistory() {
        // 清除历史记录
        HistoryStorage.clearImageHistory();
        // 刷新为空列表
        showHistory(null);
        // 清除图片缓存
        SearchImageHelper.clearImageCache();
    }


    /**
     * Silently skips the task when the handler is gone after onDestroy or when posting throws.
     */
    private void postDelayed(Runnable task, long delay) {
        try {
            if(this.handler==null){
                return;
            }
            this.handler.postDelayed(task, delay);
        } catch (Exception e) {
        }
    }

    /**
     * 添加历史记录到瀑布流展示
     * @param historyItems 历史记录对象
     */
    private void showHistory(List<HistoryItem> historyItems) {
        // 格式化时间
        String todayString = formatDate(System.currentTimeMillis());
        // If today's date cannot be formatted, the list and the clear button are left as they are.
        if (SearchUtils.isEmpty(todayString)) {
            return;
        }

        String lastTime = null;
        List<SearchItem> searchItems = new ArrayList<>();
        if (historyItems != null && historyItems.size() > 0) {

            for (HistoryItem item : historyItems) {
                String itemUrl = item.url;
                Long itemTime = item.time;
                // Entries with no time or whose file no longer exists are skipped entirely, so
                // they add neither a header nor an image.
                if (itemTime != null&&FileUtil.isFileExist(itemUrl)) {
                    String currentTime = formatDate(itemTime);
                    if (SearchUtils.isEmpty(todayString)) {
                        // 格式化失败放弃
                        continue;
                    }
                    // A header is added whenever an entry's day differs from the previous kept
                    // entry. Entries from today, today and an earlier day D give: today header,
                    // image, image, D header, image. Only runs of the same day are grouped, so a
                    // day that reappears after another day gets a second header.
                    if (lastTime == null || !lastTime.equals(currentTime)) {
                        // 添加 header
                        String header = currentTime;
                        if (todayString.equals(header)) {
                            // Today's date is shown as the localized "today" label instead of the
                            // date string.
                            header = getString(R.string.global_search_header_today);
                        }
                        SearchItem headerItem = new SearchItem();
                        headerItem.title = header;
                        headerItem.viewType = 1;
                        searchItems.add(headerItem);
                    }
                    // 添加图片
                    SearchItem searchItem = new SearchItem();
                    searchItem.url = itemUrl;
                    searchItem.type = "imageHistory";
                    searchItem.viewType = 6;
                    searchItems.add(searchItem);
                    lastTime = currentTime;
                }

            }
        }
        // The button is hidden whenever nothing can be shown, including when history exists but
        // none of its files remain.
        if (searchItems.size() <= 0) {
            // 清空按钮
            clearButton.setVisibility(View.GONE);
        } else {
            // 清空按钮
            clearButton.setVisibility(View.VISIBLE);
        }
        try {
            if (flowRecyclerView == null) {
                return;
            }
            SearchResultAdapter adapter = (SearchResultAdapter) flowRecyclerView.getAdapter();
            if (adapter == null) {
                return;
            }
            // Every call replaces the whole list rather than adding to it.
            adapter.clearItems();
            if (searchItems.size() > 0) {
                adapter.appendItems(searchItems);
            } else {
                // An empty list shows a full-page no-result status item instead of a blank grid.
                adapter.addStatusItem(0, "fullNoResult");
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            LogUtil.e("imageSearchHistoryFg", "has parse flow data error ");
        }
    }

    /**
     * Returns the day as yyyy-MM-dd in the device's default time zone, or null if formatting
     * throws; a new formatter on each call means no formatter state is shared between calls.
     */
    public String formatDate(long time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            return format.format(time);
        } catch (Exception e) {
        }
        return null;
    }
}
