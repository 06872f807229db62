/*
 * Lets the user type an address query and shows search suggestions, or the stored pick history
 * when the box is empty, then returns the chosen item to the caller. Typing drives the flow: the
 * text watcher caps input at 20 characters, then either reloads history or calls searchAddress.
 * searchAddress queries AddressSearchService for the activity's region and feeds the parsed reply
 * into the single AddressAdapter that history also uses. Choosing a row either wipes history or
 * records the pick, logs the typed and clicked keywords, and finishes with result code 1000. The
 * typed text is saved through SearchHistoryStore in onPause and restored in onResume.
 */
package ctrip.android.search.map.address;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.activity.CtripBaseActivityV2;
import ctrip.android.search.R;
import ctrip.android.search.util.SearchHistoryStore;
import ctrip.android.search.util.ActionLogUtil;
import ctrip.android.search.map.service.AddressSearchService;
import ctrip.android.search.map.service.NearbyCallbackHolder;
import ctrip.android.search.map.marker.MarkerDataUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalSearchAddressActivity extends CtripBaseActivityV2 {
    private EditText inputView = null;
    private ListView listView = null;
    private View clearButton = null;
    private ProgressBar loadingBar = null;
    /**
     * Region sent with every search and copied into picked items that lack one; stays null if
     * getIntent returned null.
     */
    private String region = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.global_search_address_layout);
        Intent intent = this.getIntent();
        if (null != intent) {
            this.region = intent.getStringExtra("addressRegion");
            // A missing or empty "addressRegion" extra falls back to the default region string.
            if (null == this.region || this.region.length() == 0) {
                this.region = this.getString(R.string.search_map_address_default_region);
            }
        }
        // Must run before refreshHistory, which reads the adapter that initList installs on
        // listView.
        this.initViews();

        //表示列表替换为历史首页
        this.refreshHistory();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setText fires the text watcher, so restored non-blank text starts a new search and
        // restored empty text reloads history.
        String searchText = SearchHistoryStore.getAddressInput();
        if (null != searchText) {
            this.inputView.setText(searchText);
            this.inputView.setSelection(this.inputView.getText().length());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An empty string is stored when there is no text, so the next onResume restores an empty
        // box instead of skipping the restore.
        SearchHistoryStore.saveAddressInput(inputView.getText() != null ? this.inputView.getText().toString() : "");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        this.initInput();
        this.initList();
        this.clearButton = this.findViewById(R.id.search_map_address_clear_btn);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSearchAddressActivity.this.clearInput();
            }
        });
        View cancelBtn = this.findViewById(R.id.search_map_address_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives no address.
                GlobalSearchAddressActivity.this.finish();
            }
        });
        this.loadingBar = (ProgressBar)this.findViewById(R.id.search_map_address_loading);
    }

    private void initInput() {
        this.inputView = (EditText) this.findViewById(R.id.search_map_address_input);
        this.inputView.requestFocus();
        this.inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                LogUtil.d("SearchMapAddress", "afterTextChanged " + s.toString());
                // setText re-enters afterTextChanged with the shortened text; this outer call then
                // re-reads the Editable and continues with the same 20 characters, e.g. a pasted
                // 25-character string is cut to its first 20.
                if (s.length() > 20) {
                    String text = s.toString().substring(0, 20);
                    GlobalSearchAddressActivity.this.inputView.setText(text);
                    s = GlobalSearchAddressActivity.this.inputView.getText();
                }
                String key = s.toString().trim();
                // Whitespace-only input counts as empty, so it hides the clear button and shows
                // history instead of searching.
                if (TextUtils.isEmpty(key)) {
                    GlobalSearchAddressActivity.this.setClearButtonHidden(true);
                    GlobalSearchAddressActivity.this.refreshHistory();
                }
                else {
                    GlobalSearchAddressActivity.this.setClearButtonHidden(false);
                    GlobalSearchAddressActivity.this.searchAddress(key);
                }
            }
        });
        // actionId is not checked, so any editor action hides the keyboard and picks row 0, which
        // may be a history row or a result row depending on what the adapter holds; returning true
        // consumes the action.
        this.inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 隐藏键盘
                GlobalSearchAddressActivity.this.hideKeyboard();
                // 选择第一项
                AddressAdapter adapter = (AddressAdapter)GlobalSearchAddressActivity.this.listView.getAdapter();
                if (adapter.getCount() > 0) {
                    GlobalSearchAddressActivity.this.onSuggestionClicked(GlobalSearchAddressActivity.this.listView, 0);
                }
                return true;
            }
        });
    }

    private void initList() {
        this.listView = (ListView) this.findViewById(R.id.search_map_address_list);
        AddressAdapter adapter = new AddressAdapter(this);
        this.listView.setAdapter(adapter);
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only dragging or flinging hides the keyboard; the idle state does not.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL ||
                        scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    GlobalSearchAddressActivity.this.hideKeyboard();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GlobalSearchAddressActivity.this.onSuggestionClicked((ListView)parent, position);
            }
        });
    }

    /**
     * Dispatches on the item's actionType: 2 wipes stored history, shows a toast and reloads the
     * empty history; 0 returns the item; any other value does nothing.
     */
    private void onSuggestionClicked(ListView parent, int position) {
        AddressAdapter adapter = (AddressAdapter)parent.getAdapter();
        AddressSearchResult.AddressItem actionItem = (AddressSearchResult.AddressItem)adapter.getItem(position);
        if (actionItem.actionType == 2) {
            SearchHistoryStore.clearAddressHistory();
            MarkerDataUtil.showToast(getApplicationContext(), "清除成功");
            this.refreshHistory();
        }
        else if (actionItem.actionType == 0) {
            if (null == actionItem.region || actionItem.region.length() == 0) {
                // Writes into the adapter's own item, e.g. an item with an empty region gets the
                // activity's region before it is stored and returned.
                actionItem.region = this.region;
            }

            this.recordPick(actionItem);
            this.finishWithResult(actionItem);
        }
    }

    /**
     * A null item does nothing and the activity stays open; otherwise it logs event "c_map_ac"
     * with input_keyword and click_keyword, leaving out whichever is null.
     */
    private void finishWithResult(AddressSearchResult.AddressItem item)
    {
        //埋点
        if(item != null)
        {
            Map<String,Object> hashMap = new HashMap<>();
            if (this.inputView.getText() != null) {
                hashMap.put("input_keyword",this.inputView.getText().toString());
            }
            if (item.name != null) {
                hashMap.put("click_keyword",item.name);
            }
            ActionLogUtil.logActionWithParams("c_map_ac",hashMap);
            Intent intent = new Intent();
            MarkerDataUtil.putAddress(intent, item);
            // Callers must match result code 1000 rather than RESULT_OK to read the address from
            // the intent.
            this.setResult(1000, intent);
            this.finish();
        }
    }

    /**
     * Any exception from the input manager is logged and swallowed, so hiding the keyboard never
     * interrupts scrolling or picking.
     */
    private void hideKeyboard() {
        try {
            if (null != this.inputView) {
                InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
            }
        }
        catch (Exception e) {
            LogUtil.e("SearchMapAddress", e.getMessage());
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

    private void clearInput() {
        // setText("") already triggers the watcher, which reloads history; the next call repeats
        // that reload.
        this.inputView.setText("");
        this.refreshHistory();
    }

    /**
     * Replaces the adapter's contents with the stored history list; needs listView to be set.
     */
    private void refreshHistory() {
        List<AddressSearchResult.AddressItem> items = this.getHistoryItems();

        AddressAdapter adapter = (AddressAdapter)this.listView.getAdapter();
        adapter.setHistoryItems(items);
        adapter.notifyDataSetChanged();
    }

    private List<AddressSearchResult.AddressItem> getHistoryItems() {
        return SearchHistoryStore.getAddressHistory();
    }

    private void recordPick(AddressSearchResult.AddressItem item) {
        SearchHistoryStore.saveAddressHistory(item);
    }

    private void showSearchResults(AddressSearchResult result) {
        AddressAdapter adapter = (AddressAdapter)listView.getAdapter();
        // A null result, a non-zero status, or null or empty items all clear the list, e.g. status
        // 0 with 3 items shows 3 rows, while status 1 shows none.
        if (null == result || result.status != 0 || null == result.items || result.items.size() <= 0) {
            adapter.clearItems();
        }
        else {
            adapter.setResultItems(result.items);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The spinner and the clear button swap places: loading shows the spinner and hides the
     * button, loaded reverses that.
     */
    private void setLoaded(boolean loaded) {
        if (loaded) {
            this.loadingBar.setVisibility(View.GONE);
            this.setClearButtonHidden(false);
        } else {
            this.loadingBar.setVisibility(View.VISIBLE);
            this.setClearButtonHidden(true);
        }
    }

    private void searchAddress(String searchKey) {
        if (TextUtils.isEmpty(searchKey)) {
            this.refreshHistory();
            return;
        }
        this.setLoaded(false);

        // The region is read once here, so the request uses the value current at the time of the
        // call.
        final String requestRegion = this.region;
        AddressSearchService.getInstance().searchAddress(requestRegion, searchKey, new NearbyCallbackHolder.AddressSearchCallback() {
            @Override
            public void onSuccess(Object searchResult) {
                // The spinner is hidden on every reply, including replies that are then dropped.
                GlobalSearchAddressActivity.this.setLoaded(true);
                // Example: typing "bei" then "beij" sends two requests; if the "bei" reply lands
                // after "beij" was typed, it is ignored and the list stays for the newer key.
                if (!searchKey.equals(inputView.getText().toString().trim())) return; // an older key's answer
                AddressSearchResult result = null;
                // Only String replies are parsed; null or any other type reaches showSearchResults
                // as null and clears the list.
                if (null != searchResult && searchResult instanceof String) {
                    String resultString = (String)searchResult;
                    result = AddressSearchResult.parse(resultString);
                }
                GlobalSearchAddressActivity.this.showSearchResults(result);
            }
            @Override
            public void onFailure(Object searchError) {
                LogUtil.d("SearchMapAddress", "failed: " + searchError);
                GlobalSearchAddressActivity.this.setLoaded(true);
                if (!searchKey.equals(inputView.getText().toString().trim())) return; // an older key's answer
                // A failure for the current key clears the list, the same as an empty result.
                GlobalSearchAddressActivity.this.showSearchResults(null);
            }
        });
    }
}
