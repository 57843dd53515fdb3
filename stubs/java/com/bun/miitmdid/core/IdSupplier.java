package com.bun.miitmdid.core;

/** Stand-in for the MSA device-id SDK's ids. */
public interface IdSupplier {

    String getOAID();
}
