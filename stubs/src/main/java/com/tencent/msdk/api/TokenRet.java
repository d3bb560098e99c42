package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's TokenRet (sign-in): a token of a login, type 2 QQ's pay token, 3 WeChat's access token. */
public class TokenRet {
    public int type;
    public String value;
}
