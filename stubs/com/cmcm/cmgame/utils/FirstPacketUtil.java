/*
 * Stand-in for the host game SDK's FirstPacketUtil (the host game SDK is not served): the game's
 * first-packet files that the host stores under the app's files, one file a URL, at
 * first_packet/<host>/<path>.
 */
package com.cmcm.cmgame.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class FirstPacketUtil {

    /** Set by the host when a game opens for the first time. */
    public static boolean sFirstOpen;

    private final File mRoot;

    public FirstPacketUtil(Context context) {
        mRoot = new File(context.getFilesDir(), "first_packet");
    }

    public FileInputStream getInterceptResponseStream(String url) {
        Uri uri = Uri.parse(url);
        File file = new File(new File(mRoot, String.valueOf(uri.getHost())), String.valueOf(uri.getPath()));
        try {
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }
}
