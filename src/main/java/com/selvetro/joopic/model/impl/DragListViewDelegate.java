/*
 * Declares three ListView callbacks, each taking the list and row positions, for drag handling.
 */
package com.selvetro.joopic.model.impl;

import android.widget.ListView;

public interface DragListViewDelegate {

    void dragListViewEndDrag(ListView dragListView, int oldPositioin, int newPositioin);

    boolean dragListViewCanMoveRowAtPosition(ListView dragListView, int position);

    int dragListViewDragItem(ListView dragListView, int oldPosition, int newPosition);


}
