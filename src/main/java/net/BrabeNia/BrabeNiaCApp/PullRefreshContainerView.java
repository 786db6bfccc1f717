/*
 * Routes the list's touches through onListTouch, which setList installs, to grow a zero-height
 * header that setRefreshHeader puts at the top of this layout. A drag counts only if it begins
 * while the list is scrolled to its top: half the finger's travel becomes the header height and
 * picks PULL or RELEASE. setRefreshState is the one place that stores the state and tells the
 * listener, and only when the state really changes. setList must be called before any touch, since
 * atTop reads the list.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Pull-to-refresh container: a vertical LinearLayout with a refresh header above a list. Dragging
 * the list down from its top shows the header (PULL), past the release distance it is RELEASE, and
 * letting go there starts LOADING; the owner sets IDLE when the reload is done. Every change of
 * state goes to the listener.
 */
public class PullRefreshContainerView extends LinearLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_LOADING = 3;

    public interface RefreshListener {
        void onChangeState(PullRefreshContainerView container, int state);
    }

    private ListView list;
    private View header;
    private RefreshListener listener;
    private int state = STATE_IDLE;
    private float startY = -1;
    private final int releaseDistance;
    private final int touchSlop;

    public PullRefreshContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 60 dp in pixels: at density 2 this is 120 px, the drag that turns PULL into RELEASE and
        // the header height kept while loading.
        releaseDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshHeader(View header) {
        if (this.header != null)
            removeView(this.header);
        this.header = header;
        // Index 0 puts the header above the list, and height 0 keeps it hidden until a pull; a
        // replaced header is removed first.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setList(ListView list) {
        this.list = list;
        list.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onListTouch(event);
            }
        });
    }

    public void setOnChangeStateListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshState(int newState) {
        // The height is set even when the state does not change, so IDLE always collapses the
        // header and LOADING holds it at releaseDistance.
        setHeaderHeight(newState == STATE_IDLE ? 0 : releaseDistance);
        if (newState == state)
            return;
        state = newState;
        if (listener != null)
            listener.onChangeState(this, newState);
    }

    private boolean onListTouch(MotionEvent event) {
        // While loading, every touch goes on to the list unhandled.
        if (state == STATE_LOADING)
            return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // -1 marks a drag that does not count: one that begins with the list scrolled down
                // cannot pull.
                startY = atTop() ? event.getY() : -1;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (startY < 0) {
                    // A drag that began mid-list starts counting from the first move that finds
                    // the list at its top.
                    startY = atTop() ? event.getY() : -1;
                    return false;
                }
                // Halving gives the pull resistance: a finger 100 px below startY makes distance
                // 50.
                int distance = (int) ((event.getY() - startY) / 2);
                // Within the touch slop, or dragging upward, the header collapses and the list
                // scrolls normally.
                if (distance <= touchSlop) {
                    setRefreshState(STATE_IDLE);
                    return false;
                }
                setRefreshState(distance >= releaseDistance ? STATE_RELEASE : STATE_PULL);
                // This overrides the fixed height that setRefreshState just set, so the header
                // follows the finger.
                setHeaderHeight(distance);
                // Consuming the move stops the list from scrolling while it is pulled.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                boolean pulled = state != STATE_IDLE;
                // Only an UP in RELEASE starts loading; a CANCEL, or letting go in PULL, returns
                // to IDLE.
                setRefreshState(state == STATE_RELEASE && event.getActionMasked() == MotionEvent.ACTION_UP ? STATE_LOADING : STATE_IDLE);
                // pulled is read before the reset, so the lift that ends a pull is consumed.
                return pulled;
            default:
                return false;
        }
    }

    private boolean atTop() {
        // At the top means the first row is visible and its top is not above the list's padding;
        // an empty list counts as at the top.
        return list.getFirstVisiblePosition() == 0 && (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
    }

    private void setHeaderHeight(int height) {
        // Without a header, state changes still reach the listener; only the resizing is skipped.
        if (header == null)
            return;
        header.getLayoutParams().height = height;
        header.requestLayout();
    }
}
