// Stand-in for ShareSDK's Platform (replaces cn.sharesdk.framework.Platform): a sign-in platform that
// cannot authorize here, so every request for the user's info is answered as cancelled.
package cn.sharesdk.framework;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public boolean isAuthValid() {
        return false;
    }

    public void removeAccount(boolean removeCookie) {
    }

    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void showUser(String account) {
        if (mListener != null) {
            // ShareSDK answers later from its own thread. This stub calls onCancel at once, before
            // showUser returns.
            mListener.onCancel(this, ACTION_USER_INFOR);
        }
    }
}
