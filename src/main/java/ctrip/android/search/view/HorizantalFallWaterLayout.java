/*
 * Lays out tag views left to right and wraps them into rows, optionally capping the number of rows
 * and ending with a "more" view. setViewTagContent rebuilds the children from SearchItem data,
 * styles each TextView in setContentText, and may append the more view through addMoreView.
 * onMeasure computes the row pitch mHeight (tallest child plus PAD_V) and the overall size.
 * onLayout must run after onMeasure because it reads mHeight to position rows, then passes the
 * laid-out tags to dispatchVisibleItems. That report fires only once after each content change,
 * because it is gated by isDataChanged.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.search.model.SearchItem;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示热门标签的布局。这是一个自适应宽和高的控件。
 *
 */
public class HorizantalFallWaterLayout extends ViewGroup {
    
    /**
     * Kept so the inflater can be created and new TextViews built after construction.
     */
    protected  Context context = null;
    protected LayoutInflater mInflater = null;
    
    /* 子项布局的监听回调*/
    protected CellListener cellListener = null;
    
    /* 加载更多点击对外接口 */
    private MoreListener moreListener = null;
    
    public static interface MoreListener {
        /**
         * 加载更多按钮被点击了
         * 
         * @param index 当前的显示数量
         */
        public void onMoreClick(int index);
    }
    
    public static interface CellListener {
        /**
         * 点击了搜索标签子项的监听事件
         * 
         * @param view
         */
        public void onCellClick(View view);
        
        /**
         * 显示出来的标签项有变换了
         * 
         * @param list 当前布局显示出来的所有view列表
         */
        public void onCellListChanged(List<View> list);
    }
    
    /**
     * Number of tags in the last list reported by dispatchVisibleItems; handed to MoreListener
     * when the more view is tapped.
     */
    public int showItemNum;
    
    /**
     * PAD_H is the gap added after every child in a row, and PAD_V is folded into the row pitch
     * mHeight; each constructor overwrites both with 10dp.
     */
    protected int PAD_H = 2;
    protected int PAD_V = 2;
    /**
     * Row pitch in pixels, recomputed by every onMeasure and reused as-is by onLayout, so layout
     * is only correct after a measure pass.
     */
    protected int mHeight;
    
    /** 是否限制每一个子元素宽度为最多占用一半屏幕 */
    protected boolean isLimitHalfWidth = true;
    /** 是否限制显示的行数 */
    protected boolean isLimitRows = false;
    /** 限制显示最大行数 */
    protected int limitRowNum = 3;
    
    /* 是否是水平排列（不换行） */
    protected boolean isHorizontal;
    
    /* 这个是新的默认搜索方式 */
    protected boolean isNewDefaultStyle = false;
    
    /* 这个按新的方式更多垂直排列 */
    protected boolean isMoreVer = false;
    
    /* 数据是否是变化了 */
    protected boolean isDataChanged = false;
    
