package net.BrabeNia.BrabeNiaCApp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A list that asks its listener for more items when scrolled to the end, and appends a progress
 * footer while they load.
 */
public class EndlessListView extends ListView {
    public ArrayAdapter adapter;
    public LoadMoreListener loadMoreListener;
    public boolean loading;
    public ProgressBar progressBar;

    public LinearLayout footerLayout;

    public EndlessListView(Context context) {
        super(context);
        init();
    }

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Every constructor calls this. The scroll listener is installed through super so this class
     * receives the scroll events.
     */
    public final void init() {
        loading = false;

        createLoadingFooter();

        super.setOnScrollListener(new ScrollListener());
    }

    public final void createLoadingFooter() {
        progressBar = new ProgressBar(this.getContext(), null, android.R.attr.progressBarStyleSmall);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The heights here and at 130 for the footer are raw pixels, not density-scaled.
        layoutParams.height = 120;
        progressBar.setLayoutParams(layoutParams);
        progressBar.setPadding(6, 6, 6, 6);
        progressBar.setVisibility(View.VISIBLE);

        // Creates new linear layout to set as footer, with its gravity
        // on center.
        footerLayout = new LinearLayout(this.getContext());
        android.widget.AbsListView.LayoutParams linearParams = new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, android.widget.AbsListView.LayoutParams.WRAP_CONTENT);
        linearParams.height = 130;
        footerLayout.setGravity(Gravity.CENTER);
        footerLayout.setLayoutParams(linearParams);
        footerLayout.addView(progressBar);
    }

    /**
     * Sets the listener to call when the bottom is reached and new items must
     * be loaded.
     *
     * @param loadMoreListener The listener instance.
     */
    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Interface used to notify when the list has reached the bottom.
     */
    public interface LoadMoreListener {

        /**
         * Called when the list has reached the bottom.
         *
         * @param sender The list adapter.
         * @return Return true when more items are being loaded, so the
         * loading footer is shown.
         */
        boolean shouldLoadMore(ArrayAdapter sender);
    }

    public class ScrollListener implements OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The bottom is reached when the last visible position covers all items, e.g. first 10
            // plus 5 visible against 15 total. An empty list never counts.
            boolean reach = totalItemCount != 0 && firstVisibleItem + visibleItemCount >= totalItemCount;

            // loading blocks repeat requests while scrolling. Nothing in this class clears it or
            // removes the footer, so a later load needs loading reset from outside.
            if (!loading && reach) {
                if (loadMoreListener != null) {
                    // adapter is public and never assigned in this class, so the listener gets
                    // whatever a caller stored there.
                    if (loadMoreListener.shouldLoadMore(adapter)) {
                        loading = true;
                        // A fresh footer is built each time, so footerLayout always refers to the
                        // view just added.
                        createLoadingFooter();
                        addFooterView(footerLayout);
                    }
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
    }

}
