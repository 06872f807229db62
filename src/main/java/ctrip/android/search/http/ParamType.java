/*
 * Two parameter kinds, string or file, each exposing its integer code through getIntMethod.
 */
package ctrip.android.search.http;

public enum ParamType {
	STRING(0), FILE(1);
	
	private int code = 0;
	private ParamType(int value) {
		this.code = value;
	}
	
	public int getIntMethod(){
		return code;
	}
}