    public HorizantalFallWaterLayout(Context context) {
        super(context);        
        this.context = context;
        setPadHV(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10));
        initInflater();
    }
    
    public HorizantalFallWaterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setPadHV(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10));
        initInflater();
    }
    
    public HorizantalFallWaterLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        setPadHV(DeviceInfoUtil.getPixelFromDip(10), DeviceInfoUtil.getPixelFromDip(10));
        initInflater();
    }
    
    /**
     * 设置为水平排列，即宽度不限制，因为没有换行
     * 
     * @param isHorizontal
     */
    public void setHorizontal(boolean isHorizontal) {
        this.isHorizontal = isHorizontal;
    }
    
    /**
     * Called by every constructor, so mInflater is ready before addMoreView or subclasses inflate
     * views; the null check keeps an existing inflater.
     */
    public void initInflater() {
        if(mInflater == null){
            mInflater = (LayoutInflater) context.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }
    }
    
    /**
     * 设置是否是新的默认搜索风格
     * 
     * @param isNewDefaultStyle
     */
    public void setNewDefaultStyle(boolean isNewDefaultStyle) {
        this.isNewDefaultStyle = isNewDefaultStyle;
    }
    
    /**
     * 更多按钮垂直排列
     */
    public void setMoreVer(boolean isNewMoreVer) {
        this.isMoreVer = isNewMoreVer;
    }
    
    /**
     * 设置内部子项的监听回调接口
     * 
     * @param listener
     */
    public void setCellListener(CellListener listener) {
        cellListener = listener;
    }
    
    /**
     * 设置加载更多的监听回调
     * 
     * @param listener
     */
    public void setMoreListener(MoreListener listener) {
        moreListener = listener;
    }
    
    public void setPadHV(int padH, int padV) {
        PAD_H = padH;
        PAD_V = padV;
    }
    
    public int getMHeight(){
        return mHeight;
    }
    
    /**
     * rownum is the number of rows shown: rowNum counts wraps and stops at rowNum >= limitRowNum,
     * so with 3 the third wrap (which would start row 4) ends the flow.
     */
    public void setLimitRows(int rownum){
        isLimitRows = true;
        limitRowNum = rownum;
    }
    
    /**
     * 限制每一条label的宽度为半屏
     */
    public void setLimitHalfWidth(boolean ishalf) {
        this.isLimitHalfWidth = ishalf;
    }
    
    /**
     * Measures each visible child with an AT_MOST width cap, flows them into rows to find the used
     * height, and sets mHeight. With isLimitHalfWidth, a 1000px content width and PAD_H of 30,
     * each child is capped at 1000/2 - 30 - 4 = 466px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        // 高度自适应
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();
        final int count = getChildCount();
        int width = 0;
        int height = maxHeight;
        int currentWidth = getPaddingLeft();
        int currentHeight = getPaddingTop();
        final int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int childMaxHeightLimit = 0;

        // Only an AT_MOST parent passes its height on to children; EXACTLY and UNSPECIFIED both
        // leave children unconstrained in height.
        if (modeHeight == MeasureSpec.AT_MOST) {
            childMaxHeightLimit = MeasureSpec.makeMeasureSpec(maxHeight,
                    MeasureSpec.AT_MOST);
        } else {
            childMaxHeightLimit = MeasureSpec.makeMeasureSpec(0,
                    MeasureSpec.UNSPECIFIED);
        }
        // mHeight is a running maximum, so each wrap advances currentHeight by the tallest child
        // seen so far.
        mHeight = 0;
        int rowNum = 0;
        
        for (int i = 0; i < count; i++) {
            
            final View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            
            // 判断是否需要限制最大宽度为半屏
            if(isLimitHalfWidth){
                child.measure(MeasureSpec.makeMeasureSpec((maxWidth / 2
                        - this.PAD_H - 4), MeasureSpec.AT_MOST),
                        childMaxHeightLimit);
            }
            else{
                child.measure(MeasureSpec.makeMeasureSpec((maxWidth
                        - (this.PAD_H * 2)), MeasureSpec.AT_MOST),
                        childMaxHeightLimit);
            }
            
            width = child.getMeasuredWidth();
            mHeight = Math.max(mHeight, child.getMeasuredHeight()+this.PAD_V);
            // Wraps when the child would pass maxWidth, e.g. currentWidth 800 plus a 300px child
            // exceeds 1000. In horizontal mode nothing wraps and the row just keeps growing.
            if ((currentWidth + width) > maxWidth && !isHorizontal) {
                rowNum++;
                // Children after the cap are left unmeasured in this pass.
                if (isLimitRows && rowNum >= limitRowNum) {// 超过了最大限制了
                    break;
                }
                // 需要显示在下一行
                currentHeight += mHeight;
                currentWidth = getPaddingLeft();
            }
            // The trailing PAD_H stays in currentWidth, so the width reported in horizontal mode
            // includes one gap after the last child.
            currentWidth += width + this.PAD_H;
        }
        
        // UNSPECIFIED takes the content height. AT_MOST takes it only when it is below the limit,
        // otherwise the limit. EXACTLY keeps the spec size minus vertical padding.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = currentHeight + mHeight;
        } else if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            // 最大高度模式下
            if (currentHeight + mHeight < maxHeight) {
                height = currentHeight + mHeight;
            }
        }
        
        // Removes the PAD_V included in the last row's pitch and adds bottom padding. For example,
        // two rows of 60px children with PAD_V 20 and no padding give 80 + 80 - 20 = 140.
        height = height + getPaddingBottom() - PAD_V;
        width = currentWidth;

        // In wrapping mode the view claims the full content width, whatever the rows actually use.
        if (!isHorizontal) {
            width = maxWidth;// 自定为最大宽度
        }
        
        // 记录自适应之后的实际宽度和高度
        setMeasuredDimension(width, height);
    }
    
    /**
     * Places the measured children in the same row flow as onMeasure. If the last child is the
     * more view, it first works out which tags fit within the row cap, then decides whether to
     * show the more view.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Here maxWidth is the full view width, with padding not subtracted, unlike in onMeasure.
        final int maxWidth = r - l;
        int currentHeight = getPaddingTop();
        int currentWidth = getPaddingLeft();
        // 记录实际的宽高
        int width = 0;
        int height = 0;
        int rowNum = 0;
        
        // 是否存在更多按钮的view
        View viewMore = null;
        // The more view is recognized only as the last child whose SearchItem tag has type
        // "his_more" (case-insensitive), which is the marker addMoreView sets.
        if (getChildCount() > 0) {
            Object obj = getChildAt(getChildCount() - 1).getTag();
            if (obj != null && obj instanceof SearchItem) {
                if (((SearchItem) obj).type != null
                        && ("his_more").equalsIgnoreCase(((SearchItem) obj).type)) {
                    viewMore = getChildAt(getChildCount() - 1);
                }
            }
        }

        //最后一个view是加载更多按钮
        List<View> list = new ArrayList<View>();
        // First pass only simulates the flow, collecting the tags that fit within the row cap into
        // listtemp; it positions nothing and ignores isHorizontal.
        if (viewMore != null) {
            List<View> listtemp = new ArrayList<View>();
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                if ((currentWidth + width) > maxWidth) {
                    rowNum++;
                    if (isLimitRows && rowNum >= limitRowNum) {
                        // 超过了最大限制了,装不下了
                        break;
                    }
                    // 需要显示在下一行
                    currentHeight+=mHeight;
                    currentWidth = getPaddingLeft();
                }
                currentWidth += width + this.PAD_H;
                
                listtemp.add(child);
            }
            
            // The more view is shown when fewer tags made it into listtemp than there are tag
            // children (GONE tags also count as missing). If it does not fit after the last fitted
            // tag, that tag is dropped to make room. When every tag fits, the more view keeps the
            // GONE state it was created with.
            if (listtemp.size() < getChildCount() - 1) {
                
                viewMore.setVisibility(View.VISIBLE);
                viewMore.measure(MeasureSpec.makeMeasureSpec(
                        (maxWidth / 2 - this.PAD_H - 4),
                        MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(
                        mHeight, MeasureSpec.AT_MOST));

                if (currentWidth + viewMore.getMeasuredWidth() > maxWidth) {
                    // 装不下去了
                    listtemp.remove(listtemp.size() - 1);
                }
                listtemp.add(viewMore);
            }
            
            // Second pass restarts the flow and lays out the chosen views. The more view is
            // positioned, but it is kept out of the list reported to listeners.
            currentHeight = getPaddingTop();
            currentWidth = getPaddingLeft();
            rowNum = 0;
            for (View item : listtemp) {
                width = item.getMeasuredWidth();
                height = item.getMeasuredHeight();
                if ((currentWidth + width) > maxWidth) {
                    rowNum++;
                    if (isLimitRows && rowNum >= limitRowNum) {
                        // 超过了最大限制了,装不下了
                        break;
                    }
                    // 需要显示在下一行
                    currentHeight += mHeight;
                    currentWidth = getPaddingLeft();
                }
                item.layout(currentWidth, currentHeight, currentWidth + width,
                        currentHeight + height);
                currentWidth += width + this.PAD_H;
                
                // 加载更多视图项不要
                if (item != viewMore) {
                    list.add(item);
                }

            }
            
            // 监听回调显示的列表变化
            dispatchVisibleItems(list);
        }
        else {
            //没有加载更多按钮
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
                if ((currentWidth + width) > maxWidth && !isHorizontal) {
                    rowNum++;
                    if (isLimitRows && rowNum >= limitRowNum) {// 超过了最大限制了
                        break;
                    }
                    // 需要显示在下一行
                    currentHeight+=mHeight;
                    currentWidth = getPaddingLeft();
                }
                child.layout(currentWidth, currentHeight, currentWidth + width,
                        currentHeight + height);
                currentWidth += width + this.PAD_H;
                list.add(child);
            }
            

            // 监听回调显示的列表变化
            dispatchVisibleItems(list);
        }
    }

    /**
     * @param tagStrings 列表结果
     */
    public void setViewContent(List<SearchItem> tagStrings) {
        setViewTagContent(tagStrings);
    }
    
    /**
     * 设置需要显示的标签
     * 
     * 
     * @param tagStrings 列表结果
     */
    public void setViewTagContent(List<SearchItem> tagStrings) {
        // Setting the flag lets the next layout pass report the new visible tags once. Items with
        // a null or empty title are skipped, and index counts only added tags, so titles ["a", "",
        // "b"] get indexes 0 and 1. The passed SearchItem objects are modified in place.
        isDataChanged = true;
        removeAllViews();
        if (tagStrings != null && tagStrings.size() > 0) {
            int index = 0;
            for (SearchItem item : tagStrings) {
                if (item.title != null && item.title.length() >= 1) {
                    TextView tv = getContentTextView();
                    setContentText(tv, item.title, item, tv);
                    item.index = index;
                    tv.setTag(item);
                    tv.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // 设置监听事件回调
                            if (cellListener != null) {
                                cellListener.onCellClick(v);
                            }
                        }
                    });
                    addView(tv);
                    index++;
                }
            }
            
            // The more view is added only when isMoreVer is set and limitRowNum is exactly 2, e.g.
            // after setLimitRows(2).
            if (isMoreVer && limitRowNum == 2) {
                // 添加一个查看更多
                addMoreView();
            }
        }
    }
    
    /**
     * 设置标签的文本内容风格和背景
     * 
     * @param mTextView 显示文本的视图
     * @param text 文本
     * @param item 标签数据
     * @param bgview 设置背景的视图
     */
    protected void setContentText(TextView mTextView, String text,
            SearchItem item, View bgview) {
        // Every "*" is removed from the text, not only a leading one, and a leading "*" selects
        // the fixed light pressable background. Color strings that Color.parseColor rejects throw
        // and are ignored, keeping the defaults: #666666 for the extra text, and #666666 or
        // #333333 for the main text depending on isNewDefaultStyle.
        boolean isDefType = false;
        if (text.startsWith("*")) {
            isDefType = true;
            text = text.replace("*", "");
        }
        // 需要控制数目
        text = SearchUtils.truncateText(text, 10);
        // 设置文本样式
        int defTextColor = Color.parseColor("#666666");
        int defTextColor1 = defTextColor;
        if (!isNewDefaultStyle) {
            defTextColor1 = Color.parseColor("#333333");
        }
        
        // 文本色改变
        if (!SearchUtils.isEmpty(item.textColor)) {
            try {
                defTextColor1 = Color.parseColor(item.textColor);
            }
            catch (Exception e) {
            }
        }

        if (!SearchUtils.isEmpty(item.extraTextColor)) {
            try {
                defTextColor = Color.parseColor(item.extraTextColor);
            }
            catch (Exception e) {
            }
        }

        // 设置第一种颜色的字符类型
        SpannableStringBuilder style1 = new SpannableStringBuilder(text);
        style1.setSpan(new ForegroundColorSpan(defTextColor1), 0,
                style1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 需要追加的字符串的长度
        int labelMoreTextLen = 11;
        if (isNewDefaultStyle) {
            labelMoreTextLen = 12;
        }
        
        // 第二个部分字符
        if (!SearchUtils.isEmpty(item.extraText)) {
            SpannableStringBuilder style2 = new SpannableStringBuilder(item.extraText);
            style2.setSpan(new ForegroundColorSpan(defTextColor), 0,
                    style2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 指定第二部分的颜色
            style2.setSpan(new AbsoluteSizeSpan(labelMoreTextLen, true), 0,
                    style2.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 指定第二部分的字号

            style1.append(style2);
        }
        
        mTextView.setText(style1);

        // Background priority: the star prefix first, then a server-supplied bgColor, then the
        // default resource, which the new default style replaces with its own resource.
        if (isDefType) {
            SearchUtils.setPressableBackground(bgview, isNewDefaultStyle ? "#def1fd" : "#ebf9ff", 14);
        }
        else {
            // 设置背景如果存在，按背景来搞，如果不存在，使用默认的搞法
            if (!SearchUtils.isEmpty(item.bgColor)) {
                //使用服务的颜色
                SearchUtils.setPressableBackground(bgview, item.bgColor, 14);
            }
            else {
                //没有背景色，使用默认的背景
                bgview.setBackgroundResource(1409417294);
                
                if (isNewDefaultStyle) {
                    // 这是新的默认样式
                    bgview.setBackgroundResource(1409417298);
                }
            }

        }

    }
    
    /**
     * 获取一个TextView视图进行填充
     */
    public TextView getContentTextView() {
        return getContentTextView(context);
    }
    
    /**
     * 获取一个TextView视图进行填充
     */
    public TextView getContentTextView(Context context) {
        // Builds an unstyled tag: wrap_content size, 10dp/7dp padding, 13dp single-line text
        // ellipsized at the end. The spans applied later by setContentText override the plain text
        // color set here.
        TextView mTextView = new TextView(context);
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView.setPadding(DeviceInfoUtil.getPixelFromDip(10) ,
                DeviceInfoUtil.getPixelFromDip(7) ,
                DeviceInfoUtil.getPixelFromDip(10),
                DeviceInfoUtil.getPixelFromDip(7));// 四周空白
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        mTextView.setSingleLine();
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setGravity(Gravity.LEFT);
        mTextView.setTextColor(Color.rgb(102, 102, 102));
        mTextView.setBackgroundResource(1409417294);
        mTextView.setIncludeFontPadding(false);
        return mTextView;
    }
    
    /**
     * 添加一个更多的样式view, 靠下边缩进
     */
    protected void addMoreView() {
        this.addMoreView(false);
    }
    
    /**
     * 添加一个更多的样式view
     * 
     * @param fromTop 是否靠顶部缩近
     */
    protected void addMoreView(boolean fromTop) {
        // The more view starts GONE, so onMeasure skips it and onLayout decides whether to show
        // it. Its SearchItem tag of type "his_more" is what onLayout looks for on the last child.
        // fromTop only changes the top padding, 17dp instead of 12dp.
        View view = mInflater.inflate(1409482779,
                null);
        ImageView iv = (ImageView) view
                .findViewById(1409745065);
        if (fromTop) {
            view.setPadding(DeviceInfoUtil.getPixelFromDip(7),
                    DeviceInfoUtil.getPixelFromDip(17),
                    DeviceInfoUtil.getPixelFromDip(7),
                    DeviceInfoUtil.getPixelFromDip(3));
        }
        else {
            view.setPadding(DeviceInfoUtil.getPixelFromDip(7),
                    DeviceInfoUtil.getPixelFromDip(12),
                    DeviceInfoUtil.getPixelFromDip(7),
                    DeviceInfoUtil.getPixelFromDip(3));
        }
        iv.setRotation(90);

        view.setVisibility(View.GONE);

        SearchItem item = new SearchItem();
        item.type = "his_more";
        view.setTag(item);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Object obj = v.getTag();
                if (obj != null && obj instanceof SearchItem) {
                    if (moreListener != null) {
                        // 回调当前显示的数量
                        moreListener.onMoreClick(showItemNum);
                        
                    }
                }
            }
        });
        addView(view);

    }
    

    
    /**
     * 分发显示的项发生变化，延迟10毫秒后回调
     * 
     * @param list
     */
    private void dispatchVisibleItems(final List<View> list) {
        
        // Runs at most once per setViewTagContent, because the flag is cleared before posting.
        // showItemNum is updated right away, while the listener is called 10ms later from the
        // message queue, outside the layout pass; exceptions thrown there are swallowed.
        if (list == null || !isDataChanged) {
            return;
        }
        
        isDataChanged = false;
        showItemNum = list.size();

        try {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 监听回调显示的列表变化
                        if (cellListener != null) {
                            cellListener.onCellListChanged(list);
                        }
                    }
                    catch (Exception e) {
                    }
                }
            }, 10);
        }
        catch (Exception e) {
        }
    }

}
