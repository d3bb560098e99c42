/*
 * Loads the key settings once per process. The first getInstance call reads the properties file
 * through that context's assets and caches the result. Later calls return the same object whatever
 * context they pass.
 */
package com.mellevex.east2westsdk;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK keys, read once from the settings file in the app's assets.
 */
public class ExternalParam {

    private static final String FILE_NAME = "external_param.properties";
    private static ExternalParam sInstance;

    public String MSDKKey;
    public String QAppId;
    public String QAppKey;
    public String WAppId;
    public String WAppKey;
    public String Appkey;
    public String MidasId;

    private ExternalParam(Context context) {
        Properties param = new Properties();
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            param.load(in);
        } catch (IOException e) {
            // A missing or unreadable file is only logged; every key below then comes out null.
            Util.LOGE("ExternalParam[" + e + "]");
        }
        MSDKKey = param.getProperty("MSDKKey");
        QAppId = param.getProperty("QAppId");
        QAppKey = param.getProperty("QAppKey");
        WAppId = param.getProperty("WAppId");
        WAppKey = param.getProperty("WAppKey");
        Appkey = param.getProperty("Appkey");
        MidasId = param.getProperty("MidasId");
    }

    public static ExternalParam getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ExternalParam(context);
        }
        return sInstance;
    }
}
