/*
 * Exposes four static native calls into the DyKey library, loaded on class initialization.
 */
package com.zalvilio.dykeylib;

public class DykeyJNILib {
    static {
        // If the library cannot be found, UnsatisfiedLinkError is thrown on first use of the
        // class.
        System.loadLibrary("DyKey");
    }

public native static DyKeyCodeInfo dyKeyCode(String strNonce,String strToken);
public native static DyKeyDecodeInfo dyKeyDecode(String strAuthKey,String strToken);
public native static DyKeyInfo dyKeyInfo(String strAuthKey);
public native static int dyKeySetDir(String strDir);
}
