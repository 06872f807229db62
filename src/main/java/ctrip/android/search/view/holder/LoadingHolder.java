/*
 * Renders the footer row of the result list as a loading, end or failure state, chosen by the
 * item's type string. Full-screen variants cover a first page that is loading, ended, failed or
 * empty. bind resets every state view plus the root padding and background, then turns on only
 * what the matched type needs. The full variants enlarge the bottom padding from the screen height
 * so the row fills the screen. Taps on the title or the retry button go to the shared listener
 * with no item, followed by a refresh log call.
 */
package ctrip.android.search.view.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

/**
 * 搜索结果底部 loading / failed / end
 */
public class LoadingHolder extends SearchBaseHolder {

    private TextView titleView;
    private View loadingView;
    private View errorView;
    private ImageView iconView;
    private TextView messageText;
    private View retryButton;

    /**
     * Uses the one-argument base constructor, so context stays null. bind relies only on resource
     * ids.
     */
    public LoadingHolder(View view) {
        super(view);

        // title
        titleView = (TextView) view.findViewById(R.id.search_result_item_title_text);
        loadingView = view.findViewById(R.id.search_result_item_title_loading);

        errorView = view.findViewById(R.id.search_result_item_state_fail);
        retryButton = view.findViewById(R.id.search_result_item_retry_container);
        iconView = (ImageView) view.findViewById(R.id.search_result_item_icon);
        messageText = (TextView) view.findViewById(R.id.search_result_item_text);

        // 底部加载状态，点击刷新
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("GlobalSearch", " title refresh");
                if (listener != null) {
                    // Passing a null item lets the listener tell a refresh tap apart from an item
                    // tap.
                    listener.onItemClick(v, position, null);
                    SearchLogger.logFlowRefresh();
                }
            }
        });

        // 单屏幕 网络失败 重试
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.d("GlobalSearch", " net error refresh");
                listener.onItemClick(v, position, null);
                SearchLogger.logFlowRefresh();
            }
        });
    }

    @Override
    public void bind(SearchItem data) {

        LogUtil.d("GlobalSearch", " loading set content");

        // 10dp is converted to pixels and applied to all four sides first, so every state starts
        // from the same padding. The full variants then replace only the bottom value.
        int padding = DeviceInfoUtil.getPixelFromDip(10f);
        rootView.setPadding(padding, padding, padding, padding);

        // initialise
        String type = data.type;
        // All three state views are hidden first because the same holder is reused across states.
        titleView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        rootView.setBackgroundColor(Color.parseColor("#f9f9f9"));

        // A null, empty or "loading" type (compared case-insensitively) falls to the else branch
        // and shows the spinner with loading text. A type matching none of the branches leaves all
        // three views hidden.
        if (!SearchUtils.isEmpty(type) && !type.equalsIgnoreCase("loading")) {
            if (type.equalsIgnoreCase("failed")) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.search_result_item_load_error);
            } else if (type.equalsIgnoreCase("fullLoading")) {
                // 第一页 loading，只有一页
                titleView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.search_result_item_loading);

                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                // A bottom padding of one full screen height makes the row at least a screen tall.
                rootView.setPadding(padding, padding, padding, SearchUtils.getScreenHeightOrDefault());
            } else if (type.equalsIgnoreCase("fullEnd")) {
                // 第一页 end，只有一页
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.search_result_item_load_end);

                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                // Screen height minus 80dp. For example, a 2000 px screen at density 3 gives 2000
                // - 240 = 1760 px.
                rootView.setPadding(padding, padding, padding,
                        SearchUtils.getScreenHeightOrDefault() - DeviceInfoUtil.getPixelFromDip(80.0f));
            } else if (type.equalsIgnoreCase("fullFailed")) {
                // 第一页失败
                iconView.setImageResource(2131232295);
                errorView.setVisibility(View.VISIBLE);

                rootView.setBackgroundColor(Color.parseColor("#ffffff"));
                retryButton.setVisibility(View.VISIBLE);
                messageText.setText(R.string.search_result_filter_error);

                // For example, at density 3 on a 2000 px screen: 2000 - 1260 = 740 px of bottom
                // padding.
                int fitHeight = SearchUtils.getScreenHeightOrDefault() - DeviceInfoUtil.getPixelFromDip(420);
                rootView.setPadding(padding, padding, padding, fitHeight);

            } else if (type.equalsIgnoreCase("fullNoResult")) {
                // 第一页无数据
                iconView.setImageResource(2131232695);
                errorView.setVisibility(View.VISIBLE);

                rootView.setBackgroundColor(Color.parseColor("#ffffff"));

                // The retry button is hidden because an empty result has nothing to retry.
                // fullFailed sets it visible, so each branch sets it explicitly.
                retryButton.setVisibility(View.GONE);
                messageText.setText(R.string.search_result_item_no_content);

                int fitHeight = SearchUtils.getScreenHeightOrDefault() - DeviceInfoUtil.getPixelFromDip(420);
                rootView.setPadding(padding, padding, padding, fitHeight);

            } else if (type.equalsIgnoreCase("end")) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(R.string.search_result_item_load_end);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.search_result_item_loading);
        }
    }
}
