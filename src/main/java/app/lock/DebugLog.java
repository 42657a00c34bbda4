/*
 * Builds an exception to capture the calling thread's current stack trace.
 */
package app.lock;

public class DebugLog {

   public static void logTrace(String tag, String message) {
      Exception trace = new Exception();
      trace.fillInStackTrace();
   }
}
