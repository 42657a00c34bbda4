/*
 * Maps string keys to int ids, frees a key's id on removal and lists every key that holds an id.
 */
package app.lock;

import java.util.Set;

public abstract interface IdStore {

	public abstract int allocateId(String paramString);

	public abstract void remove(String paramString);

	public abstract Set<String> getAllKeys();

}
