package com.zensatec.first;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the app's events to every listener, on the thread that publishes them.
 */
public class EventManager {

	private static EventManager instance;

	// Listeners are added and removed on the UI thread while timer and network threads publish.
	private List<EventInterface> listeners = new CopyOnWriteArrayList<EventInterface>();

	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void addListener(EventInterface listener) {
		listeners.add(listener);
	}

	public void removeListener(EventInterface listener) {
		listeners.remove(listener);
	}

	public void publishEvent(EventEntity event) {
		// The loop walks a snapshot, so a listener may add or remove listeners during handleEvent;
		// one that throws stops delivery to the rest.
		for (EventInterface listener : listeners) {
			listener.handleEvent(event);
		}
	}

	public void clear() {
		listeners.clear();
	}
}
