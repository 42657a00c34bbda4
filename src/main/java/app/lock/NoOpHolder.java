/*
 * Holds a single method whose body is empty, so calling it does nothing.
 */
package app.lock;

public final class NoOpHolder {
    public void noOp() {
    }
}
