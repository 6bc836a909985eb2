package com.NORBELIA;

import java.util.Vector;

/**
 * An event of a person while it runs: its commands (element 0 is the event id) and the index of
 * the next one.
 */
public class GameEvent {
	baseObj obj;
	Vector vec;
	int index = 1;

	public GameEvent(baseObj _obj, Vector _vec) {
		obj = _obj;
		vec = _vec;
	}
}
