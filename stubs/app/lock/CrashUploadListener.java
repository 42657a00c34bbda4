// Stand-in for the crash-report SDK's upload callback interface.
package app.lock;

public interface CrashUploadListener {
    void onEvent(int arg0, int arg1, long arg2, long arg3, boolean arg4, String arg5);

    void onStatus(int arg0);
}
