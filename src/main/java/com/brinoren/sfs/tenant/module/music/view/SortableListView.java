/*
 * A ListView that turns a long press on a row into a drag. onItemLongClick starts the drag, and
 * while the dragging flag is set, onTouchEvent takes every touch event, reports row changes to the
 * DragListener and ends the drag on up or cancel. The view tracks only positions. The listener
 * moves the data and returns the position the dragged row now occupies, which the view uses as the
 * next "from" position. Dragging starts only after setSortable(true).
 */
package com.brinoren.sfs.tenant.module.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 行を長押しして上下にドラッグすると並び替えできる ListView
 * 並び替えそのもの(データの入れ替え)は DragListener が行います。
 */
public class SortableListView extends ListView implements AdapterView.OnItemLongClickListener {

    /**
     * ドラッグの通知先
     */
    public interface DragListener {
        /** ドラッグ開始。以後の現在位置を返す */
        int onStartDrag(int position);

        /** ドラッグ中に行の上を移動した。移動後の現在位置を返す */
        int onDuringDrag(int positionFrom, int positionTo);

        /** ドラッグ終了 */
        boolean onStopDrag(int positionFrom, int positionTo);
    }

    /**
     * 何もしない DragListener。必要なメソッドだけ上書きして使う。
     */
    public static class SimpleDragListener implements DragListener {
        @Override
        public int onStartDrag(int position) {
            return position;
        }

        @Override
        public int onDuringDrag(int positionFrom, int positionTo) {
            return positionTo;
        }

        /**
         * True only when the row ended somewhere other than where it started; the view does not
         * read this return value.
         */
        @Override
        public boolean onStopDrag(int positionFrom, int positionTo) {
            return positionFrom != positionTo;
        }
    }

    private DragListener dragListener = new SimpleDragListener();
    private boolean sortable = false;
    private boolean dragging = false;
    /**
     * startPosition is the row where the long press began; currentPosition is the row as last
     * returned by the listener. Both go back to INVALID_POSITION when a drag ends.
     */
    private int startPosition = INVALID_POSITION;
    private int currentPosition = INVALID_POSITION;

    public SortableListView(Context context) {
        this(context, null);
    }

    public SortableListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SortableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The view listens to its own long clicks, so another setOnItemLongClickListener call
        // replaces the drag start.
        setOnItemLongClickListener(this);
    }

    public void setDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed while sorting is off.
        if (!sortable || position == INVALID_POSITION) {
            return false;
        }
        dragging = true;
        startPosition = position;
        currentPosition = dragListener.onStartDrag(position);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return super.onTouchEvent(event);
        }
        // During a drag, every event is consumed without calling the ListView handler, so the list
        // does not scroll.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // Maps the finger to the row under it; INVALID_POSITION (between rows or outside
                // the list) is ignored.
                int position = pointToPosition((int) event.getX(), (int) event.getY());
                if (position != INVALID_POSITION && position != currentPosition) {
                    // Example: dragging row 2 over row 3 calls onDuringDrag(2, 3). With
                    // SimpleDragListener the current position becomes 3, so reaching row 4 next
                    // calls onDuringDrag(3, 4).
                    currentPosition = dragListener.onDuringDrag(currentPosition, position);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like up so that an interrupted gesture does not leave the drag
                // state set.
                dragging = false;
                dragListener.onStopDrag(startPosition, currentPosition);
                startPosition = INVALID_POSITION;
                currentPosition = INVALID_POSITION;
                return true;
            default:
                return true;
        }
    }
}
