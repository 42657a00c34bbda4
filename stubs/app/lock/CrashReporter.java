// Stand-in for the crash-report SDK's crash-handling callback (the app's RecentLogCollector
// implements it): CrashUploader asks it whether to take a crash, tells it of the crash, and
// stores its log text with the crash record.
package app.lock;

public interface CrashReporter {
    void onEvent(int eventCode, int timeWaste, String note);

    String getLogText();

    byte[] getAttachment();

    boolean shouldHandleCrash(Thread thread, Throwable exception);

    void onCrash(Thread thread, Throwable exception);
}
