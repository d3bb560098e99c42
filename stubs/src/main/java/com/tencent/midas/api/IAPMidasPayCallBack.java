package com.tencent.midas.api;

/** Stand-in for Midas's pay callback (billing). */
public interface IAPMidasPayCallBack {
    void MidasPayCallBack(APMidasResponse response);

    void MidasPayNeedLogin();
}
