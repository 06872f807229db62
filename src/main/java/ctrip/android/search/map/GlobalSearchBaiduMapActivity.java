/*
 * Shows a Baidu map on which a place is picked from the cached device location, an address picker
 * or a city picker, and nearby items are drawn as markers around it. When the map loads, it either
 * shows the cached location or sets a default view and asks for the fine-location permission.
 * Granting it starts locating, and a located address refreshes the cache and redraws the map. The
 * address and city pickers are started for result with codes 1000 and 1001, and onActivityResult
 * routes their answers. Fields hold the location marker, the center marker and one expanded detail
 * pair, and marker clicks are dispatched on the "type" string in each marker's extra bundle.
 */
package ctrip.android.search.map;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;

import ctrip.android.activity.manager.CtripH5Manager;
import ctrip.android.fragment.helper.CtripFragmentExchangeController;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTGeoAddress;
import ctrip.android.location.CTLocation;
import ctrip.android.location.CTLocationListener;
import ctrip.android.location.CTLocationManager;
import ctrip.android.search.R;
import ctrip.android.search.util.ActionLogUtil;
import ctrip.android.search.data.SearchUtil;
import ctrip.android.search.data.SearchUtil.LocationInfo;
import ctrip.android.search.map.service.AddressSearchService;
import ctrip.android.search.map.service.NearbyCallbackHolder.AddressSearchCallback;
import ctrip.android.search.map.address.AddressSearchResult;
import ctrip.android.search.map.address.AddressSearchResult.AddressItem;
import ctrip.android.search.map.address.AddressSearchResult.NearbyItem;
import ctrip.android.search.map.address.GlobalSearchAddressActivity;
import ctrip.android.search.map.marker.DetailMarkerView;
import ctrip.android.search.map.marker.MarkerDataUtil;
import ctrip.android.search.map.marker.SimpleMarkerView;
import ctrip.android.search.map.city.GlobalSearchCityActivity;
import ctrip.android.view.urihandle.IntentHandlerUtil;
import ctrip.base.core.util.permission.PermissionListener;
import ctrip.base.core.util.permission.PermissionsDispatcher;
import ctrip.base.logical.util.map.CtripBaiduMapBaseActivity;
import ctrip.base.logical.util.map.CtripBaiduMapUtil;
import ctrip.base.logical.util.map.CtripLatLng;
import ctrip.base.logical.util.map.CtripMarker;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.LogUtil;

/**
 * The map view, the map, the zoom button fields and listener, mInfoWindow and the marker and
 * info-window helpers come from the base activity; initView binds them before any of the map
 * callbacks below can use mBaiduMap or the zoom buttons.
 */
public class GlobalSearchBaiduMapActivity extends CtripBaiduMapBaseActivity {

    private ImageView backButton = null;
    private TextView addressView = null; // 地址文字
    private TextView cityNameView = null; // 地址地区文字
    private ImageView locationButton = null; //  定位按钮

    private CtripMarker centerMarker = null; // 地图中心marker
    private CtripMarker locationMarker = null; // 地图定位点

    private LocationInfo locationInfo = null; // 定位信息

    /**
     * Becomes false once the zoom reaches either limit, so that both buttons' normal backgrounds
     * are restored only once, when the zoom later returns inside the range.
     */
    private boolean zoomBtnsEnabled = true; // 当前按钮是否可点击

    // 展开的详细信息marker
    private CtripMarker detailMarker = null;
    // 详细信息的点击区域marker
    private CtripMarker detailTouchMarker = null;

    /**
     * City id sent with each nearby search; "0" until it is set from the cached location or the
     * city picker.
     */
    private String cityId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Views are bound before the map views so the zoom buttons exist; bindViews also reads the
     * launching intent's isDomestic extra.
     */
    public void initView() {
        setContentView(R.layout.global_search_baidu_map_layout);
        bindViews(getIntent());
        bindMapViews();
        showZoomControls(false);
    }

