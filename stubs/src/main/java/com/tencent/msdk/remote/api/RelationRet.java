package com.tencent.msdk.remote.api;

/** Stand-in for Tencent MSDK's RelationRet (sign-in): the project only receives it. */
public class RelationRet {
}
