/*
 * Runs a search screen whose text watcher turns each new trimmed query into an autocomplete
 * request and shows the response in a suggestion list, while empty input shows a two-column grid
 * of history words and remotely loaded hot words. Panel visibility goes through switchListState,
 * and keyboard visibility is tracked in a flag kept by a layout listener together with the show
 * and hide helpers. Every item, tag, tip or history tap logs the tap, usually writes a
 * HistoryStorage entry and opens a URL through openUrl, which posts the jump to the main handler.
 * Two static fields, sharedSearchText and listPageUpdated, are filled by a broadcast receiver or a
 * history tap and consumed in onResume to restore the input text. Location comes from a
 * permission-gated request and is cached for thirty minutes.
 */
package ctrip.android.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.basebusiness.utils.CtripStatusBarUtil;
import ctrip.android.bus.Bus;
import ctrip.android.bus.BusObject;
import ctrip.android.location.CTLocationManager;
import ctrip.android.search.adapter.SearchResultAdapter;
import ctrip.android.search.adapter.SearchResultAdapter2;
import ctrip.android.search.adapter.ShortcutAdapter;
import ctrip.android.search.api.SearchResult;
import ctrip.android.search.api.SearchServiceFactory;
import ctrip.android.search.model.SearchItem;
import ctrip.android.search.model.SearchTip;
import ctrip.android.search.model.UrlParser;
import ctrip.android.search.proxy.ResultCallback;
import ctrip.android.search.proxy.request.GlobalSearchManager;
import ctrip.android.search.proxy.request.HttpResult;
import ctrip.android.search.util.ContextGuard;
import ctrip.android.search.util.HistoryStorage;
import ctrip.android.search.util.SearchImageHelper;
import ctrip.android.search.util.SearchLogger;
import ctrip.android.search.util.SearchUtils;
import ctrip.android.search.view.flow.GridSpacingDecoration;
import ctrip.android.search.view.flow.SearchFlowRecycleView;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.android.view.h5.CtripH5Manager;
import ctrip.base.ui.dialog.location.ILocationPermissionHandler;
import ctrip.base.ui.dialog.location.LocationPermissionHandlerImpl;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.login.User;
import ctrip.business.schema.IntentHandlerUtil;
import ctrip.business.search.SearchGetSearchTip;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 全球搜索首页
 */
public class GlobalHomeSearchActivity extends CtripBaseActivity {

    /**
     * Sent as the platform argument of both the autocomplete request and the history-URL request.
     */
    private final String platformName = "android";
    /**
     * Filled in onCreate once the views exist; handledAsHintQuery compares each query with it so
     * that a query equal to this default hint skips the network when location is unknown.
     */
    private String searchHint = null;
    /**
     * Static, so it outlives this instance; updateReceiver and openHistoryItem write it, and
     * onResume copies it into the input when listPageUpdated is set and then always clears it.
     */
    public static String sharedSearchText = "";
    /**
     * Set by updateReceiver when the list page reports an update; onResume then forces
     * sharedSearchText into the input, and toggleKeyboardDelayed clears it after showing the
     * keyboard.
     */
    public static boolean listPageUpdated;
    /**
     * Static hotel id that keeps its last non-empty value across taps and instances; starts as "0"
     * and is replaced only when a tapped product URL yields a non-empty id.
     */
    private static String hotelId = "0";

    private EditText searchInput = null;
    private View clearButton = null;
    private View actionButton = null;
    private View historyPanel = null;
    private View historyHeaderView = null;
    private View historyFooterView = null;
    private ListView suggestionListView = null;
    private SearchFlowRecycleView hotWordFlowView = null;
    private ListView recommendListView = null;

    private LinearLayout rootLayout = null;

    private View flowContainerView;
    /**
     * Voice text passed in by the caller; applyVoiceQuery uses it once, about 80 ms after the
     * views are built, and then sets it to null.
     */
    private String voiceQuery = null;

    private String sourceFromTag = null;
    /**
     * Last trimmed text that started a request; the watcher skips a new request when the trimmed
     * text equals it, so it is reset to "" whenever the input is cleared so the same word can be
     * searched again.
     */
    private String lastQuery = null;
    /**
     * "f" for typed queries and "t" while a voice value is being applied; doSearchRequest sends it
     * and then sets it back to "f".
     */
    private String requestSource = "f";
    /**
     * Set by markSearchPerformed whenever a tap leads somewhere or records history, and cleared by
     * loadHistoryRecords; onResume and an emptied input reload the history header only while it is
     * true.
     */
    private boolean hasSearched = false;
    /**
     * Seconds since the epoch at the last onPause; resetSearchOnResume adds 24 hours to it to
     * decide whether stale text should be cleared.
     */
    private long lastPauseTimeSec = 0;
    private String searchTipType = null;
    private String searchTipQueryRule = null;
    private String searchTipUrlTemplate = null;

    private SearchUtils.SearchLocation locationInfo = null;
    /**
     * Default sizes as strings because they go straight into request parameters; onCreate replaces
     * both with the values from SearchUtils.
     */
    private String screenWidth = "1080";
    private String screenHeight = "1920";

    /**
     * Best-known keyboard state, written by keyboardLayoutListener, showKeyboard and hideKeyboard;
     * showKeyboard does nothing while it is true and the non-forced hideKeyboard does nothing
     * while it is false.
     */
    private boolean keyboardVisible = false;

    private boolean paused = false;
    /**
     * 0 until the hot-word request ends, 1 after a failure, an exception or a string response, and
     * moved from 1 to 2 by the layout listener the first time the keyboard is seen afterwards.
     */
    private int hotWordLoadState = 0;
    /**
     * Together with the next two fields, holds data from the latest autocomplete response;
     * doSearchRequest blanks all three before each request, and the search-button path in
     * performListItemClick reads them.
     */
    private String resultHistoryWord = "";
    private SearchResult.Product resultPage = null;
    private String resultQueryCode = "";
    /**
     * Every delayed task goes through postDelayedSafely on this handler; onDestroy sets it to null
     * so any later post is silently dropped.
     */
    private Handler mainHandler = new Handler();
    private String appVersion = SearchUtils.nullToEmpty(DeviceUtil.getAppVersion());
    /**
     * Home-city global id and its geo category from the city mapping; 0 means no mapping, and
     * requestHotWords sends them only when the id is above 0.
     */
    private int homeGlobalId = 0;
    private int homeGeoCategoryId = 0;
    /**
     * Taken from the "query-rule" header of a successful autocomplete response and passed to the
     * tap logs.
     */
    private String queryRule = "";
    /**
     * Starts as the default tip, may take the text and index passed from the home screen in
     * onCreate, and is replaced by the tip applySearchTips selects; its index is how the same tip
     * is kept across reloads.
     */
    private SearchGetSearchTip.SGSearchTipEntity searchTipEntity = SearchGetSearchTip.SGSearchTipEntity.getDefault();
    /**
     * Check-in and check-out dates from the hotel bus call in loadHotelCheckDate, sent with both
     * search requests; they stay "" when the call returns nothing.
     */
    private String checkInDate = "";
    private String checkOutDate = "";
    /**
     * currentSession is rebuilt from every autocomplete response; defaultSession is created once,
     * from the tip or from the first response, and takes the scene and resident id of each later
     * response.
     */
    private SearchTip currentSession;
    private SearchTip defaultSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PageCode = "global_search_home";
        super.onCreate(savedInstanceState);

        // Status-bar colour and light mode are only applied on API 23 and above; older devices
        // keep their default status bar.
        if (Build.VERSION.SDK_INT >= 23) {
            CtripStatusBarUtil.setStatusBarColor(this, Color.parseColor("#ffffff"));
            CtripStatusBarUtil.setStatusBarLightMode(this, true);
        }
        setContentView(R.layout.search_global_activity_layout);

        isSlideSwitch = false;
        // Both statics are reset here because a previous instance of the activity may have left
        // values in them.
        sharedSearchText = "";
        listPageUpdated = false;

        // Extras are read inside a try so a malformed bundle only gets logged and the page still
        // builds.
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String value = extras.getString("voiceValueHomeToSearch");
                LogUtil.d("GlobalSearch", "get voice from other activity" + value);
                voiceQuery = value;

                String text = extras.getString("seachTipTextFromHome", "");
                int index = extras.getInt("seachTipIndexFromHome", 0);
                // The home screen's tip replaces the default only when its text is non-empty; the
                // index is later used by applySearchTips to keep showing the same tip.
                if (StringUtil.isNotEmpty(text)) {
                    searchTipEntity.index = index;
                    searchTipEntity.text = text;
                }
                LogUtil.d("GlobalSearch", "has get tip text from home: " + text + " index: " + index);

