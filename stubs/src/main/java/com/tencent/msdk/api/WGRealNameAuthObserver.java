package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's real-name observer (sign-in). */
public interface WGRealNameAuthObserver {
    void OnRealNameAuthNotify(RealNameAuthRet ret);
}
