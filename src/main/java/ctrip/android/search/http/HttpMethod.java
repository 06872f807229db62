/*
 * Four request kinds, each carrying a fixed integer code that getIntMethod returns.
 */
package ctrip.android.search.http;

public enum HttpMethod 
{
        GET(0), POST(1), POST_FILE(2), POST_IMG(3);
	private int code;
	
	private HttpMethod (int value) {
		this.code = value;
	}
	
	public int getIntMethod()
	{
		return code;
	}
}
