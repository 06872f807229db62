/*
 * Backs a search list whose rows are KeywordInfo objects held in one ordered list, where each
 * row's type code picks its layout and binding. The constructor, resetItems and retainKeywordItems
 * start the list with a SHARK row and the hot-word title. addKeywordResult appends suggestion rows
 * and addHistoryList appends a history block. getView inflates or reuses a view per type and binds
 * it. Keyword rows become clickable chips through fillKeywordLayout, and clicks go to the single
 * OnItemClickListener. showMarked and layoutPending are written when results are added and read
 * while chips are rebuilt.
 */
package ctrip.android.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.search.R;
import ctrip.android.search.helper.HorizantalFallWaterLayout;
import ctrip.android.search.helper.KeywordInfo;
import ctrip.android.search.model.SuggestResponse;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.business.util.DeviceInfoUtil;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter{
    
    /**
     * Type codes are stored in KeywordInfo.type and returned unchanged as view types, so each must
     * stay within 0 to VIEW_TYPE_COUNT-1; a new type needs a larger count.
     */
    private static final int TITLE = 1;
    private static final int KEYWORD = 2;
    private static final int HISTORY = 3;
    private static final int CLEAR_HISTORY = 4;
    private static final int SHARK = 5;
    private static final int VOICE_SEARCH = 0;
    private static final int VIEW_TYPE_COUNT = 6;
    
    private Context context = null;
    private LayoutInflater inflater = null;
    /**
     * Overwritten by every addKeywordResult call and applied to every keyword row rebuilt
     * afterwards, not only the newest one; when false, keywords starting with "@@" get no chip.
     */
    private boolean showMarked = true;
    
    /**
     * Rows in display order, where list index equals adapter position; none of the mutating
     * methods notify observers, so the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<KeywordInfo> items = new ArrayList<KeywordInfo>();
    /*用于决定是否需要刷新热词已有的HorizantalFallWaterLayout*/
    private boolean layoutPending = false;
    /**
     * The context is kept for the string lookups that label title and clear-history rows.
     */
    public SearchAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        addSharkItem();
        addTitleItem(context.getString(R.string.all_search_hot_tip));
    }
    
    /**
     * The row is appended even when the response is empty; the return value only reports whether
     * the parse produced any suggestion.
     */
    public boolean addKeywordResult(String result, boolean showMarked){
        this.showMarked = showMarked;
        KeywordInfo info = new KeywordInfo();
        info.type = KEYWORD;
        info.extra = SuggestResponse.parse(result);
        items.add(info);
        // Lets the next keyword-row bind rebuild its chips; later binds rebuild them only when the
        // layout shows another row's result.
        layoutPending = true;
        return ((SuggestResponse)info.extra).items.size() > 0;
    }
    
    /**
     * An empty list adds nothing, not even the title or clear row; entries are appended as given,
     * so their own type fields decide how they bind.
     */
    public void addHistoryList(ArrayList<KeywordInfo> histories){
        if(histories.size() > 0){
            addTitleItem(context.getString(R.string.all_search_g_history_tip));
            items.addAll(histories);
            addClearHistoryItem();
        }
    }
    
    public void setItemClickListener(OnItemClickListener listener){
        this.itemListener = listener;
    }
    
    /**
     * Drops every keyword and history row and leaves only the two header rows.
     */
    public void resetItems(){
        items.clear();
        addSharkItem();
        addTitleItem(context.getString(R.string.all_search_hot_tip));
    }
    
    /**
     * Keeps keyword rows in their original order and rebuilds the header in front of them.
     * Example: [shark, hot title, kw1, history title, h1, clear] becomes [shark, hot title, kw1].
     */
    public void retainKeywordItems(){
        ArrayList<KeywordInfo> retainItems = new ArrayList<KeywordInfo>();
        for(KeywordInfo info : items){
            if(info.type == KEYWORD)
                retainItems.add(info);
        }
        items.clear();
        addSharkItem();
        addTitleItem(context.getString(R.string.all_search_hot_tip));
        items.addAll(retainItems);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Positions past the end give null instead of throwing; a negative position still reaches
     * ArrayList.get.
     */
    @Override
    public Object getItem(int position) {
        Object obj = null;
        if(position < getCount()){
            obj = items.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    /**
     * A null row, meaning a position past the end, falls back to the TITLE layout.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItem(position);
        if(obj != null && obj instanceof KeywordInfo){
            KeywordInfo info = (KeywordInfo)obj;
            return info.type;
        }else{
            return TITLE;
        }
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Binding runs in three steps: create or recover the holder for the row type, then fill it
        // from the row at this position.
        SpanViewHolder spanViewHolder = null;
        HistoryViewHolder hisViewHolder = null;
        HorizantalFallWaterLayout hfwLayout = null;
        TitleViewHolder titleViewHolder = null;
        VoiceViewHolder voiceViewHolder = null;
        int itemType = getItemViewType(position);
        
        // A fresh view stores its holder as the tag; for KEYWORD rows the tag is the chip layout
        // itself.
        if (convertView == null) {
            switch (itemType) {
            case SHARK:
                convertView = inflater.inflate(R.layout.global_search_shark_item, null);
                SharkViewHolder sharkHolder = new SharkViewHolder();
                sharkHolder.icon = (ImageView) convertView.findViewById(R.id.global_search_shark_image);
                sharkHolder.text = (TextView) convertView.findViewById(R.id.global_search_shark_text_view);
                convertView.setTag(sharkHolder);
                break;
            case VOICE_SEARCH:
                convertView = inflater.inflate(R.layout.global_search_voice_item, null);
                voiceViewHolder = new VoiceViewHolder();
                voiceViewHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.voice_layout);
                convertView.setTag(voiceViewHolder);
                break;
            case TITLE:
                convertView = inflater.inflate(R.layout.global_search_item_title_text, null);
                titleViewHolder = new TitleViewHolder();
                titleViewHolder.titleText = (TextView)convertView.findViewById(R.id.global_search_title_text);
                convertView.setTag(titleViewHolder);
                break;

            case KEYWORD:
                convertView = inflater.inflate(R.layout.global_search_horizantalfallwater_layout, null);
                hfwLayout = (HorizantalFallWaterLayout)convertView.findViewById(R.id.horizantal_fall_water_layout);
                convertView.setTag(hfwLayout);
                break;

            case HISTORY:
                convertView = inflater.inflate(R.layout.global_search_suggest_spanitem_history, null);
                spanViewHolder = new SpanViewHolder();
                spanViewHolder.tagText = (TextView) convertView.findViewById(R.id.search_history_item_title);
                spanViewHolder.divider = (ImageView) convertView.findViewById(R.id.search_history_imte_line);
                convertView.setTag(spanViewHolder);
                convertView.setBackgroundResource(R.drawable.bg_general_item_selector);
                break;

            case CLEAR_HISTORY:
                convertView = inflater.inflate(R.layout.global_search_suggest_spanitem_history, null);
                hisViewHolder = new HistoryViewHolder();
                hisViewHolder.text = (TextView) convertView.findViewById(R.id.search_history_item_title);
                convertView.setTag(hisViewHolder);
                break;
            default:
                break;
            }

        } else {
            // ListView only hands back a view of the same view type, so each cast matches what
            // creation stored; SHARK views fetch no holder and are not bound below.
            switch (itemType) {
            case SHARK:
                break;
            case VOICE_SEARCH:
                voiceViewHolder = (VoiceViewHolder) convertView.getTag();
                break;
            case TITLE:
                titleViewHolder = (TitleViewHolder)convertView.getTag();
                break;
            case HISTORY:
                spanViewHolder  = (SpanViewHolder)convertView.getTag();
                break;
            case KEYWORD:
                hfwLayout = (HorizantalFallWaterLayout)convertView.getTag();
                break;
            case CLEAR_HISTORY:
                hisViewHolder = (HistoryViewHolder)convertView.getTag();
                break;
            default:
                break;
            }
        }
        
        switch (itemType) {
        case VOICE_SEARCH:
            // A new click listener is attached on every bind, and only if a listener was
            // registered before this bind.
            if (voiceViewHolder != null && itemListener != null) {
                voiceViewHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemListener.onItemAction(v, VOICE_SEARCH, null);
                    }
                });
            }
            break;
        case TITLE:
            if(titleViewHolder!=null){
                KeywordInfo info = (KeywordInfo)getItem(position);
                if(info!=null && info.keyword!=null)
                    titleViewHolder.titleText.setText(info.keyword);
            }
            break;

        case KEYWORD:
            // The KEYWORD row's response is passed to fillKeywordLayout, which decides whether the
            // chips need rebuilding.
            if(hfwLayout!=null){
                KeywordInfo info = (KeywordInfo)getItem(position);
                if(info!=null && info.extra!=null && info.extra instanceof SuggestResponse){
                    SuggestResponse result = (SuggestResponse)info.extra;
                    if(result!=null && result.items!=null)
                        fillKeywordLayout(result, hfwLayout);
                }
            }
            break;
        case HISTORY:
            if(spanViewHolder!=null ){
                KeywordInfo info = (KeywordInfo)getItem(position);
                if(info!=null && info.keyword!=null)
                    spanViewHolder.tagText.setText(info.keyword);
                // The divider is hidden only on the second-to-last position. Example: in [shark,
                // hot title, history title, h1, h2, clear], h2 sits at 4 = 6-2, directly above the
                // clear row that addHistoryList appends last.
                if(position==getCount()-2){
                    spanViewHolder.divider.setVisibility(View.GONE);
                }else {
                    spanViewHolder.divider.setVisibility(View.VISIBLE);
                }
            }
            break;
        case CLEAR_HISTORY:
            if(hisViewHolder!=null){
                // The clear row reuses the history layout and is restyled on every bind: 65dp
                // converted to pixels for height, 16sp text, fixed colours and centred text.
                ViewGroup.LayoutParams params=hisViewHolder.text.getLayoutParams();
                params.height=DeviceInfoUtil.getPixelFromDip(65.0F);
                hisViewHolder.text.setTextSize(16.0F);
                hisViewHolder.text.setBackgroundColor(Color.parseColor("#f6f6f6"));
                hisViewHolder.text.setTextColor(Color.parseColor("#0a9fde"));
                hisViewHolder.text.setGravity(Gravity.CENTER);
                KeywordInfo info = (KeywordInfo)getItem(position);
                if(info!=null && info.keyword!=null)
                    hisViewHolder.text.setText(info.keyword);
            }
            break;
        default:
            break;
        }
        return convertView;
    }
    
    private void addTitleItem(String text){
        KeywordInfo keywordInfo = new KeywordInfo();
        keywordInfo.type = TITLE;
        keywordInfo.keyword = text;
        items.add(keywordInfo);
    }
    
    private void addClearHistoryItem(){
        KeywordInfo info = new KeywordInfo();
        info.type = CLEAR_HISTORY;
        info.keyword = context.getString(R.string.search_clear_history_tip);
        items.add(info);
    }
    
    private void addSharkItem(){
        KeywordInfo info = new KeywordInfo();
        info.type = SHARK;
        items.add(info);
    }
    
    /**
     * Rebuilds the chips when a result was added since the last rebuild, or when the layout's tag
     * holds a different response. Example: a recycled layout still showing response A and bound to
     * row B gets rebuilt, while rebinding A with nothing new keeps its chips.
     */
    private void fillKeywordLayout(SuggestResponse result, HorizantalFallWaterLayout hfwLayout){
        if(layoutPending || hfwLayout.getTag() != result){
            // Cleared first, so only one rebuild is forced per addKeywordResult call.
            layoutPending = false;
            hfwLayout.setTag(result);
            hfwLayout.removeAllViews();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            int color = CtripBaseApplication.getInstance().getResources().getColor(R.color.all_search_blue);
            // marked ("@@") keywords are numbered from 101, the others from 1
            int markedCount = 100;
            int normalCount = 0;
            for(SuggestResponse.SuggestItem item : result.items){
                // Null or empty keywords get no chip and use no number.
                if(item.keyword == null || item.keyword.length() == 0){
                    continue;
                }
                
                // Hides marked keywords entirely when showMarked is false, so only plain keywords
                // are numbered.
                if(!showMarked && item.keyword.startsWith("@@"))
                    continue;
                
                int flag;
                String keyword = item.keyword;
                if(keyword.startsWith("@@")){
                    // Strips every "@@" from the chip's text; the response item keeps its marker for
                    // later rebuilds. Example: "@@a", "b", "@@c" get 101, 1, 102.
                    keyword = keyword.replace("@@", "");
                    flag = ++markedCount;
                }else{
                    flag = ++normalCount;
                }
                
                LinearLayout tempLayout = (LinearLayout)inflater.inflate(R.layout.global_search_hot_textview, null);
                TextView tempView = (TextView)tempLayout.findViewById(R.id.textView);
                // A leading "*" marks a highlighted keyword: every "*" is removed and the whole
                // text is coloured. Example: "*abc" shows as "abc" in all_search_blue.
                if(keyword.startsWith("*")){
                    int len = builder.length();
                    builder.append(keyword.replace("*", ""));
                    builder.setSpan(new ForegroundColorSpan(color), len, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tempView.setText(builder);
                    // The builder is emptied after each use, so the next highlighted chip's span
                    // starts at 0.
                    builder.clear();
                }else{
                    tempView.setText(keyword);
                }
                // The chip's tag keeps the text with "@@" removed but any "*" still present, along
                // with the item's url and its number.
                KeywordInfo info = new KeywordInfo();
                info.keyword = keyword;
                info.url = item.url;
                info.extra = flag;
                tempLayout.setTag(info);
                // The listener is looked up at click time, so it may be registered after the chips
                // are built; the receiver reaches the chip's KeywordInfo through v.getTag(),
                // because v is the chip layout.
                tempLayout.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        if(itemListener != null)
                            itemListener.onItemAction(v, KEYWORD, null);
                    }
                });
                hfwLayout.addView(tempLayout);
            }
        }
    }
    
    /**
     * Stays null until setItemClickListener is called; each use checks it first.
     */
    OnItemClickListener itemListener = null;
    
    /**
     * actionFlag receives the row type constant, VOICE_SEARCH or KEYWORD, and param is null in
     * every call made here.
     */
    public interface OnItemClickListener{
        public void onItemAction(View itemView, int actionFlag, Object param);
    }
    
    /**
     * Holder for a history entry row: its label and the divider that getView hides on the entry
     * above the clear row.
     */
    public class SpanViewHolder
    {
        public TextView  tagText = null;
        public ImageView divider = null;
    }

    /**
     * Holder for the clear-history row, which shares the history entry layout but only uses its
     * label.
     */
    public class HistoryViewHolder
    {
        public TextView text = null;
    }
    
    /**
     * Holder for a voice row, whose whole layout forwards clicks as VOICE_SEARCH.
     */
    public class VoiceViewHolder
    {
        public LinearLayout voiceLayout = null;
    }
    
    /**
     * Holder for a section title row, whose text comes from the row's keyword.
     */
    public class TitleViewHolder
    {
        public TextView titleText = null;
    }
    
    /**
     * Holder for the SHARK row; getView looks up these views once but never sets them.
     */
    public class SharkViewHolder{
        public ImageView icon = null;
        public TextView text = null;
    }
}
