// Stand-in for ShareSDK's entry point (replaces cn.sharesdk.framework.ShareSDK): hands out stand-in
// platforms on which nobody is signed in.
package cn.sharesdk.framework;

public class ShareSDK {

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
