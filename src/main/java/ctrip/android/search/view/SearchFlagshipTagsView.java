/*
 * Shows a row of hotel interest tags using the inherited flow measuring and layout, which this
 * class leaves unchanged. fillContent first rebuilds one inflated tag view per interest through
 * addContent, then fills in each title, logo and divider. tagHolders mirrors the children in the
 * same order, so holder i belongs to child i. These children carry no SearchItem tag, so onLayout
 * never treats the last one as a more view.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.api.SearchResult;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.imageloader.CtripImageLoader;
import ctrip.business.imageloader.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示列表项的旗舰标签
 */
public class SearchFlagshipTagsView extends HorizantalFallWaterLayout {
    
    private class TagHolder {
        // 旗舰店标签
        public View rootView;

        public ImageView iconView;

        public TextView titleView;

        public View dividerView;
    }

    /**
     * Cleared together with the children in addContent, so the holders never outlive the views
     * they point to.
     */
    private List<TagHolder> tagHolders = new ArrayList<TagHolder>(3);
    
    public SearchFlagshipTagsView(Context context) {
        super(context);
    }
    
    public SearchFlagshipTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SearchFlagshipTagsView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    /**
     * 按数量动态创建标签视图
     * 
     * @param tagCount 标签数量
     */
    public void addContent(int tagCount) {
        // Clears the old views and holders first so repeated calls do not pile up tags; a count of
        // zero or less leaves the view empty.
        removeAllViews();
        tagHolders.clear();
        if (tagCount <= 0) {
            return;
        }
        
        for (int i = 0; i < tagCount; i++) {
            View view = mInflater.inflate(1409482763,
                    null);

            ImageView imageView = (ImageView) view
                    .findViewById(1409744968);
            TextView titleTextView = (TextView) view
                    .findViewById(1409744969);

            TagHolder holder = new TagHolder();
            holder.rootView = view;
            holder.iconView = imageView;
            holder.titleView = titleTextView;
            holder.dividerView = view
                    .findViewById(1409745082);

            addView(view);
            tagHolders.add(holder);
        }
        
    }
    
    /**
     * 填充内容
     * 
     * @param interest
     */
    public void fillContent(List<SearchResult.HotelInterest> interest) {
        // A null or empty list clears the view. Otherwise each tag gets its brief as the title,
        // loadImage decides whether the icon shows, and the divider stays hidden unless the tag
        // has no icon and is not the last one.
        if (interest == null || interest.size() <= 0) {
            addContent(0);
            return;
        }
        
        addContent(interest.size());

        if (tagHolders != null && tagHolders.size() > 0) {
            for (int i = 0; i < tagHolders.size() && i < interest.size(); i++) {
                TagHolder holder = tagHolders.get(i);
                SearchResult.HotelInterest item = interest.get(i);
                holder.titleView.setText(item.brief);
                holder.dividerView.setVisibility(View.GONE);
                loadImage(holder.iconView, item.logo);
                // Runs after loadImage, so the icon visibility checked next already reflects
                // whether a logo URL was present.
                holder.titleView.setTextColor(Color.parseColor("#c5a172"));
                // 没有图标时换用文字颜色
                if (holder.iconView.getVisibility() == View.GONE) {
                    // 文字类型
                    holder.titleView.setTextColor(Color.parseColor("#cb9766"));
                    if (i != tagHolders.size() - 1) {
                        holder.dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }
    
    /**
     * 动态显示头部图片
     * 
     */
    private void loadImage(ImageView iv, String url) {
        // An empty URL hides the icon and skips the loader. Otherwise the icon is shown and loaded
        // with the same placeholder for empty, loading and failed states, cached on disk and in
        // memory.
        if (SearchUtils.isEmpty(url)) {
            // 不显示图片
            iv.setVisibility(View.GONE);
            return;
        } else {
            iv.setVisibility(View.VISIBLE);
        }
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(2131232168)
                .showImageOnLoading(2131232168)
                .showImageOnFail(2131232168)
                .cacheOnDisk(true).cacheInMemory(true).build();

        CtripImageLoader.getInstance().displayImage(
                url,
                iv,
                options);
    }

}
