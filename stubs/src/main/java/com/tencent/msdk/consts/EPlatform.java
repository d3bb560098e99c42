package com.tencent.msdk.consts;

/** Stand-in for Tencent MSDK's platforms (sign-in). A platform's id is its ordinal: 1 WeChat, 2 QQ. */
public enum EPlatform {
    ePlatform_None, ePlatform_Weixin, ePlatform_QQ;

    public static EPlatform getEnum(int platform) {
        return platform > 0 && platform < values().length ? values()[platform] : ePlatform_None;
    }
}
