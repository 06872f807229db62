/*
 * Receives a proxied request's status code and its payload.
 */
package ctrip.android.search.http;

public interface ResultCallback <T>{
	
	public void onResult(int what, T t);

}
