/*
 * Holds a 200 response's body and its headers keyed by lower-cased name.
 */
package ctrip.android.search.http.client;

import java.util.Map;

public class ResponseData  {
	public String body;
	public Map<String,String> headers;
}
