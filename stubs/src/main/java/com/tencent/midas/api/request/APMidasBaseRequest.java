package com.tencent.midas.api.request;

/** Stand-in for Midas's base request (billing): who pays, and in which session. */
public class APMidasBaseRequest {
    public String offerId;
    public String openId;
    public String openKey;
    public String sessionId;
    public String sessionType;
    public String zoneId;
    public String pf;
    public String pfKey;
    public String acctType;
    public String saveValue;
}
