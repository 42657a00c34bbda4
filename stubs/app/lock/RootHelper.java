// Stand-in for the native root server that the boost starts before a scan (the su-run helper that
// RootFileReader.stopServer/exitServer stop). Without root there is nothing to start; the Java
// file reader stand-in needs no separate process. It answers whether a server could run, i.e.
// whether RootChecker reports root granted.
package app.lock;

public class RootHelper {

    public static boolean startRootServer() {
        return RootChecker.getRootState() == 1;
    }
}
