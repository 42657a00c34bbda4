/*
 * Specializes Callback to Object, giving a callback interface that adds no members of its own.
 */
package app.lock;

public interface ObjectCallback extends Callback<Object> {

}
