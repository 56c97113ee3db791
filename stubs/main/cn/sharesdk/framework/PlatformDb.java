// Stand-in for ShareSDK's PlatformDb (replaces cn.sharesdk.framework.PlatformDb): the stored account of
// a platform, always empty here since nobody signs in.
package cn.sharesdk.framework;

public class PlatformDb {

    public String getToken() {
        return null;
    }

    public String getTokenSecret() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public void removeAccount() {
    }
}
