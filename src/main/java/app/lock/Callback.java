/*
 * Generic single-method listener that receives one result of type T.
 */
package app.lock;

public interface Callback <T> {
    void onResult(T result);
}
