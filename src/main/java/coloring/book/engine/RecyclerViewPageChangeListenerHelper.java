/*
 * Turns RecyclerView scroll callbacks into page-change events for a snapping list. Every scroll
 * and state change is forwarded to the listener. When scrolling settles, the position of the view
 * the SnapHelper snaps to is reported through onPageSelected, but only if it differs from the last
 * reported position.
 */
package coloring.book.engine;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

public class RecyclerViewPageChangeListenerHelper extends RecyclerView.OnScrollListener {
    private SnapHelper snapHelper;
    private OnPageChangeListener onPageChangeListener;
    /**
     * Starts at -1 so the first idle state reports a page even when it is position 0.
     */
    private int oldPosition = -1;

    public RecyclerViewPageChangeListenerHelper(SnapHelper snapHelper, OnPageChangeListener onPageChangeListener) {
        this.snapHelper = snapHelper;
        this.onPageChangeListener = onPageChangeListener;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Only the idle state can report a page, and only when the snapped position changed. With
     * no snap view the position falls back to 0.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Computed on every state change, though only the idle state uses it.
        View view = snapHelper.findSnapView(layoutManager);
        int newPosition = 0;
        if (view != null) {
            newPosition = layoutManager.getPosition(view);
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (oldPosition != newPosition) {
                    // Updated only while a listener is set, so with a null listener no position is
                    // recorded.
                    oldPosition = newPosition;
                    onPageChangeListener.onPageSelected(newPosition);
                }
            }

        }
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);

        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }
}
