/*
 * Plain message holder plus a helper that picks where tapping the notification goes.
 */
package com.galdaro.xband.cache;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * A message pulled from the server's push list.
 */
public class PushMessage {
    public String title;
    public String content;
    /**
     * What tapping the notification opens: a web address, or nothing for the app itself.
     */
    public String path;
    /**
     * Whether the band was in "less" mode when the message was pulled.
     */
    public boolean lessMode;

    /**
     * Intent the notification starts: the message's web page when path is an http(s) address,
     * otherwise the app's launcher screen.
     */
    public static Intent getIntent(Context context, PushMessage message) {
        if (message.path != null && (message.path.startsWith("http://") || message.path.startsWith("https://"))) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(message.path));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // getLaunchIntentForPackage returns null when the package has no launcher activity, so an
        // empty Intent is returned then instead of null.
        return intent != null ? intent : new Intent();
    }
}
