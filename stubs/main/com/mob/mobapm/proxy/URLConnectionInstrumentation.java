// Stand-in for MobAPM's connection instrumentation (replaces com.mob.mobapm.proxy.URLConnectionInstrumentation):
// the APM hook measures nothing here and hands the connection back unchanged.
package com.mob.mobapm.proxy;

import java.net.URLConnection;

public class URLConnectionInstrumentation {

    public static URLConnection openConnection(URLConnection connection) {
        return connection;
    }
}