                sourceFromTag = extras.getString("source_from_tag");
                LogUtil.d("GlobalSearch", " has get source from tag: " + sourceFromTag);
            }
        } catch (Exception exception) {
            LogUtil.e("GlobalSearch", exception);
        }

        // Screen size is resolved once here and reused as string parameters by every request.
        screenWidth = String.valueOf(SearchUtils.getScreenWidthOrDefault());
        screenHeight = String.valueOf(SearchUtils.getScreenHeightOrDefault());

        // Location is requested before the views are built so a position may already be available
        // when the first request runs; startLocationRequest allows at most three attempts per
        // instance.
        startLocationRequest();
        loadHomeLocation();

        // Builds the views, schedules the voice text, shows the hot-word grid and loads history
        // and hot words.
        initActivityView();
        searchHint = getString(R.string.s_activity_global_home_search_tip);
    }

    /**
     * The fields below implement an edge swipe-back: the gesture must begin within edgeWidthPx of
     * the left edge and move right by at least swipeThresholdPx in under 350 ms.
     */
    private float touchDownX;
    private float touchDownY;
    private static final int swipeThresholdPx = DeviceInfoUtil.getPixelFromDip(100.0f);
    private static final int edgeWidthPx = DeviceInfoUtil.getPixelFromDip(20.0f);
    private boolean swipeBackPending = false;
    private boolean verticalScrollDetected = false;
    private boolean startedAtEdge = false;

    /**
     * Example on a 3x screen, where the threshold is 300 px and the edge 60 px: down at x 40, a
     * move to x 360 at 200 ms with a vertical change of 50 px sets swipeBackPending, and an up at
     * x 380 at 300 ms sends back; a vertical move of 300 px or more at any point cancels the
     * gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Every new gesture clears the flags from the previous one.
                swipeBackPending = false;
                verticalScrollDetected = false;
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                startedAtEdge = event.getRawX() <= edgeWidthPx;
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (swipeBackPending) {
                    float deltaX = event.getRawX() - touchDownX;
                    if (deltaX >= swipeThresholdPx) {
                        long duration = event.getEventTime() - event.getDownTime();
                        if (duration < 350) {
                            // Sends a synthetic back key through onKeyDown and consumes the up
                            // event, so child views do not also treat it as a tap.
                            onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(MotionEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                            return true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float deltaY = event.getRawY() - touchDownY;
                // Once the finger has moved vertically past the threshold the gesture counts as
                // scrolling and can no longer become a swipe-back.
                if (Math.abs(deltaY) >= swipeThresholdPx) {
                    verticalScrollDetected = true;
                }
                if (startedAtEdge && !verticalScrollDetected) {
                    float deltaX = event.getRawX() - touchDownX;
                    if (deltaX >= swipeThresholdPx) {
                        long duration = event.getEventTime() - event.getDownTime();
                        if (duration < 350) {
                            swipeBackPending = true;
                        }
                    }
                }
                break;
            }
        }

        // Down and move events always reach the children; only a completed swipe-back consumes the
        // up event.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, a pending toggleKeyboardDelayed task does nothing.
        paused = true;
        // Forced hide, so the keyboard is dismissed even if keyboardVisible is out of date.
        hideKeyboard(true);
        LogUtil.d("GlobalSearch", "onPause");
        lastPauseTimeSec = System.currentTimeMillis() / 1000;

        // Highlighting is dropped on pause and restored by refreshSuggestionAdapter in onResume.
        SearchResultAdapter2 adapter = (SearchResultAdapter2) SearchUtils.getListAdapter(suggestionListView);
        if (adapter != null) {
            adapter.clearHighlight();
        }

        // Clearing the flag lets the next onResume start another location attempt, which still
        // counts towards the limit of three.
        if (locationRequesting) {
            locationRequesting = false;
        }
    }

    @Override
    public void onResume() {
        // The page code is set again before super.onResume because the same activity is resumed
        // after every page it opens.
        setPageCode("global_search_home");
        super.onResume();
        LogUtil.d("GlobalSearch", "onResume");

        // The 24-hour reset runs first, so text restored from the list page is not wiped
        // afterwards.
        resetSearchOnResume();
        if (listPageUpdated) {
            // Writes the shared text when the input is empty or different; setText runs the
            // watcher, which may start a new request.
            if (searchInput.getText().length() <= 0 || !searchInput.getText().toString().equals(sharedSearchText)) {
                searchInput.setText(sharedSearchText);
            }
        }
        // The shared text is consumed once per resume, whether or not it was used.
        sharedSearchText = "";

        searchInput.setSelection(searchInput.getText().length());
        // Keyboard state is decided 100 ms later, after layout has settled.
        toggleKeyboardDelayed();
        startLocationRequest();
        // Resets the hint to the fixed placeholder and fetches tips again on every resume.
        loadSearchTip();

        refreshSuggestionAdapter();
        // Dates are refreshed on each resume because hotel pages opened from here may change them.
        loadHotelCheckDate();

        // History is reloaded only when something was opened or recorded since the last load.
        if (hasSearched) {
            reloadHistory();
        }

        paused = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.d("GlobalSearch", "onDestroy");
        // Pending posts are removed and the handler set to null, so delayed jumps or keyboard work
        // cannot run on a destroyed activity.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler = null;

        lastQuery = null;
        // Removes the listener added in initViews.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardLayoutListener);

        searchInput = null;
        // The receiver was registered both with LocalBroadcastManager and with the context, so it
        // is unregistered from both.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        unregisterReceiver(updateReceiver);

        // Releases the banner ad held by the hot-word adapter before the base class is destroyed.
        SearchResultAdapter adapter = (SearchResultAdapter) hotWordFlowView.getAdapter();
        if (adapter != null) {
            adapter.releaseBannerAd();
        }
        super.onDestroy();
        // The logger's search context is reset last, after the base class has finished destroying.
        SearchLogger.resetSearchContext();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish slides the page out to the right.
        overridePendingTransition(0, R.anim.base_slide_out_right);
    }

    public void initActivityView() {
        LogUtil.d("GlobalSearch", "initActivityView");
        initViews();
        // The voice text is applied after 80 ms, and any exception there is ignored so
        // initialisation is not affected.
        postDelayedSafely(new Runnable() {
            public void run() {
                try {
                    applyVoiceQuery();
                } catch (Exception ignored) {
                }
            }
        }, 80);

        // State 2 shows the hot-word grid, where history and hot words appear.
        switchListState(2);
        loadInitialData();
    }

    /**
     * Treats the page as having the keyboard open when the root view height minus the visible
     * frame bottom is more than a fifth of the root height or more than 100 dp; for example, a
     * root of 2400 px with the visible bottom at 1500 px gives a difference of 900 px, which is
     * over 480 px.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            try {
                if (rootLayout == null) {
                    return;
                }
                Rect visibleFrame = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                int screenHeight = rootLayout.getRootView().getHeight();
                int heightDiff = screenHeight - visibleFrame.bottom;
                LogUtil.d("GlobalSearch",
                        "get height diff: " + heightDiff + " screen: " + screenHeight + " " + visibleFrame.bottom + " " + visibleFrame.top);

                // A small difference such as a 130 px navigation bar on a 3x screen is under both
                // 480 px and 300 px, so the keyboard counts as hidden.
                if (heightDiff > screenHeight / 5.0f || heightDiff > DeviceInfoUtil.getPixelFromDip(100.0f)) {
                    keyboardVisible = true;

                    // A visible keyboard ends the user-scroll state, so a later
                    // toggleKeyboardDelayed may show the keyboard again.
                    userScrolling = false;
                    if (hotWordLoadState == 1) {
                        hotWordLoadState = 2;
                    }
                } else {
                    keyboardVisible = false;
                }

                SearchLogger.logKeyboardHeight(keyboardVisible, heightDiff, screenHeight);
            } catch (Exception exception) {
                LogUtil.e("GlobalSearch", "ERROR FOR key board listener");
            }
        }
    };

    private void initViews() {
        rootLayout = findViewById(R.id.search_voice_input_activity_root_layout);
        // Registered here and removed in onDestroy.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);

        searchInput = findViewById(R.id.search_input);
        // The watcher is the only place that starts autocomplete requests from typing.
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Repeated editor actions within the double-click window are consumed and ignored.
                if (ContextGuard.isDoubleClick()) {
                    return true;
                }
                // Enter from a hardware or some soft keyboards arrives with a non-null event and
                // actionId 0, which is also the value of KeyEvent.ACTION_DOWN, so it is treated
                // like the search action.
                boolean isEnter = actionId == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && actionId == KeyEvent.ACTION_DOWN);
                if (isEnter) {
                    onSearchAction(true);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard();
                }
                // Every editor action is consumed, so the IME never handles it itself.
                return true;
            }
        });

        clearButton = findViewById(R.id.clear_input);
        clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clearing the text runs the watcher, which shows the action button and the
                // hot-word grid; lastQuery is reset so the same word can be searched again.
                searchInput.setText("");
                lastQuery = "";
                showKeyboard();
            }
        });

        initBackButton();

        initSecondaryButton();
        initHotWordFlow();
        initSuggestionList();
        initRecommendList();

        // One filter for both registrations; the context registration is not exported, so other
        // apps cannot send to it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TAG_UPDATE_NATIVE_PAGE");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(updateReceiver, intentFilter);
        ContextCompat.registerReceiver(this, updateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                // The cancel button runs the same path as the keyboard search action, with the
                // flag false.
                onSearchAction(false);
            }
        });

        // Focus is requested in a post, after the first layout pass, and only if the input still
        // exists.
        searchInput.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (searchInput != null) {
                        searchInput.requestFocus();
                        searchInput.setFocusable(true);
                        searchInput.setFocusableInTouchMode(true);
                    }
                } catch (Exception ignored) {
                }
            }
        });
    }

    /**
     * With empty input the current hint tip is opened and saved to history; with text, the
     * search-button branch of performListItemClick runs, but only while the suggestion or
     * recommendation list is visible.
     */
    private void onSearchAction(boolean fromButton) {
        LogUtil.d("GlobalSearch", "SEARCH BTN TOUCHED");

        if (searchInput.getText().toString().length() < 1) {
            hideKeyboard();
            // The tip URL must be non-empty and must not be the literal text "null".
            if (searchTipUrl != null && searchTipUrl.length() > 0 && !searchTipUrl.trim().equals("null")) {
                SearchLogger.logSearchTipClick(searchTipType, searchInput.getHint().toString(), searchTipQueryRule, fromButton, searchTipEntity, sourceFromTag);
                openUrl(searchTipUrl);
                String operator = "";
                // The tip id is stored as the operator only for tips whose source type is
                // "operation".
                if (searchTipEntity.sourceType != null && searchTipEntity.sourceType.equalsIgnoreCase("operation")) {
                    operator = searchTipEntity.id;
                }
                String queryCode = searchTipEntity.code;
                HistoryStorage.addHistoryItem(searchTipEntity.id, searchInput.getHint().toString(),
                        searchTipUrl, searchTipType, queryCode,
                        false, searchTipUrlTemplate, null, operator, searchTipEntity.bizType, searchTipEntity.wordRuleType, searchTipEntity.wordRule);
                markSearchPerformed();
                SearchLogger.logGsTipEvent(locationInfo, sourceFromTag, searchTipEntity, true, fromButton, false);
            }
        } else {
            if (suggestionListView.getVisibility() == View.VISIBLE || recommendListView.getVisibility() == View.VISIBLE) {
                // A null list and the search-button flag send this to the branch that uses the
                // last response's result page; fromButton goes into the fourth argument, which
                // that branch only logs.
                performListItemClick(null, 0, true, fromButton);
            }
        }
    }

    /**
     * After 100 ms, hides the keyboard when the user has scrolled or when the input has text that
     * was not restored from the list page, and shows it otherwise; for example, coming back with
     * "abc" after a list-page update shows the keyboard and clears the flag.
     */
    private void toggleKeyboardDelayed() {
        postDelayedSafely(new Runnable() {
            public void run() {
                // Does nothing if the page was paused before the task ran.
                if (paused) {
                    return;
                }
                try {
                    if (userScrolling
                            || (!listPageUpdated
                            && searchInput.getText() != null
                            && searchInput.getText().toString().length() > 0)) {
                        LogUtil.d("GlobalSearch", "has word, hidden keyboard");
                        hideKeyboard();
                    } else {
                        LogUtil.d("GlobalSearch", "no word in edit text, show keyboard");
                        showKeyboard();
                        listPageUpdated = false;
                    }
                } catch (Exception exception) {
                    LogUtil.e("GlobalSearch", "error happened when showOrHiddenKeyboard");
                }
            }
        }, 100);
    }

    private void initHotWordFlow() {
        flowContainerView = findViewById(R.id.container_flow);
        hotWordFlowView = findViewById(R.id.rec_flow);
        hotWordFlowView.setHasFixedSize(true);
        // Two-column vertical staggered grid; GAP_HANDLING_NONE stops items from being moved
        // between columns after layout.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        hotWordFlowView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator) hotWordFlowView.getItemAnimator()).setSupportsChangeAnimations(false);

        ((SimpleItemAnimator) hotWordFlowView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations and their duration are turned off so header refreshes and full data
        // changes redraw in place.
        hotWordFlowView.getItemAnimator().setChangeDuration(0);

        SearchResultAdapter adapter = new SearchResultAdapter(this);
        // sourceFromTag is already read from the intent in onCreate before the views are built, so
        // the adapter gets the caller's tag.
        adapter.setKeyword(sourceFromTag);
        hotWordFlowView.setAdapter(adapter);

        hotWordFlowView.addItemDecoration(new GridSpacingDecoration());
        hotWordFlowView.setNestedScrollingEnabled(false);
        // Dragging or flinging the grid hides the keyboard and marks userScrolling, which keeps
        // toggleKeyboardDelayed from showing it again.
        hotWordFlowView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    hideKeyboard();
                    userScrolling = true;
                }
            }
        });

        adapter.setListener(new SearchResultAdapter.ResultListener() {
            public void onItemClick(View view, int code, Object data) {
                // Code 5 skips the double-click guard, but only codes 2, 3 and 4 lead to an action
                // below.
                if (code != 5 && ContextGuard.isDoubleClick()) {
                    return;
                }
                SearchItem item = null;
                int position = 0;
                if (data != null && (data instanceof SearchItem)) {
                    item = (SearchItem) data;
                    // position is the item's index in its list.
                    position = item.position;
                }

                // Code 2 is a history entry; codes 3 and 4 both go to onRecItemClick, which uses
                // the code to choose the log.
                if (code == 2) {
                    LogUtil.d("GlobalSearch", "history item click");
                    onHistoryItemClick(item, position);
                } else if (code == 3) {
                    LogUtil.d("GlobalSearch", "rec item click");
                    onRecItemClick(position, item, code);
                } else if (code == 4) {
                    onRecItemClick(position, item, code);
                }
            }

            public void onItemEvent(View view, int code, Object data) {
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                // Event code 2 clears history and code 3 opens photo search; other codes are
                // ignored.
                if (code == 2) {
                    onClearHistoryClicked();
                } else if (code == 3) {
                    onPhotoSearchClicked();
                }
            }

            @Override
            public void onRefresh() {

            }
        });
    }

    private void onActionButtonClicked() {
        // The action button opens a route URL built from the current location, client id and user
        // id, then logs the tap.
        openUrl(SearchUtils.buildAiRouteUrl(locationInfo, ClientID.getClientID(), User.getUserID()));
        SearchLogger.logMapClick();
        SearchLogger.logGsTipEvent(locationInfo, sourceFromTag, searchTipEntity, false, false, true);
    }

    private void onPhotoSearchClicked() {
        SearchLogger.logSugtClick("photo");
        // The URL has no http prefix, so openUrl hands it to the URL scheme handler instead of the
        // web container.
        openUrl("travelapp://wireless/search_inquire?page=imageSearch");
    }

    private void initSuggestionList() {
        suggestionListView = findViewById(R.id.autocom_list);
        suggestionListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                // Only user-driven scrolling hides the keyboard; the list settling to idle does
                // not.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING) {
                    hideKeyboard();
                }
            }

            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // The adapter is created after searchInput is assigned earlier in initViews, so it is
        // given the live input view.
        suggestionListView.setAdapter(createSuggestionAdapter());
        suggestionListView.setOnTouchListener(listTouchListener);
        suggestionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                // Taps on suggestions take the normal list path, where fromSearchButton and
                // fromClearButton are both false.
                handleListItemClick((ListView) adapterView, position, false);
            }
        });
    }

    // 无结果
    private void initRecommendList() {
        recommendListView = findViewById(R.id.autocom_rec_list);

        historyPanel = findViewById(R.id.autocom_history_layout);
        historyHeaderView = findViewById(R.id.autocom_history_header);
        historyFooterView = findViewById(R.id.autocom_history_footer);
        historyFooterView.setVisibility(View.GONE);

        historyFooterView.setVisibility(View.GONE);
        // The history header does not take clicks, so touches fall through to the panel's
        // listener.
        historyHeaderView.setClickable(false);
        findViewById(R.id.autocom_rec_refresh).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                // Reruns the autocomplete request with the current input; nothing is sent if the
                // trimmed input is empty.
                searchFromInput(searchInput, suggestionListView, false);
                SearchLogger.logNoNetRefresh(sourceFromTag);
                SearchLogger.logGsNoNet(true, sourceFromTag);
            }
        });

        ShortcutAdapter shortcutAdapter = new ShortcutAdapter(this);
        recommendListView.setAdapter(shortcutAdapter);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long index) {
                hideKeyboard();
                SearchItem item = (SearchItem) adapterView.getAdapter().getItem(position);
                // Only entries with viewType 2 react to a click.
                if (item != null && item.viewType == 2) {
                    // item.index is passed as the position used by the no-result logs.
                    onSuggestionSelected(item, item.index);
                }
            }
        });

        recommendListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Any scroll-state change, including returning to idle, hides the keyboard.
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                hideKeyboard();
            }

            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        recommendListView.setDividerHeight(0);
        historyPanel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returns false so the panel's children still receive the touch after the keyboard
                // is hidden.
                return false;
            }
        });
    }

    /**
     * Both url and title must be present; the entry is saved with addHistory before the URL opens,
     * and the two logs record the row position and the typed text.
     */
    private void onSuggestionSelected(SearchItem item, int position) {
        String url = item.url;
        String keyword = item.title;
        if (url != null && keyword != null) {
            HistoryStorage.addHistory(item.id, keyword, url, item.type, item.code, item.extraInfo, null, item.bizType, item.wordRuleType, item.wordRule);
            openUrl(url);
            markSearchPerformed();
            SearchLogger.logNoResult(position, sourceFromTag);
            SearchLogger.logGsNoResultClick(currentSession, locationInfo, searchInput.getText().toString(), sourceFromTag, keyword);
        }
    }

    /**
     * Restores highlighting only while the suggestion list is on screen; any error is ignored
     * because this only affects display.
     */
    private void refreshSuggestionAdapter() {
        try {
            if (suggestionListView.getVisibility() == View.VISIBLE) {
                SearchResultAdapter2 adapter = (SearchResultAdapter2) SearchUtils.getListAdapter(suggestionListView);
                if (adapter != null) {
                    adapter.highlightCurrent();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public SearchResultAdapter2 createSuggestionAdapter() {
        SearchResultAdapter2 adapter = new SearchResultAdapter2(this, searchInput);
        adapter.setListener(new SearchResultAdapter2.ItemActionListener() {
            // Row taps are only logged here; navigation happens in the list's own item-click
            // handler.
            public void onItemClick(SearchResult.Product product, int position) {
                try {
                    SearchLogger.logGsWordEvent(currentSession, locationInfo, searchInput.getText().toString(), sourceFromTag, position, product, false);
                    SearchLogger.logGsSubitems(currentSession, locationInfo, position, searchInput.getText().toString(), sourceFromTag, product);
                } catch (Exception exception) {
                    // ignore
                }
            }

            public void onTagClick(SearchResult.Product product, int position, SearchResult.Tag tag) {
                SearchLogger.logTagClick(product.word, product.type,
                        searchInput.getText().toString(),
                        locationInfo, position,
                        tag.word, product.code,
                        queryRule, homeGlobalId,
                        homeGeoCategoryId,
                        product.extraInfo, sourceFromTag, resultQueryCode, product.medalType,
                        tag.type, product, tag.code);
                openUrl(tag.url);
                // The tag's history word is used when present, otherwise the tag's display word.
                String historyWord = tag.historyWord;
                if (historyWord == null || historyWord.length() <= 0) {
                    historyWord = tag.word;
                }

                // The history entry keeps the product's type, code and template but the tag's URL.
                HistoryStorage.addHistoryItem(String.valueOf(product.adId), historyWord, tag.url, product.type, product.code,
                        false, product.urlTemplate, product.extraInfo, product.operationWord, product.ruleId, product.wordRuleType, product.wordRule);
                markSearchPerformed();
                SearchLogger.logGsSubitemEvent(currentSession, locationInfo, searchInput.getText().toString(), sourceFromTag, product, tag, null, true);
            }

            @Override
            public void onSubItemClick(int position, SearchResult.Product item, SearchResult.Product parentItem) {
                LogUtil.d("GlobalSearch", " cell item click: " + position + "");
                // A sub-item tap is logged and saved with the sub-item's own fields, while the
                // session event also receives the parent product.
                SearchLogger.logTagClick(item.word, item.type, searchInput.getText().toString(), locationInfo, position,
                        null, item.code, queryRule, homeGlobalId, homeGeoCategoryId, item.extraInfo, sourceFromTag, resultQueryCode, item.medalType, null, item, null);

                openUrl(item.url);
                HistoryStorage.addHistoryItem(String.valueOf(item.adId), item.word, item.url, item.type, item.code, false, item.urlTemplate, item.extraInfo, item.operationWord,
                        item.ruleId, item.wordRuleType, item.wordRule);
                markSearchPerformed();
                SearchLogger.logGsSubitemEvent(currentSession, locationInfo, searchInput.getText().toString(), sourceFromTag, parentItem, null, item, true);
            }
        });
        return adapter;
    }

    /**
     * The clear and action buttons are never shown together; the watcher picks one depending on
     * whether the trimmed text is empty.
     */
    private void showClearButton() {
        if (clearButton != null) {
            clearButton.setVisibility(View.VISIBLE);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    private void showActionButton() {
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
        if (actionButton != null) {
            actionButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stops when the activity or views are no longer usable, or when the trimmed text is empty, so
     * blank input never reaches the network.
     */
    public void searchFromInput(EditText inputView, ListView listView, boolean fromSearchButton) {
        if (ContextGuard.isContextInvalid(this, inputView, listView)) {
            return;
        }
        final String keyword = inputView.getEditableText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        doSearchRequest(inputView, listView, keyword, fromSearchButton);
    }

    private void onSuggestionsLoaded(SearchResult result, EditText inputView, ListView listView, String keyword) {
        // A response is ignored if the input has changed since the request, so only the latest
        // query fills the list.
        if (ContextGuard.isContextInvalid(this, inputView, listView) || !keyword.equals(inputView.getEditableText().toString().trim())) {
            return;
        }

        switchListState(1);
        listView.requestFocusFromTouch();
        // Moves the list back to its first data row, then gives focus back to the input that
        // requestFocusFromTouch took away.
        listView.setSelection(listView.getHeaderViewsCount() + 0);
        searchInput.requestFocusFromTouch();

        SearchResultAdapter2 adapter = (SearchResultAdapter2) SearchUtils.getListAdapter(listView);
        if (adapter == null) {
            return;
        }

        // The response's history word, result page and query code are stored before the product
        // check, so the search-button path can use them even when no products came back.
        resultHistoryWord = result.historyWord;
        resultPage = result.resultPage;
        this.resultQueryCode = result.queryCode;

        // No products switches to the recommendation list without the hint flag and returns before
        // the suggestion adapter is notified.
        if (result.products == null || result.products.size() == 0) {
            refreshRecommendList(false);
            SearchLogger.logGsNoResultView(currentSession, cachedLocationInfo, keyword, sourceFromTag);
            return;
        } else {
            if (result.products.size() > 0) {
                adapter.setKeyword(keyword);
                adapter.setKeywords(result.highLights);
                adapter.updateItems(result.products);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Used after a failed or rejected request: empties the suggestion adapter, then shows the
     * history panel with its footer instead of the header, unless the input has changed in the
     * meantime.
     */
    private void showEmptySuggestions(EditText inputView, ListView listView, String keyword) {
        if (ContextGuard.isContextInvalid(this, inputView, listView)) {
            return;
        }
        if (!keyword.equals(inputView.getEditableText().toString().trim())) {
            return;
        }
        SearchResultAdapter2 adapter = (SearchResultAdapter2) SearchUtils.getListAdapter(listView);
        if (adapter == null) {
            return;
        }

        adapter.clearItems();
        adapter.notifyDataSetChanged();
        switchListState(4);
        showNoHistory();
    }

    /**
     * Shows the footer variant of the history panel and sends both no-network logs.
     */
    public void showNoHistory() {
        showHistoryHeader(false);
        SearchLogger.logNoNetError(sourceFromTag);
        SearchLogger.logGsNoNet(false, sourceFromTag);
    }

    /**
     * With a voice value, fills the input as a voice query; without one, clears the input and
     * turns on the 24-hour reset. Either way the cursor moves to the end.
     */
    private void applyVoiceQuery() {
        if (searchInput != null) {
            if (voiceQuery != null && voiceQuery.length() > 0) {
                LogUtil.d("GlobalSearch", "set text voice value: " + voiceQuery);
                applyVoiceInput(voiceQuery);
                voiceQuery = null;
            } else {
                clearSearchText();
                needsDailyReset = true;
            }
            searchInput.setSelection(searchInput.getText().length());
        }
    }

    /**
     * Turned on only when the page opens without voice text; resetSearchOnResume clears the input
     * only while it is set.
     */
    private boolean needsDailyReset = false;
    /**
     * Set by scrolling the grid, or by dragging a list while the grid is visible, and cleared when
     * the keyboard appears; while set, toggleKeyboardDelayed keeps the keyboard hidden.
     */
    private boolean userScrolling = false;
    /**
     * Last valid location with its read time in milliseconds, used when a fresh reading is
     * invalid.
     */
    private SearchUtils.SearchLocation cachedLocationInfo = null;

    /**
     * Example: a location cached at T and an invalid reading at T+20 min returns the cache, while
     * at T+40 min the invalid reading is returned; in both cases a new location request is tried.
     */
    private SearchUtils.SearchLocation refreshLocation() {
        SearchUtils.SearchLocation info = SearchUtils.newLocationInfo();
        if (!info.isLocationValid()) {
            if (cachedLocationInfo != null
                    && System.currentTimeMillis() - cachedLocationInfo.timestamp < 1800000) {
                info = cachedLocationInfo;
                LogUtil.d("GlobalSearch", " has use cache valid location " + cachedLocationInfo.cityId);
            }
            startLocationRequest();
        } else {
            // A valid reading becomes the cache, and its timestamp is set on the same object that
            // is returned.
            cachedLocationInfo = info;
            cachedLocationInfo.timestamp = System.currentTimeMillis();
        }
        LogUtil.d("GlobalSearch", info.toString());
        // Every call also updates locationInfo, which the logs and the route URL read.
        locationInfo = info;
        return info;
    }

    private int locationRetryCount = 0;
    private boolean locationRequesting = false;

    /**
     * At most three attempts per instance; locationRequesting is cleared only in onPause, so a
     * visible page starts at most one attempt.
     */
    private void startLocationRequest() {
        LogUtil.d("GlobalSearch", "startCallLocation");
        if (!locationRequesting && locationRetryCount < 3) {
            locationRequesting = true;
            locationRetryCount++;
            requestLocationPermission();
        }
    }

    private void requestLocationPermission() {
        try {
            // The permission flow runs only on API 23 (M) and above; on older versions no location
            // request is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LocationPermissionHandlerImpl.getInstance().handleLocationPermissionWithTimeRestrict(
                        this, true, 1,
                        new ILocationPermissionHandler.OnHandleLocationPermissionWithTimeRestrictListener() {
                            public void onWithinTimeRestrict() {
                                LogUtil.d("GlobalSearch", " location permission time restrict");
                            }

                            // Locating starts only after permission is granted; the other
                            // callbacks only log.
                            public void onPermissionGranted() {
                                LogUtil.d("GlobalSearch", " location permission granted");
                                startLocatingPosition();
                            }

                            public void onHandled() {
                                LogUtil.d("GlobalSearch", " location permission onHandled");
                            }

                            public void onCanceled() {
                                LogUtil.d("GlobalSearch", " location permission onCanceled");
                            }
                        },
                        getString(R.string.s_location_permission_tip)
                );
            }
        } catch (Exception ignored) {
        }
    }

    private void startLocatingPosition() {
        LogUtil.d("GlobalSearch", "startLocatingPosition");
        // A failure to start locating is logged and otherwise ignored; refreshLocation keeps using
        // the cache or an invalid reading.
        try {
            CTLocationManager.getInstance(this).
                    startLocating("SE", 15000, false, null,
                            true);
        } catch (Exception e) {
            LogUtil.e("GlobalSearch", "START LOCATING ERROR");
        }
    }

    /**
     * States: 0 is the history panel with header, 1 the suggestion list, 2 the hot-word grid, 3
     * the recommendation list and 4 the history panel with footer; any other value acts like 2.
     * All five views are hidden first so only the chosen group is shown.
     */
    private void switchListState(int state) {
        flowContainerView.setVisibility(View.GONE);
        hotWordFlowView.setVisibility(View.GONE);
        suggestionListView.setVisibility(View.GONE);
        historyPanel.setVisibility(View.GONE);
        recommendListView.setVisibility(View.GONE);
        if (state == 0) {
            historyPanel.setVisibility(View.VISIBLE);
            showHistoryHeader(true);
        } else if (state == 1) {
            suggestionListView.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            flowContainerView.setVisibility(View.VISIBLE);
            hotWordFlowView.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            recommendListView.setVisibility(View.VISIBLE);
        } else if (state == 4) {
            historyPanel.setVisibility(View.VISIBLE);
            showHistoryHeader(false);
        } else {
            flowContainerView.setVisibility(View.VISIBLE);
            hotWordFlowView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Header and footer are exclusive, and the panel itself is made visible whichever one is
     * chosen.
     */
    private void showHistoryHeader(boolean isVisible) {
        historyPanel.setVisibility(View.VISIBLE);
        if (isVisible) {
            historyHeaderView.setVisibility(View.VISIBLE);
            historyFooterView.setVisibility(View.GONE);
        } else {
            historyHeaderView.setVisibility(View.GONE);
            historyFooterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Leaves the grid for the suggestion list as soon as the user types; any other state is left
     * alone.
     */
    private void hideFlowWhenTyping() {
        if (hotWordFlowView.getVisibility() == View.VISIBLE) {
            switchListState(1);
        }
    }

    private void showKeyboard() {
        try {
            if (searchInput != null && !keyboardVisible) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED is used, and keyboardVisible is set even if the call returns false,
                // so repeated calls do not retry until a hide or the layout listener resets the
                // flag.
                boolean result = imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                keyboardVisible = true;
                SearchLogger.logKeyboardTrace(false, false, result);
            }
        } catch (Exception exception) {
            LogUtil.e("GlobalSearch", exception.getMessage());
        }
    }

    private void hideKeyboard() {
        hideKeyboard(false);
    }

    // Hides the keyboard; when force is true it is hidden even if not known to be shown
    private void hideKeyboard(boolean force) {
        try {
            // The forced hide ignores keyboardVisible and focuses the input first; the non-forced
            // hide runs only when the keyboard is believed to be up.
            if (force || (searchInput != null && keyboardVisible)) {
                if (force) {
                    searchInput.requestFocus();
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean result = imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                // The flag is cleared whatever the hide call returns, and a failure is logged as a
                // failed hide.
                keyboardVisible = false;
                SearchLogger.logKeyboardTrace(true, false, result);
            }
        } catch (Exception exception) {
            LogUtil.e("GlobalSearch", exception.getMessage());
            SearchLogger.logKeyboardTrace(true, true, true);
        }
    }

    private void initSecondaryButton() {
        // The action button sits in the voice_input_btn view and is hidden whenever the input has
        // text.
        actionButton = findViewById(R.id.voice_input_btn);
        actionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                onActionButtonClicked();
            }
        });
    }

    /**
     * List taps never take the search-button branch.
     */
    private void handleListItemClick(ListView listView, int position, boolean fromSearchButton) {
        performListItemClick(listView, position, fromSearchButton, false);
    }

    private void performListItemClick(ListView listView, int position, boolean fromSearchButton, boolean fromClearButton) {
        // Location is read lazily the first time a tap needs it for logs.
        if (locationInfo == null) {
            refreshLocation();
        }

        // The search-button path never reads the list. It needs resultPage from the last
        // response, prefers resultHistoryWord over the typed text as the history word, and always
        // returns here.
        if (fromSearchButton) {
            if (resultPage != null && !SearchUtils.isEmpty(resultPage.url)) {
                openUrl(resultPage.url);

                String inputText = searchInput.getText().toString();
                SearchLogger.logResultPageClick(inputText, locationInfo,
                        fromClearButton,
                        false, queryRule, homeGlobalId, homeGeoCategoryId, sourceFromTag,
                        resultPage.type, resultPage.code,
                        resultPage.word);
                String historyWord = SearchUtils.collapseSpaces(inputText);
                if (!SearchUtils.isEmpty(resultHistoryWord)) {
                    historyWord = resultHistoryWord;
                }
                HistoryStorage.addHistoryItem(String.valueOf(resultPage.adId), historyWord,
                        resultPage.url, resultPage.type, resultPage.code, true, resultPage.urlTemplate,
                        null, null, resultPage.ruleId, resultPage.wordRuleType, resultPage.wordRule);
                markSearchPerformed();
                SearchLogger.logGsWordInputEvent(currentSession, locationInfo, searchInput.getText().toString(),
                        sourceFromTag, fromClearButton);
            }
            return;
        }
        // Past this point a list with an adapter is required; the search-button branch above has
        // already returned.
        if (listView == null || listView.getAdapter() == null) {
            return;
        }

        Object item = listView.getAdapter().getItem(position);
        if (item != null && (item instanceof SearchResult.Product)) {
            final SearchResult.Product product = (SearchResult.Product) item;
            hideKeyboard();
            // POI-add rows and recommendation-info rows only hide the keyboard; they do not open
            // anything or record history.
            if (product.type.equalsIgnoreCase("poiadd") || SearchImageHelper.isRecInfo(product.type)) {
                return;
            } else {
                String link = product.url;
                String productHotelId = SearchUtils.getHotelId(link);

                // The stored hotel id changes only when this product's URL contains a non-empty
                // one.
                hotelId = SearchUtils.firstNonEmpty(productHotelId, hotelId);

                LogUtil.d("GlobalSearch", "GET HOTEL ID: " + hotelId + " huid: " + productHotelId + " url: " + product.url);
                SearchLogger.logSuggestClick(product, searchInput.getText().toString(), locationInfo,
                        productHotelId, link, fromSearchButton, queryRule, homeGlobalId, homeGeoCategoryId, sourceFromTag, resultQueryCode);
                SearchLogger.logGsWordEvent(currentSession, locationInfo, searchInput.getText().toString(), sourceFromTag, position, product, true);

                // Auto-search-bar rows put their word into the input, which starts a new search
                // through the watcher, instead of opening a page or saving history.
                if (SearchImageHelper.isAutoSearchBar(product.type)) {
                    setSearchText(product.word);
                    return;
                }

                openUrl(link);
                HistoryStorage.addHistoryItem(String.valueOf(product.adId), product.word, product.url, product.type, product.code, false, product.urlTemplate,
                        product.extraInfo, product.operationWord, product.ruleId, product.wordRuleType, product.wordRule);
                markSearchPerformed();
            }
        }
    }

    /**
     * A history entry needs a URL; "#" means the entry is only a word, so it fills the input and
     * is saved again, and any other URL goes through resolveHistoryItem.
     */
    private void onHistoryItemClick(SearchItem historyItem, int position) {
        if (historyItem == null || SearchUtils.isEmpty(historyItem.url)) {
            return;
        }
        String keyword = historyItem.title;
        String historyUrl = historyItem.url;
        if (historyUrl.trim().equals("#")) {
            setSearchText(keyword);
            HistoryStorage.addHistory(historyItem.id, keyword, historyUrl, historyItem.type, historyItem.code, historyItem.extraInfo, historyItem.operationWord, historyItem.bizType, historyItem.wordRuleType, historyItem.wordRule);
            markSearchPerformed();
        } else {
            resolveHistoryItem(keyword, position, historyUrl, historyItem);
        }
    }

    /**
     * History is loaded first so the grid's header items are set before the hot-word response
     * arrives.
     */
    private void loadInitialData() {
        loadHistoryRecords();
        requestHotWords();
    }

    private HistoryStorage.RecSharedData getHotWordCache() {
        return HistoryStorage.loadRecShared();
    }

    /**
     * The timestamp is in seconds, as written by requestHotWords.
     */
    private void cacheHotWordResult(String content, long timeStamp) {
        HistoryStorage.saveRecShared(content, timeStamp);
    }

    /**
     * Returns the adapter's update flag; empty JSON, a missing view or a missing adapter all
     * return false, and the adapter is notified whenever it exists.
     */
    private boolean applyHotWordJson(String json) {
        if (!SearchUtils.isEmpty(json) && this.hotWordFlowView != null) {
            SearchResultAdapter adapter = (SearchResultAdapter) this.hotWordFlowView.getAdapter();
            if (adapter == null) {
                return false;
            } else {
                boolean hasUpdate = adapter.applySearchResponse(json);
                adapter.notifyDataSetChanged();
                return hasUpdate;
            }
        } else {
            return false;
        }
    }

    /**
     * Without a url template the stored url is used directly. Otherwise the server rebuilds the
     * url, and any failure, empty result or exception falls back to the stored url. Every path
     * calls openHistoryItem exactly once.
     */
    private void resolveHistoryItem(final String keyword, final int position, final String url, final SearchItem item) {
        if (item == null) {
            return;
        }
        if (SearchUtils.isEmpty(item.urlTemplate)) {
            openHistoryItem(keyword, url, item, position);
            return;
        }
        // A fresh location is read because the server rebuilds the URL using the city and
        // coordinates.
        final SearchUtils.SearchLocation location = refreshLocation();

        try {
            SearchServiceFactory.getSearchApi().search(new ResultCallback<HttpResult>() {
                @Override
                public void onResult(int requestCode, HttpResult result) {
                    try {
                        // The URL is parsed before requestCode is checked; an empty parse on
                        // success and any failure code both fall back to the stored URL, and
                        // failures also log a "his" error.
                        String response = result != null && (result instanceof HttpResult) ? result.body : null;
                        String parsedUrl = UrlParser.parseUrl(response);
                        if (requestCode == 0) {
                            LogUtil.d("GlobalSearch", "-get history url==--= " + parsedUrl);
                            if (!SearchUtils.isEmpty(parsedUrl)) {
                                openHistoryItem(keyword, parsedUrl, item, position);
                            } else {
                                openHistoryItem(keyword, url, item, position);
                            }
                        } else {
                            openHistoryItem(keyword, url, item, position);
                            SearchLogger.logSearchError("his", sourceFromTag);
                        }
                    } catch (Exception e) {
                        LogUtil.e("GlobalSearch", "doRequestClickHistoryItem ERROR");
                        openHistoryItem(keyword, url, item, position);
                    }
                }

            }, "url", keyword, location.cityId,
                    String.valueOf(location.latitude), String.valueOf(location.longitude),
                    "t", ClientID.getClientID(), User.getUserID(), platformName,
                    screenWidth, "f", appVersion,
                    url, item.urlTemplate, SearchUtils.nullToEmpty(sourceFromTag), SearchUtils.nullToEmpty(item.type), SearchUtils.nullToEmpty(item.code),
                    checkInDate, checkOutDate);
        } catch (Exception e) {
            openHistoryItem(keyword, url, item, position);
        }
    }

    /**
     * Applies whatever hot-word JSON was last cached; used after a failed or unusable network
     * response.
     */
    private void loadLocalHotWords() {
        LogUtil.d("GlobalSearch", "get hot word info from file");
        HistoryStorage.RecSharedData recSharedData = getHotWordCache();
        applyHotWordJson(recSharedData.content);
    }

    private void loadHotelCheckDate() {
        // The hotel module returns a map with "checkIn" and "checkOut"; missing values become "",
        // and a non-map result is caught and leaves the old dates.
        Object result = Bus.callData(this, "hotel/getCheckDate", new Object[0]);
        if (result != null) {
            try {
                Map<String, String> dateInfo = (Map<String, String>) result;
                checkInDate = SearchUtils.nullToEmpty(dateInfo.get("checkIn"));
                checkOutDate = SearchUtils.nullToEmpty(dateInfo.get("checkOut"));
                LogUtil.d("GlobalSearch", " has get hotel check in :" + checkInDate + " out: " + checkOutDate);
            } catch (Exception exception) {
                LogUtil.d("GlobalSearch", exception);
            }
        }
    }

    /**
     * Logs the tap, saves the entry again with the URL actually used, then opens it; entries typed
     * by the user also put their word into sharedSearchText for onResume to handle.
     */
    private void openHistoryItem(String keyword, String url, SearchItem historyItem, int position) {
        hideKeyboard();
        SearchLogger.logHistoryClick(keyword, position, historyItem.type, historyItem.code, historyItem.fromInput, sourceFromTag, historyItem.operationWord);
        HistoryStorage.addHistoryItem(historyItem.id, keyword, url, historyItem.type, historyItem.code, historyItem.fromInput, historyItem.urlTemplate, null, historyItem.operationWord, historyItem.bizType, historyItem.wordRuleType, historyItem.wordRule);
        openSearchTarget(keyword, url);
        markSearchPerformed();

        if (historyItem.fromInput) {
            sharedSearchText = keyword;
        }
        SearchLogger.logGsHisWordEvent(defaultSession, locationInfo, sourceFromTag, historyItem, position, true);
    }

    /**
     * An empty URL does nothing, "#" fills the input with the keyword, and anything else is
     * opened.
     */
    private void openSearchTarget(String keyword, String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.trim().equals("#")) {
                setSearchText(keyword);
            } else {
                openUrl(url);
            }
        }
    }

    /**
     * Returns true for any non-empty URL, without waiting for the jump; the jump runs 30 ms later
     * on the main handler, so it is dropped once onDestroy has set the handler to null.
     */
    private boolean openUrl(final String url) {
        boolean success;
        LogUtil.d("GlobalSearch", "---- " + url);
        int delay = 30;
        if (TextUtils.isEmpty(url)) {
            success = false;
        } else {
            success = true;
            postDelayedSafely(new Runnable() {
                public void run() {
                    try {
                        // URLs starting with "http" open in the web container; every other scheme
                        // goes to the URL handler, and errors are only logged.
                        if (url.trim().startsWith("http")) {
                            CtripH5Manager.goToH5Container(GlobalHomeSearchActivity.this, url, null);
                        } else {
                            IntentHandlerUtil.isJumpByUrl(url);
                        }
                    } catch (Exception exception) {
                        LogUtil.e("GlobalSearch", "error jump" + exception.toString());
                    }
                }
            }, delay);
        }
        return success;
    }

    private void markSearchPerformed() {
        hasSearched = true;
    }

    private void reloadHistory() {
        loadHistoryRecords();
    }

    /**
     * The grid's history header is cleared before storage; if the grid has no adapter the method
     * returns before storage is cleared and no toast is shown.
     */
    public void onClearHistoryClicked() {
        if (this.hotWordFlowView != null) {
            SearchResultAdapter adapter = (SearchResultAdapter) this.hotWordFlowView.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.setHeaderItems(null);
            adapter.refreshFirstItem();
        }
        HistoryStorage.clearHistory();
        showToastMessage(getString(R.string.s_history_cleared));
        SearchLogger.logClearHistory(sourceFromTag);
    }

    /**
     * setText runs the watcher right away, so this may start a request; the cursor is then moved
     * to the end.
     */
    public void setSearchText(String text) {
        searchInput.setText(text);
        searchInput.setSelection(searchInput.getText().length());
    }

    private void resetSearchOnResume() {
        // Example: a pause at 1,000 s and a resume at 88,000 s is more than 86,400 s later, so the
        // input is cleared; this only happens once needsDailyReset is on.
        if (needsDailyReset && System.currentTimeMillis() / 1000L > lastPauseTimeSec + 24 * 60 * 60) {
            searchInput.setText("");
        }
    }

    private void clearSearchText() {
        searchInput.setText("");
    }

    public void showToastMessage(String text) {
        if (StringUtil.emptyOrNull(text)) {
            return;
        }
        CommonUtil.showToast(text);
    }

    private void initBackButton() {
        RelativeLayout backContainer = findViewById(R.id.search_activity_back_btn);
        backContainer.setVisibility(View.VISIBLE);
        // Logs the current text, then closes the page; finish already applies the same exit
        // animation.
        backContainer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ContextGuard.isDoubleClick()) {
                    return;
                }
                LogUtil.d("GlobalSearch", "REC BACK CLICKED");
                SearchLogger.logInputClear(searchInput.getEditableText().toString(), sourceFromTag);
                finish();
                overridePendingTransition(0, R.anim.base_slide_out_right);
            }
        });
    }

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        // Reads an "info" JSON string: a pageName of global_search_home_list_page sets
        // listPageUpdated, and a searchText inside the nested "jsonStr" string sets
        // sharedSearchText whatever the page name is.
        public void onReceive(Context context, Intent intent) {
            LogUtil.d("GlobalSearch", "has get broadcast receiver " + intent.toString());
            String action = intent.getAction();
            if ("TAG_UPDATE_NATIVE_PAGE".equals(action)) {
                String infoJson = intent.getStringExtra("info");
                if (!StringUtil.emptyOrNull(infoJson)) {
                    try {
                        JSONObject params = new JSONObject(infoJson);
                        // getString throws when pageName is missing, which skips searchText as
                        // well; the error is only logged.
                        String pageName = params.getString("pageName");
                        if (!StringUtil.emptyOrNull(pageName)
                                && pageName.equalsIgnoreCase("global_search_home_list_page")) {
                            listPageUpdated = true;
                        }
                        String jsonStr = params.optString("jsonStr");
                        if (!SearchUtils.isEmpty(jsonStr)) {
                            JSONObject dataJson = new JSONObject(jsonStr);
                            if (dataJson.has("searchText")) {
                                sharedSearchText = dataJson.optString("searchText");
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.e("parse refresh error", e);
                    }
                }
            }
        }
    };

    /**
     * A query equal to the default hint, with a location object present but not valid, shows the
     * recommendation list in hint mode instead of sending a request.
     */
    private boolean handledAsHintQuery(String query, SearchUtils.SearchLocation location) {
        if (searchHint != null && query != null && query.equals(searchHint)
                && location != null && !location.isLocationValid()) {
            refreshRecommendList(true);
            return true;
        }
        return false;
    }

    /**
     * Switches to state 3 before the adapter check, so the list is shown even if its adapter is
     * missing.
     */
    private void refreshRecommendList(boolean isHint) {
        if (recommendListView != null) {
            switchListState(3);
            ShortcutAdapter adapter = (ShortcutAdapter) SearchUtils.getListAdapter(recommendListView);
            if (adapter == null) {
                return;
            }
            adapter.setShowHint(isHint);
            adapter.notifyDataSetChanged();
        }
    }

    private void applyVoiceInput(String value) {
        // Set before setText because setText runs the watcher synchronously and the request
        // started there reads this value.
        requestSource = "t";
        setSearchText(value);
    }

    /**
     * The single place where delayed work is posted; any failure, or a null handler after destroy,
     * drops the task.
     */
    private void postDelayedSafely(Runnable task, long delay) {
        try {
            if (mainHandler == null) {
                return;
            }
            mainHandler.postDelayed(task, delay);
        } catch (Exception ignored) {
        }
    }

    private void loadHomeLocation() {
        try {
            // Both ids are reset first so that a missing mapping or an exception leaves them at 0.
            homeGlobalId = 0;
            homeGeoCategoryId = 0;
            CityMappingLocation mappingLocation = SearchUtils.getHomeCityMapping();
            if (mappingLocation != null) {
                homeGlobalId = mappingLocation.getGlobalid();
                homeGeoCategoryId = mappingLocation.getGeocategoryid();
                LogUtil.d("GlobalSearch", "set home select city type: " + homeGeoCategoryId + " source: " + homeGeoCategoryId + " id: " + homeGlobalId);
            }
        } catch (Exception exception) {
            LogUtil.d("GlobalSearch", exception);
        }
    }

    private void doSearchRequest(final EditText inputView, final ListView listView, final String keyword, final boolean fromSearchButton) {
        LogUtil.d("GlobalSearch", "doRequest " + keyword);
        // Clears the previous response's data before sending, so the search-button path cannot use
        // a result page from an older query while this one is in flight.
        resultHistoryWord = "";
        resultPage = null;
        queryRule = "";
        resultQueryCode = "";

        final SearchUtils.SearchLocation location = refreshLocation();

        // Hint-equal queries without a valid location stop here, before the load log and the
        // request.
        if (handledAsHintQuery(keyword, location)) {
            return;
        }
        SearchLogger.logGsSugtLoad(keyword, sourceFromTag);

        try {
            final long startTime = System.currentTimeMillis();
            // requestSource is "t" only for the one request triggered by applyVoiceInput. setText
            // runs the watcher synchronously, this request captures "t", and the end of this
            // method sets it back to "f" for every later query.
            final String requestSourceSnapshot = requestSource;

            SearchServiceFactory.getSearchApi().searchWithHomeGlobal(new ResultCallback<HttpResult>() {
                @Override
                public void onResult(int requestCode, HttpResult result) {
                    // Responses for text no longer in the input are dropped before anything is
                    // parsed or logged.
                    if (!keyword.equals(inputView.getEditableText().toString().trim())) {
                        return;
                    }

                    final long finishTime = System.currentTimeMillis();
                    final long duration = finishTime - startTime;
                    String jsonString = result != null && (result instanceof HttpResult) ? result.body : null;

                    LogUtil.d("GlobalSearch", "request keyword cost " + duration);
                    try {
                        LogUtil.d("GlobalSearch", "doRequest back " + String.valueOf(requestCode) + " " + keyword);

                        SearchResult searchResult = SearchResult.parse(jsonString, keyword);
                        // The session is rebuilt from every response, including failed ones, and
                        // the default session takes its scene and resident id.
                        currentSession = new SearchTip(searchResult);
                        if (defaultSession == null) {
                            defaultSession = new SearchTip();
                        }
                        defaultSession.setSceneAndResidentId(currentSession.scene, currentSession.residentId);

                        // Code 0 is success: the list is filled, then queryRule is read from the
                        // headers, so the render step still sees the previous queryRule, which was
                        // cleared to "" before the request.
                        if (requestCode == 0) {
                            final long parseStart = System.currentTimeMillis();
                            final String productCodes = searchResult.productCodes;

                            LogUtil.d("GlobalSearch", "cost parse json cost " + (System.currentTimeMillis() - parseStart));

                            long renderStart = System.currentTimeMillis();

                            onSuggestionsLoaded(searchResult, inputView, listView, keyword);

                            LogUtil.d("GlobalSearch", "cost render view cost " + (System.currentTimeMillis() - renderStart));
                            long totalTime = System.currentTimeMillis() - startTime;
                            LogUtil.d("GlobalSearch", "cost all render view cost " + totalTime);
                            if (result.headers != null) {
                                queryRule = SearchUtils.nullToEmpty(result.headers.get("query-rule"));
                            }
                            SearchLogger.logSuggestLoad(keyword, duration, location, totalTime, result.headers,
                                    productCodes, requestSourceSnapshot, fromSearchButton,
                                    homeGlobalId, homeGeoCategoryId, sourceFromTag, searchResult.productTypes, searchResult);
                            SearchLogger.logGsSugtLoadReq(currentSession, location, keyword, sourceFromTag);
                        } else {
                            // Any other code empties the suggestions and logs an "autocom" error.
                            if (keyword != null) {
                                showEmptySuggestions(inputView, listView, keyword);
                            }
                            SearchLogger.logSearchError("autocom", sourceFromTag);
                        }
                    } catch (Exception exception) {
                        LogUtil.e("GlobalSearch", "doRequest return ERROR");
                    }
                }
            }, "autocomplete", keyword,
                    location.cityId, String.valueOf(location.latitude),
                    String.valueOf(location.longitude), "f",
                    ClientID.getClientID(), User.getUserID(), platformName,
                    screenWidth, requestSource, appVersion,
                    String.valueOf(homeGlobalId), String.valueOf(homeGeoCategoryId),
                    String.valueOf(location.accuracy),
                    String.valueOf(location.coordType),
                    SearchUtils.nullToEmpty(sourceFromTag),
                    SearchUtils.getImei(),
                    SearchUtils.getAndroidId(),
                    SearchUtils.getOaid(),
                    SearchUtils.getMacAddress(),
                    SearchUtils.getSdkVersion(),
                    checkInDate, checkOutDate, "");
        } catch (Exception exception) {
            // If the request could not even be started, the empty-suggestion state is shown right
            // away.
            LogUtil.e("GlobalSearch", "doRequest start ERROR");
            showEmptySuggestions(inputView, listView, keyword);
        }
        requestSource = "f";
    }

    /**
     * Re-reads location for the hot-word request and turns it into base parameters, to which
     * requestHotWords adds its own.
     */
    private Map<String, Object> buildHotWordParams() {
        final SearchUtils.SearchLocation location = refreshLocation();
        return SearchUtils.buildLocationParams(location);
    }

    private void requestHotWords() {
        LogUtil.d("GlobalSearch", "httpHotWord request");
        try {
            Map<String, Object> hotWordParams = buildHotWordParams();
            hotWordParams.put("screenWidth", screenWidth);
            hotWordParams.put("screenHeight", screenHeight);

            // The home city is sent only when a mapping with a positive id was found.
            if (homeGlobalId > 0) {
                hotWordParams.put("homeGlobalId", String.valueOf(homeGlobalId));
                hotWordParams.put("homeGlobalType", String.valueOf(homeGeoCategoryId));
            }

            hotWordParams.put("sourceFrom", SearchUtils.nullToEmpty(sourceFromTag));

            GlobalSearchManager.getInstance().postRequest("https://m.travel.example/restapi/soa2/20593/json/getHotSearchRespForApp", 5000, hotWordParams, new GlobalSearchManager.ResponseListener() {
                public void onFailure(Object errorDetail) {
                    hotWordLoadState = 1;
                    loadLocalHotWords();
                    SearchLogger.logSearchError("rec", sourceFromTag);
                }

                // A string body is applied; if the adapter reports an update it is cached with a
                // seconds timestamp, and otherwise the cached copy is applied on top. A null or
                // non-string body only loads the cache.
                public void onSuccess(Object responseBody) {
                    if (responseBody != null && (responseBody instanceof String)) {
                        String content = (String) responseBody;
                        boolean hasUpdate = applyHotWordJson(content);
                        hotWordLoadState = 1;
                        if (hasUpdate) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            LogUtil.d("GlobalSearch", "hotWord resultTime " + currentTime);
                            cacheHotWordResult(content, currentTime);
                        } else {
                            loadLocalHotWords();
                        }
                    } else {
                        loadLocalHotWords();
                    }
                }
            });
        } catch (Exception exception) {
            LogUtil.e("GlobalSearch", "http Hot Word start ERROR" + exception.toString());
            // A failure to start the request marks the load as finished without loading the cache.
            hotWordLoadState = 1;
        }
    }

    /**
     * Puts up to 20 history words into the grid as header items and resets hasSearched, so the
     * next reload waits for another search.
     */
    private void loadHistoryRecords() {
        hasSearched = false;
        List<SearchItem> items = HistoryStorage.getHistoryWords(20);
        if (this.hotWordFlowView != null) {
            SearchLogger.setSearchContext(defaultSession, locationInfo, sourceFromTag);
            SearchResultAdapter adapter = (SearchResultAdapter) this.hotWordFlowView.getAdapter();
            if (adapter == null) {
                return;
            }
            adapter.setHeaderItems(items);
            adapter.refreshFirstItem();
            SearchLogger.logHistoryCount(items.size(), sourceFromTag, items);
        }
    }

    /**
     * URL of the selected tip, or null until tips arrive; onSearchAction opens it when the input
     * is empty.
     */
    private String searchTipUrl = null;

    private void loadSearchTip() {
        // A fixed placeholder hint is shown until the tip callback sets the selected tip's text.
        searchInput.setHint("目的地/酒店/景点/关键字/航班号");

        SearchGetSearchTip.getInstance(true, new BusObject.AsyncCallResultListener() {
            public void asyncCallResult(String errorCode, Object... args) {
                // Tips arrive as a list in the second callback argument; any other shape leaves
                // the current tip unchanged.
                if (args.length > 1 && args[1] != null && (args[1] instanceof List)) {
                    List<SearchGetSearchTip.SGSearchTipEntity> tips = (List<SearchGetSearchTip.SGSearchTipEntity>) args[1];
                    applySearchTips(tips);
                }

                LogUtil.d("GlobalSearch", "get search tip " + searchTipEntity.text + " type: " + searchTipType);
                // The load logs and the tip-based default session happen only on the first
                // callback of this instance, although tips are fetched on every resume.
                if (!tipLoaded) {
                    tipLoaded = true;
                    SearchLogger.logSearchTipLoad(searchTipType, searchTipEntity.text, searchTipQueryRule, sourceFromTag, searchTipEntity);
                    SearchLogger.logGsTipEvent(locationInfo, sourceFromTag, searchTipEntity, false, false, false);
                    if (defaultSession == null) {
                        defaultSession = new SearchTip(searchTipEntity);
                    }
                    SearchLogger.logGsHomeLoad(defaultSession, locationInfo, sourceFromTag);
                    SearchLogger.setSearchContext(defaultSession, locationInfo, sourceFromTag);
                }

                if (errorCode != null) {
                    errorCode.equals("1");
                }
            }
        });
    }

    private boolean tipLoaded = false;

    /**
     * Keeps the current tip when its index is in range and the text still matches; otherwise the
     * list is searched for the old text, falling back to index 0. Example: old text "A" at index 2
     * with tips B, A, C finds C at 2 and moves to index 1, while index 5 with three tips becomes
     * 0.
     */
    private void applySearchTips(List<SearchGetSearchTip.SGSearchTipEntity> tips) {
        if (tips == null || tips.size() <= 0) {
            return;
        }
        String previousTipText = null;
        searchTipUrl = null;
        int index = searchTipEntity.index;
        if (!SearchUtils.isEmpty(searchTipEntity.text)) {
            previousTipText = searchTipEntity.text;
        } else {
            previousTipText = "";
        }
        LogUtil.d("GlobalSearch", "resetSearchTipInfo has get tip : " + previousTipText + " " + index);

        // An out-of-range index goes straight to 0, without searching for the old text.
        if (index >= tips.size() || index < 0) {
            index = 0;
        } else {
            SearchGetSearchTip.SGSearchTipEntity entity = tips.get(index);
            if (entity == null || entity.text == null || !entity.text.equals(previousTipText)) {
                int matchedIndex = 0;
                for (int i = 0; i < tips.size(); i++) {
                    SearchGetSearchTip.SGSearchTipEntity tipEntity = tips.get(i);
                    if (previousTipText == null || tipEntity.text == null || !previousTipText.equals(tipEntity.text)) {
                        continue;
                    }
                    matchedIndex = i;
                    break;
                }
                index = matchedIndex;
            }
        }

        if (index < 0 && index >= tips.size()) {
            index = 0;
        }

        SearchGetSearchTip.SGSearchTipEntity tipEntity = tips.get(index);
        // The selected entry records its own index so the next call can keep it.
        tipEntity.index = index;
        String text = tipEntity.text;
        searchTipUrl = tipEntity.url;
        searchTipType = tipEntity.type;
        searchTipQueryRule = tipEntity.queryRule;
        searchTipEntity = tipEntity;

        // The hint shows the tip, and an empty-input search uses the tip fields stored above.
        searchInput.setHint(text);
    }

    /**
     * Keyword is searchWord when present, otherwise the title; a leading "*" removes every "*", so
     * "*Paris*" becomes "Paris". Positions are logged one-based.
     */
    private void onRecItemClick(int position, SearchItem item, int itemType) {
        hideKeyboard();
        if (item == null) {
            return;
        }
        String keyword = item.title;
        if (!SearchUtils.isEmpty(item.searchWord)) {
            keyword = item.searchWord;
        }

        if (keyword.startsWith("*")) {
            keyword = keyword.replace("*", "");
        }

        String url = item.url;

        if (itemType == 4) {
            SearchLogger.logHotSearchClick(keyword, item.type, item.groupName, position + 1,
                    locationInfo, sourceFromTag, item.recType, item.code);
        } else if (itemType == 3) {
            SearchLogger.logRecPersonalClick(keyword, item.type, item.groupName, position + 1, locationInfo,
                    item.queryRule, sourceFromTag, item.code, item.queryCode, item.extraInfo, item);
            SearchLogger.logGsRecWordEvent(defaultSession, locationInfo, sourceFromTag, item, position, true);
        }

        // Entries of type rec_hot are opened without being saved to history.
        if (item.type == null || !item.type.equalsIgnoreCase("rec_hot")) {
            HistoryStorage.addHistory(item.id, keyword, url, item.type, item.code, item.extraInfo, item.operationWord, item.bizType, item.wordRuleType, item.wordRule);
            markSearchPerformed();
        }
        openSearchTarget(keyword, url);
    }

    private final ListView.OnTouchListener listTouchListener = new ListView.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Dragging a list hides the keyboard, and marks userScrolling only while the grid is
            // visible; returning false lets the list scroll normally.
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                hideKeyboard();

                if (hotWordFlowView != null && hotWordFlowView.getVisibility() == View.VISIBLE) {
                    GlobalHomeSearchActivity.this.userScrolling = true;
                }

            }
            return false;
        }
    };

    private final TextWatcher searchTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The presence of any UnderlineSpan is passed on as the request's fromSearchButton
            // flag, which only reaches the load log.
            boolean hasInputSpan = false;
            try {
                UnderlineSpan[] inputSpans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
                if (inputSpans != null && inputSpans.length > 0) {
                    hasInputSpan = true;
                    LogUtil.d("GlobalSearch", "_____ has span start ");
                }

            } catch (Exception exception) {
                LogUtil.e("GlobalSearch", exception);
            }

            if (editable == null || editable.toString() == null) {
                return;
            }
            String query = editable.toString();
            int length = query.length();
            // Text over 40 characters is cut to its first 40, or its last 40 when it starts with a
            // space; setSearchText runs this watcher again with the shorter text, so this pass
            // stops. For example, 45 characters become the first 40.
            if (length > 40) {
                String newText = query.substring(0, 40);
                if (query.startsWith(" ")) {
                    newText = query.substring(length - 40, length);
                }
                setSearchText(newText);
                return;
            }
            // Input made only of spaces is cleared, which runs the watcher again with empty text.
            if (editable.toString().equals(" ") || (length > 0 && TextUtils.isEmpty(editable.toString().trim()))) {
                searchInput.setText("");
                return;
            }

            String trimmed = editable.toString().trim();
            // Empty input brings back the action button and the grid, reloads history only after a
            // search, and resets lastQuery.
            if (TextUtils.isEmpty(trimmed)) {
                showActionButton();
                switchListState(2);
                if (hasSearched) {
                    loadHistoryRecords();
                }
                lastQuery = "";
            } else {
                showClearButton();
                hideFlowWhenTyping();
                // Setting the same trimmed text again does not send a duplicate request.
                if (lastQuery != null && lastQuery.equals(trimmed)) {
                    return;
                }
                lastQuery = trimmed;
                // The history panel with header is shown while the request runs; a successful
                // response switches to the suggestion list.
                switchListState(0);
                searchFromInput(searchInput, suggestionListView, hasInputSpan);
            }
        }
    };

}
