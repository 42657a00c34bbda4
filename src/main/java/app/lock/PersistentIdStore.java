/*
 * Gives each string key an int id that persists in SharedPreferences, and tracks the ids in use in
 * a SlotBitmap. The bitmap is rebuilt from the stored values when the instance is built.
 * allocateId returns an existing id or claims the lowest free slot; remove frees both the key and
 * its slot.
 */
package app.lock;

import android.content.SharedPreferences;

import java.util.Iterator;
import java.util.Set;

public class PersistentIdStore implements IdStore {
	/**
	 * Reassigned by the constructor, so the argument of the getInstance call that built the
	 * instance sizes the bitmap.
	 */
	public static int maxIds = 1000;
	private static PersistentIdStore instance = null;

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private SlotBitmap slots;

	private PersistentIdStore(int id){
		this.prefs = DownloadPlugin.getApplicationContext() .getSharedPreferences("pidown_string_id", 0);
		this.editor = this.prefs.edit();
		maxIds = id;
		this.slots = new SlotBitmap(maxIds);
		loadSlots();
	}

	/**
	 * While an instance exists, later calls ignore their argument.
	 */
	public static PersistentIdStore getInstance(int id) {
		Class localObject = PersistentIdStore.class;
		synchronized (localObject) {
			if (instance == null){
				instance = new PersistentIdStore(id);
			}
			return instance;
		}

	}

	/**
	 * Only drops the reference; the next getInstance reloads the ids from prefs.
	 */
	public void close(){
		synchronized (PersistentIdStore.class) {
			instance = null;
			return;
		}
	}

	@Override
	public int allocateId(String filename){
		int id = this.prefs.getInt(filename, -1);
		// A full bitmap returns -1, and nothing is stored for the key.
		if (id < 0){
			id = this.slots.nextFree();
			if (id >= 0){
				this.editor.putInt(filename, id).commit();
			}
		}
		return id;
	}

	@Override
	public void remove(String filename){
		int id = this.prefs.getInt(filename, -1);
		this.editor.remove(filename).commit();
		if (id >= 0){
			this.slots.clear(id);
		}
	}

	@Override
	public Set<String> getAllKeys(){
		return this.prefs.getAll().keySet();
	}

	private void loadSlots(){
		// Every value in the prefs file is read as an id, so the file must hold only Integer
		// values.
		Iterator localIterator = this.prefs.getAll().values().iterator();
		while (localIterator.hasNext()) {
			int id = ((Integer) localIterator.next()).intValue();
			this.slots.set(id);
		}
	}

}
