/*
 * Pairs a module name with a method name in public mutable fields.
 */
package app.lock;

public class RequestInfo {
    public String method;
    public String module;

    public RequestInfo(String module, String method) {
        this.module = module;
        this.method = method;
    }
}
