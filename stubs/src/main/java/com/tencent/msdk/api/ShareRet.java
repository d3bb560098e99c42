package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's ShareRet (sign-in): the project only receives it. */
public class ShareRet {
}
