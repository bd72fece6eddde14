/*
 * Helpers for ListViews. setupSyncScrollListView ties two side-by-side lists together: it forwards
 * each touch gesture from the list where it began to the other list, and after the gesture ends it
 * copies that list's scroll position onto the other. Both lists share one TouchSourceHolder that
 * records who owns the gesture. callbackScrollEndIfNeeded reports reaching the end of a list once
 * per distinct end position. setListViewHeightBasedOnChildren sizes a list to the summed height of
 * its rows.
 */
package com.brinoren.sfs.tenant.module.fanfeed.helper;

import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import timber.log.Timber;

public class ViewHelper {

    /**
     * Shared by both lists' listeners. touchSource is the list that owns the gesture in progress
     * and is null between gestures. clickSource is the list whose last gesture ended with
     * ACTION_UP, and only its scrolling is mirrored. offset is added to the copied top position.
     * The wasTouched flags are set when a gesture starts on A or on B.
     */
    public static class TouchSourceHolder {
        public View clickSource;
        public View touchSource;
        public int offset = 0;
        public boolean wasTouchedA = false;
        public boolean wasTouchedB = false;
    }

    public interface OnScrollEndListener {
        void onScrollEnd();
    }

    /**
     * 横並びのListViewのスクロール状態の同期が合うようにします。
     * @param touchSourceHolder
     * @param lvA
     * @param lvB
     * @param onScrollEndListener
     */
    public static void setupSyncScrollListView(final TouchSourceHolder touchSourceHolder,
                                               final ListView lvA, final ListView lvB,
                                               @Nullable final OnScrollEndListener onScrollEndListener) {

        lvA.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvB.setOverScrollMode(View.OVER_SCROLL_NEVER);
        lvA.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(final View touchSource, MotionEvent ev)
            {
                boolean handled = false;
                if(null == touchSourceHolder.touchSource) {
                    touchSourceHolder.touchSource = touchSource;
                    touchSourceHolder.wasTouchedA = true;
                }
                // Owner events are copied to lvB and still handled here, because false is
                // returned. When lvB handles the copy, its own listener sees lvB rather than the
                // owner and takes the else branch, so the event is not sent back and forwarding
                // cannot loop.
                if(touchSource == touchSourceHolder.touchSource) {
                    lvB.dispatchTouchEvent(ev);
                    handled = false;
                    // UP hands scroll mirroring to this list and ends ownership. CANCEL only ends
                    // ownership, so clickSource keeps its previous value.
                    if (MotionEvent.ACTION_UP == ev.getAction()) {
                        touchSourceHolder.clickSource = touchSource;
                        touchSourceHolder.touchSource = null;
                    } else if (MotionEvent.ACTION_CANCEL == ev.getAction()) {
                        touchSourceHolder.touchSource = null;
                    }
                } else {
                    // An UP that this list did not start, such as one forwarded from lvB, is
                    // consumed so this list does not act on it as its own tap.
                    if (MotionEvent.ACTION_UP == ev.getAction()) {
                        handled = true;
                    }
                }
                return handled;
            }
        });
        lvB.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View touchSource, MotionEvent ev)
            {
                boolean handled = false;
                if(null == touchSourceHolder.touchSource) {
                    touchSourceHolder.touchSource = touchSource;
                    touchSourceHolder.wasTouchedB = true;
                }
                if(touchSource == touchSourceHolder.touchSource) {
                    lvA.dispatchTouchEvent(ev);
                    handled = false;
                    if (MotionEvent.ACTION_UP == ev.getAction()) {
                        touchSourceHolder.clickSource = touchSource;
                        touchSourceHolder.touchSource = null;
                    } else if (MotionEvent.ACTION_CANCEL == ev.getAction()) {
                        touchSourceHolder.touchSource = null;
                    }
                } else {
                    if (MotionEvent.ACTION_UP == ev.getAction()) {
                        handled = true;
                    }
                }
                return handled;
            }
        });
        lvA.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the end position last reported for lvA, with -1 meaning none yet. Only lvA
            // checks for the list end.
            private int preLast = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only the list that ended the last gesture pushes its position. The other list's
                // onScroll, triggered by setSelectionFromTop, therefore does not push back.
                // Example: if the first visible row is 4 with top -30 and offset is 0, row 4 of
                // lvB is placed at -30.
                if(view == touchSourceHolder.clickSource) {
                    View item = view.getChildAt(0);
                    int top = (item == null) ? 0 : item.getTop();
                    lvB.setSelectionFromTop(firstVisibleItem, top + touchSourceHolder.offset);
                }

                preLast = callbackScrollEndIfNeeded(preLast, view, firstVisibleItem, visibleItemCount, totalItemCount, onScrollEndListener);
            }
        });
        lvB.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(view == touchSourceHolder.clickSource) {
                    View item = view.getChildAt(0);
                    int top = (item == null) ? 0 : item.getTop();
                    lvA.setSelectionFromTop(firstVisibleItem, top + touchSourceHolder.offset);
                }
            }
        });
    }

    /**
     * {@link android.widget.AbsListView.OnScrollListener#onScroll(AbsListView, int, int, int)} のリスナーに挿し込んで使う
     * スクロールした結果、リストビューが最後までスクロールされた場合にコールバック{@link OnScrollEndListener#onScrollEnd()}を呼び出します。
     *
     * @param preLast
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     * @return
     */
    public static int callbackScrollEndIfNeeded(int preLast, AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, OnScrollEndListener onScrollEndListener) {
        // lastVisibleItem is one past the last visible row. Example: rows 17 to 19 visible out of
        // 20 gives 20, which equals the total, so with preLast -1 the listener fires and 20 is
        // returned. Later events at the same end return 20 without firing, and the end can only
        // fire again once the list grows, e.g. to 40. An empty list or a null listener leaves
        // preLast unchanged.
        final int lastVisibleItem = firstVisibleItem + visibleItemCount;
        if (totalItemCount == 0) return preLast;
        if (lastVisibleItem == totalItemCount && preLast != lastVisibleItem && onScrollEndListener != null) { //to avoid multiple calls for last item
            Timber.d("onScroll: scroll end.");
            onScrollEndListener.onScrollEnd();
            preLast = lastVisibleItem;
        }
        return preLast;
    }

    /**
     * 列要素を元にした動的高さ設定リストビュー
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        // The list's width with mode UNSPECIFIED sets no width limit on the rows, so that number
        // serves only as a hint.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View view = null;
        // The previous row is passed back as convertView so the adapter may reuse it. Layout
        // params are set only on the first view returned.
        for (int i = 0; i < listAdapter.getCount(); i++) {
            view = listAdapter.getView(i, view, listView);
            if (i == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            view.measure(width, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1, which is clamped at 0 for an empty
        // adapter. Example: three 50 px rows with 2 px dividers give 150 + 4 = 154.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
