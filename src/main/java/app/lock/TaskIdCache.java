/*
 * Caches ids per key (package name plus version) in a small RotatingMap in front of an IdStore,
 * which allocates and persists them. getId, releaseId and removeStale all lock on the cache
 * object, so the map and the store change together. Any id outside 0 to 65535, including -1 from a
 * full store, makes getId throw.
 */
package app.lock;

import com.bridera.appbooster.model.AppDownloadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class TaskIdCache {

	// Two-generation map: once the current table is full, the spare one is
	// cleared and becomes the current one. Entries read from the spare table
	// are moved into the current one.
	public class RotatingMap<K, V> {
		private final int capacity;
		private int currentIndex;
		private int spareIndex;
		/**
		 * Writes go to tables[currentIndex]; tables[spareIndex] holds the previous generation.
		 */
		private HashMap<K, V>[] tables = new HashMap[2];

		public RotatingMap(int paramInt){
			this.capacity = paramInt;
			this.currentIndex = 0;
			this.spareIndex = 1;
			this.tables[(this.currentIndex)] = new HashMap();
			this.tables[(this.spareIndex)] = new HashMap();
		}

		public V get(K key){
			V value =tables[currentIndex].get(key);
			if (value == null){
				value = tables[this.spareIndex].get(key);
				tables[this.currentIndex].put(key, value);
				tables[this.spareIndex].remove(key);
			}
			return value;
		}

		public void put2(K paramK, V paramV){
			// When the current table holds capacity entries, the older generation is dropped and
			// the two tables swap roles. For example, with capacity 25 the 26th put clears the
			// spare table and starts filling it. Dropped entries leave only the cache; the IdStore
			// keeps their ids.
			if (tables[this.currentIndex].size() >= this.capacity){
				tables[this.spareIndex].clear();
				if (this.currentIndex == 0){
					this.currentIndex = 1;
					this.spareIndex = 0;
				}else{
					this.currentIndex = 0;
					this.spareIndex = 1;
				}
			}
			tables[this.currentIndex].put(paramK, paramV);
		}

		public void remove(K key){
			tables[this.currentIndex].remove(key);
			tables[this.spareIndex].remove(key);
		}
	}

	private IdStore idStore;
	private RotatingMap<String, Integer> cache;
	/**
	 * Each generation holds up to 25 keys, so the cache holds between 25 and 50 keys once it has
	 * rotated.
	 */
	private final int capacity = 25;

	public TaskIdCache(IdStore idStore){
		this.idStore = idStore;
		this.cache = new RotatingMap<>(this.capacity);
	}

	/**
	 * Checks the cache first, then asks idStore.allocateId, which returns the stored id for a
	 * known key. For example, a key with stored id 7 returns 7 and is cached.
	 */
	public int getId(String key) throws Exception{
		synchronized (this.cache) {
			Integer v = this.cache.get(key);
			if (v == null) {
				v = Integer.valueOf(this.idStore.allocateId(key));
				if ((v.intValue() > 65535) || (v.intValue() < 0)) {
					throw new Exception("too many id > 65535");
				}
				this.cache.put2(key, v);
			}
			return v;
		}
	}

	/**
	 * Removes the key from both the cache and the store, so its slot can go to the next
	 * allocation.
	 */
	public void releaseId(String key){
		synchronized (this.cache) {
			this.cache.remove(key);
			this.idStore.remove(key);
		}
	}

	/**
	 * Copies the list on the caller's thread, then on a new thread removes every stored key that
	 * is not built from some task's package name plus version.
	 */
	public void removeStale(List<AppDownloadTask> paramList){
		final ArrayList localtasks = new ArrayList<>(paramList);
		new Thread(){

			@Override
			public void run() {
				synchronized (TaskIdCache.this.cache) {
					HashSet localHashSet = new HashSet<>();
					Iterator localIterator1 = localtasks.iterator();
					AppDownloadTask localAppDownloadTask;
					while (localIterator1.hasNext()) {
						localAppDownloadTask = (AppDownloadTask) localIterator1.next();
						localHashSet.add(localAppDownloadTask.appInfo
								.getPackageName()
								+ localAppDownloadTask.appInfo.getVersion());
					}
					Iterator localIterator2 = TaskIdCache.this.idStore.getAllKeys().iterator();
					while (localIterator2.hasNext()) {
						String str = (String) localIterator2.next();
						if (localHashSet.contains(str)){
							continue;
						}
						TaskIdCache.this.idStore.remove(str);
						TaskIdCache.this.cache.remove(str);
					}
				}
			}
		}
		.start();
	}

}
