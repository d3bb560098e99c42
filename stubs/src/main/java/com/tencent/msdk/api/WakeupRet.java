package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's WakeupRet (sign-in): the game was woken by QQ or WeChat. */
public class WakeupRet {
    public int flag;
    public int platform;
}
