package com.tencent.msdk.api;

/** Stand-in for Tencent MSDK's RealNameAuthRet (sign-in): the project only receives it. */
public class RealNameAuthRet {
}
