/*
 * Handles the reply to a request for the user's reported problem tickets on a ProblemsActivity. A
 * successful reply fills the tickets list in one of two ways. For a pull-to-refresh, the existing
 * view's list is refilled. On first load, the layout is built, together with the refresh header, a
 * loading view and the pull listener. A failed result code is passed to the activity's error
 * display, and an Exception result is shown as a message.
 */
package app.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.PullRefreshContainerView;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CallCenter_Tickets;

import app.util.AppUtils;

public class ProblemsResponseHandler implements ResultCallback{
    public final ProblemsActivity activity;

    public ProblemsResponseHandler(ProblemsActivity activity){
        this.activity=activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] extraArgs) {
        // The refresh indicator is reset first, so it stops whatever the outcome, including null
        // or error replies.
        if (activity.pullRefreshContainer != null)
        {
            activity.pullRefreshContainer.setRefreshState(PullRefreshContainerView.STATE_IDLE);
        }
        if (result == null)
        {
            AppBaseActivity.reportNullResponse(activity);
        }
        else
        {
            // Exact class comparison is used, so a subclass of the ticket type, or of Exception
            // below, matches neither branch and is silently ignored.
            if (result.getClass() == Utils_Public_CallCenter_Tickets.class)
            {
                Utils_Public_CallCenter_Tickets response = (Utils_Public_CallCenter_Tickets) result;
                if (response.getResultCode() == 0)
                {
                    // extraArgs[0] must be a Boolean that tells a pull-to-refresh from a first
                    // load; a missing or null value throws here.
                    boolean isPullAction = (Boolean)extraArgs[0];
                    if (isPullAction)
                    {
                        // A pull refresh keeps the current view and only swaps in a new adapter
                        // built from the returned tickets.
                        ArrayList problems = new ArrayList<>(Arrays.asList(response.tickets));
                        TicketListAdapter ticketsAdapter = new TicketListAdapter(activity.currentView.getContext(), R.layout.item_problem, problems);
                        ListView listView = (ListView) activity.currentView.findViewById(R.id.problemsList_userReportedProblemsLayout);
                        listView.setAdapter(ticketsAdapter);
                        listView.setOnItemClickListener(new TicketItemClickListener(activity));
                        activity.pullRefreshContainer.setList(listView);
                        activity.pullRefreshContainer.setRefreshState(PullRefreshContainerView.STATE_IDLE);
                    }
                    else
                    {
                        // The first load inflates a new layout and makes it the activity's
                        // currentView, so later pull refreshes find the list there.
                        View inflatedView = activity.getLayoutInflater().inflate(R.layout.user_reported_problems_layout, null);
                        ArrayList problems = new ArrayList<>(Arrays.asList(response.tickets));
                        TicketListAdapter ticketsAdapter = new TicketListAdapter(inflatedView.getContext(), R.layout.item_problem, problems);
                        ListView listView = (ListView) inflatedView.findViewById(R.id.problemsList_userReportedProblemsLayout);
                        listView.setAdapter(ticketsAdapter);
                        listView.setOnItemClickListener(new TicketItemClickListener(activity));
                        activity.currentView = inflatedView;
                        activity.setContentView(R.layout.user_reported_problems_layout);
                        // The refresh header is a centered text view that invites the user to pull
                        // to refresh.
                        activity.messageText = new TextView(activity);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        activity.messageText.setLayoutParams(params);
                        activity.messageText.setGravity(Gravity.CENTER);
                        activity.messageText.setText(activity.getStringResource(R.string.pullToRefresh));
                        // A full-size layout holding a centered progress bar is kept in
                        // containerLayout for the activity to use.
                        LinearLayout loadingLayout = new LinearLayout(activity);
                        loadingLayout.setGravity(Gravity.CENTER);
                        ViewGroup.LayoutParams loadingLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        loadingLayout.setLayoutParams(loadingLayoutParams);
                        ProgressBar progressBar = new ProgressBar(activity);
                        ViewGroup.LayoutParams progressParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        progressBar.setLayoutParams(progressParams);
                        loadingLayout.addView(progressBar);
                        activity.containerLayout = loadingLayout;
                        // The pull container is looked up in the new currentView and given the
                        // header, a listener that triggers the next refresh, and the list.
                        activity.pullRefreshContainer = (PullRefreshContainerView) activity.currentView.findViewById(R.id.container_userReportedProblemsLayout);
                        activity.pullRefreshContainer.setRefreshHeader(activity.messageText);
                        activity.pullRefreshContainer.setOnChangeStateListener(new ProblemsPullRefreshListener(activity));
                        activity.pullRefreshContainer.setList(listView);
                    }
                }
                else
                {
                    // A non-zero result code counts as a failure even when tickets came back.
                    activity.showResultError(response);
                }
            }
            else if (result.getClass() == Exception.class)
            {
                Exception ex = (Exception) result;
                // The exception's message is appended to the localized error label.
                AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ex.getMessage(), true);
            }
        }
    }
}