    public void initObjects() {

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();

        LogUtil.d("GlobalSearchBMap", "---- > onMapLoaded");
        // getSelectedLatLng reloads locationInfo from the cache as a side effect, so
        // showSavedLocation then works on the fresh value.
        if (getSelectedLatLng() != null) {
            showSavedLocation();
        }
        else {
            // 未定位时显示默认中心点
            setMapCenter(CtripBaiduMapUtil.convertStringToLatLng("39.755775", "105.977537"), 4.0f);
            // With no cached coordinate, the map falls back to a fixed center at zoom level 4.0,
            // and a granted permission leads on to startLocating through permissionListener.
            requestLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the dispatcher so that permissionListener's granted, denied,
        // rationale or error callback fires.
        PermissionsDispatcher.onRequestPermissionsResult(requestCode, permissions, grantResults,
                permissionListener);
    }

    @Override
    public void onMarkerClick(CtripMarker marker) {
        super.onMarkerClick(marker);

        LogUtil.d("GlobalSearchBMap", "marker clicked");

        // Clicks are routed to onSpecialMarkerClick, which acts on the marker's "type" extra and
        // ignores markers that have none.
        onSpecialMarkerClick(marker);
    }

    @Override
    protected void refreshZoomBtn() {
        super.refreshZoomBtn();

        // Only the button at the reached limit changes its background: at the max level the
        // zoom-in button gets the "choose" drawable, and at the min level the zoom-out button
        // does. Any level in between restores both buttons' "select" drawables, but only when
        // zoomBtnsEnabled was false.
        float level = getMapZoomLevel();
        if (level >= getMapMaxZoomLevel()) {
            // 最大
            zoomBtnsEnabled = false;
            mZoomInBtn.setBackgroundResource(
                    R.drawable.search_shake_normal_top_choose);
        } else if (level <= getMapMinZoomLevel()) {
            // 最小
            zoomBtnsEnabled = false;
            mZoomOutBtn.setBackgroundResource(
                    R.drawable.search_shake_normal_bottom_choose);
        } else {
            if (!zoomBtnsEnabled) {
                zoomBtnsEnabled = true;

                // 回复按钮状态
                mZoomInBtn.setBackgroundResource(
                        R.drawable.search_shake_normal_top_select);
                mZoomOutBtn.setBackgroundResource(
                        R.drawable.search_shake_normal_bottom_select);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Request and result codes must both match: the address picker started with 1000 must also
        // answer with result code 1000. Any other pair, a cancel for example, is ignored.
        if (1000 == resultCode
            && 1000 == requestCode) {
            onAddressSelected(result);
        } else if (1001 == resultCode
            && 1001 == requestCode) {
            onCitySelected(result);
        }
    }

    @Override
    public void onMapStatusChangeFinish() {
        // Runs after each pan or zoom ends, so gesture zooming updates the zoom buttons the same
        // way the buttons themselves do.
        super.onMapStatusChangeFinish();

        // 重写此方法，为缩放做处理
        refreshZoomBtn();
    }

    /**
     * 绑定地图view
     */
    private void bindMapViews() {
        // Both the map view and the map are taken from the same support map fragment in the
        // layout.
        mMapView = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.search_map_support_map_fragment)).getMapView();
        mBaiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(
                R.id.search_map_support_map_fragment)).getBaiduMap();
    }

    /**
     * view绑定事件
     *
     * @param intent -- 初始化参数
     */
    private void bindViews(Intent intent) {
        // 设置返回按钮
        {
            // The back button only finishes this activity, with no result set.
            backButton = (ImageView) findViewById(R.id.search_map_btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        {
            cityNameView = (TextView) findViewById(R.id.search_map_location);
            cityNameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openCitySelector();
                }
            });
        }

