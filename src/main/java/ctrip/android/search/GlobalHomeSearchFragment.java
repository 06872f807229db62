/*
 * Runs a search screen with one text box and a result panel that shows one of several lists: hot
 * words plus history, suggestions, loading or error, no-result, or shake results. Each edit passes
 * through searchTextWatcher to onSuggestSearch and doSuggestRequest, and the callback fills the
 * suggest list only if the box still holds the keyword that was sent. Choosing a result stores it
 * with writeHistory, opens its URL after a short delay, and marks the history list for a refresh
 * that runs on the next empty input or resume. A hold-to-talk layout and a voice screen both feed
 * recognised text into voiceContentSearch, and a shake looks up the current location. initViews,
 * called from onViewCreated, must run before onActivityCreated and the resume and pause callbacks,
 * because they all use the views it looks up.
 */
package ctrip.android.search;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ctrip.android.asyncimageloader.core.ImageLoader;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.activity.manager.CtripDialogManager;
import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.activity.model.CtripDialogType;
import ctrip.android.fragment.CtripServiceFragment;
import ctrip.android.fragment.dialog.CtripBaseDialogFragmentV2;
import ctrip.android.fragment.dialog.CtripDialogHandleEvent;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.location.CTLocationManager;
import ctrip.android.search.adapter.SearchAdapter;
import ctrip.android.search.adapter.SearchCategoryAdapter;
import ctrip.android.search.adapter.SearchShakeAdapter;
import ctrip.android.search.adapter.SuggestAdapter;
import ctrip.android.search.model.SearchServiceFactory;
import ctrip.android.search.model.SearchResponse;
import ctrip.android.search.data.SearchUtil;
import ctrip.android.search.util.OptionalValue;
import ctrip.android.search.util.SearchHistoryStore;
import ctrip.android.search.util.ActionLogUtil;
import ctrip.android.search.util.ActivityUtil;
import ctrip.android.search.helper.SearchBtmVoiceView;
import ctrip.android.search.helper.KeywordInfo;
import ctrip.android.search.helper.ShakeDetector;
import ctrip.android.search.http.ResultCallback;
import ctrip.android.search.http.client.ResponseData;
import ctrip.android.search.map.GlobalSearchBaiduMapActivity;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.model.exchangeModel.CtripDialogExchangeModel;
import ctrip.business.bu.search.SearchGetSearchTip;
import ctrip.business.bus.Bus;
import ctrip.business.bus.BusObject;
import ctrip.business.bus.BusObject.AsyncCallResultListener;
import ctrip.business.controller.BusinessController;
import ctrip.business.controller.CacheKeyEnum;
import ctrip.business.share.util.CTUtil;
import ctrip.business.util.AppInfoUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class GlobalHomeSearchFragment extends CtripServiceFragment {

    public static final String LOG_TAG = "GlobalSearch";
    public static final String TAG = "GlobalHomeSearchFragment";
    /**
     * Intent extra key read in onCreate; its value becomes pendingVoice and is searched once by
     * applyInitialText.
     */
    public static final String VOICE_VALUE_FROM_HOME = "voiceValueHomeToSearch";
    /**
     * Request code passed to the location permission check, and matched again in
     * onPermissionsGranted before locating starts.
     */
    public static final int REQUEST_LOCATION = 0x24;
    // result panel states
    private static final int LOADING_STATE = 0;
    private static final int SUGGEST_STATE = 1;
    private static final int HISTORY_STATE = 2;
    private static final int NO_RESULT_STATE = 3;
    private static final int ERROR_STATE = 4;
    private static final int SHAKE_STATE = 5;
    /**
     * Each of these values is passed to showResultState; BTM_VOICE_STATE only reveals the voice
     * overlay and leaves every other panel as it is.
     */
    private static final int BTM_VOICE_STATE = 6;
    /**
     * Static, so it outlives this fragment; onSuggestItemClick updates it from the chosen
     * suggestion's URL, and every keyword, voice and history request sends it.
     */
    private static String selectedHotelId = "0"; // set hotel id for hotel suggest
    /**
     * Static; set to "t" when a stored history keyword is tapped and sent as a parameter with
     * every keyword request.
     */
    private static String clickFlag = "f";
    private Context context = null;
    private EditText searchInput = null;
    private View clearButton = null;
    private View voiceButton = null;
    private View errorLoadingView = null;
    private View loadingView = null;
    private View errorNetView = null;
    private ListView suggestList = null;
    private ListView historyList = null;
    private ListView shakeList = null;
    private ListView noResultList = null;
    private LinearLayout voiceLayout = null;
    private SearchBtmVoiceView voiceView = null;
    /**
     * Voice text handed over through the activity intent; applyInitialText searches it once and
     * then sets it to null so it is not replayed.
     */
    private String pendingVoice = null;
    /**
     * Trimmed text the watcher last acted on; a new autocomplete request goes out only when the
     * trimmed text differs from it, so assigning "" or null forces the next edit to request again.
     */
    private String lastKeyword = null;
    /**
     * Set to "t" after voice input or a history tap, reset to "f" after a successful autocomplete
     * or history request, and sent with each keyword request.
     */
    private String voiceFlag = "f";
    /**
     * Incremented after each use by showNetworkErrorView, so the first logged error carries count
     * 0.
     */
    private int networkErrorCount = 0;
    /**
     * Set through onSearchCompleted after a result is chosen; the history list is rebuilt on the
     * next empty input or onResume, which clear the flag.
     */
    private boolean historyRefreshPending = false;
    /**
     * True only after cached input was restored, so clearStaleInput never clears voice text that
     * applyInitialText put in the box.
     */
    private boolean initialTextApplied = false;
    /**
     * Seconds since the epoch; written in onPause and by restoreCachedInput, and compared by
     * clearStaleInput against a 24 hour window.
     */
    private long lastInputTime = 0;
    private ShakeDetector shakeDetector = null;
    private GlobalSearchLoadingFragment loadingFragment = null;
    /**
     * URL from loadSearchTip; pressing the search key on an empty box opens it, unless it is empty
     * or the text "null".
     */
    private String searchUrl = null; // get the search url from server
    /**
     * False while a voice search request is in flight, so the text that voiceContentSearch writes
     * into the box does not also start an autocomplete request.
     */
    private boolean suggestEnabled = true;
    private SearchUtil.LocationInfo locationInfo = null;
    /**
     * Sent as a request parameter; onCreate replaces the default with the screen width minus 100
     * when extras exist, so a 1080 px screen gives "980".
     */
    private String screenWidth = "620";
    private String cachedText = null;
    /**
     * True only between a start status and the next status sent by sendVoiceStatus; onPause uses
     * it to cancel a recognition still running.
     */
    private boolean voiceStarted = false;
    /**
     * Handles every callback of the hold-to-talk recogniser. Codes other than "6" restore the
     * white layout background; "0" with a String puts the text into the box, which runs the
     * watcher, and shows it in the overlay; "6" carries a volume; "1", "-2", "-3" and any other
     * code show their own tip. A null code is ignored.
     */
    private AsyncCallResultListener voiceResultListener = new AsyncCallResultListener() {
        @Override
        public void asyncCallResult(String errorCode, Object... objects) {
            LogUtil.d(LOG_TAG, "get error code " + errorCode);
            if (errorCode != null) {
                if (!errorCode.equals("6")) {
                    voiceLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }
                if (errorCode.equals("0")) {
                    if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                        String keywords = (String) objects[0];
                        if (keywords == null) {
                            keywords = "";
                        }
                        fillSearchInput(keywords);
                        voiceView.showOtherTipInfo(keywords);
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("keyword", keywords);
                        ActionLogUtil.logActionWithParams("c_VO_K", params);
                    }

                } else if (errorCode.equals("6")) {
                    // get current voice volume
                    if (objects != null && objects.length > 0 && objects[0] instanceof Integer) {
                        int voiceVolume = (Integer) objects[0];
                        // Scales the reported Integer into a float, for example 15 / 30.0 = 0.5,
                        // before handing it to the overlay.
                        float currentVolume = voiceVolume / 30.0F;
                        voiceView.setVolume(currentVolume);
                    }

                } else if (errorCode.equals("1")) {
                    voiceView.showTipInfo(1);

                } else if (errorCode.equals("-2")) {
                    voiceView.showTipInfo(2);
                } else if (errorCode.equals("-3")) {
                    voiceView.showTipInfo(4);
                } else {
                    voiceView.showTipInfo(6);
                }
            }
        }
    };
    /**
     * Watches the search box and decides both the result panel and whether an autocomplete request
     * is sent.
     */
    private final TextWatcher searchTextWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable searchTextEditor) {
            LogUtil.d(LOG_TAG, "afterTextChanged " + searchTextEditor.toString());
            // Caps input at 40 characters. setText runs this watcher again with the 40-character
            // text, and that nested call sets lastKeyword, so the outer call then finds no change
            // and sends no second request. Example: pasting 45 characters keeps the first 40.
            if (searchTextEditor.length() > 40) {
                String tempStr = searchTextEditor.toString().substring(0, 40);
                searchInput.setText(tempStr);
                searchTextEditor = searchInput.getText();
            }
            String newKeyword = searchTextEditor.toString().trim();

            // Empty or blank text shows the voice button and the hot-word and history panel; any
            // other text shows the clear button and moves from history to suggestions.
            if (TextUtils.isEmpty(newKeyword)) {
                showVoiceButton();
                showResultState(HISTORY_STATE);
                // Rebuilds history only when a result was chosen since the last rebuild.
                if (historyRefreshPending) {
                    refreshHistoryList();
                }
            } else {
                showClearButton();
                showSuggestIfHistoryVisible();
            }

            // For empty text this still shows LOADING, but onSuggestSearch then calls setText(""),
            // which runs this watcher again, shows history once more and stops because lastKeyword
            // is already "".
            if (lastKeyword == null || !lastKeyword.equals(newKeyword)) {
                lastKeyword = newKeyword;
                showResultState(LOADING_STATE);
                // While a voice search is in flight the panel stays on loading and no request is
                // sent; voiceContentSearch shows the result itself.
                if (suggestEnabled) {
                    onSuggestSearch(searchInput, suggestList);
                }
            }
        }
    };

    /**
     * Reads the handed-over voice text and the screen width from the activity intent; with no
     * extras, both keep their defaults.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageCode = "global_search_home";
        Bundle extras = getActivity().getIntent().getExtras();
        if (extras != null) {
            String voiceValue = extras.getString(VOICE_VALUE_FROM_HOME);
            LogUtil.d(LOG_TAG, "get voice from other activity" + voiceValue);
            this.pendingVoice = voiceValue;
            int width = AppInfoUtil.getScreenWidth() - 100;
            if (width > 0) {
                this.screenWidth = String.valueOf(width);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Stops everything tied to the visible screen: the keyboard, voice recognition, shake
     * listening and the loading overlay. It also records when the user left and saves the box text
     * for the next visit.
     */
    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        LogUtil.d(LOG_TAG, "onPause");
        resetVoiceView();
        // Cancel status 2 is sent only if a recognition was started and not yet stopped or
        // cancelled.
        if (voiceStarted) {
            sendVoiceStatus(2);
        }
        lastInputTime = System.currentTimeMillis() / 1000;
        if (shakeDetector != null) {
            shakeDetector.stopListening();
        }
        this.hideLoadingFragment();
        // Stores the text with a seconds timestamp; restoreCachedInput brings it back within 24
        // hours.
        this.saveSearchCache();
        // Clears the voice-search guard in case its callback has not arrived yet, so typing after
        // return still requests suggestions.
        this.suggestEnabled = true;
        // Lets getLocationInfo ask for location permission again once per visit.
        permissionRequested = false;
    }

    /**
     * Refreshes history if a result was chosen, clears input older than 24 hours, restarts shake
     * listening, moves the cursor to the end, and after 100 ms shows the keyboard only if the box
     * is empty.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(LOG_TAG, "onResume");
        if (historyRefreshPending) {
            refreshHistoryOnResume();
        }
        // On the first resume initialTextApplied is still false, because applyInitialText runs 80
        // ms later, so nothing is cleared then.
        clearStaleInput();
        if (shakeDetector != null) {
            shakeDetector.startListening();
        }
        searchInput.setSelection(searchInput.getText().length());
        updateKeyboardState();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void onDestroyView() {
        LogUtil.d(LOG_TAG, "onDestroyView");
        hideKeyboard();
        lastKeyword = null;
        try {
            // Clears the disk and memory caches of the ImageLoader singleton; any exception is
            // logged and teardown continues.
            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "ImageLoader.getInstance() clear error");
        }
        // Empties the shake adapter that initShakeList installed before the view is destroyed.
        SearchShakeAdapter adapter = (SearchShakeAdapter) shakeList.getAdapter();
        adapter.clearItems();
        super.onDestroyView();
    }

    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d(LOG_TAG, "onHiddenChanged");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.global_search_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.d(LOG_TAG, "onActivityCreated");
        Handler handler = new Handler();
        // Applies voice or cached text 80 ms after this point; applyInitialText returns early if
        // the context or box is not set yet.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyInitialText();
            }
        }, 80);
        showResultState(HISTORY_STATE);
        // The hint and the empty-search URL arrive asynchronously through loadSearchTip.
        loadSearchTip();
        // Hot words come from a cache if it is fresh, otherwise from the network, and history is
        // filled straight away.
        loadInitialData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // Looks up views and installs listeners before onActivityCreated and later callbacks
            // use them.
            this.initViews(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d(LOG_TAG, "onRequestPermissionsResult " + requestCode);
        // Forwards the result to PermissionsDispatcher, which calls back into permissionListener.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults, permissionListener);
    }

    /**
     * Guards requestLocationPermission so the dialog is asked for at most once until onPause
     * resets it.
     */
    private boolean permissionRequested = false;
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onPermissionsGranted(int requestCode, int[] grantResults, String... permission) {
            LogUtil.d(LOG_TAG, "onPermissionsGranted " + requestCode);
            if (requestCode == REQUEST_LOCATION) {
                startLocating();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] grantResults, String... permission) {
            LogUtil.d(LOG_TAG, "onPermissionsDenied " + requestCode);
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean isShowRationale, String... permissions) {
            LogUtil.d(LOG_TAG, "onShowRequestPermissionRationale " + requestCode);
            // When a rationale is due, fine location is requested again directly, without showing
            // any explanation.
            PermissionsDispatcher.requestPermissionsByFragment(GlobalHomeSearchFragment.this, requestCode, Manifest.permission.ACCESS_FINE_LOCATION);

        }

        @Override
        public void onPermissionsError(int requestCode, int[] grantResults, String errorMessage, String... permission) {
            LogUtil.d(LOG_TAG, "onPermissionsError " + requestCode);
        }
    };

    private void initViews(View view) {
        context = getActivity();
        // Builds the shake detector; onResume and onPause start and stop its listening.
        initSensor(context);
        searchInput = (EditText) view.findViewById(R.id.input);
        searchInput.requestFocus();
        // Registered before the initial text is applied, so restored or voice text also goes
        // through the watcher.
        searchInput.addTextChangedListener(searchTextWatcher);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, int actionId, KeyEvent event) {
                // Search key on an empty box opens the server search URL and logs the hint as the
                // keyword; with text, it opens the first suggestion only while the suggest list is
                // visible. Returns true so the key is consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    LogUtil.d(LOG_TAG, "SEARCH BTN TOUCHED");
                    if (searchInput.getText().toString().length() < 1) {
                        hideKeyboard();
                        if (searchUrl != null && searchUrl.length() > 0 && !searchUrl.trim().equals("null")) {
                            openUrl(searchUrl);
                            HashMap<String, Object> params = new HashMap<String, Object>();
                            params.put("keyword", searchInput.getHint().toString());
                            ActionLogUtil.logActionWithParams("c_cm", params);
                        }
                    } else if (suggestList.getVisibility() == View.VISIBLE) {
                        // Acts as a tap on the first row, but logs sort 0 under the search-button
                        // event.
                        SuggestAdapter suggestListAdapter = (SuggestAdapter) SearchUtil.getListAdapter(suggestList);
                        if (suggestListAdapter != null && suggestListAdapter.getCount() > 0) {
                            onSuggestItemClick(suggestList, 0, true);
                        }
                    }
                }
                return true;
            }
        });
        clearButton = view.findViewById(R.id.clear_btn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") below runs the watcher, which shows history and makes
                // onSuggestSearch call setText("") again; the adapter is cleared first so old
                // suggestions are gone before anything is shown.
                SuggestAdapter adapter = (SuggestAdapter) SearchUtil.getListAdapter(suggestList);
                adapter.clear();
                adapter.notifyDataSetChanged();
                searchInput.setText("");
                lastKeyword = "";
            }
        });
        initVoiceButton(view);
        initCancelButton(view);
        this.initHistoryList(view);
        this.initSuggestList(view);
        this.initNoResultList(view);
        this.initShakeList(view);
    }

    private void resetVoiceView() {
        // Puts the hold-to-talk layout back in its idle look and hides the overlay; also called
        // from onPause.
        voiceLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        voiceView.setVisibility(View.GONE);
    }

    private void updateKeyboardState() {
        Handler handler = new Handler();
        // The 100 ms delay lets the view settle before the keyboard is shown; any exception is
        // logged and ignored.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (searchInput.getText() != null && searchInput.getText().toString().length() > 0) {
                        LogUtil.d(LOG_TAG, "has word, hidden keyboard");
                        hideKeyboard();
                    } else {
                        LogUtil.d(LOG_TAG, "no word in edit text, show keyboard");
                        showKeyboard();
                    }
                } catch (Exception e) {
                    LogUtil.e(LOG_TAG, "error happened when showOrHiddenKeyboard");
                }
            }
        }, 100);
    }

    // send the voice recognize status code, 0 start, 1 stop, 2 cancel
    private void sendVoiceStatus(int status) {
        // Every status goes through the same bus route with voiceResultListener, so its callbacks,
        // whatever status they follow, end up there; a language is sent only with status 0.
        voiceStarted = false;
        Map<String, String> parameter = new HashMap<String, String>();
        if (status == 0) {
            voiceStarted = true;
            parameter.put("language", "zh_cn");
            parameter.put("status", "0");
            Bus.asyncCallData(getActivity(), "voice/voiceRecognizerListener", this.voiceResultListener, new Object[]{parameter});
        } else if (status == 1) {
            parameter.put("status", "1");
            Bus.asyncCallData(getActivity(), "voice/voiceRecognizerListener", this.voiceResultListener, new Object[]{parameter});
        } else {
            parameter.put("status", "2");
            Bus.asyncCallData(getActivity(), "voice/voiceRecognizerListener", this.voiceResultListener, new Object[]{parameter});
        }
    }

    /**
     * Sort value for the history click event, set to the tapped row position plus one in
     * requestHistoryClick.
     */
    private int historyPosition = 0;
    /**
     * Hides the keyboard while a finger drags over a list; returns false so the list still scrolls
     * and handles clicks.
     */
    private final OnTouchListener hideKeyboardTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                hideKeyboard();
            }
            return false;
        }
    };

    private void initHistoryList(View view) {
        historyList = (ListView) view.findViewById(R.id.global_search_hot_history_list);
        // Fling or drag scrolling hides the keyboard; idle state changes do not.
        historyList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        historyList.setOnTouchListener(hideKeyboardTouchListener);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Plain row taps go to onHistoryPanelItemClick, which handles history and
                // clear-history rows; hot words come through the adapter callback below.
                onHistoryPanelItemClick((ListView) parent, position);
            }
        });
        final SearchAdapter historyAdapter = new SearchAdapter(getActivity());
        historyAdapter.setItemClickListener(new SearchAdapter.OnItemClickListener() {
            @Override
            public void onItemAction(View view, int position, Object data) {
                // Only position 2 from the adapter's callback is handled; the view's tag must then
                // be a KeywordInfo.
                if (position != 0) {
                    if (position == 2) {
                        KeywordInfo searchItem = (KeywordInfo) view.getTag();
                        if (historyAdapter != null) {
                            // The item's extra is unboxed as an Integer and logged as the hot-word
                            // sort value.
                            onHotItemClick(searchItem.keyword, searchItem.url, (Integer) searchItem.extra);
                        }
                    }
                }
            }
        });
        this.historyList.setAdapter(historyAdapter);
    }

    private void initSuggestList(View view) {
        suggestList = (ListView) view.findViewById(R.id.global_search_suggest_list);
        suggestList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

            }
        });
        // The adapter gets the search box; onCreateAdapter is public, so the adapter type can be
        // swapped in one place.
        suggestList.setAdapter(onCreateAdapter());
        suggestList.setOnTouchListener(hideKeyboardTouchListener);
        // Row taps pass false, so they log their own position instead of sort 0.
        suggestList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onSuggestItemClick((ListView) parent, position, false);
            }
        });
    }

    private void initNoResultList(View view) {
        voiceView = (SearchBtmVoiceView) view.findViewById(R.id.global_search_bottom_voice_view);
        noResultList = (ListView) view.findViewById(R.id.global_search_noresult_list);
        errorLoadingView = view.findViewById(R.id.global_search_replace_error_loading);
        loadingView = view.findViewById(R.id.global_search_replace_loading);
        errorNetView = view.findViewById(R.id.global_search_replace_error_net);
        // Starts hidden; showErrorState decides between it and the loading spinner inside the
        // shared errorLoadingView.
        errorNetView.setVisibility(View.GONE);
        loadingView.setClickable(false);
        // Retry shows the spinner and re-sends the request for whatever the box now holds.
        view.findViewById(R.id.global_search_replace_error_net_again).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResultState(LOADING_STATE);
                onSuggestSearch(searchInput, suggestList);
                ActionLogUtil.logAction("c_pricecompare_retry");
            }
        });
        SearchCategoryAdapter noResultAdapter = new SearchCategoryAdapter(context);
        noResultList.setAdapter(noResultAdapter);
        noResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hideKeyboard();
                // Positions 0 and 1 are not category rows; sort is position minus 1, so position 3
                // logs sort 2.
                if (position > 1) {
                    int sort = position - 1;
                    KeywordInfo noresultSearchItem = (KeywordInfo) parent.getAdapter().getItem(position);
                    String searchUrl = noresultSearchItem.url;
                    String keyword = noresultSearchItem.keyword;
                    // Items missing a URL or keyword are dropped before anything is stored or
                    // opened.
                    if (searchUrl == null || keyword == null) return;
                    writeHistory(keyword, searchUrl);
                    openUrl(searchUrl);
                    onSearchCompleted();
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("sort", sort);
                    ActionLogUtil.logActionWithParams("c_channel", params);
                }
            }
        });

        noResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change here, idle included, hides the keyboard.
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
            }
        });

        errorLoadingView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                // Returns false so touches still reach the retry button inside this view.
                return false;
            }
        });
    }

    private void initShakeList(View view) {
        shakeList = (ListView) view.findViewById(R.id.global_search_shake_list);
        shakeList.setOnTouchListener(hideKeyboardTouchListener);
        shakeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is skipped; other rows go through the same handler as the adapter's
                // own cell clicks.
                if (position > 0) {
                    LogUtil.d(LOG_TAG, "get posiiotn: " + position);
                    SearchShakeAdapter adapter = (SearchShakeAdapter) parent.getAdapter();
                    Object object = adapter.getItem(position);
                    onShakeItemClick(object);
                }
            }
        });
        final SearchShakeAdapter shakeAdapter = new SearchShakeAdapter(context, ImageLoader.getInstance());
        shakeList.setAdapter(shakeAdapter);
        shakeAdapter.setOnItemClickListener(new SearchShakeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v) {
                LogUtil.d(LOG_TAG, "searchShakeACellClicked:test  ");
                // Cell clicks inside the adapter carry their data in the view tag, which
                // onShakeItemClick type-checks.
                Object object = v.getTag();
                onShakeItemClick(object);
            }
        });
    }

    private void onShakeItemClick(Object object) {
        hideKeyboard();
        // Anything other than ItemData, null included, is ignored.
        if (object != null && object instanceof SearchShakeAdapter.ItemData) {
            SearchShakeAdapter.ItemData shakeItem = (SearchShakeAdapter.ItemData) object;
            SearchResponse.SearchItem resultItem = shakeItem.item;
            int sort = shakeItem.position;
            writeHistory(resultItem.word, resultItem.url);
            onSearchCompleted();
            openUrl(resultItem.url);
            Map<String, Object> params = new HashMap<String, Object>();
            ActionLogUtil.putNormalizedType(params, resultItem.type); // get type
            params.put("keyword", resultItem.word); // get keyword
            // The logged sort is one-based: an item at position 0 logs sort 1.
            params.put("sort", sort + 1); // get sort
            params.put("inputKeyword", searchInput.getEditableText().toString());
            ActionLogUtil.logActionWithParams("a_ac", params);
            LogUtil.d(LOG_TAG, "onShakeItemClicked type " + resultItem.type + " tract type: " + params.get("type") + " " + sort);
        }
    }

    public ArrayAdapter<?> onCreateAdapter() {
        return new SuggestAdapter(getActivity(), searchInput);
    }

    private void initVoiceButton(final View view) {
        voiceButton = view.findViewById(R.id.voice_iv);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceSearch();
                ActionLogUtil.logAction("c_vohp");
            }
        });
        voiceLayout = (LinearLayout) view.findViewById(R.id.search_bottom_voice_layout);
        // Hold-to-talk: press starts recognition, dragging up past 40 dp switches to cancel mode,
        // and release either stops or cancels.
        voiceLayout.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_MOVE) {
                    if (voiceView.getVisibility() != View.GONE && !voiceView.isShowTipView()) {
                        float y = event.getY();
                        LogUtil.d(LOG_TAG, "on touch: ACTION_MOVE Y: " + y);
                        // y is relative to the layout, so dragging above its top edge gives a
                        // negative value. Example: at 2 px per dp the limit is -80, so y = -100
                        // shows the cancel state.
                        if (y < -DeviceInfoUtil.getPixelFromDip(40.0F)) {
                            voiceView.showCancelRecognize();
                        } else {
                            voiceView.showVoiceRecognize();
                        }
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // A press while the overlay is visible does nothing, so a second recognition
                    // cannot start on top of the first.
                    LogUtil.d(LOG_TAG, "on touch: ACTION_DOWN");
                    // make sure that only start a voice query while voiceView is not visible
                    if (voiceView.getVisibility() != View.VISIBLE) {
                        showResultState(BTM_VOICE_STATE);
                        // Without a network the overlay shows tip 3 and recognition is not
                        // started.
                        if (!CTUtil.checkNetworkState(getActivity())) {
                            voiceView.showTipInfo(3);
                        } else {
                            v.setBackgroundResource(R.drawable.search_bottom_voice_selected);
                            voiceView.showVoiceRecognize();
                            sendVoiceStatus(0);
                        }
                    }
                } else if (action == MotionEvent.ACTION_UP) {
                    // Release counts only while the overlay is up and no tip is shown, so a press
                    // that only showed the offline tip sends nothing.
                    if (voiceView.getVisibility() != View.GONE && !voiceView.isShowTipView()) {
                        LogUtil.d(LOG_TAG, "on touch: ACTION_UP");
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        if (voiceView.isCancelRecognize()) {
                            sendVoiceStatus(2);
                            voiceView.showTipInfo(5);
                        } else {
                            long downTime = event.getDownTime();
                            long totalTime = event.getEventTime() - downTime;
                            LogUtil.d(LOG_TAG, "get duration time: " + totalTime);
                            // A press under 800 ms is cancelled with tip 0; for example down at
                            // 1000 ms and up at 1500 ms gives 500 ms. Longer presses send stop
                            // status 1.
                            if (totalTime < 800) {
                                LogUtil.d(LOG_TAG, "too short");
                                sendVoiceStatus(2);
                                voiceView.showTipInfo(0);
                            } else {
                                LogUtil.d(LOG_TAG, "stop voice");
                                sendVoiceStatus(1);
                                voiceView.showTipInfo(1);
                            }
                        }
                    }
                } else if (action == MotionEvent.ACTION_CANCEL) {
                    // An interrupted gesture is handled like a cancel: white background, status 2,
                    // tip 5.
                    if (voiceView.getVisibility() != View.GONE && !voiceView.isShowTipView()) {
                        LogUtil.d(LOG_TAG, "on touch: ACTION_CANCEL");
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        sendVoiceStatus(2);
                        voiceView.showTipInfo(5);
                    }
                } else if (action == MotionEvent.ACTION_OUTSIDE) {
                    if (voiceView.getVisibility() != View.GONE && !voiceView.isShowTipView()) {
                        LogUtil.d(LOG_TAG, "on touch: ACTION_OUTSIDE");
                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                        sendVoiceStatus(2);
                        voiceView.showTipInfo(5);
                    }
                }
                // Returning true keeps the layout receiving the move and up events of the same
                // gesture.
                return true;
            }
        });
    }

    private void openMap(SearchUtil.LocationInfo locationInfo) {
        Intent intent = new Intent(getActivity(), GlobalSearchBaiduMapActivity.class);
        // The map activity gets a true isDomestic extra only for domestic locations; otherwise the
        // extra is absent.
        if (locationInfo.isDomestic()) {
            intent.putExtra("isDomestic", true);
        }
        startActivity(intent);
    }

    private void initCancelButton(View view) {
        TextView cancelButton = (TextView) view.findViewById(R.id.all_search_title_bar_cancel);
        cancelButton.setText(R.string.all_search_title_bar_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app home through the bus, then logs what the box held at that moment.
                Bus.callData(getActivity(), "common/base_goHome", new Object[]{new Integer(0)});
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("inputKeyword", searchInput.getEditableText().toString());
                ActionLogUtil.logActionWithParams("c_cl", params);
            }
        });
    }

    private void showClearButton() {
        // The clear and voice buttons share one slot: exactly one of them is visible.
        if (clearButton != null) {
            clearButton.setVisibility(View.VISIBLE);
        }
        if (voiceButton != null) {
            voiceButton.setVisibility(View.GONE);
        }
    }

    private void showVoiceButton() {
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
        if (voiceButton != null) {
            voiceButton.setVisibility(View.VISIBLE);
        }
    }

    private void saveSearchCache() {
        // Seconds, matching the units that restoreCachedInput and clearStaleInput compare against.
        long currentTime = System.currentTimeMillis() / 1000;
        SearchHistoryStore.saveEditText(searchInput.getText().toString(), currentTime);
    }

    public void onSuggestSearch(EditText editText, ListView listView) {
        // Does nothing if the activity, box or list is no longer usable.
        if (!ActivityUtil.isAnyInvalid(getActivity(), editText, listView)) {
            String currentWord = editText.getEditableText().toString().trim();
            if (TextUtils.isEmpty(currentWord)) {
                // Blank text such as three spaces is reset to "", which runs the watcher again and
                // shows history instead of sending a request.
                searchInput.setText("");
            } else {
                doSuggestRequest(editText, listView, currentWord);
                ActionLogUtil.logAction("c_search_entry");
            }
        }
    }

    private void showSuggestResult(SearchResponse searchResult, EditText editText, ListView listView, String keyword) {
        if (!ActivityUtil.isAnyInvalid(getActivity(), editText, listView)) {
            // Drops stale responses: if "bei" was sent but the box now holds "beij", the "bei"
            // result is ignored.
            if (keyword.equals(editText.getEditableText().toString().trim())) {
                SuggestAdapter adapter = (SuggestAdapter) SearchUtil.getListAdapter(listView);
                adapter.clear();
                // An empty item list shows the category panel instead of suggestions.
                if (searchResult.items.size() == 0) {
                    showResultState(NO_RESULT_STATE);
                } else {
                    if (searchResult.items.size() > 0) {
                        showResultState(SUGGEST_STATE);
                        adapter.setKeyword(keyword);
                        adapter.addAll(OptionalValue.wrapAll(searchResult.items));
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showSuggestError(EditText editText, ListView listView, String keyword) {
        if (!ActivityUtil.isAnyInvalid(getActivity(), editText, listView)) {
            // The same stale check as showSuggestResult, so a late failure for old text does not
            // replace newer results.
            if (keyword.equals(editText.getEditableText().toString().trim())) {
                SuggestAdapter adapter = (SuggestAdapter) SearchUtil.getListAdapter(listView);
                adapter.clear();
                adapter.notifyDataSetChanged();
                showResultState(ERROR_STATE);
                showNetworkErrorView();
            }
        }
    }

    public void showNetworkErrorView() {
        showErrorState(false);

        HashMap<String, Object> errorDataMap = new HashMap<String, Object>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(System.currentTimeMillis()));
        errorDataMap.put("YYYYMMDD", date);
        // Post-increment logs the value before counting, so the first error reports 0 and the
        // second 1.
        errorDataMap.put("count", networkErrorCount++);
        errorDataMap.put("uid", BusinessController.getAttribute(CacheKeyEnum.user_id));
        errorDataMap.put("clientcode", BusinessController.getAttribute(CacheKeyEnum.client_id));
        ActionLogUtil.logActionWithParams("c_non", errorDataMap);
    }

    private void applyInitialText() {
        // Runs from a delayed post, so the views may not exist yet.
        if (context == null || searchInput == null) {
            return;
        }
        // Voice text from the intent wins over cached input, and only the cached path sets
        // initialTextApplied.
        if (pendingVoice != null && pendingVoice.length() > 0) {
            LogUtil.d(LOG_TAG, "set text voice value: " + pendingVoice);
            voiceContentSearch(pendingVoice);
            pendingVoice = null;
            ActionLogUtil.logAction("c_VO_0");
        } else {
            restoreCachedInput();
            initialTextApplied = true;
        }
        searchInput.setSelection(searchInput.getText().length());
    }

    private SearchUtil.LocationInfo getLocationInfo() {
        SearchUtil.LocationInfo info = SearchUtil.getCurrentLocation();
        // An invalid location triggers a permission check, but the invalid info is still returned
        // and cached for the caller.
        if (!info.isValidLocation()) {
            requestLocationPermission();
        }
        LogUtil.d(LOG_TAG, info.toString());
        // Stored so that onSuggestItemClick and isNearbySearch can read the last known location.
        locationInfo = info;
        return info;
    }

    private void requestLocationPermission() {
        // permissionRequested is reset only in onPause, so each visit asks at most once.
        if (!permissionRequested) {
            permissionRequested = true;
            PermissionsDispatcher.checkPermissionsByFragment(this, REQUEST_LOCATION, permissionListener, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private void startLocating() {
        LogUtil.d(LOG_TAG, "startLocatingPosition");
        try {
            // The first argument is 1000 * 15 = 15000; failures to start are logged and swallowed.
            CTLocationManager.getInstance(getActivity()).startLocating(1000 * 15, null, true);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "START LOCATING ERROR");
        }
    }

    private void showResultState(int state) {
        // The voice overlay is layered on top, so the panel under it stays as it was.
        if (state == BTM_VOICE_STATE) {
            voiceView.setVisibility(View.VISIBLE);

            // other state
        } else {
            // Every panel is hidden first so exactly one becomes visible; loading and error share
            // errorLoadingView and differ only in its inner child.
            historyList.setVisibility(View.GONE);
            suggestList.setVisibility(View.GONE);
            shakeList.setVisibility(View.GONE);
            errorLoadingView.setVisibility(View.GONE);
            noResultList.setVisibility(View.GONE);
            if (state == LOADING_STATE) {
                errorLoadingView.setVisibility(View.VISIBLE);
                showErrorState(true);
            } else if (state == SUGGEST_STATE) {
                suggestList.setVisibility(View.VISIBLE);
            } else if (state == HISTORY_STATE) {
                historyList.setVisibility(View.VISIBLE);
            } else if (state == NO_RESULT_STATE) {
                noResultList.setVisibility(View.VISIBLE);
            } else if (state == ERROR_STATE) {
                errorLoadingView.setVisibility(View.VISIBLE);
                showErrorState(false);
            } else if (state == SHAKE_STATE) {
                shakeList.setVisibility(View.VISIBLE);
            } else {
                historyList.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showErrorState(boolean isLoading) {
        // Shows the container and exactly one of spinner (true) or network error (false).
        this.errorLoadingView.setVisibility(View.VISIBLE);
        if (isLoading) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.errorNetView.setVisibility(View.GONE);
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.errorNetView.setVisibility(View.VISIBLE);
        }
    }

    private void showSuggestIfHistoryVisible() {
        // Only the history panel is replaced, so a loading, error or no-result panel stays until
        // the response arrives.
        if (historyList.getVisibility() == View.VISIBLE) {
            showResultState(SUGGEST_STATE);
        }
    }

    private void showKeyboard() {
        try {
            if (searchInput != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard
                // does on scroll and selection.
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    private void hideKeyboard() {
        try {
            if (searchInput != null) {
                InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Static and synchronized on the class, so the load, change and save of the stored history are
     * not interleaved by concurrent callers.
     */
    public static synchronized void writeHistory(String keyword, String url) {
        // A null or empty keyword, or a null URL, is ignored; an empty URL is still stored.
        if (keyword == null || keyword.length() == 0 || url == null) return;
        List<Map<String, String>> historyCache = SearchHistoryStore.loadHistory();
        Iterator<Map<String, String>> iterator = historyCache.iterator();
        // Removes the first stored entry with the same keyword, so a repeated search moves to the
        // front instead of appearing twice; each entry needs a non-null keyword.
        while (iterator.hasNext()) {
            Map<String, String> entry = iterator.next();
            if (entry.get("keyword").equals(keyword)) {
                iterator.remove();
                break;
            }
        }
        if (historyCache.size() >= 5) {
            for (int i = 4; i < (historyCache.size()); i++) {
                historyCache.remove(i);
            }
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userid", BusinessController.getAttribute(CacheKeyEnum.user_id));
        map.put("type", "1");
        map.put("keyword", keyword);
        map.put("url", url);
        // Newest entry goes to index 0, so getHistoryList returns the most recent first.
        historyCache.add(0, map);
        SearchHistoryStore.saveHistory(historyCache);
    }

    public static synchronized ArrayList<KeywordInfo> getHistoryList() {
        ArrayList<KeywordInfo> history = new ArrayList<KeywordInfo>();
        List<Map<String, String>> historyMapList = SearchHistoryStore.loadHistory();
        for (Map<String, String> map : historyMapList) {
            KeywordInfo item = new KeywordInfo();
            item.url = map.get("url");
            item.keyword = map.get("keyword");
            // Type 3 marks a row as stored history, the type that onHistoryPanelItemClick acts on.
            item.type = 3;
            history.add(item);
        }
        return history;
    }

    /**
     * The input is cleared before the voice screen opens. Repeated clicks are dropped by
     * isFastClick.
     */
    private void startVoiceSearch() {
        searchInput.setText("");
        hideKeyboard();
        if (!ActivityUtil.isFastClick()) {
            ActionLogUtil.logAction("c_VO");
            // The voice screen returns recognised text as a String; voiceFlag is set to "t" before
            // the search so the request carries it.
            Bus.asyncCallData(getActivity(), "voice/showVoiceFromInquireAndListener", new AsyncCallResultListener() {
                @Override
                public void asyncCallResult(String errorCode, Object... objects) {
                    LogUtil.d(LOG_TAG, "get errorcode " + errorCode);
                    if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                        voiceFlag = "t";
                        voiceContentSearch((String) objects[0]);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("inputkeyword", objects[0]);
                        ActionLogUtil.logActionWithParams("c_VTXT", params);
                    }
                }
            }, new Object[]{121});
        }
    }

    // suggest list to the operation of the method
    private void onSuggestItemClick(ListView parent, int position, boolean isSearchButton) {
        // Reads the tapped item from the list's adapter; rows that are not OptionalValue are
        // ignored.
        if (!ActivityUtil.isAnyInvalid(getActivity(), this)) {
            Object listItem = parent.getAdapter().getItem(position);
            if (listItem != null && listItem instanceof OptionalValue) {
                hideKeyboard();
                OptionalValue mapper = (OptionalValue) listItem;
                SearchResponse.SearchItem suggest = (SearchResponse.SearchItem) mapper.getValue();
                writeHistory(suggest.word, suggest.url);
                onSearchCompleted();
                String resultUrl = suggest.url;
                openUrl(resultUrl);

                String hotelId = SearchUtil.getHotelId(resultUrl);
                // firstNonEmpty keeps the previous hotel id when the chosen URL has none, so the
                // id sticks across later requests.
                selectedHotelId = SearchUtil.firstNonEmpty(hotelId, selectedHotelId);
                LogUtil.d(LOG_TAG, "GET HOTEL ID: " + selectedHotelId + " huid: " + hotelId + " url: " + resultUrl);

                Map<String, Object> params = new HashMap<String, Object>();
                // With null, isNearbySearch only checks that the box holds the nearby keyword and
                // the location is valid; in that case the type is logged in normalized form.
                if (isNearbySearch(null)) {
                    ActionLogUtil.putNormalizedType(params, suggest.type);
                } else {
                    ActionLogUtil.putType(params, suggest.type);
                }
                // Fetches the location before its fields are read below.
                if (locationInfo == null) {
                    getLocationInfo();
                }
                params.put("keyword", suggest.word);
                params.put("inputKeyword", searchInput.getEditableText().toString());
                params.put("cityid", locationInfo.cityId);
                params.put("lat", String.valueOf(locationInfo.latitude));
                params.put("lon", String.valueOf(locationInfo.longitude));
                params.put("UserID", BusinessController.getAttribute(CacheKeyEnum.user_id));
                params.put("clientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
                // Hotel suggestions add the hotel id taken from the URL, and country-travel
                // suggestions add a product id; other types add neither.
                if (suggest.type != null) {
                    if ("desthotel".equals(suggest.type)) {
                        params.put("hotelid", hotelId);
                    } else if ("countrytravel".equals(suggest.type)) {
                        params.put("productId", SearchUtil.getProductId(resultUrl));
                    }
                }

                if (isSearchButton) {
                    params.put("sort", 0);
                    ActionLogUtil.logActionWithParams("c_sb", params);
                } else {
                    // Row taps log one-based positions: the third row, position 2, logs sort 3.
                    params.put("sort", position + 1);
                    ActionLogUtil.logActionWithParams("c_ac", params);
                }

                LogUtil.d(LOG_TAG, "get type " + params.get("type") + " isSearchBtn: " + isSearchButton + " sort: " + params.get("sort"));
            }
        }
    }

    // when click an item, take some operation, do some tracks
    private void onHistoryPanelItemClick(ListView parent, int position) {
        if (!ActivityUtil.isAnyInvalid(getActivity(), this)) {
            Object listItem = parent.getAdapter().getItem(position);
            if (listItem != null && listItem instanceof KeywordInfo) {
                KeywordInfo item = (KeywordInfo) listItem;
                // history type
                if (item.type == 3) {
                    String keyword = item.keyword;
                    String url = item.url;
                    this.voiceFlag = "t";
                    clickFlag = "t";
                    // A "#" URL means the keyword is only put back into the box (which starts a
                    // suggestion request), not opened.
                    if (url.trim().equals("#")) {
                        fillSearchInput(keyword);
                        writeHistory(keyword, url);
                        onSearchCompleted();
                    } else {
                        // Other URLs are first checked again with the server, which may return a
                        // newer URL for the same keyword.
                        requestHistoryClick(searchInput, parent, keyword, position, url);
                    }

                    // clear history
                } else if (item.type == 4) {
                    // Type 4 is the clear-history row.
                    onClearHistoryClick();
                }
            }
        }
    }

    private void loadInitialData() {
        SearchHistoryStore.TimedValue entry = SearchHistoryStore.loadHotShared();
        long currentTime = System.currentTimeMillis() / 1000;
        // Cached hot words are reused for 1800 seconds: saved at 1000, they are fresh at 2800 and
        // re-requested at 2801.
        boolean newEnough = currentTime <= entry.time + 1800;
        // A request is also sent when the cache is fresh but empty, or when the adapter rejects
        // its content.
        if (newEnough && applyCachedHotWords(entry.value, true)) {
            // cached hotspot is fresh enough
        } else {
            requestHotWords();
        }
        // History rows are filled from storage straight away, without waiting for the hot-word
        // request.
        refreshHistoryList();
    }

    private boolean applyCachedHotWords(String response, boolean requestSuccess) {
        // Returns false for a null or empty response without touching the list; otherwise returns
        // what the adapter reports for the parsed text.
        boolean requestState = false;
        if (response != null && response.length() > 0) {
            SearchAdapter adapter = null;
            if (historyList != null) {
                adapter = (SearchAdapter) SearchUtil.getListAdapter(historyList);
                // Existing items are dropped so hot words are not added twice; refreshHistoryList
                // adds history back afterwards.
                adapter.resetItems();
            }
            requestState = adapter.addKeywordResult(response, requestSuccess);
            adapter.notifyDataSetChanged();
        }
        return requestState;
    }

    // refresh the data from search cache
    private void refreshHistoryList() {
        // Cleared first, so a rebuild in progress counts as the pending refresh.
        historyRefreshPending = false;
        ArrayList<KeywordInfo> historyItems = getHistoryList();
        SearchAdapter adapter = null;
        if (historyList != null) {
            adapter = (SearchAdapter) SearchUtil.getListAdapter(historyList);
            // Keeps the hot-word rows and drops old history rows before the stored history is
            // added again.
            adapter.retainKeywordItems();
        }
        if (historyItems.size() > 0) {
            adapter.addHistoryList(historyItems);
        }
        adapter.notifyDataSetChanged();

    }

    // get current hint from server
    private void loadSearchTip() {
        SearchGetSearchTip.getInstance(new BusObject.AsyncCallResultListener() {
            public void asyncCallResult(String errorCode, Object... objects) {
                // objects[0] is the hint and objects[1] the URL opened for an empty search; each
                // is applied only if it is a String.
                if (objects.length > 0 && objects[0] != null && objects[0] instanceof String) {
                    String hint = (String) objects[0];
                    searchInput.setHint(hint);
                    LogUtil.d(LOG_TAG, "get search tip " + hint);
                }
                if (objects.length > 1 && objects[1] != null && objects[1] instanceof String) {
                    searchUrl = (String) objects[1];
                    LogUtil.d(LOG_TAG, "get search url " + searchUrl + " len:  " + searchUrl.length());
                }
            }
        });
    }

    // for hot item click operation
    private void onHotItemClick(String title, String url, int position) {
        hideKeyboard();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("hotItemKeyword", title);
        params.put("sort", String.valueOf(position));
        params.put("UserID", BusinessController.getAttribute(CacheKeyEnum.user_id));
        params.put("clientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
        ActionLogUtil.logActionWithParams("c_hot", params);
        // replace removes every "*" in the title, not only the first, so "*a*b" becomes "ab"; the
        // log above still has the original title.
        if (title.startsWith("*")) {
            title = title.replace("*", "");
        }
        writeHistory(title, url);
        handleResultUrl(title, url);
        onSearchCompleted();
    }

    // for history item click operation
    private void onHistoryItemClick(String title, String url) {
        hideKeyboard();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("historyItemKeyword", title);
        // Logs the position set by requestHistoryClick, which is the tapped row plus one.
        params.put("sort", this.historyPosition);
        params.put("UserID", BusinessController.getAttribute(CacheKeyEnum.user_id));
        params.put("clientID", BusinessController.getAttribute(CacheKeyEnum.client_id));
        ActionLogUtil.logActionWithParams("c_his", params);
        writeHistory(title, url);
        handleResultUrl(title, url);
        onSearchCompleted();
    }

    private void handleResultUrl(String keyword, String resultUrl) {
        // An empty URL does nothing; "#" puts the keyword back into the box instead of navigating.
        if (!TextUtils.isEmpty(resultUrl)) {
            if (resultUrl.trim().equals("#")) {
                fillSearchInput(keyword);
            } else {
                openUrl(resultUrl);
            }
        }
    }

    private boolean openUrl(final String url){
        boolean result = false;
        if (!TextUtils.isEmpty(url)){
            // Reports success as soon as the URL is non-empty; the navigation itself runs 30 ms
            // later and its exceptions are only logged.
            result = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // URLs starting with "http", including "https", open in the H5 container;
                        // any other scheme goes to IntentHandlerUtil.
                        if (url.trim().startsWith("http")) {
                            CtripH5Manager.goToH5Container(getActivity(), url, null);
                        } else {
                            IntentHandlerUtil.isJumpByUrl(url);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "error jump" + e.toString());
                    }
                }
            }, 30);
        }
        return result;
    }

    private void flagHistoryRefresh() {
        historyRefreshPending = true;
    }

    private void onSearchCompleted() {
        // Does not rebuild history at once; the rebuild waits for empty input or onResume.
        flagHistoryRefresh();
    }

    private void refreshHistoryOnResume() {
        refreshHistoryList();
    }

    public void onClearHistoryClick() {
        // Shows the toast and then rebuilds the list from the now-empty store.
        SearchHistoryStore.clearHistory();
        showCheckDataToast("清除成功");
        refreshHistoryOnResume();
        ActionLogUtil.logAction("c_clean_search_history");
    }

    private void fillSearchInput(String value) {
        // setText runs the watcher, so this starts a suggestion request unless suggestEnabled is
        // false; the cursor then goes to the end.
        searchInput.setText(value);
        searchInput.setSelection(searchInput.getText().length());
    }

    private void clearStaleInput() {
        long currentTime = System.currentTimeMillis() / 1000;
        // 60 * 60 * 24 = 86400 seconds; text kept from a visit that ended more than a day ago is
        // cleared.
        boolean longAgoInput = currentTime > lastInputTime + 60 * 60 * 24;
        if (initialTextApplied && longAgoInput) {
            searchInput.setText("");
        }
    }

    private void restoreCachedInput() {
        // The stored timestamp also becomes lastInputTime, so clearStaleInput uses the same age.
        SearchHistoryStore.TimedValue entry = SearchHistoryStore.loadEditText();
        String editTextValue = entry.value;
        lastInputTime = entry.time;
        // cached text may be null
        if (editTextValue != null) {
            long currentTime = System.currentTimeMillis() / 1000;
            // Only a non-empty value older than a day is deleted, for example one saved at T and
            // read at T + 86401.
            if (editTextValue.length() > 0 && currentTime > lastInputTime + 60 * 60 * 24) {
                SearchHistoryStore.clearEditText();
                editTextValue = "";
            }
            LogUtil.d(LOG_TAG, "sharedPreferences editTextValue = " + editTextValue);

            // A null value leaves the box untouched; otherwise the text goes through the watcher
            // and may start a request.
            searchInput.setText(editTextValue);
        }
    }

    private void initSensor(Context context) {
        shakeDetector = new ShakeDetector(context);
        shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
            @Override
            public void onShake(SensorEvent event) {
                hideKeyboard();
                // While an error dialog is open, further shakes are ignored so dialogs do not
                // stack.
                if (dialogFragment != null) {
                    return;
                }
                // Also starts a permission request if the location is invalid.
                SearchUtil.LocationInfo info = getLocationInfo();
                if (!info.isValidLocation()) {
                    if (ActivityUtil.isGpsEnabled(GlobalHomeSearchFragment.this.context)) {
                        showErrorDialog(getString(R.string.search_shark_no_location_error_alert_text));
                    } else {
                        showErrorDialog(getString(R.string.search_shark_no_open_gps_error_alert_text));
                    }
                } else {
                    if (isLocationReady()) {
                        // A valid location with a null or "0" city id still gets the no-location
                        // dialog instead of the map.
                        if (info.cityId != null && !info.cityId.equals("0")) {
                            openMap(info);
                        } else {
                            showErrorDialog(getString(R.string.search_shark_no_location_error_alert_text));
                        }
                    } else {
                        // Clearing first makes the watcher see a change, so the fixed keyword that
                        // follows is always treated as new text.
                        searchInput.setText("");
                        fillSearchInput("附近");
                        showLoadingFragment();
                    }
                    // The phone vibrates only after a shake with a valid location.
                    shakeDetector.vibrate();
                    LogUtil.d(LOG_TAG, "摇一摇成功!!!");
                    ActionLogUtil.logAction("c_sk");
                }
            }

            public void onSensorAccuracy(Sensor sensor, int accuracy) {

            }
        });
    }

    private void showLoadingFragment() {
        // Only one loading overlay at a time; the listener clears the reference when it finishes.
        if (loadingFragment == null) {
            loadingFragment = new GlobalSearchLoadingFragment();
            loadingFragment.setGslFragmentListener(new GlobalSearchLoadingFragment.GslFragmentListener() {
                @Override
                public void onFinished(Object target, boolean isOpenBdMap) {
                    if (target == loadingFragment) {
                    }
                    loadingFragment = null;
                }
            });
            // context is the hosting activity, cast so the overlay can go through its support
            // fragment manager.
            CtripFragmentExchangeController.initFragment(((FragmentActivity) context).getSupportFragmentManager(),
                    loadingFragment, "GlobalSearchLoadingFragment");
        }
    }

    private void hideLoadingFragment() {
        // Drops the reference after hiding, so the next shake creates a new overlay.
        if (loadingFragment != null) {
            loadingFragment.hideFragment();
            loadingFragment = null;
        }
    }

    public void showCheckDataToast(String value) {
        // Null or empty text shows nothing; otherwise a custom toast appears 150 dp below the top,
        // centred horizontally.
        if (!StringUtil.emptyOrNull(value)) {
            Toast toast = new Toast(CtripBaseApplication.getInstance());
            View layout = LayoutInflater.from(CtripBaseApplication.getInstance()).inflate(
                    R.layout.global_search_toast, null);

            TextView text = (TextView) layout.findViewById(R.id.toast_txt);
            text.setText(value);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            int height = DeviceInfoUtil.getPixelFromDip(150.0F);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, height);
            toast.show();
        }
    }

    /**
     * Non-null while an error dialog is shown; its dismiss callback resets it, and shakes and new
     * dialogs are ignored until then.
     */
    private CtripBaseDialogFragmentV2 dialogFragment = null;

    private void showErrorDialog(String value) {
        // A second error while one dialog is open is dropped instead of queued.
        if (dialogFragment == null) {
            CtripDialogExchangeModel.CtripDialogExchangeModelBuilder builder = new CtripDialogExchangeModel.CtripDialogExchangeModelBuilder(
                    CtripDialogType.SINGLE, "");
            builder.setDialogContext(value);
            builder.setSingleText(getString(R.string.search_shark_error_alert_choose_title));
            builder.setSpaceable(false);
            CtripDialogExchangeModel model = builder.creat();
            dialogFragment = CtripDialogManager.showDialogFragment(this.getFragmentManager(),
                    model, this, (CtripBaseActivityV2) getActivity());
            dialogFragment.dismissCallBack = new CtripDialogHandleEvent() {
                @Override
                public void callBack() {
                    dialogFragment = null;
                }
            };
        }
    }

    private boolean isNearbySearch(String keyword) {
        // True only with a cached valid location and a box holding exactly the fixed nearby
        // keyword; a non-null keyword must also equal that text.
        String text = searchInput.getText().toString().trim();
        return (locationInfo != null)
                && locationInfo.isValidLocation()
                && (text != null && text.equals("附近"))
                && (keyword == null || keyword.equals(text));
    }

    private boolean isLocationReady() {
        return false;
    }

    private void voiceContentSearch(final String keyword) {
        // Blocks the watcher's request for the text filled in below; the callback or a failed
        // start turns it back on.
        suggestEnabled = false;
        fillSearchInput(keyword);
        // May trigger a location permission request; the location is read as it is now, valid or
        // not.
        SearchUtil.LocationInfo location = getLocationInfo();
        try {
            SearchServiceFactory.create().getKeywordSearch(new ResultCallback<ResponseData>() {
                @Override
                public void onResult(int stateCode, ResponseData response) {
                    String responseBody = response != null ? response.body : null;
                    // Re-enabled before parsing, so the fallback refill further down can start a
                    // normal autocomplete request.
                    suggestEnabled = true;
                    LogUtil.d(LOG_TAG, "voiceContentSearch back " + String.valueOf(stateCode) + " " + keyword);
                    boolean isReRequest = true;
                    boolean hasData = false;
                    try {
                        // Only a successful, non-empty response is parsed; anything else goes to
                        // the refill fallback.
                        if (stateCode == 0 && responseBody != null && responseBody.length() > 0) {
                            SearchResponse results = SearchResponse.parse(responseBody);
                            if (results.items != null && results.items.size() > 0) {
                                hasData = true;
                            }
                            boolean redirect = false;
                            if (results.head.redirect != null && results.head.redirect.equals("true")) {
                                redirect = true;
                            }
                            if (hasData) {
                                isReRequest = false;
                                // A redirect opens the first item at once; isReRequest stays false
                                // only if openUrl accepted a non-empty URL.
                                if (redirect) {
                                    isReRequest = true;
                                    String url = results.items.get(0).url;
                                    // This local keyword hides the parameter only inside this
                                    // block, so history stores the first item's word while
                                    // showSuggestResult below still compares the original keyword.
                                    String keyword = results.items.get(0).word;
                                    if (url != null) {
                                        isReRequest = !openUrl(url);
                                        writeHistory(keyword, url);
                                        onSearchCompleted();
                                    }
                                }

                                // Non-redirect results are shown as suggestions if the box still
                                // holds the voiced keyword.
                                if (!isReRequest) {
                                    showSuggestResult(results, searchInput, suggestList, keyword);
                                    showKeyboard();
                                }
                            } else {
                                isReRequest = true;
                                hasData = false;
                            }
                        }
                        LogUtil.d(LOG_TAG, "TEST VOICE isReRequest : " + isReRequest + " hasData : " + hasData + " ");
                        if (!hasData || isReRequest) {
                            // Resetting lastKeyword and writing the same text back makes the
                            // watcher treat it as new and send a normal autocomplete request.
                            lastKeyword = "";
                            fillSearchInput(searchInput.getText().toString());
                            // allow the input to auto popup the keyboard
                            showKeyboard();
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "doRequest return ERROR");
                    }
                }
            }, "voice",
                    "globalapp619",
                    keyword,
                    location.cityId,
                    location.cityId,
                    String.valueOf(location.latitude),
                    String.valueOf(location.longitude),
                    selectedHotelId,
                    this.voiceFlag,
                    this.clickFlag,
                    BusinessController.getAttribute(CacheKeyEnum.client_id),
                    BusinessController.getAttribute(CacheKeyEnum.user_id),
                    "android",
                    this.screenWidth);
        } catch (Exception e) {
            // If the request cannot start, the guard is lifted and the keyword written back so the
            // watcher requests suggestions for it.
            suggestEnabled = true;
            fillSearchInput(keyword);
            showKeyboard();
            LogUtil.e(LOG_TAG, "voiceParseFromService start ERROR");
        }
    }

    // start search for auto complete
    private void doSuggestRequest(final EditText editText, final ListView listView, final String keyword) {
        LogUtil.d(LOG_TAG, "doRequest " + keyword);
        // The current location, valid or not, is sent with the request.
        SearchUtil.LocationInfo location = getLocationInfo();
        try {
            SearchServiceFactory.create().getKeywordSearch(new ResultCallback<ResponseData>() {
                @Override
                public void onResult(int stateCode, ResponseData response) {
                    String responseBody = response != null ? response.body : null;
                    try {
                        LogUtil.d(LOG_TAG, "doRequest back " + String.valueOf(stateCode) + " " + keyword);
                        // State 0 parses and shows the response; showSuggestResult drops it if the
                        // box text changed meanwhile.
                        if (stateCode == 0) {
                            SearchResponse results = SearchResponse.parse(responseBody);
                            showSuggestResult(results, editText, listView, keyword);
                            // Voice mode ends after one successful autocomplete, so later requests
                            // send "f".
                            voiceFlag = "f";

                        } else if (keyword != null) {
                            // Failures show the network error panel, with the same stale-keyword
                            // check.
                            showSuggestError(editText, listView, keyword);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "doRequest return ERROR");
                        e.printStackTrace();
                    }
                }
            }, "autocomplete",
                    "globalapp619",
                    keyword,
                    location.cityId,
                    location.cityId,
                    String.valueOf(location.latitude),
                    String.valueOf(location.longitude),
                    selectedHotelId,
                    this.voiceFlag,
                    this.clickFlag,
                    BusinessController.getAttribute(CacheKeyEnum.client_id),
                    BusinessController.getAttribute(CacheKeyEnum.user_id),
                    "android",
                    this.screenWidth);
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "doRequest start ERROR");
            // A failed start shows the error panel right away.
            showSuggestError(editText, listView, keyword);
        }

    }

    // start search for hot word
    private void requestHotWords() {
        LogUtil.d(LOG_TAG, "httpHotword request");
        // The hot-word request sends latitude and longitude before the city id, the reverse of the
        // keyword requests.
        SearchUtil.LocationInfo location = getLocationInfo();
        try {
            SearchServiceFactory.create().getNearbySearch(new ResultCallback<ResponseData>() {
                @Override
                public void onResult(int stateCode, ResponseData response) {
                    String responseBody = response != null ? response.body : null;
                    boolean responseOK = true;
                    try {
                        // On success the body is cached with its time in seconds, which
                        // loadInitialData compares against 1800 seconds.
                        if (stateCode == 0 && responseBody != null) {
                            long resultTime = System.currentTimeMillis() / 1000;
                            LogUtil.d(LOG_TAG, "hotWord resultTime " + resultTime);
                            SearchHistoryStore.saveHotShared(responseBody, resultTime);
                            applyCachedHotWords(responseBody, true);
                            refreshHistoryList();
                        } else {
                            responseOK = false;
                        }
                        if (!responseOK) {
                            SearchHistoryStore.TimedValue entry = SearchHistoryStore.loadHotShared();
                            // On failure the cached body is used whatever its age, passed with
                            // false so the adapter knows it is not fresh.
                            applyCachedHotWords(entry.value, false);
                            refreshHistoryList();
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "httpHotword ERROR" + e.toString());
                        e.printStackTrace();
                    }
                }
            }, "hotword",
                    "globalapp619",
                    String.valueOf(location.latitude),
                    String.valueOf(location.longitude),
                    location.cityId,
                    location.cityId,
                    "android");
        } catch (Exception e) {
            LogUtil.e(LOG_TAG, "httpHotword start ERROR" + e.toString());
        }
    }

    // start search for history item click
    private void requestHistoryClick(final EditText editText, final ListView listView,
                                     final String keyword, final int position, final String url) {
        SearchUtil.LocationInfo location = getLocationInfo();
        try {
            SearchServiceFactory.create().getKeywordSearchFromHistory(new ResultCallback<ResponseData>() {
                @Override
                public void onResult(int stateCode, ResponseData response) {
                    String responseBody = response != null ? response.body : null;
                    try {
                        if (stateCode == 0) {
                            SearchResponse results = SearchResponse.parse(responseBody);
                            String clickUrl = null;
                            int matchCount = 0;
                            if (results.items != null) {
                                // Counts every item whose word equals the keyword and remembers
                                // the last one's URL.
                                for (int i = 0; i < results.items.size(); i++) {
                                    if (results.items.get(i).word.equals(keyword)) {
                                        clickUrl = results.items.get(i).url;
                                        matchCount++;
                                    }
                                }
                            }
                            // Stored before navigating so onHistoryItemClick logs a one-based
                            // position.
                            historyPosition = position + 1;
                            // The server URL is used only for exactly one match; no match or
                            // several matches, for example two items with the same word, fall back
                            // to the stored URL.
                            if (clickUrl != null && matchCount == 1) {
                                onHistoryItemClick(keyword, clickUrl);
                            } else {
                                onHistoryItemClick(keyword, url);
                            }
                            voiceFlag = "f";

                        } else {
                            // A failed response still opens the stored URL.
                            onHistoryItemClick(keyword, url);
                        }
                    } catch (Exception e) {
                        LogUtil.e(LOG_TAG, "doRequestClickHistoryItem ERROR");
                        e.printStackTrace();
                    }
                }
            }, "autocomplete",
                    "globalapp619",
                    keyword,
                    location.cityId,
                    location.cityId,
                    String.valueOf(location.latitude),
                    String.valueOf(location.longitude),
                    selectedHotelId,
                    this.voiceFlag,
                    this.clickFlag,
                    BusinessController.getAttribute(CacheKeyEnum.client_id),
                    BusinessController.getAttribute(CacheKeyEnum.user_id),
                    "android",
                    this.screenWidth);
        } catch (Exception e) {
            // If the request cannot start, the error panel is shown instead of opening the history
            // item.
            showSuggestError(editText, listView, keyword);
        }
    }

}
