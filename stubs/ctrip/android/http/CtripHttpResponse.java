// Stand-in for the host's HTTP response wrapper. Callers read getResponse().body().bytes(); here the
// wrapper is its own response and body, holding the bytes the server sent.
package ctrip.android.http;

public class CtripHttpResponse {
    private final byte[] bytes;

    public CtripHttpResponse(byte[] bytes) {
        this.bytes = bytes;
    }

    public CtripHttpResponse getResponse() {
        return this;
    }

    public CtripHttpResponse body() {
        return this;
    }

    public byte[] bytes() {
        return bytes;
    }
}
