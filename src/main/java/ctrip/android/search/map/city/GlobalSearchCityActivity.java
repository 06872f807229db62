/*
 * Shows a city picker with a side index, optional location and history sections and a search mode,
 * then returns the chosen city's name and id. On create, loadCityList fills the CityAdapter from
 * CityDataManager models, prepends history and location sections, and copies the resulting index
 * labels into indexLetters. renderIndex draws those labels as equally weighted rows, and the touch
 * listener maps a finger's y position back to one label and scrolls the list to it. Search mode
 * caps input at 20 characters, runs a synchronous CityDataManager search that replaces the list
 * and hides the index, and cancel rebuilds the full list. A selectable pick is saved to history
 * under conditions checked in finishWithCity and returned with result code 1001.
 */
package ctrip.android.search.map.city;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.search.R;
import ctrip.android.search.util.SearchHistoryStore;
import ctrip.base.logical.component.CtripBaseApplication;
import ctrip.base.logical.component.controler.CtripAppController;
import ctrip.base.logical.component.widget.CtripTabGroupButton;
import ctrip.base.logical.component.widget.CtripTitleView;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.foundation.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GlobalSearchCityActivity extends CtripBaseActivityV2 {
    private CtripTitleView titleView = null;
    private EditText inputView = null;
    private View cancelButton = null;
    private TextView searchTitle = null;
    private CtripTabGroupButton tabButton = null;
    private ListView listView = null;
    private LinearLayout indexLayout = null;
    private View clearButton = null;

    private ProgressBar loadingBar = null;

    /**
     * Last index row that scrolled the list; lets onIndexTouched skip repeated MOVE events on the
     * same row.
     */
    private int selectedIndex = 0;

    /**
     * Chooses the CityDataManager type code for lists, history and searches: 4151 when true, 4128
     * when false.
     */
    private boolean isCityMode = false;
    /**
     * Index labels in list order, shared by renderIndex, the touch listener and onIndexTouched;
     * its size divides the index height into rows.
     */
    protected List<String> indexLetters = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.global_search_city_layout);

        // initViews must run first because loadCityList reads the adapter and indexLayout it sets
        // up.
        this.initViews();
        this.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        this.titleView = (CtripTitleView)this.findViewById(R.id.search_map_city_title);

        this.searchTitle = (TextView)this.findViewById(R.id.search_map_city_search_title);
        this.searchTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchCityActivity.this.setSearchMode(true);
            }
        });
        this.cancelButton = this.findViewById(R.id.search_map_city_cancel_btn);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onSearchTextChanged, which leaves a no-result row and a
                // hidden index; resetIndex runs last so the full list and visible index replace
                // that state.
                GlobalSearchCityActivity.this.inputView.setText("");
                GlobalSearchCityActivity.this.setSearchMode(false);
                GlobalSearchCityActivity.this.resetIndex();
            }
        });
        this.inputView = (EditText)this.findViewById(R.id.search_map_city_input);
        this.inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                 GlobalSearchCityActivity.this.onSearchTextChanged(s);
            }
        });
        this.clearButton = this.findViewById(R.id.search_map_city_clear_btn);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the text; the watcher then shows the single no-result row, not the
                // full city list.
                GlobalSearchCityActivity.this.inputView.setText("");
            }
        });
        this.loadingBar = (ProgressBar)this.findViewById(R.id.search_map_city_loading);

        this.listView = (ListView)this.findViewById(R.id.search_map_city_list_view);
        // Special items reported through the adapter listener take the same onItemClicked path as
        // normal row clicks.
        this.listView.setAdapter(new CityAdapter(this, new CityAdapter.CityAdapterListener() {
            @Override
            public void onSpecialItemClicked(CityEntry entry) {
                LogUtil.d("SearchCityActivity", " special item clicked " + entry.name);
                GlobalSearchCityActivity.this.onItemClicked(entry);
            }
        }));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityEntry entry = (CityEntry)parent.getAdapter().getItem(position);
                LogUtil.d("SearchCityActivity", " normal item clicked " + entry.name + " " + entry.code);
                GlobalSearchCityActivity.this.onItemClicked(entry);
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    GlobalSearchCityActivity.this.hideKeyboard();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        this.indexLayout = (LinearLayout)this.findViewById(R.id.search_map_city_list_view_index);
        this.indexLayout.setOnTouchListener(indexTouchListener);

        this.tabButton = (CtripTabGroupButton)this.findViewById(R.id.search_map_city_tab_btn);
        this.tabButton.setVisibility(View.GONE);
    }

    private void initData() {
        this.loadCityList(this.isCityMode);
    }

    /**
     * Builds a two-string location entry (the my-position label, then the current city) only when
     * "currentCity" is non-empty; it is passed with "currentSCity", "cityId" (default 0) and
     * whether "currentSCType" equals 1 to setLocationSection, whose returned label is used. A null
     * intent adds no location section and returns null.
     */
    private String extractCurrentCity(Intent intent) {
        String currentCity = null;
        if (null != intent) {
            currentCity = intent.getStringExtra("currentCity");
            String currentSCity = intent.getStringExtra("currentSCity");
            int currentCityId = intent.getIntExtra("cityId", 0);
            int currentSCType = intent.getIntExtra("currentSCType", 0);
            List<String> positionInfo = new ArrayList<>();
            if (null != currentCity && currentCity.length() > 0) {
                String myLocation = this.getString(R.string.search_map_city_activity_my_position);
                positionInfo.add(myLocation);
                positionInfo.add(currentCity);
            }
            CityAdapter adapter = (CityAdapter) this.listView.getAdapter();
            return adapter.setLocationSection(positionInfo, currentSCity, currentCityId, currentSCType == 1);
        }

        return null;
    }

    private void onSearchTextChanged(Editable s) {
        if (s != null) {
            LogUtil.d("SearchCityActivity", "afterTextChanged " + s.toString());
            // Same 20-character cap as the address screen: setText re-enters this method with the
            // shortened text, and this call continues with the re-read Editable.
            if (s.length() > 20) {
                String text = s.toString().substring(0, 20);
                GlobalSearchCityActivity.this.inputView.setText(text);
                s = GlobalSearchCityActivity.this.inputView.getText();
            }
            String key = s.toString().trim();
            // Blank input does not restore the full list; showSearchResults(null) shows the
            // no-result row and hides the index.
            if (TextUtils.isEmpty(key)) {
                setClearButtonHidden(true);
                this.showSearchResults(null);
            } else {
                setClearButtonHidden(false);
                this.searchCities(key);
            }
        }
    }

    /**
     * Rebuilds the full list and makes the index visible again after search mode hid it.
     */
    private void resetIndex() {
        this.clearList();
        this.indexLayout.setVisibility(View.VISIBLE);
        this.loadCityList(this.isCityMode);
    }

    private void showSearchResults(List<CityEntry> cities) {
        this.clearList();
        // INVISIBLE rather than GONE keeps the index's space reserved while search results are
        // shown.
        this.indexLayout.setVisibility(View.INVISIBLE);
        this.showCityList(cities);
    }

    /**
     * A null or empty list adds one placeholder entry with the no-result text and isMapCity false;
     * nothing happens if the adapter is null.
     */
    private void showCityList(List<CityEntry> cities) {
        CityAdapter adapter = (CityAdapter)this.listView.getAdapter();
        if (adapter != null) {
            if (cities != null && cities.size() > 0) {
                adapter.setSearchResults(cities);
            } else {
                CityEntry cityItem = new CityEntry();
                cityItem.name = this.getString(R.string.search_map_address_no_result);
                cityItem.isMapCity = false;
                adapter.addItem(cityItem);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Also removes the index views, but leaves indexLetters untouched so renderIndex can draw them
     * again; returns null when no adapter is set.
     */
    private CityAdapter clearList() {
        CityAdapter adapter = (CityAdapter)this.listView.getAdapter();
        if (adapter == null) {
            return null;
        } else {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            this.indexLayout.removeAllViews();
            return adapter;
        }
    }

    /**
     * false shows the title and hides the input, cancel and clear buttons, dropping focus and the
     * keyboard; true does the reverse and opens the keyboard. The spinner is hidden in both cases.
     */
    private void setSearchMode(boolean searchMode) {
        if (!searchMode) {
            this.searchTitle.setVisibility(View.VISIBLE);
            this.inputView.setVisibility(View.INVISIBLE);
            this.cancelButton.setVisibility(View.INVISIBLE);

            this.inputView.clearFocus();
            this.hideKeyboard();

            this.clearButton.setVisibility(View.GONE);
            this.loadingBar.setVisibility(View.GONE);
        } else {
            this.searchTitle.setVisibility(View.INVISIBLE);
            this.inputView.setVisibility(View.VISIBLE);
            this.cancelButton.setVisibility(View.VISIBLE);

            this.inputView.requestFocus();
            this.showKeyboard();
            // Fires onSearchTextChanged with empty text, so entering search mode at once shows the
            // no-result row and hides the index.
            this.inputView.setText("");

            this.clearButton.setVisibility(View.VISIBLE);
            this.loadingBar.setVisibility(View.GONE);
        }
    }

    private void showKeyboard() {
        try {
            if (null != this.inputView) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_FORCED asks the input manager to open the keyboard even when it would not
                // open it implicitly.
                inputManager.showSoftInput(this.inputView, InputMethodManager.SHOW_FORCED);
            }
        }
        catch (Exception e) {
            LogUtil.e("SearchCityActivity", e.getMessage());
        }
    }

    private void hideKeyboard() {
        try {
            if (null != this.inputView) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            LogUtil.e("SearchCityActivity", e.getMessage());
        }
    }

    private List<String> getHistory(boolean isCityMode) {
        return SearchHistoryStore.getCityHistory(isCityMode);
    }

    private void saveHistory(String historyText, boolean isCityList){
        SearchHistoryStore.saveCityHistory(historyText, isCityList);
    }

    /**
     * Label order is built by inserting at position 0: history first, then location, so location
     * ends up on top, e.g. letters [A, B], history label H and location label L give [L, H, A, B].
     */
    private void loadCityList(boolean isCityList) {

        this.preloadCityLists();
        CityAdapter adapter = (CityAdapter)this.listView.getAdapter();
        if (null != adapter) {
            List<String> indexes = adapter.setCityModels(this.getCityModels(isCityList));
            List<String> history = this.getHistory(isCityList);
            if (null != history && history.size() > 0) {
                String historyItem = adapter.setHistorySection(history);
                if (!TextUtils.isEmpty(historyItem)) {
                    indexes.add(0, historyItem);
                }
            }
            String myLocation = this.extractCurrentCity(this.getIntent());
            // A null or empty location label adds no index entry.
            if (null != myLocation && myLocation.length() > 0) {
                indexes.add(0, myLocation);
            }
            adapter.notifyDataSetChanged();
            // indexLetters is cleared and refilled rather than replaced, since the touch listener
            // and onIndexTouched read this same list.
            this.indexLetters.clear();
            this.indexLetters.addAll(indexes);
            this.renderIndex();
        }
    }

    private void preloadCityLists() {
        // Both type codes are requested up front; the returned lists are discarded here.
        CityDataManager.getInstance().getCityModels(4128);
        CityDataManager.getInstance().getCityModels(4151);
    }

    public List<CityModelForCityList> getCityModels(boolean isCityList) {
        if (isCityList) {
            return CityDataManager.getInstance().getCityModels(4151);
        }

        return CityDataManager.getInstance().getCityModels(4128);
    }

    /**
     * Entries the adapter does not report as selectable are ignored, and the activity stays open.
     */
    private void onItemClicked(CityEntry entry) {
        CityAdapter adapter = (CityAdapter)this.listView.getAdapter();
        if (adapter.isSelectable(entry)) {
            this.finishWithCity(entry);
        }
    }

    /**
     * A null entry or one with an empty name is ignored. History is saved only when the name
     * differs from the my-position label and cityId is positive, filed under the entry's isMapCity
     * flag. The result carries "backCity" and "cityId" with result code 1001.
     */
    private void finishWithCity(CityEntry item) {
        if (null != item && null != item.name && item.name.length() != 0) {
            if (!this.getString(R.string.search_map_city_activity_my_position).equals(item.name) && item.cityId > 0) {
                this.saveHistory(CityEntry.toHistoryString(item), item.isMapCity);
            }
            Intent intent = new Intent();
            intent.putExtra("backCity", item.name);
            intent.putExtra("cityId", item.cityId);

            setResult(1001, intent);
            this.finish();
        }
    }

    /**
     * In searchCities, false and true are set back to back within the same synchronous call.
     */
    private void setListLoaded(boolean loaded) {
        if (loaded) {
            this.loadingBar.setVisibility(View.GONE);
            this.setClearButtonHidden(false);
        } else {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.setClearButtonHidden(true);
        }
    }

    private void setClearButtonHidden(boolean hidden) {
        if (null != this.clearButton) {
            if (hidden) {
                this.clearButton.setVisibility(View.GONE);
            } else {
                this.clearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each label gets height 0 and weight 1, so all rows share the index height equally, which is
     * what the touch listener's height / count row math assumes. The LayoutParams object is shared
     * by all the rows.
     */
    public void renderIndex() {
        LinearLayout.LayoutParams indexItemLayoutParams = new LinearLayout.
                LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);

        this.indexLayout.removeAllViews();
        if (this.indexLetters.size() > 0) {
            int count = this.indexLetters.size();
            for (int i = 0; i < count; i++) {
                String letterIndex = this.indexLetters.get(i);
                TextView indexTxtView = new TextView(CtripBaseApplication.getInstance());
                indexTxtView.setText(letterIndex);
                indexTxtView.setGravity(Gravity.CENTER);
                indexTxtView.setTextColor(Color.parseColor("#099fde"));
                indexTxtView.setTextSize(12f);
                indexTxtView.setLayoutParams(indexItemLayoutParams);
                this.indexLayout.addView(indexTxtView);
            }
        }
    }

    /**
     * Fallback for an index that has not been measured yet: window height minus the status bar, a
     * dimension resource and a 50dp search bar.
     */
    private int computeIndexHeight() {
        int deviceHeight = CtripAppController.getWindowHeight();
        int statusHeight = CtripFragmentExchangeController.getStatuBar();
        int actionBarHeight = (int) this.getResources().getDimension(2131166015);
        int searchBarHeight = DeviceInfoUtil.getPixelFromDip(50f);
        int indexHeight = deviceHeight - statusHeight - actionBarHeight - searchBarHeight;
        return indexHeight;
    }

    /**
     * ACTION_DOWN always scrolls, while a MOVE scrolls only when the row changes, so sliding
     * within one label does not re-scroll. Scrolling also needs a valid index and a non-empty
     * adapter; the label is mapped to a list position by the adapter.
     */
    private void onIndexTouched(int index, int touchType) {
        boolean isSelected = false;
        if (touchType == MotionEvent.ACTION_DOWN) {//改变选中项的index
            this.selectedIndex = index;
            isSelected = true;
        }
        else {
            if (this.selectedIndex != index) {
                this.selectedIndex = index;
                isSelected = true;
            }
        }
        if (isSelected) { //listView移动到这个index
            if (null != this.indexLetters && index >= 0 && index < this.indexLetters.size()) {
                LogUtil.d("SearchCityActivity", " reload index: " + this.indexLetters.get(index));
                CityAdapter adapter = (CityAdapter) this.listView.getAdapter();
                if (adapter.getCount() > 0) {
                    int adapterIndex = adapter.getPositionForIndex(this.indexLetters.get(index));
                    listView.setSelection(adapterIndex);
                }
            }
        }
    }

    /**
     * The search runs on the calling thread. A null result leaves the current list as it is, while
     * an empty list ends in the no-result row.
     */
    private void searchCities(String letter) {
        this.setListLoaded(false);
        int type = this.isCityMode ? 4151 : 4128;
        LogUtil.d("SearchCityActivity", "SEARCH TEXT: " + letter);
        List<CityEntry> cities = CityDataManager.getInstance().searchCities(letter, type);
        this.setListLoaded(true);
        if (null != cities) {
            for (CityEntry item : cities) {
                LogUtil.d("SearchCityActivity", "model info: " + item.name + " " + item.isMapCity);
            }
            this.showSearchResults(cities);
        }
    }

    /**
     * Handles only DOWN and MOVE. Returning true for every event, including DOWN, keeps the
     * following MOVE events coming to this view.
     */
    private View.OnTouchListener indexTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View present, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    if (GlobalSearchCityActivity.this.indexLetters.size() > 0) {
                        int indexHeight = present.getHeight();
                        // Before layout, getHeight() returns 0, so the computed height is used
                        // instead.
                        if (indexHeight <= 0) {
                            indexHeight = GlobalSearchCityActivity.this.computeIndexHeight();
                        }

                        int lineHeight = indexHeight / GlobalSearchCityActivity.this.indexLetters.size();
                        // Example: height 520 with 26 labels gives 20px rows; y = 105 maps to row
                        // 5, y = 600 clamps to row 25, and y = -30 clamps to row 0.
                        int calYAxis = (int) (event.getY() / lineHeight);
                        if (calYAxis >= GlobalSearchCityActivity.this.indexLetters.size()) {
                            calYAxis = GlobalSearchCityActivity.this.indexLetters.size() - 1;
                        } else if (calYAxis < 0) {
                            calYAxis = 0;
                        }
                        GlobalSearchCityActivity.this.onIndexTouched(calYAxis, event.getAction());
                    }
                    return true;
            }
            return true;
        }
    };
}
