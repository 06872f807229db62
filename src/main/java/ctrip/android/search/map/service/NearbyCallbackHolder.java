/*
 * Declares no members of its own. AddressSearchCallback only renames
 * RequestManager.RequestCallback, so map code can use one callback type for both searches.
 */
package ctrip.android.search.map.service;

import ctrip.android.search.http.client.RequestManager;

/**
 * Callback of AddressSearchService: a RequestManager callback, so onSuccess gets the reply body (null for a status
 * other than 200) and onFailure the exception, both on the main thread.
 */
public class NearbyCallbackHolder {
    public interface AddressSearchCallback extends RequestManager.RequestCallback {
    }
}
