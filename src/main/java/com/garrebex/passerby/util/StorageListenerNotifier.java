/*
 * A Runnable that, when run, delivers one key and value change to every StorageManager listener in
 * list order; the list is raw, so any element that is not a listener fails at the cast in the
 * loop.
 */
package com.garrebex.passerby.util;

import java.util.List;

class StorageListenerNotifier implements Runnable {

	final StorageManager storageManager;
	final List listeners;
	final String key;
	final String value;

	StorageListenerNotifier(StorageManager storageManager, List listeners,
			String key, String value) {
		this.storageManager = storageManager;
		this.listeners = listeners;
		this.key = key;
		this.value = value;
	}

	@Override
	public void run() {
		for (StorageManager.StorageListener listener : (List<StorageManager.StorageListener>) listeners) {
			listener.onStorageChanged(key, value);
		}
	}
}
