/*
 * Throws CallerDeniedException unless at least one of the given classes appears by exact name on
 * the current thread's stack. With no classes passed, it always throws.
 */
package app.lock;

public class CallerChecker {
	
	public static void checkCaller(Class<?> ...callerClass) throws CallerDeniedException {
				
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		boolean passCheck = false;
		for (int i=0; i<stack.length; i++) {
			StackTraceElement element = stack[i];			
			for(Class<?> cls : callerClass) {
				if(element.getClassName().equals(cls.getName())) {
					passCheck = true;
					break;
				}
			}
		}
		
		if(!passCheck) {
			throw new CallerDeniedException();
		}
	}
}
