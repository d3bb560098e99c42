/*
 * Logs under one shared tag, and reads and writes whole text files in the app's private storage as
 * UTF-8.
 */
package com.mellevex.east2westsdk;

import android.content.Context;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class Util {

    private static final String TAG = "east2westsdk";

    public static void LOGD(String msg) {
        Log.d(TAG, msg);
    }

    public static void LOGE(String msg) {
        Log.e(TAG, msg);
    }

    // aShow false keeps the line out of the log
    public static void LOGE(String msg, boolean aShow) {
        if (aShow)
            LOGE(msg);
    }

    // the text of the app's private file, or null where it does not exist
    public static String readFile(Context context, String fileName) {
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(context.openFileInput(fileName), StandardCharsets.UTF_8)) {
            char[] buffer = new char[1024];
            int count;
            // read gives -1 at the end of the stream, which ends the loop.
            while ((count = reader.read(buffer)) > 0)
                text.append(buffer, 0, count);
        } catch (IOException e) {
            // Any other read error also gives null, and an empty file gives an empty string, not
            // null.
            return null;
        }
        return text.toString();
    }

    public static void writeFile(Context context, String fileName, String content) {
        // MODE_PRIVATE replaces the file's earlier content rather than appending. A failure is
        // only logged, so the caller can't tell that the write did not happen.
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LOGE("writeFile[" + fileName + "][" + e + "]");
        }
    }
}
