/*
 * Receives a proxied request's outcome: code 0 after the GET returned, 1 after it threw.
 */
package ctrip.android.search.proxy;

public interface ResultCallback<T> {

    void onResult(int resultCode, T result);
}
