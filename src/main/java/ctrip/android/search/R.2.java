package ctrip.android.search;

public final class R {
}
