package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's CardRet (sign-in): the project only receives it. */
public class CardRet {
}
