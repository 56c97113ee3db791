// Compile-time stand-in for the platform's hidden ITelephony AIDL interface
// (com.android.internal.telephony.ITelephony), declaring only what OdmHandle calls: endCall(),
// which current platforms no longer have. A source type replaces the class-path type as a whole,
// so Stub.asInterface is declared here too. At run time this copy is never loaded: Android's boot
// class path and Robolectric's sandbox class loader both take the platform's class first, so
// endCall() there ends in NoSuchMethodError, which OdmHandle.rejectCall catches (Error | Exception).
package com.android.internal.telephony;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ITelephony extends IInterface {

    boolean endCall() throws RemoteException;

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            // Throws here, where the platform's generated Stub wraps the binder in a proxy.
            throw new UnsupportedOperationException("compile-time stand-in; the platform's ITelephony is used at run time");
        }
    }
}
