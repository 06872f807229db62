/*
 * Custom ViewGroup that shows search items in one of three inflated cell styles and arranges them
 * as a wrapping grid or a single row. setIndicateNum builds tab cells and selects one. fillContent
 * builds either the newer hot-list cells, when setNewHotVer(true) was called, or placeholder cells
 * that setContentText then fills. Each build removes the earlier children and holders, so
 * indicateViews stays index-aligned with the children. onMeasure computes the shared cell width
 * mWidth and row height mHeight, which onLayout reuses, so layout depends on a prior measure.
 * Clicks go to the CellListener: tabs report their index, and item cells report the SearchItem
 * stored as their tag.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchIndicateLayout extends ViewGroup
{

    public interface CellListener
    {
        void onCellClick(View cell, int index);
        
        void onItemClick(SearchItem item);
    }
    
    /**
     * Holds references to one cell's child views. Which fields are set depends on the builder:
     * setupTabs sets contentText, selectedBg and itemView, setupPlaceholders sets the index,
     * title, tag, icon, desc, left-area, right and left-title views, and setupCells sets the
     * hot-list views. The other fields stay null.
     */
    public class IndicateViewHolder
    {
        public TextView contentText;
        public View selectedBg;
        public TextView secondaryText;
        
        public View itemView;
        
        public TextView indexText;
        public ImageView indexBg;
        public TextView titleText;
        public TextView tagText;
        public ImageView iconImage;
        public TextView descText;
        
        public View leftArea;
        public TextView leftTitleText;
        public TextView rightText;
        
        public SearchLabelLayout labelLayout;
        public View tagsNoIconView;
        public SearchCornersLinearLayout tagsLayout;
        public SearchCornersLinearLayout rightLabelLayout;
        public View leftTagIcon;
        public View leftTagNoIconView;
        public TextView leftTagText;
        public TextView rightTagText;
        public ImageView rightTagImage;
    }
    
    protected Context context = null;
    protected LayoutInflater mInflater;
    protected CellListener listener = null;
    
    /**
     * Horizontal gap in pixels added after every cell, both in measuring and in layout.
     */
    protected int PAD_H = DeviceInfoUtil.getPixelFromDip(10);
    /**
     * Extra pixels added to the row height. It is a raw 2 px until setColumnNum with a positive
     * value makes it 10dp, and the hot-list path sets it to 1.
     */
    protected int PAD_V = 2;
    /**
     * Written by onMeasure and read by onLayout: mWidth is the column width, and mHeight is the
     * shared row height.
     */
    protected int mWidth = 0;
    protected int mHeight = 0;
    
    /**
     * One holder per child view, in the same order as the children.
     */
    protected List<IndicateViewHolder> indicateViews = new ArrayList<IndicateViewHolder>();
    protected GradientDrawable selectedDrawable;
    /**
     * Positive values force equal-width columns and row wrapping.
     */
    protected int columnNum = 0; // 0-不强制指定，自动排版
    /**
     * Last selected tab index. setupTabs reuses it, so rebuilding the tabs keeps the selection
     * when it is still in range.
     */
    protected int currentPager = 0;
    /**
     * When true, onMeasure caps the text widths and onLayout caps unforced cells at mWidth.
     */
    protected boolean isIndicateLimitWidth = true;
    /**
     * Used both for the selected background drawable and for the selected tab's text color.
     */
    private String selectedBgColor = "#0286f7";
    private boolean newHotVer;

    public SearchIndicateLayout(Context context)
    {
        super(context);
        initLayout(context);
    }

    public SearchIndicateLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initLayout(context);
    }

    public SearchIndicateLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    /**
     * Shared by all three constructors. It caches the inflater and builds the default selected
     * background.
     */
    private void initLayout(Context context)
    {
        this.context = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setSelectedBg(this.selectedBgColor);
    }

    public void setCellListener(CellListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * An unparsable color makes Color.parseColor throw. The exception is swallowed, so the
     * previous drawable stays. The selected text color still comes from selectedBgColor, which
     * this method does not change.
     */
    public void setSelectedBg(String color)
    {
        try
        {
            int c = Color.parseColor(color);
            selectedDrawable = SearchUtils.createRoundedDrawable(c, 2, false);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Expects a non-null list, because setupTabs reads its size directly.
     */
    public void setIndicateNum(List<SearchItem> array)
    {
        setupTabs(array);
    }

    /**
     * A zero or negative value turns columns off but leaves PAD_V as it was.
     */
    public void setColumnNum(int num)
    {
        columnNum = num;
        if (columnNum > 0)
            PAD_V = DeviceInfoUtil.getPixelFromDip(10);
    }

    public void setNewHotVer(boolean b)
    {
        newHotVer = b;
    }
    
    /**
     * The hot-list path forces a single column without text capping. PAD_V = 1 must come after
     * setColumnNum(1), because that call sets PAD_V to 10dp.
     */
    public void fillContent(List<SearchItem> array, String showType)
    {
        if (newHotVer)
        {
            setColumnNum(1);
            isIndicateLimitWidth = false; // 不加控制
            PAD_V = 1;
            setupCells(array, showType);
            return;
        }
        
        if (array != null && array.size() > 0)
        {
            // One empty placeholder is created per item and then filled. A null or empty list
            // clears every cell.
            setupPlaceholders(array.size());
            
            if (indicateViews == null || indicateViews.size() <= 0)
                return;

            // "wonderful_rec" is matched ignoring case. The label mode matches
            // "tourism_talent_search" ignoring case, or a case-sensitive "ext_description_"
            // prefix.
            boolean isWonderfulRec = false;
            if (showType != null)
                isWonderfulRec = showType.equalsIgnoreCase("wonderful_rec");

            boolean hasItemLabel = false; 
            if (showType != null)
            {
                hasItemLabel = showType.equalsIgnoreCase("tourism_talent_search");
                if (!hasItemLabel)
                    hasItemLabel = showType.startsWith("ext_description_");
            }

            for (int i = 0; i < indicateViews.size() && i < array.size(); i++)
            {
                IndicateViewHolder holder = indicateViews.get(i);

                SearchItem entity = array.get(i);
                // Writes the 0-based index into the caller's item, so each item knows its
                // position.
                entity.position = i;
                setContentText(holder, i, entity, isWonderfulRec, hasItemLabel);
                // The placeholder click listener passes this tag to onItemClick.
                holder.itemView.setTag(entity);
            }
        }
        else
        {
            setupPlaceholders(0);
        }
    }
    
    private void setupCells(List<SearchItem> list, String showType)
    {
        // Earlier children and holders are removed; a null or empty list leaves none.
        removeAllViews();
        indicateViews.clear();
        if (!SearchUtils.isNotEmpty(list))
        {
            return;
        }
        
        if (mInflater == null)
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // This flag picks the right-side style for every cell in this build.
        boolean hasHotWord = SearchImageHelper.isHotSearchKey(showType);
        // Stays shared across the loop, so every cell's right text gets the same width and the
        // column lines up.
        int rightContentWidth = 0;
        for (int i = 0; i < list.size(); i++)
        {
            SearchItem entity = list.get(i);
            View view = mInflater.inflate(1409482776, null);
            IndicateViewHolder holder = new IndicateViewHolder();
            holder.itemView = view;
            holder.indexBg = (ImageView)view.findViewById(1409745042);
            holder.indexText = (TextView)view.findViewById(1409745043);
            
            holder.iconImage = (ImageView)view.findViewById(1409745041);
            holder.contentText = (TextView)view.findViewById(1409745044);
            holder.descText = (TextView)view.findViewById(1409745048);

            holder.tagsNoIconView = view.findViewById(1409745046);
            holder.labelLayout = (SearchLabelLayout)view.findViewById(1409745045); 

            holder.tagsLayout = (SearchCornersLinearLayout)view.findViewById(1409745052);
            holder.rightLabelLayout = (SearchCornersLinearLayout)view.findViewById(1409745051);
            
            holder.leftTagIcon = view.findViewById(1409745055);
            holder.leftTagNoIconView = view.findViewById(1409745053);

            holder.leftTagText = (TextView)view.findViewById(1409745056);
            holder.rightTagText = (TextView)view.findViewById(1409745054); 
            holder.rightTagImage = (ImageView)view.findViewById(1409745057); 
            
            holder.tagsLayout.setTagFlag(SearchCornersLinearLayout.TAG_TYPE_LEFT);
            holder.rightLabelLayout.setTagFlag(SearchCornersLinearLayout.TAG_TYPE_RIGHT);
            holder.labelLayout.setLimitHalfWidth(false);
            
            // The click listener reads this tag back and passes it to onItemClick.
            view.setTag(entity);
            
            entity.position = i;
            
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onItemClick((SearchItem)v.getTag());
                    }
                }
            });
            
            addView(view);
            indicateViews.add(holder);
            
            
            // image icon
            holder.indexText.setText("" + (i + 1)); 
            holder.indexBg.setVisibility(View.INVISIBLE);
            try
            {
                // The first three items (i = 0, 1, 2) show the badge background with dark text.
                // Later items get a lighter color and no badge.
                if (i <= 2)
                {
                    int c = Color.parseColor("#333333");
                    holder.indexText.setTextColor(c);
                    holder.indexBg.setVisibility(View.VISIBLE);
                }
                else
                {
                    int c = Color.parseColor("#E0AF89");
                    holder.indexText.setTextColor(c);
                }
            }
            catch (Exception e)
            {
            }
            
            // searchImg
            SearchImageHelper.loadImage(holder.iconImage, entity.imageUrl, false);
            
            // title
            holder.contentText.setText(entity.title);
            
            // left title
            holder.tagsNoIconView.setVisibility(View.GONE);
            holder.labelLayout.setVisibility(View.GONE);
            
            // A non-empty tag is shown as plain text in descText. Otherwise the label strip shows
            // entity.labels with 4dp horizontal padding. Only one of the two is visible.
            if (!SearchUtils.isEmpty(entity.tag))
            {
                holder.tagsNoIconView.setVisibility(View.VISIBLE);
                holder.descText.setText(entity.tag);
            }
            else
            {
                holder.labelLayout.setVisibility(View.VISIBLE);
                holder.labelLayout.setPadHV(DeviceInfoUtil.getPixelFromDip(4), 0);
                holder.labelLayout.setLabelContent(entity.labels, null, true);
            }
            
            // right tag
            String leftTag = SearchUtils.nullToEmpty(entity.leftTag);
            // By default the right text is the hot value, for example 1200 becomes "1200". Zero or
            // a negative value leaves it empty.
            String rightTitle = "";
            if (entity.hotValue > 0)
                rightTitle = String.valueOf(entity.hotValue);
            
            // The left-tag icon is set from leftTag even when the left tag text is hidden in the
            // hot-word style.
            int drawableResId = SearchImageHelper.getTagIconRes(leftTag, context);
            holder.leftTagIcon.setBackgroundResource(drawableResId);

            holder.leftTagText.setVisibility(View.GONE);

            holder.rightTagImage.setVisibility(View.GONE);
            // The hot-word style replaces the hot value with entity.rightTitle, shows the right
            // image, hides the left tag text and uses a darker right-text color.
            if (hasHotWord)
            {
                holder.rightTagImage.setVisibility(View.VISIBLE);
                rightTitle = SearchUtils.nullToEmpty(entity.rightTitle);
                int color = SearchImageHelper.parseColorOrGray("#666666");
                holder.rightTagText.setTextColor(color);
            }
            else
            {
                holder.leftTagText.setVisibility(View.VISIBLE);
                holder.leftTagText.setText(leftTag);
                int color = SearchImageHelper.parseColorOrGray("#999999");
                holder.rightTagText.setTextColor(color);
            }

            // limit width, measured once from the first item
            if (rightContentWidth == 0)
            {
                try
                {
                    // Only the first item's text is measured, plus 11dp when it is non-empty. For
                    // example, if it measures 40 px, every cell's right text gets 40 px plus 11dp.
                    int width = (int) holder.rightTagText.getPaint().measureText(rightTitle);
                    if (width > 0)
                        width += DeviceInfoUtil.getPixelFromDip(11);
                    rightContentWidth = width; 
                    
                    LogUtil.d("GlobalSearch", "get right text width: " + rightContentWidth);
                }
                catch (Exception e)
                {
                }
            }
            // If the first text measured 0, this 55dp fallback is stored before the next item
            // runs. So no later item is measured, and every cell uses 55dp.
            if (rightContentWidth <= 0)
                rightContentWidth = DeviceInfoUtil.getPixelFromDip(55);
            
            // New params replace those from the inflated layout, so any rules or margins set there
            // for this view are dropped.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rightContentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            holder.rightTagText.setLayoutParams(lp);
            holder.rightTagText.setText(rightTitle);
        }
    }

    /**
     * Fills a placeholder cell. It returns at once for holders without titleText, that is, holders
     * not built by setupPlaceholders. Every visibility is set first, so the result depends only on
     * this item and the flags.
     */
    protected void setContentText(IndicateViewHolder holder, int position, SearchItem item, boolean wonderfulRec, boolean hasLabel)
    {
        if (holder.titleText == null)
            return;

        // init show/hide
        holder.indexBg.setVisibility(View.GONE);
        holder.leftArea.setVisibility(View.GONE);
        
        holder.indexText.setVisibility(View.GONE);
        holder.descText.setVisibility(View.GONE);
        
        holder.rightText.setVisibility(View.GONE);
        holder.leftTitleText.setVisibility(View.GONE);
        holder.titleText.setVisibility(View.VISIBLE);

        // desc
        if (wonderfulRec)
        {
            holder.descText.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.indexText.setVisibility(View.VISIBLE);
            if (hasLabel)
                holder.descText.setVisibility(View.VISIBLE);
        }
        
        // title tag
        if (item.highlightTag != null && item.highlightTag.length() > 0)
        {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(item.highlightTag);
            holder.tagText.setBackgroundResource(1409417281);
        }
        else if (item.tag != null && item.tag.length() > 0)
        {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText(item.tag);
            holder.tagText.setBackgroundResource(1409417279);
        }
        else
        {
            holder.tagText.setVisibility(View.GONE);
        }
        
        // title text
        String titleText = item.title;
        // singleColumnTitle replaces title only when there is exactly one column and it is
        // non-empty.
        if (columnNum == 1) {
            if (!SearchUtils.isEmpty(item.singleColumnTitle))
                titleText = item.singleColumnTitle;
        }
        holder.titleText.setText(titleText);
        holder.titleText.setTextColor(Color.parseColor("#4c4c4c"));
        
        // desc text
        if (wonderfulRec)
        {
            holder.descText.setPadding(0, 0, DeviceInfoUtil.getPixelFromDip(1), 0);
            holder.descText.setText(item.description);
        }
        else
        {
            // A prize icon replaces the number with the left area and a different title color. The
            // index background is shown only outside single-column mode.
            if (SearchImageHelper.isPrizeIcon(item.iconType))
            {
                holder.indexText.setVisibility(View.GONE);
                if (columnNum != 1) 
                    holder.indexBg.setVisibility(View.VISIBLE);
                holder.leftArea.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(Color.parseColor("#e2ad64")); 
            }
            else // 普通序号
            {
                String cntText = String.valueOf(position + 1);
                holder.indexText.setText(cntText);
                // Positions 0–2, shown as 1–3, get the highlight color; later positions are gray.
                if (position + 1 <= 3)
                {
                    int color = Color.parseColor("#ff7701");
                    holder.indexText.setTextColor(color);
                }
                else
                {
                    int color = Color.parseColor("#999999");
                    holder.indexText.setTextColor(color);
                }
            }
            
            if (hasLabel)
            {
                // The description is indented 18dp on the left in label mode.
                holder.descText.setPadding(DeviceInfoUtil.getPixelFromDip(18), 0, DeviceInfoUtil.getPixelFromDip(1), 0);
                holder.descText.setText(item.description);
            }
            
            // Single-column mode always shows rightText, and a null rightTitle shows as blank.
            // leftTitle is shown only when non-empty. A non-empty leftTag takes over tagText with
            // a third background.
            if (columnNum == 1) // 展示副标题
            {
                if (!SearchUtils.isEmpty(item.leftTitle))
                {
                    holder.leftTitleText.setVisibility(View.VISIBLE);
                    holder.leftTitleText.setText(item.leftTitle);
                }
                holder.rightText.setVisibility(View.VISIBLE);
                holder.rightText.setText(item.rightTitle);
                holder.rightText.getLayoutParams();
                if (!SearchUtils.isEmpty(item.leftTag))
                {
                    holder.tagText.setVisibility(View.VISIBLE);
                    holder.tagText.setText(item.leftTag);
                    holder.tagText.setBackgroundResource(1409417280);
                }
            }
        }
        
        // icon logo
        boolean b = SearchImageHelper.applyBadgeIcon(holder.iconImage, item.iconType);
        holder.iconImage.setVisibility(b ? View.VISIBLE :  View.GONE);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Content sizes inside the padding. The positions below start at the padding offsets.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        
        int count = getChildCount();
        
        int left = getPaddingLeft();
        int top = getPaddingTop();
        
        // Under an AT_MOST height, children are capped at the content height. Under EXACTLY or
        // UNSPECIFIED, they measure with no height limit.
        int measuredHeight = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ?
                        MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.AT_MOST) :
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        
        mHeight = 0;

        // determine the column width
        if (indicateViews.size() > 0)
        {
            // For example, with widthSize 700, PAD_H 30 px and 3 columns: (700 − 2·30) / 3 = 213.
            // Without forced columns, a quarter of the width is used as the cap.
            if (columnNum > 0)
                mWidth = (widthSize - PAD_H * (columnNum - 1)) / columnNum;
            else
                mWidth = widthSize / 4; // default

            // Text caps are set before the children are measured, so long text is limited inside
            // the cell. The title gets an extra 20dp reserve when its holder has a tag view and
            // 40dp otherwise.
            if (isIndicateLimitWidth)
            {
                for (IndicateViewHolder holder : indicateViews)
                {
                    limitTextWidth(holder.contentText, mWidth, 0);
                    int pad = holder.tagText != null ? DeviceInfoUtil.getPixelFromDip(20) : DeviceInfoUtil.getPixelFromDip(40);
                    limitTextWidth(holder.titleText, mWidth, pad);
                    limitTextWidth(holder.descText, mWidth, 0);
                }
            }
        }

        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;

            // Each child may use up to the full content width. In column mode, its measured width
            // is then replaced by mWidth.
            child.measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST), measuredHeight);

            int width = child.getMeasuredWidth();
            // 如果限制每列宽度，不以textview为参考
            if (columnNum > 0)
                    width = mWidth;// 最后增加间距，在childView之后

            // Keeps the tallest child seen so far, plus PAD_V. onLayout gives this one height to
            // every row.
            mHeight = Math.max(mHeight, child.getMeasuredHeight() + PAD_V);

            // Rows wrap only in column mode. Without columns, every cell stays on one row and left
            // keeps growing.
            if (left + width > widthSize && columnNum > 0)
            {
                left = getPaddingLeft();
                top += mHeight;
            }
            
            left += width + PAD_H;
        }

        // An EXACTLY height keeps the full available height.
        int h = heightSize + getPaddingTop();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
        {
            // An UNSPECIFIED height wraps the content: the last row's top plus one row height.
            h = top + mHeight;
        }
        else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST)
        {
            // An AT_MOST height takes the smaller of the content height and the available height.
            // For example, content 180 with 150 available gives 150.
            if (top + mHeight < heightSize + getPaddingTop())
                h = top + mHeight;
            else
                h = heightSize + getPaddingTop();
        }
        
        h += getPaddingBottom();
        
        // Without columns, the width shrinks to the cells and their gaps, minus the trailing gap.
        // For example, cells of 100 and 80 with PAD_H 30 and no left padding give left 240 and
        // width 210.
        if (columnNum <= 0 && left > PAD_H)
            widthSize = left - PAD_H;

        setMeasuredDimension(widthSize, h);
    }

    /**
     * Repeats the walk from onMeasure with the same width choice, so cell positions match the
     * measured size. Each cell spans mHeight, so the cells of a row share one height.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int parentWidth = r - l;
        int left = getPaddingLeft();
        int top = getPaddingTop();

        int count = getChildCount();
        for (int i = 0; i < count; i++)
        {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE)
                continue;

            int width = child.getMeasuredWidth();
            if (columnNum > 0)
            {
                // The existing comment means the width is split evenly.
                width = mWidth; // 均分宽度
            }
            else
            {
                // 限制最大宽度
                if (width > mWidth && isIndicateLimitWidth)
                {
                    width = mWidth;
                }
            }

            // A cell past the right edge starts a new row only in column mode. Otherwise it is
            // placed past the edge.
            if (left + width > parentWidth && left + width > parentWidth)
            {
                if (columnNum > 0)
                {
                    left = getPaddingLeft();
                    top += mHeight;
                }
            }

            child.layout(left, top, left + width, top + mHeight);

            left += width + PAD_H;
        }
    }
    
    /**
     * Acts only on a visible view when maxWidth is positive. An existing max that is already
     * smaller is kept. For example, maxWidth 213, right padding 6 and pad 60 give a new max of
     * 147. Any exception is swallowed.
     */
    private void limitTextWidth(TextView tv, int maxWidth, int pad)
    {
        try
        {
            boolean isSetWidth = tv != null && maxWidth > 0 && tv != null 
                    && tv.getVisibility() == View.VISIBLE;
            if (isSetWidth)
            {
                int tvMax = tv.getMaxWidth();
                if (tvMax <= 0 || tvMax >= maxWidth)
                {
                    tvMax = maxWidth - tv.getPaddingRight() - pad;
                    tv.setMaxWidth(tvMax);
                }
            }
        }
        catch (Exception e) {}
    }

    public void setIndicateSelected(int index)
    {
        setIndicateSelected(index, false);
    }
    
    /**
     * Expects tab holders, because it uses selectedBg and contentText. The selected tab gets the
     * drawable and selectedBgColor text. All others get a transparent background and gray text.
     * With no holders, the index becomes 0 and nothing is styled.
     */
    public void setIndicateSelected(int index, boolean isDefault)
    {
        // A negative index, or one not below the holder count, falls back to 0.
        if (index < 0 || index >= indicateViews.size())
        {
            index = 0;
        }
        currentPager = index;

        SearchItem defaultItem = null;
        for (int i = 0; i < indicateViews.size(); i++)
        {
            if (i == index)
            {
                if (selectedDrawable != null)
                {
                    indicateViews.get(i).selectedBg.setBackground(selectedDrawable);
                }
                indicateViews.get(i).contentText.setTextColor(Color.parseColor(selectedBgColor));
                
                // setupTabs stored the item on contentText, so the selected item can be read back
                // here for logging.
                Object tag = indicateViews.get(i).contentText.getTag();
                if (tag != null && tag instanceof SearchItem)
                {
                    defaultItem = (SearchItem) tag;
                }
            }
            else
            {
                indicateViews.get(i).selectedBg.setBackgroundColor(0);
                indicateViews.get(i).contentText.setTextColor(Color.parseColor("#666666"));
            }
        }

        // isDefault is true when setupTabs restores the selection, and false for calls made
        // through the one-argument overload.
        trackIndicateSelected(defaultItem, currentPager, isDefault);
    }
    
    /**
     * Uses the same clamp as setIndicateSelected. It still needs at least one holder, because
     * get(0) is read unconditionally.
     */
    public View getSelectView(int index) 
    {
        if (index < 0 || index >= indicateViews.size())
        {
            index = 0;
        }

        IndicateViewHolder holder = indicateViews.get(index);
        return holder.itemView;
    }
    
    private void trackIndicateSelected(SearchItem defaultItem, int index, boolean isDefault)
    {
        // Only a selected item with a non-empty title is logged.
        if (defaultItem == null || SearchUtils.isEmpty(defaultItem.title))
            return;
        SearchLogger.logTabClick(index, defaultItem, isDefault);
    }
    
    /**
     * Builds one tab per item, with the item stored on its text as a tag. Each click listener
     * captures its own index. The final call restores currentPager, or 0 if it is out of range,
     * and marks it as a default selection.
     */
    private void setupTabs(List<SearchItem> array)
    {
        removeAllViews();
        indicateViews.clear();

        for (int i = 0; i < array.size(); i++)
        {
            View view = mInflater.inflate(1409482777, null);
            addView(view);
            IndicateViewHolder holder = new IndicateViewHolder();

            holder.contentText = (TextView) view.findViewById(1409745058);
            holder.selectedBg = view.findViewById(1409745059);
            holder.itemView = view;

            holder.contentText.setText(array.get(i).title);
            holder.contentText.setTag(array.get(i));
            
            indicateViews.add(holder);
            
            // A copy is needed because the anonymous listener can only capture an effectively
            // final value.
            final int pos = i;
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onCellClick(v, pos);
                    }
                }
            });
        }

        setIndicateSelected(currentPager, true);
    }
    
    /**
     * Creates empty cells that fillContent then fills through setContentText. Their click listener
     * forwards the itemView tag, which is null until fillContent sets it.
     */
    private void setupPlaceholders(int num)
    {
        removeAllViews();
        indicateViews.clear();

        if (num <= 0)
            return;
        
        if (mInflater == null)
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < num; i++)
        {
            View view = mInflater.inflate(1409482775, null);
            TextView indexView = (TextView) view.findViewById(1409745032);
            TextView titleView = (TextView) view.findViewById(1409745034);
            TextView tagView = (TextView) view.findViewById(1409745036);
            ImageView iconView = (ImageView) view.findViewById(1409745037);
            TextView descView = (TextView) view.findViewById(1409745040);
            
            view.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (listener != null)
                    {
                        listener.onItemClick((SearchItem)v.getTag());
                    }
                }
            });
            
            IndicateViewHolder holder = new IndicateViewHolder();
            holder.itemView = view;
            holder.indexBg = (ImageView) view.findViewById(1409745033);
            holder.indexText = indexView;
            holder.titleText = titleView;
            holder.tagText = tagView;
            holder.iconImage = iconView;
            holder.descText = descView;
            holder.leftArea = view.findViewById(1409745038);
            holder.rightText = (TextView) view.findViewById(1409745039);
            holder.leftTitleText = (TextView) view.findViewById(1409745035);
            
            view.setBackgroundResource(1409417219);
            addView(view);
            indicateViews.add(holder);
        }
    }

}
