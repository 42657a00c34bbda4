/*
 * Lazily creates one shared MessageLoop named logic_thread, using double-checked locking on the
 * class.
 */
package app.lock;

public class MessageLoopProvider {

    private static LoopController sLoop;

    public static LoopController getLogicLoop() {
        if (sLoop == null) {
    		synchronized(MessageLoopProvider.class) {
                if (sLoop == null) {
                    sLoop = new MessageLoop("logic_thread", new LoopCallbackImpl());
                }
    		}
    	}
        return sLoop;
    }

}
