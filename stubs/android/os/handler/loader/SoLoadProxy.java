package android.os.handler.loader;

/** Stand-in for the host app's native-library loader: loads the library from java.library.path. */
public final class SoLoadProxy {
    private SoLoadProxy() {
    }

    public static void loadLibrary(String name) {
        System.loadLibrary(name);
    }
}
