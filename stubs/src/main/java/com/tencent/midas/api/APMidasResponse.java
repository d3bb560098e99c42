package com.tencent.midas.api;

/** Stand-in for Midas's response (billing): payState 0 is paid. */
public class APMidasResponse {
    public int payState;
}
