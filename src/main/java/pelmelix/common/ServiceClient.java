package pelmelix.common;

/**
 * A client bound to a TMSService module, made by its owner (a class or a key); a module with
 * clients is not stopped by unregister.
 */
public class ServiceClient {
    public ServiceClient(Object owner) {
    }
}
