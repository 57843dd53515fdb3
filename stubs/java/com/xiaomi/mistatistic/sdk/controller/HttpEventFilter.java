package com.xiaomi.mistatistic.sdk.controller;

import com.xiaomi.mistatistic.sdk.data.HttpEvent;

/** Stand-in for Xiaomi statistics' HTTP event filter. */
public interface HttpEventFilter {

    HttpEvent onEvent(HttpEvent event);
}
