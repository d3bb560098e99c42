package com.tencent.msdk;

/** Stand-in for Tencent MSDK's platform ids (sign-in): the values of EPlatform's WeChat and QQ. */
public class WeGame {
    public static final int WXPLATID = 1;
    public static final int QQPLATID = 2;
}
