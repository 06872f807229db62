/*
 * Plain holder for a keyword with its URL, numeric type and optional extra payload.
 */
package ctrip.android.search.helper;

public class KeywordInfo {
    public String keyword;
    public String url;
    public int type;
    public Object extra = null;
}
