/*
 * Lays out a product header: up to three fixed text views (title, sub text, detail) on a shared
 * row that may wrap once, an optional footer line below them, and a set of clickable tags.
 * setViewContent fills the texts and rebuilds the tag views. onMeasure then decides overflow,
 * whether all tags fit on the first row after the fixed views, and onLayout reads that flag to
 * place the tags either right-aligned on the first row or in wrapping rows below the footer. Both
 * passes use the inherited mHeight as the row height and PAD_H as the gap between items, and fixed
 * views wrap against a limit 60dp short of the width.
 */
package ctrip.android.search.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.api.SearchResult;
import ctrip.android.search.util.SearchUtils;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchTagsView extends HorizantalFallWaterLayout {
    /**
     * Title, sub text and detail in that order; the footer is kept out, so it never joins the
     * fixed-view rows.
     */
    private List<TextView> fixedViews;
    /**
     * Guards initViews so the four text views are created only once per instance.
     */
    private boolean initialized;
    private TextView detailTextView;
    private TextView footerTextView;
    /**
     * Written by onMeasure and read by onLayout, so tag placement follows the most recent measure
     * pass.
     */
    private boolean overflow;
    /**
     * Read only in setViewContent, so a change shows from the next setViewContent call on.
     */
    private boolean radiusSmall;
    /**
     * Screen width minus 126dp, set in initViews as the max width of the four text views.
     */
    private int maxTagWidth;
    /**
     * One view per tag of the last product given with a non-null tag list; rebuilt by
     * createTagViews.
     */
    private List<TextView> tagViews;
    private TextView subTextView;
    private TextView titleTextView;

    /**
     * Every constructor resets the same fields and calls initViews, so the four text views exist
     * before any setter runs.
     */
    public SearchTagsView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.tagViews = null;
        this.fixedViews = null;
        this.maxTagWidth = 0;
        this.overflow = false;
        this.titleTextView = null;
        this.subTextView = null;
        this.detailTextView = null;
        this.footerTextView = null;
        this.initialized = false;
        this.radiusSmall = false;
        initViews();
    }

    public SearchTagsView(Context context) {
        super(context);
        this.tagViews = null;
        this.fixedViews = null;
        this.maxTagWidth = 0;
        this.overflow = false;
        this.titleTextView = null;
        this.subTextView = null;
        this.detailTextView = null;
        this.footerTextView = null;
        this.initialized = false;
        this.radiusSmall = false;
        initViews();
    }

    public SearchTagsView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.tagViews = null;
        this.fixedViews = null;
        this.maxTagWidth = 0;
        this.overflow = false;
        this.titleTextView = null;
        this.subTextView = null;
        this.detailTextView = null;
        this.footerTextView = null;
        this.initialized = false;
        this.radiusSmall = false;
        initViews();
    }

    public void setRadiusSmall(boolean radiusSmall) {
        this.radiusSmall = radiusSmall;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childHeightSpec;
        int firstRowEnd;
        int extraTagRowsHeight;
        int allTagsWidth;
        int height;
        // Reset on each pass and set again below only if the tags do not fit beside the fixed
        // views.
        this.overflow = false;
        int size = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft();
        int contentWidth = size - getPaddingRight();
        int size2 = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop();
        int contentHeight = size2 - getPaddingBottom();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // Children get an AT_MOST height only when this view does, and UNSPECIFIED otherwise,
        // EXACTLY included.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.AT_MOST);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        // Fixed views wrap once their right edge would pass this limit. With contentWidth 300, 60
        // pixels for 60dp, no left padding and PAD_H 10, a 150 wide title ends at left 160; a 100
        // wide sub text would reach 260, past the limit of 240, so firstRowEnd becomes 160 and the
        // sub text starts the second row, leaving left at 110.
        int fixedViewsLimit = contentWidth - DeviceInfoUtil.getPixelFromDip(60.0f);
        // firstRowEnd: width used by the fixed views on the row where the first wrap happens
        if (this.fixedViews != null) {
            firstRowEnd = 0;
            int wrapCount = 0;
            for (int index = 0; index < this.fixedViews.size(); index++) {
                TextView textView = this.fixedViews.get(index);
                if (textView.getVisibility() != View.GONE) {
                    textView.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), childHeightSpec);
                    int measuredWidth = textView.getMeasuredWidth();
                    this.mHeight = Math.max(this.mHeight, textView.getMeasuredHeight() + this.PAD_V);
                    if (left + measuredWidth > fixedViewsLimit) {
                        wrapCount++;
                        if (wrapCount == 1) {
                            firstRowEnd = left;
                        } else if (wrapCount > 1) {
                            // A second wrap ends the loop, so fixed views take at most two rows;
                            // onLayout makes the same cut.
                            break;
                        }
                        left = getPaddingLeft();
                        top += this.mHeight;
                    }
                    left += measuredWidth + this.PAD_H;
                }
            }
        } else {
            firstRowEnd = 0;
        }
        // With no wrap, firstRowEnd is the x after the last fixed view, trailing gap included.
        if (firstRowEnd <= 0) {
            firstRowEnd = left;
        }
        // bottom is the lower edge of the last fixed-view row; a visible footer adds one more row.
        int bottom = top + this.mHeight;
        if (this.footerTextView.getVisibility() != View.GONE) {
            bottom += this.mHeight;
            // Measures the footer against the full content width and lets its height grow mHeight.
            measureChild(this.footerTextView, contentWidth, fixedViewsLimit, childHeightSpec);
        }
        // Measures every visible tag, summing its width plus one gap into allTagsWidth, while a
        // separate wrap walk against contentWidth adds a row height for every wrap into
        // extraTagRowsHeight, which counts only when the tags overflow.
        if (this.tagViews != null) {
            int tagLeft = getPaddingLeft();
            int tagsWidth = 0;
            int tagRowsHeight = 0;
            for (int index = 0; index < this.tagViews.size(); index++) {
                TextView textView2 = this.tagViews.get(index);
                if (textView2.getVisibility() != View.GONE) {
                    textView2.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), childHeightSpec);
                    this.mHeight = Math.max(this.mHeight, textView2.getMeasuredHeight() + this.PAD_V);
                    int measuredWidth2 = textView2.getMeasuredWidth();
                    tagsWidth += this.PAD_H + measuredWidth2;
                    if (tagLeft + measuredWidth2 > contentWidth) {
                        tagLeft = getPaddingLeft();
                        tagRowsHeight += this.mHeight;
                    }
                    tagLeft += measuredWidth2 + this.PAD_H;
                }
            }
            extraTagRowsHeight = tagRowsHeight;
            allTagsWidth = tagsWidth;
        } else {
            extraTagRowsHeight = 0;
            allTagsWidth = 0;
        }
        // Overflow means the first row, already filled by fixed views up to x = firstRowEnd, cannot
        // also hold every tag plus one gap. With content width 300, firstRowEnd 180, tags 40 and 50
        // wide and PAD_H 10, allTagsWidth is 110, and 180 + 110 + 10 = 300 still fits.
        if (firstRowEnd + allTagsWidth + this.PAD_H > contentWidth) {
            this.overflow = true;
        }
        if (this.overflow) {
            // Overflowing tags start on a new row below the fixed views and footer: one row plus
            // every extra row the wrap walk counted.
            bottom += extraTagRowsHeight + this.mHeight;
        }
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        // UNSPECIFIED takes the computed bottom and AT_MOST takes it only while it is below the
        // available height; otherwise, EXACTLY included, the view takes the whole available
        // content height.
        if (mode == MeasureSpec.UNSPECIFIED || (mode == MeasureSpec.AT_MOST && bottom < contentHeight)) {
            height = bottom + getPaddingBottom();
        } else {
            height = contentHeight + getPaddingBottom();
        }
        // Each row height in mHeight includes PAD_V, so one PAD_V is taken off to drop the gap
        // under the last row.
        setMeasuredDimension(contentWidth, height - this.PAD_V);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Repeats the row walk of onMeasure with the measured sizes, so it relies on the last
        // measure pass having seen the same children and visibilities.
        int viewWidth = r - l;
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int fixedViewsLimit = viewWidth - DeviceInfoUtil.getPixelFromDip(60.0f);
        int tagIndex = 0;
        if (this.fixedViews != null) {
            int wrapCount = 0;
            for (int index = 0; index < this.fixedViews.size(); index++) {
                View view = this.fixedViews.get(index);
                if (view.getVisibility() != View.GONE) {
                    int measuredWidth = view.getMeasuredWidth();
                    int measuredHeight = view.getMeasuredHeight();
                    // Centres each view in its row: getMHeight() minus PAD_V is the usable row
                    // height and half the spare goes above the view.
                    int spareHeight = (getMHeight() - this.PAD_V) - measuredHeight;
                    int right = left + measuredWidth;
                    // The first wrap caps the wrapping view's max width to the space that was left
                    // on the old row, less 20 pixels, then moves the view to the next row;
                    // setMaxWidth only changes the size a later measure pass gives it.
                    if (right > fixedViewsLimit) {
                        wrapCount++;
                        // A view that would start a third row is instead squeezed into the rest of
                        // the second row, and later fixed views are not laid out.
                        if (wrapCount > 1) {
                            int availableWidth = fixedViewsLimit - left;
                            ((TextView) view).setMaxWidth(availableWidth - 20);
                            view.layout(left, (spareHeight / 2) + top, left + availableWidth, top + measuredHeight + (spareHeight / 2));
                            break;
                        }
                        ((TextView) view).setMaxWidth((fixedViewsLimit - 20) - left);
                        left = getPaddingLeft();
                        top += this.mHeight;
                        right = measuredWidth + left;
                    }
                    view.layout(left, (spareHeight / 2) + top, right, (spareHeight / 2) + top + measuredHeight);
                    left += measuredWidth + this.PAD_H;
                }
            }
        }
        // rowTop starts one row below the last fixed-view row, matching bottom in onMeasure.
        int rowTop = top + this.mHeight;
        View view2 = this.footerTextView;
        if (view2.getVisibility() != View.GONE) {
            int measuredWidth2 = view2.getMeasuredWidth();
            int measuredHeight2 = view2.getMeasuredHeight();
            int centringOffset = ((getMHeight() - this.PAD_V) - measuredHeight2) / 2;
            view2.layout(getPaddingLeft(), rowTop + centringOffset, getPaddingLeft() + measuredWidth2, rowTop + centringOffset + measuredHeight2);
            rowTop += this.mHeight;
        }
        if (this.tagViews != null) {
            if (!this.overflow) {
                // tags fit on the first row: align them to the right edge
                int tagRight = (r - l) - getPaddingRight();
                int tagTop = getPaddingTop();
                // Walking from the last tag backwards puts each tag to the left of the one after
                // it, so list order still reads left to right.
                for (int index = this.tagViews.size() - 1; index >= 0; index--) {
                    View view3 = this.tagViews.get(index);
                    if (view3.getVisibility() != View.GONE) {
                        int measuredWidth3 = view3.getMeasuredWidth();
                        int measuredHeight3 = view3.getMeasuredHeight();
                        int centringOffset = ((getMHeight() - this.PAD_V) - measuredHeight3) / 2;
                        view3.layout(tagRight - measuredWidth3, tagTop + centringOffset, tagRight, tagTop + measuredHeight3 + centringOffset);
                        tagRight = (tagRight - measuredWidth3) - this.PAD_H;
                    }
                }
                return;
            }
            int tagLeft = getPaddingLeft();
            // tagIndex is still 0 here.
            while (tagIndex < this.tagViews.size()) {
                View view4 = this.tagViews.get(tagIndex);
                if (view4.getVisibility() != View.GONE) {
                    int measuredWidth4 = view4.getMeasuredWidth();
                    int measuredHeight4 = view4.getMeasuredHeight();
                    int spareHeight = (getMHeight() - this.PAD_V) - measuredHeight4;
                    // Overflowing tags wrap against the full view width, not the width inside the
                    // padding.
                    if (tagLeft + measuredWidth4 > viewWidth) {
                        tagLeft = getPaddingLeft();
                        rowTop += this.mHeight;
                    }
                    view4.layout(tagLeft, rowTop + (spareHeight / 2), tagLeft + measuredWidth4, rowTop + (spareHeight / 2) + measuredHeight4);
                    tagLeft += measuredWidth4 + this.PAD_H;
                }
                tagIndex++;
            }
        }
    }

    /**
     * Measures with an AT_MOST width of maxWidth and height spec heightSpec, and grows the row
     * height. Returns the width capped at widthCap plus one gap, or 0 when GONE.
     */
    private int measureChild(View view, int maxWidth, int widthCap, int heightSpec) {
        if (view.getVisibility() == View.GONE) {
            return 0;
        }
        view.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST), heightSpec);
        int min = Math.min(view.getMeasuredWidth(), widthCap) + this.PAD_H;
        this.mHeight = Math.max(this.mHeight, view.getMeasuredHeight() + this.PAD_V);
        return min;
    }

    /**
     * Builds the four text views once: index 0 is the visible 14dp title, indexes 1 to 3 start
     * GONE as sub text, detail and footer, and every one but the footer joins fixedViews in that
     * order. removeAllViews runs first, so these four are the first children; setPadHV gets 5dp
     * and a raw 2 pixels here.
     */
    private void initViews() {
        if (!this.initialized) {
            this.fixedViews = new ArrayList<>(3);
            setPadHV(DeviceInfoUtil.getPixelFromDip(5.0f), 2);
            this.maxTagWidth = SearchUtils.getScreenWidthOrDefault() - DeviceInfoUtil.getPixelFromDip(126.0f);
            removeAllViews();
            for (int i = 0; i < 4; i++) {
                TextView contentTextView = getContentTextView();
                contentTextView.setText("");
                contentTextView.setPadding(0, 0, 0, 0);
                contentTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                contentTextView.setMaxWidth(this.maxTagWidth);
                contentTextView.setBackgroundResource(0);
                contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
                contentTextView.setVisibility(View.GONE);
                if (i == 0) {
                    contentTextView.setVisibility(View.VISIBLE);
                    this.titleTextView = contentTextView;
                    this.titleTextView.setTextColor(Color.parseColor("#222222"));
                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
                } else if (i == 1) {
                    this.subTextView = contentTextView;
                } else if (i == 2) {
                    this.detailTextView = contentTextView;
                } else if (i == 3) {
                    this.footerTextView = contentTextView;
                }
                if (i != 3) {
                    this.fixedViews.add(contentTextView);
                }
                addView(contentTextView);
            }
            this.initialized = true;
        }
    }

    /**
     * Removes only the previous tag views, leaving the four text views in place, and creates count
     * new ones, each GONE until setViewContent fills it. A count of zero or less leaves an empty
     * list, so both layout passes place no tags.
     */
    private void createTagViews(int count) {
        List<TextView> list = this.tagViews;
        if (list != null) {
            for (View view : list) {
                removeView(view);
            }
        }
        this.tagViews = new ArrayList<>();
        if (count <= 0) {
            return;
        }
        int tagIndex = 0;
        for (int index = 0; index < count; index++) {
            TextView contentTextView = getContentTextView();
            contentTextView.setText("");
            contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
            contentTextView.setPadding(DeviceInfoUtil.getPixelFromDip(7.0f), DeviceInfoUtil.getPixelFromDip(4.0f), DeviceInfoUtil.getPixelFromDip(7.0f), DeviceInfoUtil.getPixelFromDip(4.0f));
            contentTextView.setTextColor(Color.parseColor("#666666"));
            contentTextView.setBackgroundResource(R.drawable.bg_search_grey_border_circle);
            // Each view's tag is its index as an Integer, so the view handed to cellListener
            // carries its position.
            contentTextView.setTag(Integer.valueOf(tagIndex));
            tagIndex++;
            contentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (SearchTagsView.this.cellListener != null) {
                        SearchTagsView.this.cellListener.onCellClick(view);
                    }
                }
            });
            contentTextView.setVisibility(View.GONE);
            this.tagViews.add(contentTextView);
            addView(contentTextView);
        }
    }

    /**
     * Does nothing when product is null. Each optional text is shown only when non-null and
     * non-empty and is otherwise GONE, which removes it from both layout passes. A null tag list
     * leaves the previous tag views as they were; a non-null one rebuilds them.
     */
    public void setViewContent(SpannableStringBuilder titleText, SpannableStringBuilder subText, SpannableStringBuilder detailText, SpannableStringBuilder footerText, SearchResult.Product product) {
        if (product != null) {
            initViews();
            this.titleTextView.setText(titleText);
            if (subText == null || subText.length() <= 0) {
                this.subTextView.setVisibility(View.GONE);
            } else {
                this.subTextView.setVisibility(View.VISIBLE);
                this.subTextView.setText(subText);
            }
            if (detailText == null || detailText.length() <= 0) {
                this.detailTextView.setVisibility(View.GONE);
            } else {
                this.detailTextView.setVisibility(View.VISIBLE);
                this.detailTextView.setText(detailText);
            }
            if (footerText == null || footerText.length() <= 0) {
                this.footerTextView.setVisibility(View.GONE);
            } else {
                this.footerTextView.setVisibility(View.VISIBLE);
                this.footerTextView.setText(footerText);
            }
            List<SearchResult.Tag> list = product.tags;
            if (list != null) {
                createTagViews(list.size());
                int i = 0;
                for (int i2 = 0; i2 < this.tagViews.size(); i2++) {
                    TextView textView = this.tagViews.get(i2);
                    // createTagViews made exactly list.size() views, so each view gets the word at
                    // its own index.
                    if (list.size() > i) {
                        textView.setText(list.get(i).word);
                        textView.setVisibility(View.VISIBLE);
                        i++;
                        // These padding and background values replace the ones set in
                        // createTagViews.
                        textView.setPadding(DeviceInfoUtil.getPixelFromDip(7.0f), DeviceInfoUtil.getPixelFromDip(6.0f), DeviceInfoUtil.getPixelFromDip(7.0f), DeviceInfoUtil.getPixelFromDip(6.0f));
                        textView.setBackgroundResource(R.drawable.bg_search_white_border);
                        if (this.isNewDefaultStyle) {
                            SearchUtils.setPressableBackground(textView, "#f6f6f6", 12);
                        }
                        // This runs after the isNewDefaultStyle step, so when both flags are set
                        // the second setPressableBackground call replaces the first.
                        if (!this.radiusSmall) {
                            textView.setTextColor(Color.parseColor("#666666"));
                        } else {
                            SearchUtils.setPressableBackground(textView, "#F6F8FA", 4);
                            textView.setTextColor(Color.parseColor("#333333"));
                        }
                    } else {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
