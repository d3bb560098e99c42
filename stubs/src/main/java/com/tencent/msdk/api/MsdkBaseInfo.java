package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's MsdkBaseInfo (sign-in): the game's ids and keys. */
public class MsdkBaseInfo {
    public String qqAppId;
    public String qqAppKey;
    public String wxAppId;
    public String msdkKey;
    public String offerId;
    public String appVersionName;
    public int appVersionCode;
}
