/*
 * Callback for a drop that moves an item from one position to another.
 */
package com.galtetro.app;

public interface DropListener {
	void onDrop(int from, int to);
}
