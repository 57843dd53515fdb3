/*
 * Lists the report channels; its single constant is the only channel available.
 */
package com.bravitor.data;

/**
 * 上报渠道
 */
public enum YDChannel {
    XIAOMI
}
