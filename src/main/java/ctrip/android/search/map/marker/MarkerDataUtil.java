/*
 * Writes address fields into Intents and Bundles, and reads them back, under one shared set of
 * keys, so an AddressItem or NearbyItem survives a result intent or a marker's extra info.
 * writeAddress and readAddress do the common part, and the latitude key also marks that data is
 * present. Readers build new objects rather than returning the ones that were written.
 */
package ctrip.android.search.map.marker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import ctrip.android.search.map.address.AddressSearchResult.AddressItem;
import ctrip.android.search.map.address.AddressSearchResult.NearbyItem;

/**
 * Carries picked addresses (result intent of the address screen) and nearby items (marker extra info) between
 * screens and markers under one set of keys.
 */
public class MarkerDataUtil {
    private static final String NAME = "name";
    private static final String ADDRESS = "address";
    private static final String REGION = "region";
    private static final String LAT = "latitude";
    private static final String LON = "longitude";
    private static final String URL = "url";
    private static final String PRODUCT_TYPE = "productType";

    /**
     * putExtras merges into any extras the intent already has and overwrites keys with the same
     * name.
     */
    public static void putAddress(Intent intent, AddressItem item) {
        Bundle bundle = new Bundle();
        writeAddress(bundle, item);
        intent.putExtras(bundle);
    }

    public static AddressItem readAddressItem(Intent intent) {
        // No latitude extra means nothing was put, so null is returned rather than an item full of
        // defaults.
        if (intent == null || intent.getExtras() == null || !intent.hasExtra(LAT)) {
            return null;
        }
        AddressItem item = new AddressItem();
        readAddress(intent.getExtras(), item);
        return item;
    }

    public static void writeItem(Bundle bundle, NearbyItem item) {
        // A null item writes nothing, so readItem on that bundle later returns null.
        if (item == null) {
            return;
        }
        writeAddress(bundle, item);
        bundle.putString(URL, item.url);
        bundle.putString(PRODUCT_TYPE, item.productType);
    }

    public static NearbyItem readItem(Bundle bundle) {
        // Same presence test as readAddressItem: a bundle without latitude gives null.
        if (bundle == null || !bundle.containsKey(LAT)) {
            return null;
        }
        NearbyItem item = new NearbyItem();
        readAddress(bundle, item);
        item.url = bundle.getString(URL);
        item.productType = bundle.getString(PRODUCT_TYPE);
        return item;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private static void writeAddress(Bundle bundle, AddressItem item) {
        bundle.putString(NAME, item.name);
        bundle.putString(ADDRESS, item.address);
        bundle.putString(REGION, item.region);
        bundle.putDouble(LAT, item.latitude);
        bundle.putDouble(LON, item.longitude);
    }

    private static void readAddress(Bundle bundle, AddressItem item) {
        item.name = bundle.getString(NAME);
        item.address = bundle.getString(ADDRESS);
        item.region = bundle.getString(REGION);
        // -180 matches AddressItem's default, so a missing coordinate stays recognisable as
        // unknown.
        item.latitude = bundle.getDouble(LAT, -180.0);
        item.longitude = bundle.getDouble(LON, -180.0);
    }
}