        {
            addressView = (TextView) findViewById(R.id.search_map_location_text_view);
            addressView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddressSelector();
                }
            });
        }

        {
            // 调整地图缩放
            mZoomInBtn = findViewById(R.id.search_map_zoom_in);
            mZoomInBtn.setOnClickListener(mZoomChangeListener);

            mZoomOutBtn = findViewById(R.id.search_map_zoom_out);
            mZoomOutBtn.setOnClickListener(mZoomChangeListener);
        }

        {
            locationButton = (ImageView) findViewById(R.id.search_map_location_btn);
            locationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLocationButtonClick();
                }
            });
        }

        {
            // 判断是否国内国外，国内显示地址选择条
            boolean isDomestic = intent.getBooleanExtra("isDomestic", false);
            // The top notice bar stays visible only when the isDomestic extra is true; a missing
            // extra counts as false and hides it.
            if (!isDomestic) {
                findViewById(R.id.search_map_top_notice_linear_layout).setVisibility(View.GONE);
            }
        }
    }

    /**
     * 弹出城市选择器
     */
    private void openCitySelector() {
        // countryType is 0 when nothing has been located yet.
        int currentCityType = (locationInfo != null ? locationInfo.countryType : 0);
        // getRegionText loads locationInfo from the cache if it is still null, so the type read
        // above may be 0 while the city text still comes from the cache.
        final String currentCity = getRegionText();

        Intent intent = new Intent(this, GlobalSearchCityActivity.class);
        intent.putExtra("currentCity", currentCity);
        // Sends both the cached city name and the label now on screen, which may differ after an
        // earlier pick.
        intent.putExtra("currentSCity", cityNameView.getText().toString());
        intent.putExtra("currentSCType", currentCityType);

        // The answer arrives in onActivityResult with code 1001 and goes to onCitySelected.
        startActivityForResult(intent, 1001);
    }

    /**
     * 打开地址选择器
     */
    private void openAddressSelector() {
        // 地区
        final String addressRegion = cityNameView.getText().toString();

        Intent intent = new Intent(this, GlobalSearchAddressActivity.class);
        intent.putExtra("addressRegion", addressRegion);
        startActivityForResult(intent, 1000);
    }

    /**
     * 地址选择完毕
     *
     * @param result -- 数据参数
     */
    private void onAddressSelected(Intent result) {
        // 地址信息获取
        AddressItem addressItem = MarkerDataUtil.readAddressItem(result);

        // A latitude or longitude of -180.0 marks the item as invalid, and the method returns
        // without touching the views or the map.
        if (addressItem == null || addressItem.latitude == -180.0
            || addressItem.longitude == -180.0) {
            // 数据无效
            return;
        }

        // 确定显示的地址文字
        {
            // The label is chosen in order: the item's name, else its address, else an empty
            // string.
            String address = addressItem.name;
            if (address == null || address.length() == 0) {
                address = addressItem.address;
                if (TextUtils.isEmpty(address)) {
                    address = "";
                }
            }
            String region = addressItem.region;
            LogUtil.d("GlobalSearchBMap", "show address info: " + address + " cacheRegion: " + region
                + " lat: " + addressItem.latitude + " lon: " + addressItem.longitude);

            // 更新文字
            addressView.setText(address);
            // An empty region keeps the city label that is already shown.
            if (region != null && region.length() > 0) {
                cityNameView.setText(region);
            }
        }

        // 绑定选中点为中心位置
        // 1. 尝试清空当前所有view
        clearMapOverlays();

        // 2. 更新地图中心点
        final CtripLatLng latLng = CtripBaiduMapUtil.convertBaiduToAmap(new LatLng(addressItem.latitude,
                addressItem.longitude));

        // Overlays are cleared at once, but the redraw runs 100 ms later on this thread's Handler.
        // An exception in any step is logged and skips the steps that follow it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // 定位marker
                    {
                        // The location marker goes back at the cached device location, not at the
                        // chosen address. The center marker is added after addressView was
                        // updated, so its info window shows the new address.
                        updateLocationMarker(locationInfo.getLatLng());
                    }

                    // 移动地图
                    {
                        // The map is centered on the chosen point and zoomed by autoZoomByRadium
                        // with a factor of 1.0.
                        moveMapTo(latLng, true, 1.0f);
                    }

                    // 中心marker
                    {
                        updateCenterMarker(latLng);
                    }

                    // 更新周边条目Marker
                    {
                        // Nearby items are searched around the chosen address, with the current
                        // cityId.
                        loadNearbyItems(latLng);
                    }

                } catch (Exception ex) {
                    LogUtil.e("GlobalSearchBMap", "error " + ex.toString());
                }
            }
        }, 100);
    }

    /**
     * 城市选择完毕
     *
     * @param result -- 参数数据
     */
    private void onCitySelected(Intent result) {
        if (result != null) {
            String cityName = result.getStringExtra("backCity");
            if (TextUtils.isEmpty(cityName)) {
                return;
            }

            LogUtil.d("GlobalSearchBMap", "select city " + cityName);

            try {
                // Drops a parenthesized suffix, so "Paris(France)" becomes "Paris". Because index
                // must be above 0, a name that starts with "(" is kept whole.
                int index = cityName.indexOf("(");
                if (index > 0) {
                    cityName = cityName.substring(0, index);
                }
            } catch (Exception ex) {
                LogUtil.e("GlobalSearchBMap", "remove () content error " + ex.toString());
            }

            // A match with the localized "my position" entry means the user chose the current
            // location rather than a city.
            if (cityName.equals(getString(R.string.search_map_city_activity_my_position))) {
                // 点击的是当前位置
                // 跳转到定位点
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getSelectedLatLng() != null) {
                                showSavedLocation();
                            } else {
                                requestLocationPermission();
                            }
                        } catch (Exception ex) {
                            LogUtil.e("GlobalSearchBMap", "error " + ex.toString());
                        }
                    }
                }, 100);
            } else {
                // 搜地址
                cityNameView.setText(cityName);
                // A missing cityId extra stores "0". Picking a city neither moves the map nor
                // redraws it; it changes only the label and the next nearby search.
                cityId = String.valueOf(result.getIntExtra("cityId", 0));
            }
        }
    }

    /**
     * 获取缓存的位置信息
     *
     * @return 位置信息
     */
    private CtripLatLng getSelectedLatLng() {
        // Each call overwrites locationInfo with the cached location, unlike the two text getters
        // below, which load it only while it is null.
        locationInfo = SearchUtil.getCurrentLocation();
        return locationInfo.getLatLng();
    }

    /**
     * Returns the cached address, or a hint string when it is null or empty.
     */
    private String getAddressText() {
        if (locationInfo == null) {
            locationInfo = SearchUtil.getCurrentLocation();
        }
        String text = locationInfo.address;
        if (text == null || text.length() <= 0) {
            text = getString(R.string.search_map_address_default_address_hint);
        }
        return text;
    }

    /**
     * Returns the cached city name, or a default region string when it is null or empty.
     */
    private String getRegionText() {
        if (locationInfo == null) {
            locationInfo = SearchUtil.getCurrentLocation();
        }
        String text = locationInfo.cityName;
        if (text == null || text.length() == 0) {
            text = getString(R.string.search_map_address_default_region);
        }
        return text;
    }

    /**
     * 点击定位按钮
     */
    private void onLocationButtonClick() {
        // 1. 尝试取出坐标点
        CtripLatLng selectedLatLng = getSelectedLatLng();
        // needZoom is false, so the map recenters on the cached point and keeps its current zoom.
        if (selectedLatLng != null) {
            // 移动到当前位置
            moveMapTo(selectedLatLng, false, 1.0f);
        } else {
            // 2. 当前位置为空，请求定位权限
            requestLocationPermission();
        }
    }

    /**
     * 显示缓存的位置为地图中心
     */
    private void showSavedLocation() {
        // 1. 地址文字更新
        addressView.setText(getAddressText());

        // 2. 地区文字更新
        cityNameView.setText(getRegionText());

        // Both text labels are updated even when the cached location is invalid; markers, map
        // movement, cityId and the nearby search follow only for a valid location.
        if (locationInfo.isValidLocation()) {
            if (locationInfo != null) {
                // cityId follows the cached location, so the nearby search below uses the located
                // city.
                cityId = locationInfo.cityId;
            }

            // 取出坐标点
            CtripLatLng location = locationInfo.getLatLng();

            // 3. 定位marker
            updateLocationMarker(locationInfo.getLatLng());

            // 4. 移动地图中心点
            moveMapTo(location, true, 1.0f);

            // 5. 中心marker
            updateCenterMarker(location);

            // 6. 搜索附近的条目
            loadNearbyItems(location);
        }
    }

    /**
     * 移动地图 中心店到特定点
     *
     * @param latLng   -- 目标点
     * @param needZoom -- 是否需要缩放
     * @param zoom     -- 缩放比
     */
    private void moveMapTo(CtripLatLng latLng, boolean needZoom, float zoom) {
        // A negative zoom factor is replaced by 1.0; the factor is used only when needZoom is
        // true.
        if (zoom < 0.0f) {
            zoom = 1.0f;
        }
        this.setMapCenter(latLng);

        if (needZoom) {
            autoZoomByRadium(latLng, zoom);
        }
    }

    /**
     * 更新定位Marker信息
     *
     * @param latLng -- 坐标点
     */
    private void updateLocationMarker(CtripLatLng latLng) {
        // 添加定位marker
        if (locationMarker != null) {
            // 清除之前的marker
            locationMarker.removeMarker();
        }

        // Any older location marker has already been removed above, so at most one location marker
        // is tracked. Nothing is added while the map is not bound.
        if (mBaiduMap != null) {
            // 设置定位图标
            locationMarker = addNormalMarker(latLng, 2130838400, null);
        }
    }

    /**
     * 更新中心marker
     *
     * @param latLng 新的中心点
     */
    private void updateCenterMarker(CtripLatLng latLng) {
        // Does nothing when the map is unbound or the point is null. The old center marker is
        // removed first, so a single center marker is tracked.
        if (mBaiduMap != null && latLng != null) {
            if (centerMarker != null) {
                // 清除旧marker
                centerMarker.removeMarker();

                centerMarker = null;
            }

            // 设置地址marker
            Bundle bundle = new Bundle();
            // The "center" type makes a click on this marker toggle its info window in
            // onSpecialMarkerClick.
            bundle.putString("type", "center");
            centerMarker = addNormalMarker(latLng, 2130837643, bundle);

            // The info window text is whatever addressView shows at the time of the call.
            showCenterInfoWindow(addressView.getText().toString(), latLng);
        }
    }

    /**
     * 显示中心点的地址信息
     *
     * @param address -- 地址信息
     * @param latLng  -- 对应的位置信息
     */
    private void showCenterInfoWindow(String address, CtripLatLng latLng) {
        // 显示文字
        hideInfoWindow();

        // Any open info window is hidden first, so only this one stays on the map. View type 0 is
        // the center label, while item markers use 1.
        SimpleMarkerView simpMarkerView = new SimpleMarkerView(this);
        simpMarkerView.setViewType(0);
        simpMarkerView.setText(address);
        LogUtil.d("GlobalSearchBMap", "view item: " + simpMarkerView);

        // The window's y offset is minus 30 dp, converted to pixels, and clicking the window hides
        // it.
        addInfoWindow(simpMarkerView.view, latLng,
                -DeviceInfoUtil.getPixelFromDip(30.0f), new InfoWindow.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick() {
                        hideInfoWindow();
                    }
                });
    }

    /**
     * 添加简单样式的条目marker
     *
     * @param latLng -- 位置点
     * @param data   -- 数据
     */
    private void addSimpleItemMarker(CtripLatLng latLng, NearbyItem data) {
        // Items start as simple markers. The bundle keeps the whole item through
        // MarkerDataUtil.writeItem, so a click can rebuild it for the detail view.
        SimpleMarkerView simpMarkerView = new SimpleMarkerView(this);
        simpMarkerView.setViewType(1);
        simpMarkerView.setData(data);

        // 添加marker
        CtripMarker marker = addSpecialMarker(latLng, simpMarkerView.view, null);

        // set extra info
        {
            Bundle bundle = new Bundle();
            bundle.putString("type", "simple");
            MarkerDataUtil.writeItem(bundle, data);

            marker.setExtraInfo(bundle);
        }
    }

    /**
     * 添加详细信息marker
     *
     * @param latLng -- 位置点
     * @param data   -- 数据信息
     */
    private void addDetailMarkers(CtripLatLng latLng, NearbyItem data) {
        // 主marker，显示数据详细信息
        {
            // An expanded item is two markers at the same point: this detail view, whose bundle
            // keeps the whole item, and a touch-area layout below that carries only the url and
            // product type.
            DetailMarkerView marker = new DetailMarkerView(this);
            marker.setData(data);

            // 添加marker
            CtripMarker aMarker = addSpecialMarker(latLng, marker.view, null);

            // set extra info
            {
                Bundle bundle = new Bundle();
                bundle.putString("type", "detail");
                MarkerDataUtil.writeItem(bundle, data);

                aMarker.setExtraInfo(bundle);
            }

            // Stored so collapseDetailMarkers can later remove this pair and put the item back as
            // a simple marker.
            detailMarker = aMarker;
        }

        // 第二Marker，用于点击
        {
            LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.global_search_map_detail_more_touch, null);

            CtripMarker marker = addSpecialMarker(latLng, linearLayout, null);
            {
                Bundle bundle = new Bundle();
                bundle.putString("type", "detailTouch");
                if (data != null && data.url != null) {
                    bundle.putString("url", data.url);
                }

                if (data != null && data.productType != null) {
                    bundle.putString("pType", data.productType);
                }

                marker.setExtraInfo(bundle);
            }

            detailTouchMarker = marker;
        }

        // An action is logged for each expansion: "c_map_hotel" for the product type "hotel", and
        // "c_map_ticket" for any other type, including null.
        if (data.productType != null && "hotel".equals(data.productType)) {
            ActionLogUtil.logAction("c_map_hotel");
        } else {
            ActionLogUtil.logAction("c_map_ticket");
        }
    }

    /**
     * The location, center and detail marker references are reset here.
     */
    private void clearMapOverlays() {
        // 全部清楚并关闭info窗口
        clearAllOverlaysAndInfoWindow();

        // 清除定位信息
        locationMarker = null;
        // clearAllOverlaysAndInfoWindow has already removed these markers. Nulling the fields
        // keeps the update and collapse methods from calling removeMarker on them again.
        centerMarker = null;
        detailMarker = null;
        detailTouchMarker = null;
    }

    /**
     * 特殊点点击事件
     *
     * @param marker -- 点击target
     */
    private void onSpecialMarkerClick(CtripMarker marker) {
        // Markers without an extra bundle or a "type" are ignored.
        Bundle bundle = marker.getExtraInfo();
        if (bundle != null) {
            String type = bundle.getString("type");
            LogUtil.d("GlobalSearchBMap", "bundle: " + type);

            if (type != null) {
                if ("simple".equals(type)) {
                    {
                        // 点击了条目
                        // 隐藏提示信息
                        hideInfoWindow();
                    }

                    // 收缩之前显示的marker
                    collapseDetailMarkers();

                    // 条目marker, 需要删除，并添加详细marker
                    {
                        // The clicked simple marker is replaced by a detail pair at its position.
                        // The collapse above first turns any previously expanded item back into a
                        // simple marker.
                        marker.removeMarker();
                    }

                    {
                        // 显示详细信息
                        // 数据信息
                        NearbyItem item = MarkerDataUtil.readItem(bundle);
                        // The item is rebuilt from the bundle that addSimpleItemMarker wrote.
                        addDetailMarkers(marker.getPosition(), item);
                    }
                } else if ("detail".equals(type)) {
                    // 点击详细信息圈
                    collapseDetailMarkers();
                } else if ("detailTouch".equals(type)) {
                    // 点击了详细信息地区
                    final String url = bundle.getString("url");
                    // Only the url and product type are needed here; they are stored on the touch
                    // marker by addDetailMarkers.
                    String productType = bundle.getString("pType");

                    LogUtil.d("GlobalSearchBMap", "show detail info type: " + productType + " url: " + url);
                    openDetailUrl(productType, url);
                } else if ("center".equals(type)) {
                    // 点击了中心位置
                    if (mInfoWindow == null) {
                        // A click on the center marker toggles its window: shown when none is
                        // open, hidden when one is.
                        showCenterInfoWindow(addressView.getText().toString(), marker.getPosition());
                    } else {
                        hideInfoWindow();
                    }
                }
            }
        }
    }

    /**
     * 收缩之前的详细位置view
     */
    private void collapseDetailMarkers() {
        // 收缩前一个
        if (detailMarker != null) {
            // 移除第一个
            detailMarker.removeMarker();

            // 移除第二个
            detailTouchMarker.removeMarker();

            // 移除完更新下简单marker
            NearbyItem item = MarkerDataUtil.readItem(detailMarker.getExtraInfo());
            // The simple marker is rebuilt from the detail marker's own bundle and position, so
            // this has to run before the fields are nulled.
            addSimpleItemMarker(detailMarker.getPosition(), item);

            // 最后清空
            detailMarker = null;
            detailTouchMarker = null;
        }
    }

    /**
     * 跳转到详情页
     *
     * @param url - 跳转url
     */
    private boolean openDetailUrl(String type, String url) {
        // An empty url yields false; any other url yields true unless the jump throws. URLs
        // starting with "http" after trimming open in the H5 container, and others go to the URL
        // handler.
        boolean success = false;

        if (!TextUtils.isEmpty(url)) {
            success = true;

            try {
                if (url.trim().startsWith("http")) {
                    CtripH5Manager.goToH5Container(this, url, null);
                } else {
                    IntentHandlerUtil.isJumpByUrl(url);
                }
            } catch (Exception ex) {
                success = false;
                LogUtil.e("GlobalSearchBMap", "error jump" + ex.toString());
            }
        }

        // The detail action is logged whether or not the jump worked: "c_map_hoteldetail" for
        // "hotel", and "c_map_ticketdetail" for anything else.
        if (type != null && "hotel".equals(type)) {
            ActionLogUtil.logAction("c_map_hoteldetail");
        } else {
            ActionLogUtil.logAction("c_map_ticketdetail");
        }
        return success;
    }

    /**
     * 尝试读取附近的条目信息
     *
     * @param latLng -- 目标位置
     */
    private void loadNearbyItems(CtripLatLng latLng) {
        // A null cityId field is sent as "0".
        final String cityId = this.cityId != null ? this.cityId : "0";

        LogUtil.d("GlobalSearchBMap", "test====== " + cityId);
        AddressSearchService.getInstance().searchNearby(latLng.latitude, latLng.longitude, cityId,
                new AddressSearchCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        // Only String results are parsed. Each parsed item becomes a simple marker
                        // at its own coordinates.
                        if (result != null && result instanceof String) {
                            AddressSearchResult searchResult = AddressSearchResult.parse((String) result);
                            if (searchResult.items != null) {
                                for (NearbyItem item : searchResult.items) {
                                    CtripLatLng latLng = new CtripLatLng(item.latitude, item.longitude);
                                    addSimpleItemMarker(latLng, item);
                                }

                                // Rebuilding the center marker at its current position adds it
                                // again after the item markers and shows its info window once
                                // more.
                                if (centerMarker != null) {
                                    updateCenterMarker(centerMarker.getPosition());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Object failed) {
                        // A failure only logs the error and shows a toast; the markers already on
                        // the map stay.
                        LogUtil.d("GlobalSearchBMap", "failed : " + failed.toString());
                        MarkerDataUtil.showToast(getApplicationContext(),
                                "获取周边信息失败");
                    }
                });
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // 请求定位权限
        PermissionsDispatcher.checkPermissions(this,
                36, permissionListener,
                new String[] {Manifest.permission.ACCESS_FINE_LOCATION});
    }

    /**
     * 正式开始定位，完成定位页面
     */
    private void startLocating() {
        LogUtil.d("GlobalSearchBMap", "startLocatingPosition");
        try {
            // The progress dialog is tagged "location_dialog" so that each callback below can
            // remove it by that tag.
            showProcessDialog("", "正在定位……", "location_dialog", false, true, false);
            CTLocationManager.getInstance(this).startLocating(15000, new CTLocationListener() {
                @Override
                public void onGeoAddressSuccess(CTGeoAddress ctGeoAddress) {
                    super.onGeoAddressSuccess(ctGeoAddress);
                    CtripFragmentExchangeController.removeFragment(
                            getSupportFragmentManager(), "location_dialog");

                    // 头部文字显示完成
                    {
                        // The LatLng result is discarded. The call is there to reload
                        // locationInfo, because the text getters inside showSavedLocation reload
                        // only while it is null.
                        getSelectedLatLng();
                        showSavedLocation();
                    }
                }

                @Override
                public void onLocationFail(CTLocation.CTLocationFailType failedType) {
                    super.onLocationFail(failedType);
                    CtripFragmentExchangeController.removeFragment(
                            getSupportFragmentManager(), "location_dialog");
                    // On failure the map keeps whatever it showed before, such as the default
                    // view.
                    showErrorInfo("location_failure", "", "定位失败",
                            "", true, true);
                }

                @Override
                public void onLocationCtripCity(CTCtripCity city) {
                    super.onLocationCtripCity(city);
                    LogUtil.d("GlobalSearchBMap", "get city onLocationCtripCity");
                    if (city == null) {
                        LogUtil.d("GlobalSearchBMap", "get city error");
                        return;
                    }

                    // 更新缓存的位置信息
                    {
                        // The city callback only refreshes the cached locationInfo; it redraws
                        // nothing.
                        getSelectedLatLng();
                    }
                }
            }, true);
        } catch (Exception e) {
            LogUtil.e("GlobalSearchBMap", "START LOCATING ERROR");
        }
    }

    /**
     * This listener is shared by checkPermissions and by onRequestPermissionsResult, so every
     * permission outcome passes through it.
     */
    private PermissionListener permissionListener = new PermissionListener() {

        @Override
        public void onPermissionsGranted(int requestCode, int[] grantedResults,
                String... deniedPermissions) {
            LogUtil.d("GlobalSearchBMap", "onPermissionsGranted " + requestCode);
            // Request code 36 is the one requestLocationPermission uses; grants for any other code
            // start nothing.
            if (requestCode == 36) {
                startLocating();
            }
        }

        @Override
        public void onPermissionsDenied(int requestCode, int[] unGrantedResults,
                String... deniedPermissions) {
            // A denial is only logged, and the map stays as it is.
            LogUtil.d("GlobalSearchBMap", "onPermissionsDenied " + requestCode);
        }

        @Override
        public void onShowRequestPermissionRationale(int requestCode, boolean rationale,
                String... rationalePermissions) {
            // When a rationale is due, the permission is requested again straight away, with the
            // same request code and without showing any explanation.
            LogUtil.d("GlobalSearchBMap", "onShowRequestPermissionRationale " + requestCode);
            // 再次申请定位权限
            PermissionsDispatcher.requestPermissions(GlobalSearchBaiduMapActivity.this, requestCode,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION});
        }

        @Override
        public void onPermissionsError(int requestCode, int[] permissionResults, String errorKey,
                String... permissions) {
            // Errors are only logged; locating does not start.
            LogUtil.d("GlobalSearchBMap", "onPermissionsError " + requestCode);
        }
    };
}
