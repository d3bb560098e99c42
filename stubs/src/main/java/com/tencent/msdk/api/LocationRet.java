package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's LocationRet (sign-in): the project only receives it. */
public class LocationRet {
}
