package net.BrabeNia.BrabeNiaCApp;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;


/** Shared steps of the agreement jobs (J10-J15): the user's way into "My agreements" and its screens. */
public abstract class AgreementScreens extends AppTestBase {

    /** A returning user opens the app and taps "My agreements" on the main screen. */
    protected static AgreementActivity myAgreements(String user, String password, String mobile) throws ClassNotFoundException {
        MainActivity main = loggedInMain(user, password, mobile);
        tap(main, main.getString(R.string.myAgreements));
        return (AgreementActivity) follow(main);
    }

    /** Waits for the agreement list, taps its row and waits for that agreement's dashboard. */
    protected static ListView openAgreement(AgreementActivity a, int row) {
        waitFor("the agreement list", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null
                && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getCount() > row);
        ListView list = a.findViewById(R.id.listView_listWithTitleLayout);
        list.performItemClick(list.getChildAt(row), row, row);
        waitForDashboard(a);
        return list;
    }

    protected static ListView agreementList(AgreementActivity a, int rows) {
        waitFor(rows + " agreements", () -> a.findViewById(R.id.listView_listWithTitleLayout) != null
                && ((ListView) a.findViewById(R.id.listView_listWithTitleLayout)).getCount() == rows);
        return a.findViewById(R.id.listView_listWithTitleLayout);
    }

    protected static void waitForDashboard(AgreementActivity a) {
        waitFor("the agreement's dashboard", () -> a.agreementDetails != null && a.findViewById(R.id.rootView_agreementDetails) != null);
    }

    /**
     * Pull to refresh on the dashboard: the swipe layout calls its refresh listener (reached directly: the layout
     * calls it at the end of a view animation, which Robolectric does not run); the screen takes no touches until
     * the reply, which the test waits for.
     */
    protected static void pullToRefresh(AgreementActivity a) throws ReflectiveOperationException {
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipe = a.findViewById(R.id.rootView_agreementDetails);
        swipe.setRefreshing(true);
        java.lang.reflect.Field listener = swipe.getClass().getDeclaredField("mListener");
        listener.setAccessible(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        org.junit.Assert.assertTrue("locked while it reloads", untouchable(a));
        waitFor("the refreshed dashboard", () -> !swipe.isRefreshing() && !untouchable(a));
    }

    private static boolean untouchable(AgreementActivity a) {
        return (a.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0;
    }

    /** The texts of the dialog shown last (title, message, fields, buttons). */
    protected static String dialogText() {
        AlertDialog d = dialog();
        StringBuilder sb = new StringBuilder();
        collectTexts(d.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collectTexts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), sb);
    }
}
