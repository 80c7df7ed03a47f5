/*
 * Callbacks for dragging a list item: drag start, each move with its coordinates, and drag stop.
 */
package com.galtetro.app;

import android.view.View;
import android.widget.ListView;

public interface DragListener {
	void onDrag(int x, int y, ListView listView);
	void onStartDrag(View itemView);
	void onStopDrag(View itemView);
}
