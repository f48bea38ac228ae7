package android.os.handler.BumDX2UKsnxLVrE6U;

import android.os.HandlerThread;

/** Stand-in for the host app's named handler thread. */
public class InnerMethodArgsCaller extends HandlerThread {
    public InnerMethodArgsCaller(String name) {
        super(name);
    }
}
