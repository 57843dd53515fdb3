package com.xiaomi.mistatistic.sdk.data;

/** Stand-in for Xiaomi statistics' recorded HTTP event. */
public class HttpEvent {

    private final String url;

    public HttpEvent(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
