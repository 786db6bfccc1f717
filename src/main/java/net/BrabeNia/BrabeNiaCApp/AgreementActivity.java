/*
 * Shows a signed-in user's agreements and, for a chosen agreement, its details, vouchers,
 * payments, meter data and consumption charts, sending the requests it builds itself as POSTs to
 * serviceUrl through RequestManager. onCreate gets credentials and calls loadUserAgreements.
 * onResponse fills the list and, when exactly one agreement comes back, calls loadAgreement, whose
 * reply sets agreementDetails, which most button handlers then read. Screens change by inflating
 * into currentView and calling setContentView(layoutId), which swaps a fragment tagged with that
 * id. onConfigurationChanged looks those tags up to redraw voucher screens as charts in landscape
 * and as lists or details in portrait.
 */
package net.BrabeNia.BrabeNiaCApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import app.util.AppUtils;

import app.ui.LoginCompleteListener;
import app.ui.VoucherSelectionListener;
import app.ui.AgreementAdapter;
import app.ui.MeterResponseCallback;
import app.ui.ReserveErrorHandler;
import app.ui.CancelReservationErrorHandler;
import app.ui.PaymentItemClickListener;
import app.ui.AgreementItemClickListener;
import app.ui.AgreementKWResultHandler;
import app.ui.CancelReservationResultHandler;
import app.ui.ReadingUpdateResultHandler;
import app.ui.AppBaseActivity;
import app.ui.BaseActivity;
import app.ui.BaseFragment;
import app.ui.CachedViewFragment;
import app.ui.ChargeMeterClickListener;
import app.ui.ChartLabelFormatter;
import app.ui.ConfirmCallback;
import app.ui.ConsumptionDetailsClickListener;
import app.ui.DialogHelper;
import app.ui.DialogActionListener;
import app.ui.ErrorCallback;
import app.ui.GatewayChoiceListener;
import app.ui.HttpTask;
import app.ui.NationalityType;
import app.ui.NewUserFragment;
import app.ui.PaymentListAdapter;
import app.ui.CreditReserveCallback;
import app.ui.RefreshListener;
import app.ui.RemoveAgreementCallback;
import app.ui.RequestManager;
import app.ui.RequestParam;
import app.ui.ResendTokenCallback;
import app.ui.ReserveResultHandler;
import app.ui.ResultCallback;
import app.ui.AgreementSettingsResultCallback;
import app.ui.AgreementSettingsErrorCallback;
import app.ui.SmartMeterClickListener;
import app.ui.RegistrationCallback;
import app.ui.AgreementAddedCallback;
import app.ui.StsFieldWatcher;
import app.ui.SwipeTouchListener;
import app.ui.LastChargeReceiptClickListener;
import app.ui.VoucherAdapter;
import app.ui.ConsumptionPriceResultCallback;
import app.ui.WindowFlagSetter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import net.BrabeNia.BrabeNiaCApp.WCFClasses.MonthlyConsumption;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_MeterReading;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_AgreementDetails;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CustomerAgreement;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CustomerAgreements;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_PaymentBaseClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_PaymentsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_chargeBaseClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_settingsClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_voucherSlicePricesClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils__AMRChargeMeterClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_getKWQtyClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_payAPaymentClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_reserveClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_voucherClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.VoucherClass;

import org.apache.http.conn.HttpHostConnectException;

public class AgreementActivity extends AppBaseActivity implements ResultCallback, ErrorCallback, VoucherSelectionListener, EndlessListView.LoadMoreListener {

    /**
     * Set from each successful getUserAgreement reply in onResponse, and set to null by
     * onQueryAgreements. Most handlers below read it directly, so they rely on an agreement having
     * been loaded first. ensureLoggedIn and onMyPaymentsBtnClick are the places that test it for
     * null.
     */
    public Utils_Public_AgreementDetails agreementDetails;
    /**
     * Vouchers ticked for payment. selectVoucher keeps this list in step with reservedItems,
     * getSelectedTotal sums its remainAMT values, and onPayBTNClick and updateSelectionSummary
     * both treat null the same as an empty list.
     */
    public ArrayList<VoucherClass> selectedVouchers;
    /**
     * Reserve objects for the same vouchers, in selection order. When the BOP gateway is chosen
     * they are sent as one array to getPayRequestScript.
     */
    public ArrayList<Utils_reserveClass> reservedItems;
    /**
     * The voucher behind the checkbox last changed in onSelected, whether it was checked or
     * unchecked.
     */
    public VoucherClass selectedVoucher;
    /**
     * Loaded once in onCreate and started on both summary labels each time updateSelectionSummary
     * runs.
     */
    public Animation summaryAnimation;
    /**
     * These four flags are a snapshot of the agreement's notification preferences, taken just
     * before SettingsActivity opens. syncNotificationSettings compares the stored preferences
     * against them when settings return.
     */
    public boolean notifyOnNewVoucher;
    public boolean notifyOnNewPayment;
    public boolean notifyOnLowBalance;
    public boolean notifyOnAreaPowerCut;
    /**
     * Set true by onMyPaymentsBtnClick and false by hideLoadingFooter. shouldLoadMore asks for
     * another page only while it is true.
     */
    public boolean hasMorePayments;
    /**
     * Row window of the last payments page requested. It starts at 1 to 10, and shouldLoadMore
     * moves both ends up by 10 before each further page, so the second request is 11 to 20.
     */
    public int pageFromRow;
    public int pageToRow;
    /**
     * The payments list from the latest first-page reply. Load-more replies clear its loading
     * flag, hide its progress bar and remove its footer.
     */
    public EndlessListView endlessListView;
    /**
     * Credentials used for the agreement requests. They come from the session, from the
     * LoginActivity.autoLogin callback or from the login form in onQueryAgreements.
     */
    public String username;
    public String password;
    /**
     * The languageList preference as it was when settings were opened from the options menu.
     */
    public String languageSetting;
    /**
     * Set by showVoucher so that onConfigurationChanged can redraw the same voucher after a
     * rotation.
     */
    public VoucherClass currentVoucher;
    /**
     * The one-time rotate hint. Any configuration change hides it and drops the reference.
     */
    public AlertDialog rotateNotifierDialog;

    // Palette colours; evaluated at class load, the results are not kept.
    static {
        Color.rgb(190, 235, 110);
        Color.rgb(255, 237, 130);
        Color.rgb(245, 200, 130);
        Color.rgb(130, 234, 255);
        Color.rgb(255, 130, 147);
    }

    /**
     * Builds the agreement-list screen and then starts the login path. Session credentials, when
     * present, are used directly and the method returns. Otherwise LoginActivity.autoLogin
     * supplies them through its callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored from saved state nothing below runs. AppUtils.restartApp is called and the
        // screen isn't rebuilt from the bundle.
        if(savedInstanceState != null)
        {
            AppUtils.restartApp(this);
            return;
        }
        // super.setContentView bypasses this class's override, so neither currentLayoutId nor the
        // fragment swap is touched here. addFragment then puts the list view into the container.
        super.setContentView(R.layout.fragment_containet_layout);
        currentView = getLayoutInflater().inflate(R.layout.list_with_title,null);
        addFragment(R.id.layoutsAsFragmentContainer,R.layout.list_with_title,currentView,"");
        // Starts as an empty list rather than null, so selection code can add to it before any
        // reset.
        selectedVouchers = new ArrayList<>(0);
        summaryAnimation=   AnimationUtils.loadAnimation(this,R.anim.text_view_noti_animation);
        setTitle(R.string.myAgreements);

        // This only calls onQueryAgreements, which returns at once when the login form's username
        // field isn't in the view.
        if(getIntent().getBooleanExtra("autoLogin", false)==true)
        {
            onQueryAgreements(findViewById(R.id.loginBtn_LoginByAgree));
        }

        // A non-empty session user wins. The return skips the autoLogin path below.
        username = AppBaseActivity.getSessionUser();
        if (username != null && !username.isEmpty()) {
            password = AppBaseActivity.getSessionPassword();
            loadUserAgreements(username, password);
            return;
        }

        // The callback stores the returned credentials in the fields before loading, because later
        // agreement requests read username and password from there.
        LoginActivity.autoLogin(this, new LoginCompleteListener() {
            @Override
            public void onLoginComplete(String userName, String password, Utils_Public_settingsClass settings) {
                AgreementActivity.this.username = userName;
                AgreementActivity.this.password = password;
                loadUserAgreements(userName, password);
            }
        });
    }

    /**
     * Runs for the agreements list, which onResponse registers for context menus, and fills the
     * header and items from menu_agree_item.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(getString(R.string.selectOption));
        getMenuInflater().inflate(R.menu.menu_agree_item, menu);

    }

    /**
     * The menu info's position indexes the list adapter, so the item picked matches the row that
     * was long-pressed.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId())
        {

            case R.id.removeAgree_menuItem:

                ListView listView =  (ListView)findViewById(R.id.listView_listWithTitleLayout);
                // agreeNo is captured as a final local so that the confirm callback, which runs
                // later, sends the row that was pressed.
                final String agreeNo = ((Utils_Public_AgreementDetails)listView.getAdapter().getItem(info.position)).agreeNo;

                // The string resource's "{0}" placeholder is replaced with the agreement nick
                // followed by the number in brackets, for example "Home [12345 ] ".
                showConfirmWithTitle(getString(R.string.areYouSureWantDelete).replace("{0}",((Utils_Public_AgreementDetails)listView.getAdapter().getItem(info.position)).getAgreementNick() + " [" + agreeNo + " ] " ), getString(R.string.removeAgreement), getString(R.string.cancel), new ConfirmCallback() {
                    @Override
                    public void onResult(boolean OK, Object[] values) {
                        // Nothing is sent unless the user confirms. removeAgreementFromUserAccount
                        // answers to RemoveAgreementCallback, and failures go to this activity's
                        // onError.
                        if(OK) {
                            RequestManager RM = newRequest();
                            ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
                            AppBaseActivity.addCommonParams(true, true, arguments, AgreementActivity.this);
                            arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(AgreementActivity.this)));
                            arguments.add(RequestManager.newParam("username", username));
                            arguments.add(RequestManager.newParam("agreeNo", agreeNo));
                            // A 20-second timeout is set, shorter than the 60 and 120 seconds used
                            // for loading agreements.
                            RM.timeoutMs = 20000;
                            showWaitDialog(true);
                            RM.executeWithProgressDialog(Utils_ResultCodeClass.class, serviceUrl, "removeAgreementFromUserAccount", arguments, "POST", progressDialog, false, new RemoveAgreementCallback(AgreementActivity.this), AgreementActivity.this, null);
                        }
                    }
                });
                return true;

            default:
                return super.onContextItemSelected(item);

        }
    }

    /**
     * Reads the four preferences stored under "notifyOn..._" plus agreeNo, with true as the
     * default, and sends updateAgreementRegisteredDevice only when at least one differs from the
     * snapshot fields. Both callbacks receive the old snapshot values along with agreeNo.
     */
    private void syncNotificationSettings()
    {
        PreferenceManager.getDefaultSharedPreferences(this);
        boolean newNotifyOnNewVoucher = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnNewVoucher_" + agreementDetails.agreeNo, true);
        boolean newNotifyOnNewPayment = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnNewPayment_" + agreementDetails.agreeNo, true);
        boolean newNotifyOnLowBalance = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnLowBalance_" + agreementDetails.agreeNo, true);
        boolean newNotifyOnAreaPowerCut = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnAreaPowerCut_" + agreementDetails.agreeNo, true);

        // If nothing changed, no request is made, so returning from settings without edits costs
        // no network call.
        if (notifyOnNewVoucher != newNotifyOnNewVoucher || notifyOnNewPayment != newNotifyOnNewPayment || notifyOnLowBalance != newNotifyOnLowBalance || notifyOnAreaPowerCut != newNotifyOnAreaPowerCut) {
            RequestManager RM = newRequest();
            ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
            AppBaseActivity.addCommonParams(true, false, arguments, this);
            arguments.add(RequestManager.newParam("IMEI", AppUtils.getImei(this)));
            arguments.add(RequestManager.newParam("agreeNo", agreementDetails.agreeNo));
            arguments.add(RequestManager.newParam("notiOnAgreeNewVoucher", newNotifyOnNewVoucher));
            arguments.add(RequestManager.newParam("notiOnAgreeNewPayment", newNotifyOnNewPayment));
            arguments.add(RequestManager.newParam("notiOnSmartMeterLowBalance", newNotifyOnLowBalance));
            arguments.add(RequestManager.newParam("notiOnAgreeAreaPowerCut", newNotifyOnAreaPowerCut));

            RM.timeoutMs = 40000;

            // executeSimple is used here, so no progress dialog is shown. The result and error
            // callbacks are separate objects.
            RM.executeSimple(
                    Utils_ResultCodeClass.class,
                    serviceUrl,
                    "updateAgreementRegisteredDevice",
                    arguments,
                    "POST",
                    new AgreementSettingsResultCallback(this, agreementDetails.agreeNo, notifyOnNewVoucher, notifyOnNewPayment, notifyOnLowBalance, notifyOnAreaPowerCut)
                    , new AgreementSettingsErrorCallback(this, agreementDetails.agreeNo, notifyOnNewVoucher, notifyOnNewPayment, notifyOnLowBalance, notifyOnAreaPowerCut)
                    , null);
        }


    }

    /**
     * The reply reaches onResponse as Utils_Public_CustomerAgreements, and failures reach onError,
     * because this activity is passed as both callbacks. The last argument is null, so
     * onResponse's final refresh check is skipped for this reply.
     */
    public final void loadUserAgreements(String username, String password)
    {
        RequestManager RM = newRequest();
        ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true, true, arguments, this);
        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        arguments.add(RequestManager.newParam("username", username));
        arguments.add(RequestManager.newParam("password", password));
        RM.timeoutMs = 60000;
        RM.executeWithProgressDialog(Utils_Public_CustomerAgreements.class, serviceUrl, "getUserAgreements", arguments, "POST", progressDialog, false, this, this, null);

    }

    /**
     * Handles the login form's submit button. The early return keeps it from running when the form
     * isn't on screen, as in the onCreate autoLogin path.
     */
    public void onQueryAgreements(View view)
    {

        if(findViewById(R.id.usernameField_LoginByAgree) == null)
            return;
        // The previous agreement and selection are dropped before the new credentials are read.
        agreementDetails = null;
        selectedVouchers = null;

        username = getInputText(R.id.usernameField_LoginByAgree);
        password = getInputText(R.id.passwordField_LoginByAgree);
        CheckBox save = (CheckBox)findViewById(R.id.rememberMeCheck_LoginByAgree);
        // The rememberMe flag and the username are saved even when the fields turn out empty. The
        // password is stored encrypted only when the box is ticked; otherwise the stored value is
        // overwritten with an empty string.
        AppBaseActivity.saveBooleanPreference(this, "rememberMe", save.isChecked());
        AppBaseActivity.saveStringPreference(this, "userN", username);

        if(save.isChecked())
            AppBaseActivity.saveEncryptedPreference(this, "yhnujm", password);
        else
            AppBaseActivity.saveEncryptedPreference(this, "yhnujm", "");

        // Both fields must be non-empty. For example, a username with a blank password falls
        // through to the validation message and sends nothing.
        if(!username.isEmpty() && !password.isEmpty()) {

            loadUserAgreements(username, password);
            AppUtils.hideKeyboard(this);
            return;
        }

        showMessageById(R.string.pleaseEnterValidUsernameAndPassword);

    }

    /**
     * dontShowProgress is passed as params[0], and onResponse reads it back as isRefreshOperation.
     * So true means the details screen already shown is refreshed in place with no progress
     * dialog, and false means a fresh screen with a wait dialog.
     */
    public final void loadAgreement(String username, String password, String agreeNo,boolean dontShowProgress)
    {
        RequestManager RM = newRequest();
        ArrayList<RequestParam> arguments = new ArrayList<>();
        AppBaseActivity.addCommonParams(true, true, arguments, this);
        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        arguments.add(RequestManager.newParam("username", username));
        arguments.add(RequestManager.newParam("password", password));
        arguments.add(RequestManager.newParam("agreeNo",agreeNo));
        arguments.add(RequestManager.newParam("IMEI", AppUtils.getImei(this)));
        if(!dontShowProgress)
            showWaitDialog();


        // A null progress dialog is passed on refreshes, so only the swipe indicator shows
        // progress.
        ProgressDialog progress = null;
        if(!dontShowProgress)
            progress = progressDialog;

        // The timeout is 120 seconds, the longest used here for loading.
        RM.timeoutMs = 120000;

        RM.executeWithProgressDialog(Utils_Public_CustomerAgreement.class, serviceUrl, "getUserAgreement", arguments, "POST", progress, false, this, this, new Object[]{dontShowProgress});

    }

    /**
     * Makes the window untouchable through WindowFlagSetter, on the UI thread, then reloads the
     * shown agreement; stopRefreshing clears the flag again.
     */
    public final void loadAgreementUsage(boolean dontShowProgress)
    {
        runOnUiThread(new WindowFlagSetter(this));
        loadAgreement(username, password, agreementDetails.agreeNo, dontShowProgress);
    }

    /**
     * Hides the details table with a 300 ms slide.
     */
    public void hideDetails(View view)
    {
        slideView((TableLayout) findViewById(R.id.contentLayout_agreementDetailsLayout), 300, true);
    }

    /**
     * Static wrapper used from callbacks. An empty okBtnTxt falls back to the R.string.ok text.
     */
    public static void showOkDialog(AgreementActivity activity, Context context, String title, String body, String okBtnTxt)
    {
        AppUtils.showAlert(context, title, body, okBtnTxt.isEmpty() ? activity.getStringResource(R.string.ok) : okBtnTxt);
    }

    public static void showReadingResult(AgreementActivity activity, Utils_MeterReading readingResult)
    {
        activity.showMeterReadingDetails(readingResult);
    }

    /**
     * Builds a four-line body: the reading in KW, the reading date, the time formatted as
     * "hh:mm:ss a" (12-hour with an AM/PM marker) and the prepayment balance, each value in square
     * brackets.
     */
    public final void showMeterReadingDetails(Utils_MeterReading readingResult)
    {
        String dialogBody = getString(R.string.reading) + " = [" + readingResult.currentReadingKW + "]KW\n";
        dialogBody += getString(R.string.readingDate) + " = [" + AppUtils.formatDate(readingResult.readingDateTime) + "]\n";
        dialogBody += getString(R.string.readingTime) + " = [" + AppUtils.formatDate(readingResult.readingDateTime,"hh:mm:ss a") + "]\n";
        dialogBody += getString(R.string.prepaymentBalance) + " = [" + readingResult.prepaymentBalance + "]";
        AppUtils.showAlert(this, getStringResource(R.string.readSmartMeter), dialogBody, getStringResource(R.string.ok));
    }

    public void showRotateMessage(View view)
    {
        AppUtils.showMessage(this, getString(R.string.rotateYourDevice), true);
    }

    /**
     * With no paid or unpaid vouchers only a message is shown. AppUtils.isLandscape picks the chart
     * or the list form, and onConfigurationChanged swaps between the same two later.
     */
    public void onViewALLVouchersBtnClick(View view)
    {
        if(agreementDetails.unpaidVouchersCount == 0 && agreementDetails.paidVouchersCount == 0)
        {
            AppUtils.showMessage(this, getStringResource(R.string.noResultsFound), true);
            return;
        }


        if(AppUtils.isLandscape(this))
                showAllVouchersChart(true);
        else
                showAllVouchersList(true);

        // The flag is saved before the dialog is built, so the hint appears once for each stored
        // preference set, even if the dialog is dismissed at once.
        if(!getAppPreferences().getBoolean("didUserSeeRotateForVouchers", false))
        {
            AppBaseActivity.saveBooleanPreference(this, "didUserSeeRotateForVouchers", true);
            String message = getStringResource(R.string.rotateYourDevice) + "\n";

            String ok = getStringResource(R.string.ok);
            View inflatedView = getLayoutInflater().inflate(R.layout.rotate_notifier_layout, null);
            setTextById(inflatedView, R.id.rotateLBL_rotateNotifierLayout, message);
            rotateNotifierDialog = AppUtils.showViewDialog(this, inflatedView, "",ok);
        }

    }

    /**
     * Draws every consumption voucher as a bar chart. The empty listener means taps on bars do
     * nothing beyond the chart's own highlighting.
     */
    public final void showAllVouchersChart(boolean setCurrent)
    {
        ensureLoggedIn();
        currentView = getLayoutInflater().inflate(R.layout.user_all_vouchers, null);
        BarChart vouchersChart = (BarChart) currentView.findViewById(R.id.vouchersChart_userAllVouchersLayout);

        // buildConsumptionChart lowers 9999 to the list size whenever the list is that long or
        // shorter, so 37 vouchers give 37 bars.
        int maxEntries = 9999;

        buildConsumptionChart(vouchersChart,
                agreementDetails.getConsumptionVouchersAsMonthlyConsumption(),
                maxEntries,
                new OnChartValueSelectedListener() {},
                new SimpleDateFormat(getStringResource(R.string.short_ddMMYYYY)),
                getStringResource(R.string.consumption),
                true);

        if(setCurrent)
            setContentView(R.layout.user_all_vouchers);
        else{
            // The tag is String.valueOf(layout id), as set by setContentView. When its view is null
            // only rootView is replaced, and the share action reads rootView.
            CachedViewFragment f = (CachedViewFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(R.layout.user_all_vouchers));
            ViewGroup frame = (ViewGroup)f.getView();
            if(frame != null) {
                frame.removeAllViews();
                frame.addView(currentView);
            }
            f.rootView = currentView;
        }
    }

    /**
     * Shows all vouchers, sorted, in a list with swipe tabs for all, unpaid and paid. Passing null
     * as the adapter's selection listener gives no checkbox handling here, unlike the unpaid
     * screen.
     */
    public final void showAllVouchersList(boolean setCurrent)
    {
        ensureLoggedIn();
        if(agreementDetails.unpaidVouchersCount == 0 && agreementDetails.paidVouchersCount == 0)
        {
            AppUtils.showMessage(this, getStringResource(R.string.noResultsFound), true);
            return;
        }
        View inflatedView = getLayoutInflater().inflate(R.layout.user_all_vouchers, null);

        ArrayList<VoucherClass> vouchers = agreementDetails.getAllVouchersSorted(false);
        final VoucherAdapter va = new VoucherAdapter(inflatedView.getContext(), R.layout.item_voucher, vouchers, null);


        final ListView lv = (ListView) inflatedView.findViewById(R.id.item_allVouchers_userAllVouchers);
        // The tag holds the id of the tab button currently shown. It starts at the "all" button,
        // and onChangeViewOfVouchersBtnClick updates it, so swipes move relative to the visible
        // tab.
        lv.setTag(R.id.listViewAllVouchers_Tag, R.id.allVouchersBtn_userAllVouchers);
        lv.setOnTouchListener(new SwipeTouchListener(lv.getContext()){

            // Swipe directions are swapped when AppUtils.isArabic is true, the same flag that
            // changeMeterReading sends as isArabicLang.
            @Override
            public void onSwipeLeft() {

                    if(!AppUtils.isArabic(AgreementActivity.this))
                        selectNextTab();
                    else
                        selectPreviousTab();

            }

            @Override
            public void onSwipeRight() {

                    if(!AppUtils.isArabic(AgreementActivity.this))
                        selectPreviousTab();
                    else
                        selectNextTab();
            }

            // Cycles all, then unpaid, then paid, then all again. Any other tag gives id 0.
            private void selectNextTab()
            {
                int tag = (int)lv.getTag(R.id.listViewAllVouchers_Tag);
                int nextBtnId = R.id.paidVouchersBtn_userAllVouchers;

                if(tag == R.id.allVouchersBtn_userAllVouchers)
                    nextBtnId = R.id.unpaidVouchersBtn_userAllVouchers;
                else if(tag == R.id.unpaidVouchersBtn_userAllVouchers)
                    nextBtnId = R.id.paidVouchersBtn_userAllVouchers;
                else if(tag == R.id.paidVouchersBtn_userAllVouchers)
                    nextBtnId = R.id.allVouchersBtn_userAllVouchers;
                else
                    nextBtnId = 0;


                Button nextBtn = (Button)findViewById(nextBtnId);
                onChangeViewOfVouchersBtnClick(nextBtn);

            }

            // Cycles the other way: all, then paid, then unpaid, then all again. Any other tag
            // gives id 0.
            private void selectPreviousTab()
            {
                int tag = (int)lv.getTag(R.id.listViewAllVouchers_Tag);
                int previousBtnId = R.id.paidVouchersBtn_userAllVouchers;

                if(tag == R.id.allVouchersBtn_userAllVouchers)
                    previousBtnId = R.id.paidVouchersBtn_userAllVouchers;
                else if(tag == R.id.unpaidVouchersBtn_userAllVouchers)
                    previousBtnId = R.id.allVouchersBtn_userAllVouchers;
                else if(tag == R.id.paidVouchersBtn_userAllVouchers)
                    previousBtnId = R.id.unpaidVouchersBtn_userAllVouchers;
                else
                    previousBtnId = 0;


                Button previousBtn = (Button)findViewById(previousBtnId);
                onChangeViewOfVouchersBtnClick(previousBtn);

            }

        });

        // A row tap opens that voucher through showVoucher, so the orientation decides between
        // chart and details.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AgreementActivity.showVoucherFromList(AgreementActivity.this, (VoucherClass) parent.getItemAtPosition(position));
            }
        });

        lv.setAdapter(va);
        va.notifyDataSetChanged();
        currentView = inflatedView;

        if(setCurrent)
            setContentView(R.layout.user_all_vouchers);
        else{
            CachedViewFragment f = (CachedViewFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(R.layout.user_all_vouchers));
            ViewGroup frame = (ViewGroup)f.getView();
            if(frame != null) {
                frame.removeAllViews();
                frame.addView(currentView);
            }
            f.rootView = currentView;
        }



        // The pulse starts after 200 ms and runs three times (one play plus two repeats) at 150 ms
        // each, about 650 ms in all.
        View showChartsBtn =  currentView.findViewById(R.id.showChartsBtn_userAllVouchers);
        Animation pulse = AnimationUtils.loadAnimation(showChartsBtn.getContext(), R.anim.anim_pulse);


        pulse.setDuration(150);
        pulse.setRepeatCount(2);
        pulse.setRepeatMode(Animation.RESTART);
        pulse.setAnimationListener(null);
        pulse.setStartOffset(200);
        showChartsBtn.startAnimation(pulse);
    }

    /**
     * Acts only when no agreement is loaded: it asks the user to sign in again and calls
     * AppUtils.restartApp. It doesn't return early for its caller.
     */
    public final void ensureLoggedIn()
    {
        if(agreementDetails == null)
        {
            AppUtils.showMessage(this, getStringResource(R.string.resignIn), true);
            AppUtils.restartApp(this);
        }
    }

    /**
     * Add-agreement form without presets or login on completion. When it finishes, a success
     * message is shown and AppUtils.restartApp is called.
     */
    public void onAddNewAgreementClicked(View view)
    {
        NewUserFragment f = new NewUserFragment();
        AgreementAddedCallback newUserCallback = new AgreementAddedCallback(){

            @Override
            public void onAgreementAdded(String userName, String pasword, String agreeNo) {
                showMessageById(R.string.doneSucessfully);
                AppUtils.restartApp(AgreementActivity.this);
            }
        };
        f.registerMode = false;
        f.agreeNo = "";
        f.meterNo = "";
        f.lastChargeDate = new Date();
        f.mobileNo = "";
        f.formCallback = null;
        f.agreeCallback = newUserCallback;
        f.userType = NewUserFragment.UserType.EServiceUser;
        AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer, f, "",true);
    }

    public void onForgotMyPasswordBtnClicked(View view)
    {
        openUrl("https://portal.example/forget.aspx");
    }

    public void onCreateAccountBtnClicked(View view)
    {
        RegistrationCallback accountCreatedCallback = new RegistrationCallback() {
            @Override
            public void onRegistered(String userName, String password) {
                AgreementActivity.this.onBackPressed();
                AgreementActivity.this.postDelayedRun(400);
                AgreementActivity.this.setEditTextValue(R.id.usernameField_LoginByAgree, userName);
                AgreementActivity.this.setEditTextValue(R.id.passwordField_LoginByAgree, password);
            }
        };
        NewUserFragment f = new NewUserFragment();
        f.setFormData(true, getAppPreferences().getString("selectedAgreementNo",""), "", new Date(), AppBaseActivity.getStoredMobile(this), accountCreatedCallback, NewUserFragment.UserType.EServiceUser);
        AppUtils.addFragment(this, R.id.layoutsAsFragmentContainer, f, "",true);
    }

    /**
     * meterNo is parsed with Long.valueOf, so it must be numeric text; any other value throws
     * NumberFormatException before the lookup.
     */
    public void showLastVoucherDetails(View view)
    {
        VoucherClass voucher = agreementDetails.getMeterLastVoucher(Long.valueOf(agreementDetails.meterNo));
        if(voucher != null) {

            showVoucher(voucher);
        }
        else
        {
            AppUtils.showMessage(this, getStringResource(R.string.noResultsFound), true);
        }
    }

    public static void showVoucherFromList(AgreementActivity activity, VoucherClass voucher)
    {
        activity.showVoucher(voucher);
    }

    /**
     * currentVoucher is stored before drawing so that a later rotation can redraw this voucher in
     * the other form.
     */
    public final void showVoucher(VoucherClass voucher)
    {
        currentVoucher = voucher;
        if(AppUtils.isLandscape(this))
            showVoucherChart(voucher,true);
        else
            showVoucherDetails(voucher,true);
    }

    /**
     * Fills a fresh details view. setCurrent chooses between a new fragment and replacing the
     * contents of the existing fragment tagged with voucher_details_layout, as the chart methods
     * do.
     */
    public final void showVoucherDetails(VoucherClass voucher,boolean setCurrent)
    {
        View inflatedView = getLayoutInflater().inflate(R.layout.voucher_details_layout, null);
        fillVoucherDetails(inflatedView, voucher);
        currentView = inflatedView;
        if(setCurrent)
            setContentView(R.layout.voucher_details_layout);
        else{
            CachedViewFragment f = (CachedViewFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(R.layout.voucher_details_layout));
            ViewGroup frame = (ViewGroup)f.getView();
            if(frame != null) {
                frame.removeAllViews();
                frame.addView(currentView);
            }
            f.rootView = currentView;
        }
    }

    /**
     * Draws the voucher's amounts as a pie shown in percent. Each component adds a slice only
     * under its own condition, and each colour is appended in the same order, so colour i belongs
     * to slice i.
     */
    public final void showVoucherChart(VoucherClass v,boolean setCurrent)
    {
        ensureLoggedIn();
        currentView = getLayoutInflater().inflate(R.layout.voucher_details_layout, null);
        PieChart pieChart = (PieChart) currentView.findViewById(R.id.voucherPieChart_userAllVouchersLayout);
        ArrayList<Integer> PIECHART_COLORS = new ArrayList<>();
        // Without the chart in the layout a detached PieChart is created, which is filled but
        // isn't placed on screen by this method.
        if(pieChart == null)
            pieChart = new PieChart(this);

        // index is the data tag stored on each slice. It starts at 1 and is reset to 0 when there
        // is no consumption slice, so the first slice added gets 0 either way.
        int index = 1;
        pieChart.setUsePercentValues(true);

        Description des = new Description();
        des.setText("");
        pieChart.setDescription(des);


        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleRadius(7);
        pieChart.setTransparentCircleRadius(10);
        pieChart.setRotationAngle(0);

        // enable rotation of the chart by touch
        pieChart.setRotationEnabled(true);

        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        if(v.consumptionPrice > 0)
        {
            entries.add(new PieEntry(v.consumptionPrice, getString(R.string.consumptionCost), Integer.valueOf(0)));
            PIECHART_COLORS.add(-3311872);
        }
        else
            index = 0;

        // A non-zero deduction is negated, so -10 becomes a slice of 10. Prepayment below is
        // handled the same way.
        if(v.totalDeduction != 0)
        {
            entries.add(new PieEntry(v.totalDeduction * -1, getString(R.string.deductionAMT), Integer.valueOf(index)));
            PIECHART_COLORS.add(ColorTemplate.VORDIPLOM_COLORS[0]);
            index += 1;
        }

        if(v.totalMISC > 0)
        {
            entries.add(new PieEntry(v.totalMISC , getString(R.string.miscAMT), Integer.valueOf(index)));
            PIECHART_COLORS.add(-6005598); index += 1;
        }

        if(v.totalPrePayment > 0)
        {
            entries.add(new PieEntry(v.totalPrePayment * -1, getString(R.string.prepaymentAMT), Integer.valueOf(index)));
            PIECHART_COLORS.add(-4663034); index += 1;
        }

        if(v.VAT > 0)
        {
            entries.add(new PieEntry(v.VAT, getString(R.string.VATAMT), Integer.valueOf(index)));
            PIECHART_COLORS.add(-1146530); index += 1;
        }

        if(v.fixedAMT > 0)
        {
            entries.add(new PieEntry(v.fixedAMT, getString(R.string.fixedAMT), Integer.valueOf(index)));
            PIECHART_COLORS.add(-13387321); index += 1;
        }

        // The last slice doesn't advance index, since nothing follows it.
        if(v.INTAMT > 0)
        {
            entries.add(new PieEntry(v.INTAMT, getStringResource(R.string.interestAMT), Integer.valueOf(index)));
            PIECHART_COLORS.add(Color.GRAY);
        }


        PieDataSet dataSet = new PieDataSet(entries, getString(R.string.voucherNo) + " [" + v.voucherNo + "]");
        dataSet.setSelectionShift(6.0F);
        dataSet.setColors(PIECHART_COLORS);

        // With usePercentValues and PercentFormatter, slices of 50, 10 and 5 (total 65) are
        // labelled about 76.9 %, 15.4 % and 7.7 %.
        PieData data = new PieData(dataSet);

        PercentFormatter pf = new PercentFormatter();

        // The next three loops each apply one setting to the data sets; there is one set here.
        for (Iterator iterator = data.getDataSets().iterator(); iterator.hasNext();) {
            IDataSet set = (IDataSet) iterator.next();
            set.setValueFormatter(pf);
        }

        for (Iterator iterator = data.getDataSets().iterator(); iterator.hasNext();) {
            IDataSet set = (IDataSet) iterator.next();
            set.setValueTextSize(11.0F);
        }

        for (Iterator iterator = data.getDataSets().iterator(); iterator.hasNext();) {
            IDataSet set = (IDataSet) iterator.next();
            set.setValueTextColor(Color.BLACK);
        }

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);
        pieChart.invalidate();
        pieChart.invalidate();

        // The same fragment swap as in the list and details methods.
        if(setCurrent)
            setContentView(R.layout.voucher_details_layout);
        else{
            CachedViewFragment f = (CachedViewFragment)getSupportFragmentManager().findFragmentByTag(String.valueOf(R.layout.voucher_details_layout));
            ViewGroup frame = (ViewGroup)f.getView();
            if(frame != null) {
                frame.removeAllViews();
                frame.addView(currentView);
            }
            f.rootView = currentView;
        }

    }

    /**
     * Redraws only the two voucher screens for the new orientation. Other screens are left
     * unchanged, and applyLanguage(false) runs first on every change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage(false);

        int current_ScreenOrientation = newConfig.orientation;
        int currentFragmentID = currentLayoutId;
        Fragment visibleFragment = getVisibleFragment();

        // Works out which screen is showing: a CachedViewFragment's pageIndex, or else the id of
        // another fragment's view, or else currentLayoutId. The branches below compare it with layout
        // ids.
        if (visibleFragment != null && visibleFragment.getClass() == CachedViewFragment.class)
            currentFragmentID = ((CachedViewFragment) visibleFragment).pageIndex;
        else if (visibleFragment != null) {

            if (visibleFragment.getView() != null)
                currentFragmentID = visibleFragment.getView().getId();
        }


        // The rotate hint has done its job once the device turns, so it is hidden and forgotten.
        if(rotateNotifierDialog != null)
        {
            rotateNotifierDialog.hide();
            rotateNotifierDialog = null;
        }

        // setCurrent is false here, so the fragment already in place keeps its tag and back-stack
        // entry and only its content is replaced.
        if (current_ScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {

            if (currentFragmentID == R.layout.user_all_vouchers) {
                showAllVouchersList(false);
            } else if (currentFragmentID == R.layout.voucher_details_layout) {
                showVoucherDetails(currentVoucher,false);
            }
        } else if (current_ScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (currentFragmentID == R.layout.user_all_vouchers) {
                showAllVouchersChart(false);
            } else if (currentFragmentID == R.layout.voucher_details_layout) {
                showVoucherChart(currentVoucher,false);
            }
        }
    }

    /**
     * Returns the first fragment that passes every check, including having a view attached to a
     * window and VISIBLE. Returns null when none does.
     */
    public Fragment getVisibleFragment(){
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments != null){
            for(Fragment fragment : fragments){
                if(fragment != null && fragment.isAdded() && !fragment.isHidden() && fragment.getView() != null && fragment.getView().getWindowToken() != null && fragment.getView().getVisibility() == View.VISIBLE)
                    return fragment;
            }
        }
        return null;
    }

    /**
     * Static entry used from outside the activity. Inflating and filling come first; the fragment
     * swap runs only when inflation returned a view.
     */
    public static void showPaymentDetails(AgreementActivity activity, Utils_Public_PaymentBaseClass payment)
    {
        View inflatedView = activity.getLayoutInflater().inflate(R.layout.payment_details_layout, null);

        if(inflatedView != null){
            activity.fillPaymentDetails(inflatedView, payment);
            activity.currentView = inflatedView;
            activity.setContentView(R.layout.payment_details_layout);
        }
    }

    /**
     * Opens a numeric input whose length limit comes from the largest reading the meter type
     * allows. For a maximum of 99999, log10 gives about 4.99996, plus 1 is 5.99996, and the int
     * cast gives 5 digits.
     */
    public void onUpdateReadingBtnClick(View view)
    {
        int maxDigits = (int)(Math.log10(agreementDetails.maxMeterTypeReading)+1);
        new DialogHelper().createInputDialog(this,
                getString(R.string.enterMeterReading),
                getString(R.string.enter),
                getString(R.string.cancel),
                getStringResource(R.string.enterMeterReading),
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
                Integer.valueOf(maxDigits), null, null, false, new DialogActionListener() {
                    @Override
                    public void onAction(View inputView, boolean isOK, final AlertDialog dialog) {
                        if(isOK){

                            EditText inputField = (EditText)inputView;
                            // An empty input does nothing and leaves the dialog open.
                            if((inputField.getText() != null) && !inputField.getText().toString().isEmpty()) {
                                final float newMeterReading = Float.parseFloat(inputField.getText().toString());
                                // Four outcomes: above the maximum is refused, equal to the last
                                // reading is refused, above the last reading needs confirmation
                                // because a voucher will be produced, and below it is sent without
                                // a prompt.
                                if(newMeterReading > agreementDetails.maxMeterTypeReading)
                                {
                                    showMessageById(R.string.numberIsTooBig);

                                }
                                else if(newMeterReading == agreementDetails.lastMeterReading)
                                {

                                        String dialogBody = getStringResource(R.string.theInputReadingIsEqualWithPreReadingForTheMeter);
                                        AppUtils.showMessage(AgreementActivity.this, dialogBody, true);
                                }
                                else if(newMeterReading > agreementDetails.lastMeterReading)
                                {

                                    showConfirmWithTitle(getStringResource(R.string.theInputReadingGreaterThanPreReadingForTheMeterVoucherWillProduced), getString(R.string.ok),
                                            getStringResource(R.string.cancel), new ConfirmCallback() {
                                                @Override
                                                public void onResult(boolean OK, Object[] values) {
                                                    if (OK) {
                                                        // The input dialog is closed only after
                                                        // confirmation; cancelling the confirmation leaves
                                                        // it open for another try.
                                                        dialog.dismiss();
                                                        AgreementActivity.changeMeterReading(
                                                                AgreementActivity.this,
                                                                agreementDetails.agreeNo,
                                                                agreementDetails.meterNo,
                                                                newMeterReading
                                                        );
                                                    }
                                                }
                                            });

                                }
                                else {

                                    dialog.dismiss();
                                    AgreementActivity.changeMeterReading(
                                            AgreementActivity.this,
                                            agreementDetails.agreeNo,
                                            agreementDetails.meterNo,
                                            newMeterReading
                                    );
                                }
                            }
                        }
                    }
                },null);
    }

    /**
     * Two gates come before the amount prompt: canPayToday and getDailyChargeMessage, where a
     * non-empty message means charging isn't allowed now.
     */
    public void onChargeMeterBtnClick(View view)
    {
        if(!AppBaseActivity.canPayToday(this))
        {
            AppUtils.showAlert(this,
                    getString(R.string.payBills),
                    getString(R.string.deviceBlockedFromUsingCreditCard),
                    getString(R.string.ok));
            return;
        }

        String canChargeMessage = getDailyChargeMessage();
        if(!canChargeMessage.isEmpty())
        {
            AppUtils.showMessage(this, canChargeMessage, true);
            return;
        }
        // Both buttons pass their isOK flag to submitInput, so validateAndChargeAmount also
        // receives false when the user cancels.
        BaseActivity.showInputDialog(this,
                getStringResource(R.string.enterChargeAmount),
                getStringResource(R.string.ok),
                getStringResource(R.string.cancel),
                getStringResource(R.string.enterChargeAmount),
                InputType.TYPE_CLASS_NUMBER,
                  new DialogActionListener() {
                      @Override
                      public void onAction(View inputView, boolean isOK, AlertDialog dialog) {
                          dialog.dismiss();
                          submitInput( (EditText)inputView, isOK);
                      }
                  },
                new DialogActionListener() {
                    @Override
                    public void onAction(View inputView, boolean isOK, AlertDialog dialog) {
                        dialog.cancel();
                        submitInput((EditText) inputView, isOK);
                    }
                }, null);
    }

    /**
     * Asks for an STS token in five fields. Each of the first four gets a StsFieldWatcher that
     * points at the next field; the fifth has none.
     */
    public void onSendSTSBtnClick(View view)
    {
        View inflatedView = getLayoutInflater().inflate(R.layout.sts_token_fields, null);
        EditText tokenField1 = (EditText)inflatedView.findViewById(R.id.firstSTSComb_STSTokenFields);
        EditText tokenField2 = (EditText)inflatedView.findViewById(R.id.secondSTSComb_STSTokenFields);
        EditText tokenField3 = (EditText)inflatedView.findViewById(R.id.thirdSTSComb_STSTokenFields);
        EditText tokenField4 = (EditText)inflatedView.findViewById(R.id.fourthSTSComb_STSTokenFields);
        EditText tokenField5 = (EditText)inflatedView.findViewById(R.id.fifthSTSComb_STSTokenFields);

        tokenField1.addTextChangedListener(new StsFieldWatcher(this, tokenField2));
        tokenField2.addTextChangedListener(new StsFieldWatcher(this, tokenField3));
        tokenField3.addTextChangedListener(new StsFieldWatcher(this, tokenField4));
        tokenField4.addTextChangedListener(new StsFieldWatcher(this, tokenField5));
        BaseActivity.showInputDialog(this, getStringResource(R.string.enter) + " " + getStringResource(R.string.STSToken), getStringResource(R.string.ok),
                getStringResource(R.string.cancel), getStringResource(R.string.STSToken), InputType.TYPE_CLASS_NUMBER, new DialogActionListener() {
                    @Override
                    public void onAction(View inputView, boolean isOK, AlertDialog dialog) {

                        if (isOK) {
                            // The five parts are joined in field order, for example
                            // "1234"+"5678"+"9012"+"3456"+"7890".
                            String sts = BaseActivity.getTextById(inputView, R.id.firstSTSComb_STSTokenFields) + BaseFragment.getTextViewText(inputView, R.id.secondSTSComb_STSTokenFields) +
                                    BaseFragment.getTextViewText(inputView, R.id.thirdSTSComb_STSTokenFields) + BaseFragment.getTextViewText(inputView, R.id.fourthSTSComb_STSTokenFields) +
                                    BaseFragment.getTextViewText(inputView, R.id.fifthSTSComb_STSTokenFields);
                            if (sts == null || sts.isEmpty())
                                return;


                            // The input dialog closes before the length test, so an invalid token
                            // ends with the error dialog rather than the input.
                            dialog.dismiss();
                            // Dashes are removed before counting, and exactly 20 characters are
                            // required, such as five groups of four digits.
                            sts = sts.replace("-", "");
                            if (sts.trim().length() == 20) {
                                final String finalSTS = sts;
                                showConfirmWithCallbacks(getStringResource(R.string.confirmLongOperation), getStringResource(R.string.yes), getStringResource(R.string.no),
                                        new ConfirmCallback() {
                                            @Override
                                            public void onResult(boolean OK, Object[] values) {
                                                if (OK) {
                                                    // The token arrives through values[0], which is the
                                                    // finalSTS passed as the confirm call's extra
                                                    // values.
                                                    String token = String.valueOf(values[0]);
                                                    RequestManager RM = newRequest();
                                                    ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
                                                    AppBaseActivity.addCommonParams(true, false, arguments, AgreementActivity.this);
                                                    arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(AgreementActivity.this)));
                                                    arguments.add(RequestManager.newParam("agreeNo", agreementDetails.agreeNo));
                                                    arguments.add(RequestManager.newParam("meterNo", agreementDetails.meterNo));
                                                    arguments.add(RequestManager.newParam("STSToken", token));
                                                    showWaitDialog();
                                                    // sendSTSTokenToAMRMeter answers to
                                                    // MeterResponseCallback, which hands
                                                    // Utils__AMRChargeMeterClass replies on.
                                                    RM.executeWithProgressDialog(Utils__AMRChargeMeterClass.class, serviceUrl, "sendSTSTokenToAMRMeter", arguments, "POST", progressDialog, false, new MeterResponseCallback(AgreementActivity.this), AgreementActivity.this, null);
                                                }
                                            }
                                        }, new Object[]{finalSTS});
                            } else {

                                AgreementActivity.showOkDialog(AgreementActivity.this, AgreementActivity.this, getStringResource(R.string.sendToken), getStringResource(R.string.InvalidSTS), "");
                            }
                        }
                    }


                },null,inflatedView);
    }

    /**
     * Opens ProblemsActivity as a private report, pre-filled with the agreement number, phone and
     * name.
     */
    public void reportAgreementPowerCutBtnClick(View view)
    {
        Intent myIntent = new Intent(this, ProblemsActivity.class);
        myIntent.putExtra("isPrivateProblem", true);
        myIntent.putExtra("selectedAgreementNo", agreementDetails.agreeNo);
        myIntent.putExtra("telNo", agreementDetails.TelNo);
        myIntent.putExtra("callerName", agreementDetails.getTripleName());
        startActivity(myIntent);
    }

    /**
     * Binds the dialog input to the loaded agreement and meter numbers for the shared validation
     * and charge step.
     */
    public void submitInput(final EditText inputField, boolean isSendOperation)
    {
        validateAndChargeAmount(inputField, isSendOperation, agreementDetails.agreeNo, agreementDetails.meterNo);
    }

    /**
     * Sums remainAMT over the selection; null gives 0. For example, vouchers with 12.5 and 30
     * remaining give 42.5.
     */
    public final double getSelectedTotal() {
        if(selectedVouchers == null)
            return 0;
        double totalRemain = 0;
        for(int i = 0 ; i < selectedVouchers.size() ; i++)
            totalRemain += selectedVouchers.get(i).remainAMT;
        return totalRemain;
    }

    /**
     * The gateway check comes first, then the selection check, and only then the chooser. Nothing
     * is reserved here; reservations are made as boxes are ticked in onSelected.
     */
    public void onPayBTNClick(View view)
    {
        if(!hasPaymentGateway()) {
            showMessageById(R.string.serviceIsDisabledFromCompany);
            return;
        }

        if(selectedVouchers == null || selectedVouchers.size() == 0)
        {
            AppUtils.showMessage(this, getStringResource(R.string.noSelectedVouchers), true);
            return;
        }

        showPaymentGatewayChooser(new GatewayChoiceListener() {
            @Override
            public void onChosen(NationalityType selectedGateWay) {

                // With no reservedItems list the array stays null and is sent that way.
                Utils_reserveClass reservedObjs[] = null;
                if(selectedGateWay == NationalityType.BOP)
                {
                    if(reservedItems != null) {
                        reservedObjs = new Utils_reserveClass[reservedItems.size()];
                        reservedObjs = reservedItems.toArray(reservedObjs);
                    }

                    RequestManager RM = newRequest();
                    ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
                    AppBaseActivity.addCommonParams(true,true,arguments,AgreementActivity.this);
                    arguments.add(RequestManager.newParam("FRF",AppUtils.getDeviceFingerprint(AgreementActivity.this)));
                    arguments.add(RequestManager.newParam("reservedItems",reservedObjs));
                    RM.timeoutMs = 40000;
                    showWaitDialog(true);
                    // The getPayRequestScript reply goes to CreditReserveCallback, and failures go
                    // to this activity's onError.
                    RM.executeWithProgressDialog(Utils_ResultCodeWithValue.class,
                            serviceUrl,
                            "getPayRequestScript",
                            arguments,
                            "POST",
                            progressDialog,
                            false,
                            new CreditReserveCallback(AgreementActivity.this),AgreementActivity.this,null);
                }
                else if(selectedGateWay == NationalityType.ISRAELI)
                {
                    openVisaPayment(selectedVouchers, getSelectedTotal(), null);

                }
            }
        });
    }

    /**
     * Undoes one row's selection in the unpaid list adapter at position pos. Nothing happens when
     * that list isn't on screen.
     */
    public final void removeVoucherFromSelection(CheckBox checkBox, int pos,View cartChildTextLayout)
    {
        ListView list = (ListView)findViewById(R.id.list_unpaidVouchers);

        if(list != null)
        {
            try {
                VoucherAdapter adapter = (VoucherAdapter) list.getAdapter();
                adapter.checkedStates.set(pos, false);
                adapter.enabledStates.set(pos, true);
                // The change listener is removed before unchecking, so setChecked(false) doesn't
                // run the box's own change handler again.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(false);
                checkBox.setEnabled(false);
                adapter.setCartVisibility(View.INVISIBLE, cartChildTextLayout);
            }
            catch(Exception e)
            {
                // A cast or index failure shows a generic error and is reported under the
                // "removeCheckFromSelectedVoucher" tag.
                showMessageById(R.string.errorHappened);
                AppBaseActivity.reportException(this, "removeCheckFromSelectedVoucher", e);
            }
        }
    }

    /**
     * Creates both lists on first use and changes them together. Selecting the same voucher twice
     * adds two entries, and removal takes out the first element equal to the given one.
     */
    public final void selectVoucher(VoucherClass voucher, Boolean select)
    {
        if(selectedVouchers == null)
            selectedVouchers = new ArrayList<VoucherClass>(0);
        if(reservedItems == null)
            reservedItems = new ArrayList<Utils_reserveClass>(0);

        if(select){

                selectedVouchers.add(voucher);
                reservedItems.add(voucher.getReserveObj());
        }
        else{

            selectedVouchers.remove(voucher);
            reservedItems.remove(voucher.getReserveObj());
        }
    }

    /**
     * Updates the totals on the unpaid screen only; elsewhere the labels are missing and it
     * returns. With 12.5 and 30 selected it shows "[42.5] " plus the currency text and "[2] ".
     */
    public final void updateSelectionSummary()
    {
        TextView sumPRCLBL = (TextView)findViewById(R.id.sumOfCashToPayField_unpaidVouchers);
        TextView selectcountLBL = (TextView)findViewById(R.id.selectedVouchersCountField_unpaidVouchers);
        if(sumPRCLBL == null || selectcountLBL == null)
            return;
        sumPRCLBL.setText("[" + getSelectedTotal() + "] " + getStringResource(R.string.NIS));
        selectcountLBL.setText("[" + ((selectedVouchers == null) ? 0 : selectedVouchers.size()) + "] ");

        sumPRCLBL.startAnimation(summaryAnimation);
        selectcountLBL.startAnimation(summaryAnimation);

    }

    /**
     * Opens the unpaid vouchers with checkboxes. The adapter gets this activity as its selection
     * listener, so ticks reach onSelected.
     */
    public void onViewAndSelectUnpaidVouchersBtnClick(View view)
    {

        if(!AppBaseActivity.canPayToday(this))
        {
            AppUtils.showAlert(this,
                    getString(R.string.payBills),
                    getString(R.string.deviceBlockedFromUsingCreditCard),
                    getString(R.string.ok));
            return;
        }

        // The local selection is cleared on each entry, before the count check.
        if(selectedVouchers != null)
            selectedVouchers.clear();
        if(reservedItems != null)
            reservedItems.clear();
        if(agreementDetails.unpaidVouchersCount == 0)
        {

            AppUtils.showMessage(this, getStringResource(R.string.noUnpaidVouchers), true);
            return;
        }

        View inflatedView = getLayoutInflater().inflate(R.layout.user_unpaidvouchers, null);

        ArrayList<VoucherClass> vouchers = new ArrayList<VoucherClass>(Arrays.asList(agreementDetails.unpaidVouchers));
        final VoucherAdapter va = new VoucherAdapter(inflatedView.getContext(), R.layout.item_voucher, vouchers, this);


        final ListView lv = (ListView)inflatedView.findViewById(R.id.list_unpaidVouchers);

        lv.setAdapter(va);
        lv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Keep the parent from intercepting while the list is being touched
                lv.requestDisallowInterceptTouchEvent(true);
                // Interception is allowed again on ACTION_UP. Returning false leaves scrolling and
                // clicks to the list.
                if(event.getActionMasked() == MotionEvent.ACTION_UP){
                    lv.requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        currentView = inflatedView;
        setContentView(R.layout.user_unpaidvouchers);
    }

    /**
     * Every screen change goes through here. Callers must set currentView first, because that view
     * becomes the new fragment's content under the tag String.valueOf(layoutID), which the later
     * lookups use.
     */
    @Override
    public void setContentView(int layoutID)
    {
        // After the activity is destroyed no fragment transaction is attempted.
        if(this.isDestroyed())
            return;

        // currentLayoutId is what onConfigurationChanged falls back on when no visible fragment
        // gives an id.
        currentLayoutId = layoutID;

        try {

            contentFragment = replaceFragment(R.id.layoutsAsFragmentContainer,layoutID, currentView, String.valueOf(layoutID));
        } catch (Exception e)
        {
            // A failed fragment swap is only printed, and then AppUtils.restartApp is called.
            e.printStackTrace();
            AppUtils.restartApp(this);
        }
    }

    /**
     * Runs after SettingsActivity returns. Request code 1 matches the startActivityForResult call
     * in onOptionsItemSelected. Any exception is only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // languageSetting stays null until settings have been opened once, so this check only
            // applies after that. A changed language leads to AppUtils.restartApp.
            if (languageSetting != null && languageSetting.compareToIgnoreCase(PreferenceManager.getDefaultSharedPreferences(this).getString("languageList", "")) != 0) {
                AppUtils.restartApp(this);
            }
            if (requestCode == 1)
                syncNotificationSettings();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to resend the last charge's token to the meter. It does nothing without a
     * last charge.
     */
    public void onSendLastSTSTokenBtnClicked(View view)
    {
        Utils_Public_chargeBaseClass lastPCChargeDetails = agreementDetails.lastPCChargeDetails;
        if(lastPCChargeDetails == null)
            return;

        // sendSTSResult values 0 and 2041 both lead to the already-sent message with no request.
        if(lastPCChargeDetails.sendSTSResult == 0 || lastPCChargeDetails.sendSTSResult == 2041)
        {
            showMessageById(R.string.lastTokenIsSentSuccessfully);
            return;
        }

        // The meter number comes from the last charge record, not from agreementDetails.meterNo.
        String meterNo = String.valueOf(lastPCChargeDetails.meterNo);
        RequestManager RM = newRequest();
        ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true, true, arguments, this);
        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        arguments.add(RequestManager.newParam("agreeNo", agreementDetails.agreeNo));
        arguments.add(RequestManager.newParam("meterNo", meterNo));
        RM.timeoutMs = 120000;
        showWaitDialog(true);
        // The longer progress title is set because this call may take up to its 120-second
        // timeout.
        RM.progressTitle = getString(R.string.progressingLongTime);
        RM.executeWithProgressDialog(Utils_ResultCodeClass.class, serviceUrl, "resendLastSTSCodeToMeter", arguments, "POST", progressDialog, false, new ResendTokenCallback(this), this, null);
    }

    /**
     * The help text is built by the agreement in the current language.
     */
    public void onConsumptionPanelHelpBtnClicked(View view)
    {
        AppUtils.showAlert(this, getString(R.string.consumption), agreementDetails.getConsumptionHelpMessage(AppUtils.isArabic(this)), getString(R.string.close), Boolean.TRUE);
    }


    /**
     * Fills a bar chart with at most maxEntries monthly values, one bar per month at x = 0, 1, 2
     * and so on, and returns it. A null chart is replaced by a new one that the caller must add to
     * a layout. The listener and highlight settings are applied in both the filled and the empty
     * case.
     */
    public final View buildConsumptionChart(BarChart chart, ArrayList<MonthlyConsumption> vouchers, int maxEntries, OnChartValueSelectedListener listener, SimpleDateFormat format, String typeLabel, boolean highlightFullBar)
    {
        int[] chartColors = {-3311872, -1199867, -746234, -3487990, -4663034, -5968614, -4725695, -4404332, -3028441, -874234};
        // Slot j of slotYears holds the year that owns chartColors[j], and zero marks a free
        // slot. Years claim slots in order of first appearance, so years A, B, A, C colour their
        // bars chartColors[0], [1], [0], [2].
        int[] slotYears = {0,0,0,0,0,0,0,0,0,0};
        if(chart == null)
            chart = new BarChart(getBaseContext());

        if(vouchers != null && vouchers.size() > 0)
        {
        ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
        final ArrayList<String> labels = new ArrayList<String>();
        Date latestDate, earliestDate;

        // The first maxEntries items are used in list order. 30 months with a limit of 12 give 12
        // bars, and 5 months give 5.
        if(vouchers.size() <= maxEntries)
            maxEntries = vouchers.size();

        int[] colors = new int[maxEntries];

        // Sentinels: latestDate starts far in the past and earliestDate far in the future, so the
        // legend reads "type earliest - latest" in the mmYYYY pattern.
        Calendar s = Calendar.getInstance();
        s.clear();
        s.set(Calendar.MONTH, Calendar.FEBRUARY);
        s.set(Calendar.YEAR,   1901);
        latestDate = s.getTime();
        s.set(Calendar.YEAR, 3000);
        earliestDate = s.getTime();

        for (int i = 0; i < maxEntries; i++) {

            MonthlyConsumption v = vouchers.get(i);
            int j;
            for(j = 0 ; j < 10 ; j++) {
                if (slotYears[j] == 0) {
                    slotYears[j] = v.year();
                    colors[i] = chartColors[j];
                    break;
                }

                if(slotYears[j] == v.year())
                {
                    colors[i] = chartColors[j];
                    break;
                }
            }
            // j only reaches 10 when all ten slots belong to other years. An eleventh distinct
            // year and any later ones get ColorTemplate.getHoloBlue() instead of a fixed colour.
            if(j == 10)
                colors[i] = ColorTemplate.getHoloBlue();

            // The MonthlyConsumption is attached to its bar, so a selection listener can get the
            // month back from the entry.
            BarEntry entry = new BarEntry(i, v.consumptionQtySum);
            entry.setData(v);
            entries.add(entry);
            // labels gets one text per bar in the same order, so bar i is labelled labels.get(i).
            labels.add(format.format(v.getDate()));
            if(v.getDate().compareTo(earliestDate) < 0)
                earliestDate = v.getDate();

            if(v.getDate().compareTo(latestDate) > 0)
                latestDate = v.getDate();
        }

        SimpleDateFormat legendFormat = new SimpleDateFormat(getStringResource(R.string.mmYYYY));
        BarDataSet dataSet = new BarDataSet(entries, typeLabel + "  " + legendFormat.format(earliestDate) + " - " + legendFormat.format(latestDate));

        // One colour per bar, in bar order, taken from the year slots above.
        dataSet.setColors(ColorTemplate.createColors(colors));

        String[] stackLabels = new String[1];
        stackLabels[0] = typeLabel + "  " + legendFormat.format(earliestDate) + " - " + legendFormat.format(latestDate);
        dataSet.setStackLabels(stackLabels);
        BarData data = new BarData(dataSet);

        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // x values are the bar indexes, so the int cast maps 0, 1, 2 straight to the
                // matching label.
                return labels.get((int) value);
            }
        });
        chart.setData(data);

        Description des = new Description();
        des.setText("");


        chart.setDescription(des);

        // A two-second rise animation on the Y axis.
        chart.animateY(2000);

        chart.invalidate();
    }
    else
        {
            Description des = new Description();
            des.setText(getStringResource(R.string.noConsumptionVouchers));
            chart.setDescription(des);
        }

        // These settings are also applied to the empty chart.
        chart.setOnChartValueSelectedListener(listener);
        chart.setHighlightFullBarEnabled(highlightFullBar);
        chart.setHighlightPerDragEnabled(false);

        return chart;
    }

    /**
     * stopRefreshing runs first, so the window is touchable again and the swipe spinner stops on
     * any failed request. The message depends first on connectivity, then on whether the
     * exception's class is exactly HttpHostConnectException.
     */
    @Override
    public void onError(HttpTask task, Exception exception, Object[] params) {
        stopRefreshing();
        String message;
        if(!AppUtils.isNetworkAvailable(this)) {
            message = getStringResource(R.string.noInternetConnection);
        }
        else if(exception == null || exception.getClass() != HttpHostConnectException.class) {
            message = getStringResource(R.string.error) + ": " + (exception == null ? "null" : exception.getMessage());
        }
        else {
            message = getStringResource(R.string.serverDown);
        }
        AppUtils.showErrorMessage(this, message, true);
    }

    /**
     * Exact class matching: a Utils_voucherClass reply with result code 0 opens its voucher, and
     * any other code goes to showResultError.
     */
    @Override
    public <T> void onVoucherResult(HttpTask task, T response, Object[] params) {
        if(response != null && response.getClass() == Utils_voucherClass.class) {
            Utils_voucherClass voucherResult = (Utils_voucherClass) response;
            if(voucherResult.getResultCode() == 0)
                showVoucher(voucherResult.voucherObj);
            else
                showResultError(voucherResult);
        }
        else
            AppUtils.showErrorMessage(this, getStringResource(R.string.errorHappened), true);
    }

    /**
     * Handles meter replies from MeterResponseCallback. A null reply is reported; an Exception
     * object shows its message; a reply of an unknown class is ignored.
     */
    public void onMeterResponse(Object response) {

        if (response == null) {
            AppBaseActivity.reportNullResponse(this);
            return;
        }
        if( response.getClass() != Utils_MeterReading.class && response.getClass() != Utils__AMRChargeMeterClass.class) {
            if( response.getClass() == Exception.class)
                AppUtils.showMessage(this, getString(R.string.error) + ": " + ((Exception)response).getMessage(), true);
        }
        else {
            Utils_MeterReading reading = (Utils_MeterReading) response;
            if (reading.getResultCode() == 0)
                showMeterReadingDetails(reading);
            else
                showResultError(reading);
        }


    }

    /**
     * Builds the payment summary view: the agreement number from the first result, then total,
     * success and failure counts. Codes 0, 0 and 5 give 3, 2 and 1.
     */
    @Override
    public View buildPaymentResultView(Utils_payAPaymentClass[] results)
    {
        View inflatedView = getLayoutInflater().inflate(R.layout.success_pay_vouchers_details, null);

        if(results == null)
        {
            // A null array shows an error message and returns the unfilled view, so the caller
            // still gets a view.
            showMessageById(R.string.error__987654);
            return inflatedView;
        }

        if(results.length > 0 && results[0].paymentObj != null && results[0].paymentObj.agreeNO != null)
            setTextById(inflatedView, R.id.agreeNoField_successPayVouchersDetailsLayout, results[0].paymentObj.agreeNO);
        setTextById(inflatedView, R.id.allVouchersField_successPayVouchersDetailsLayout, String.valueOf(results.length));

        int successCount, failedCount;
        failedCount = successCount = 0;

        for(int i = 0 ; i < results.length ; i++)
        {
            if(results[i].getResultCode() == 0)
                successCount++;
            else
                failedCount++;
        }

        setTextById(inflatedView, R.id.successVouchersField_successPayVouchersDetailsLayout, String.valueOf(successCount));
        setTextById(inflatedView, R.id.failedVouchersField_successPayVouchersDetailsLayout, String.valueOf(failedCount));


        return inflatedView;
    }

    /**
     * Works in one of two modes chosen by radio button. The device mode prices watts locally; the
     * reading mode asks the server to price the kilowatt amount.
     */
    public void onCalculateBtnClick(View view)
    {
      View rootView = view.getRootView();
      RadioGroup calcKWRadio = (RadioGroup)rootView.findViewById(R.id.calculateMethodRadio_calculateKWPriceLayout);
        TextView result =null;
        if(calcKWRadio.getCheckedRadioButtonId() == View.NO_ID) {
            AppUtils.showMessage(this,getStringResource(R.string.pleaseSelect),true);
            return;
        }

        // An empty or blank input returns without any message.
        if(BaseFragment.getTextViewText(rootView, R.id.wattField_calculateKWPriceLayout) == null || BaseFragment.getTextViewText(rootView, R.id.wattField_calculateKWPriceLayout).trim().isEmpty())
            return;

        double inputValue = Double.valueOf(BaseFragment.getTextViewText(rootView, R.id.wattField_calculateKWPriceLayout));

        if(calcKWRadio.getCheckedRadioButtonId() == R.id.calcKWForDevice_calculateKWPriceLayout)
        {
            // Watts are turned into kilowatts and multiplied by the tariff. 2000 W at 0.55 gives 2
            // × 0.55 = 1.1 per hour.
            double costPerHour = inputValue / 1000 * agreementDetails.tarrif.cost;

            // "####.####" shows up to four decimals and drops trailing zeros, so 1.10000 prints as
            // "1.1".
            DecimalFormat df = new DecimalFormat("####.####");
            String resultText = getString(R.string.deviceConsumptionCostPerHour) + ":\n[ " + String.valueOf(df.format(costPerHour)) + " ]" + getStringResource(R.string.NIS);

            result = (TextView)rootView.findViewById(R.id.resultLBL__calculateKWPriceLayout);
            if(result != null)
                result.setText(resultText);

            return;
        }
        else if(Math.round(inputValue) < Math.round(agreementDetails.lastMeterReading))
                {
                    AppUtils.showMessage(this, getString(R.string.theInputReadingLessThanPreReadingForTheMeter)
                            + " [ " + String.valueOf(Math.round(agreementDetails.lastMeterReading)) + " ] ", true);
                    return;
                }


        RequestManager RM = newRequest();
        ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true,true,arguments,this);
        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        arguments.add(RequestManager.newParam("agreeNo", agreementDetails.agreeNo));
        arguments.add(RequestManager.newParam("meterNo", agreementDetails.meterNo));
        arguments.add(RequestManager.newParam("consumptionQTY", inputValue));

        showWaitDialog(true);
        // rootView goes in params so the callback can write into the calculator that is still open.
        RM.executeWithProgressDialog(Utils_Public_voucherSlicePricesClass.class, serviceUrl, "getConsumptionPrice", arguments, "POST", progressDialog, false, new ConsumptionPriceResultCallback(this), this, new Object[]{rootView});

    }

    /**
     * Sends a new reading with the current date, a fixed note and the language flag. The reply
     * goes to ReadingUpdateResultHandler.
     */
    public static void changeMeterReading(AgreementActivity activity, final String agreeNo, final String meterNo, final float newMeterReadingKW)
    {
        // The flow is input, then a wait dialog, then the changeOrInsertVoucherReading request.
        RequestManager RM = activity.newRequest();
        ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true,true,arguments,activity);
        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
        arguments.add(RequestManager.newParam("agreeNo", agreeNo));
        arguments.add(RequestManager.newParam("meterNo", meterNo));
        arguments.add(RequestManager.newParam("currentReadingDate", AppUtils.formatDateForApi(new Date())));
        arguments.add(RequestManager.newParam("readingKW", newMeterReadingKW));
        arguments.add(RequestManager.newParam("notes", "Posted from android"));
        arguments.add(RequestManager.newParam("isArabicLang", AppUtils.isArabic(activity)));
        activity.showWaitDialog();
        RM.executeWithProgressDialog(Utils_ResultCodeWithValue.class, activity.serviceUrl, "changeOrInsertVoucherReading", arguments, "POST", activity.progressDialog, false, new ReadingUpdateResultHandler(activity), activity, null);

    }

    /**
     * Stops paging and takes the footer down. removeFooterView can throw if the footer is already
     * gone, which is ignored.
     */
    public final void hideLoadingFooter()
    {
        hasMorePayments=false;
        if(endlessListView != null) {
            endlessListView.loading = false;
            endlessListView.progressBar.setVisibility(View.GONE);
            try
            {
               endlessListView.removeFooterView(endlessListView.footerLayout);
            }
            catch (Exception e)
            {
                // footer may already be removed
            }
        }
    }

    /**
     * Fetches payments in the window fromRow..toRow. params carries isLoadMoreOperation and the
     * adapter to the reply, and load-more requests get no progress dialog so the list stays
     * usable.
     */
    public final void loadPayments( String agreeNo, int fromRow, int toRow, boolean isLoadMoreOperation, final PaymentListAdapter adapter)
    {
        RequestManager RM = newRequest();
        ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
        AppBaseActivity.addCommonParams(true, true, arguments, this);
        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
        arguments.add(RequestManager.newParam("agreeNo", agreeNo));
        arguments.add(RequestManager.newParam("fromRow", fromRow));
        arguments.add(RequestManager.newParam("toRow", toRow));
        arguments.add(RequestManager.newParam("getOnlyVouchersPayment", false));
        showWaitDialog(true);
        RM.executeWithProgressDialog(Utils_Public_PaymentsClass.class, serviceUrl, "getAgreementPayments", arguments, "POST", (isLoadMoreOperation) ? null : progressDialog, false, new ResultCallback() {
            @Override
            public <T> void onResponse(HttpTask task, T response, Object[] params) {
                    if(response == null) {
                        AppBaseActivity.reportNullResponse(AgreementActivity.this);
                    }
                    else if (response.getClass() == Utils_Public_PaymentsClass.class) {
                    Utils_Public_PaymentsClass pc = (Utils_Public_PaymentsClass)response;
                    if (pc.getResultCode() == 0) {

                        // Load-more replies append to the adapter that asked and stop here. When
                        // params[0] is false this test stops before params[1] is read, so a null
                        // adapter on first load is fine.
                        if(params != null && params.length >= 2 && (Boolean)params[0] && params[1].getClass() == PaymentListAdapter.class) {
                            ArrayAdapter pagedAdapter = (PaymentListAdapter)params[1];
                            if(pc.payments!= null){
                                pagedAdapter.addAll(new ArrayList(Arrays.asList(pc.payments)));
                            }
                            else{
                               // A successful page with null payments ends paging through
                               // hideLoadingFooter.
                               hideLoadingFooter();
                            }
                            endlessListView.loading = false;
                            endlessListView.progressBar.setVisibility(View.GONE);
                            try
                            {
                               endlessListView.removeFooterView(endlessListView.footerLayout);
                            }
                            catch (Exception E){}
                            showMessageById(R.string.youHaveMore);
                            return;
                        }

                        // A first page builds a new list and adapter, replacing any earlier
                        // payments screen.
                        if (pc.payments != null) {
                            currentView = getLayoutInflater().inflate(R.layout.user_payments, null);
                            ArrayList<Utils_Public_PaymentBaseClass> payments = new ArrayList<Utils_Public_PaymentBaseClass>(Arrays.asList(pc.payments));
                            PaymentListAdapter paymentAdapter = new PaymentListAdapter(currentView.getContext(), R.layout.item_payment3, payments);
                            endlessListView = (EndlessListView) currentView.findViewById(R.id.paymentsList_userPaymentsLayout);
                            endlessListView.setAdapter(paymentAdapter);
                            endlessListView.setOnItemClickListener(new PaymentItemClickListener(AgreementActivity.this));
                            // setContentView runs before the adapter field and load-more listener
                            // are set on endlessListView; both are set on the same list object.
                            setContentView(R.layout.user_payments);

                            endlessListView.adapter = paymentAdapter;
                            endlessListView.setOnLoadMoreListener(AgreementActivity.this);
                            return;
                        }
                        AppUtils.showMessage(AgreementActivity.this, getString(R.string.noResultsFound), true);
                        return;
                    } else {
                        // Result code 602 on a load-more request shows the no-more message instead
                        // of the server error. Any other failing code, or 602 on a first page,
                        // goes to showResultError.
                        if(pc.getResultCode() != 602 || params == null || params.length < 2 || !(Boolean)params[0])
                        {
                            showResultError(pc);
                        }
                        else {
                            String message = getStringResource(R.string.noMorePayments);
                            AppUtils.showMessage(AgreementActivity.this, message, true);
                        }
                    }
                } else if (response.getClass() == Exception.class) {
                    StringBuilder s =new StringBuilder();
                    s.append(getString(R.string.error));s.append(": ");
                    s.append(((Exception) response).getMessage());
                    AppUtils.showMessage(AgreementActivity.this, s.toString(), true);
                }
                else {
                    // A reply of an unknown class returns here and leaves the footer as it was.
                    return;
                }
                // Reached after a failing result code or an Exception reply, so paging stops after
                // an error.
                hideLoadingFooter();
            }
        },this, new Object[]{isLoadMoreOperation,adapter});
    }

    /**
     * Paging is reset to rows 1 to 10 on each entry to the payments screen.
     */
    public void onMyPaymentsBtnClick(View view)
    {
        pageFromRow = 1;
        pageToRow = 10;
        hasMorePayments = true;

        if(agreementDetails == null)
        {
            ensureLoggedIn();
            return;
        }

        loadPayments(agreementDetails.agreeNo,1,10,false,null);
    }

    /**
     * Acts on the details screen's input panel, whose tag onResponse sets. Tag 1 means a charge
     * amount; tag 2 means a meter reading to estimate a voucher from.
     */
    public void onSubmitInputInfoPanelBtnClicked(View view)
    {
        EditText inputField = (EditText)findViewById(R.id.inputField_info_agreementDetailsLayout);
        if(inputField != null)
        {
            if(!inputField.getText().toString().isEmpty())
            {
                if(((Integer)inputField.getTag()).intValue() == 1) {
                    // An empty charge message means charging is allowed now; otherwise that
                    // message is shown instead.
                    String canChargeMessage = getDailyChargeMessage();
                    if(canChargeMessage.isEmpty())
                        validateAndChargeAmount(inputField, true, agreementDetails.agreeNo, agreementDetails.meterNo);
                    else
                        AppUtils.showMessage(this, canChargeMessage, true);
                }
                else if(((Integer)inputField.getTag()).intValue() == 2) {
                    float newMeterReading = Float.parseFloat(inputField.getText().toString());

                    // Rounded comparison, as in onCalculateBtnClick: 1500.4 against a last reading
                    // of 1500.6 becomes 1500 against 1501 and is refused.
                    if(Math.round(newMeterReading) < Math.round(agreementDetails.lastMeterReading))
                    {
                        AppUtils.showMessage(this, getString(R.string.theInputReadingLessThanPreReadingForTheMeter)
                                + " [ " + String.valueOf(Math.round(agreementDetails.lastMeterReading)) + " ]", true);
                    }
                    else {
                        RequestManager RM = newRequest();
                        ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
                        AppBaseActivity.addCommonParams(true, true, arguments, this);
                        arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(this)));
                        arguments.add(RequestManager.newParam("agreeNo", agreementDetails.agreeNo));
                        arguments.add(RequestManager.newParam("meterNo", agreementDetails.meterNo));
                        arguments.add(RequestManager.newParam("reading", newMeterReading));

                        showWaitDialog(true);
                        // getEstimatedVoucherAMT answers to AgreementKWResultHandler.
                        RM.executeWithProgressDialog(Utils_getKWQtyClass.class, serviceUrl, "getEstimatedVoucherAMT", arguments, "POST", progressDialog, false, new AgreementKWResultHandler(this), this, null);
                    }
                }

            }
        }
    }

    /**
     * A confirmation comes before the remote meter read. The reply goes to MeterResponseCallback.
     */
    public void onReadSmartMeterBtnClick(View view){
        showConfirmWithTitle(getStringResource(R.string.confirmOperation),
                getStringResource(R.string.ok), getStringResource(R.string.cancel), new ConfirmCallback() {
                    @Override
                    public void onResult(boolean OK, Object[] values) {
                        if (OK) {
                            RequestManager RM = new RequestManager(AgreementActivity.this);
                            ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
                            AppBaseActivity.addCommonParams(true, true, arguments, AgreementActivity.this);
                            arguments.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(AgreementActivity.this)));
                            arguments.add(RequestManager.newParam("agreeNo", agreementDetails.agreeNo));
                            arguments.add(RequestManager.newParam("meterNo", agreementDetails.meterNo));

                            showWaitDialog(true);
                            RM.executeWithProgressDialog(Utils_MeterReading.class, serviceUrl, "readSmartMeter", arguments, "POST", progressDialog, false, new MeterResponseCallback(AgreementActivity.this), AgreementActivity.this, null);
                        }
                    }
                });
    }

    /**
     * Builds the meter screen: identity fields, last reading, type, tariff, payment type, optional
     * smart meter buttons and last charge, then a line chart of the last months. setContentView
     * runs before the chart is added, into the view that was just shown.
     */
    public void onMeterBtnClick(View view)
    {
        boolean isArabic = AppUtils.isArabic(this);
        currentView = getLayoutInflater().inflate(R.layout.meter_details_layout, null);
        setTextById(currentView,R.id.meterNoField_meterDtls, agreementDetails.meterNo);
        setTextById(currentView,R.id.categoryField_meterDtls, agreementDetails.getCategoryDesc(isArabic));

        TextView lastReadingDateField = (TextView)currentView.findViewById(R.id.lastReadingDateField_meterDtls);
        TextView lastReadingKWField = (TextView)currentView.findViewById(R.id.lastReadingKWField_meterDtls);
        TextView typeField = (TextView)currentView.findViewById(R.id.lastReadingTypeField_meterDtls);
        TextView agreeNoField = (TextView)currentView.findViewById(R.id.agreeNoField_meterDtls);

        String typeStringValue = "";
        String agreeNoFieldString = "";

        // With no nick the number is shown with its label; otherwise the word for agreement
        // followed by the nick.
        if(agreementDetails.getAgreementNick().isEmpty()){

            StringBuilder s = new StringBuilder();
            s.append(getString(R.string.agreeNoLBL));s.append(": ");
            s.append(agreementDetails.agreeNo);s.append("");
            agreeNoFieldString = s.toString();
        }
        else{

            StringBuilder s = new StringBuilder();
            s.append(getStringResource(R.string.agreement));s.append(" ");
            s.append(agreementDetails.getAgreementNick());
            agreeNoFieldString = s.toString();
        }

        agreeNoField.setText(agreeNoFieldString);

        Date lastReadingDate = agreementDetails.getMeterLastReadingDate(Long.valueOf(agreementDetails.meterNo));
        Float lastReadingKW = agreementDetails.getMeterLastReadingKW(Long.valueOf(agreementDetails.meterNo));
        typeStringValue = agreementDetails.getMeterLastReadingTypeLabeled(Long.valueOf(agreementDetails.meterNo), this);

        // Missing values show the NA text. The kilowatt value is rounded, so 1500.6 shows as 1501.
        lastReadingDateField.setText((lastReadingDate != null) ? AppUtils.formatDate(lastReadingDate) : getStringResource(R.string.NA));
        lastReadingKWField.setText((lastReadingKW != null) ? String.valueOf(Math.round(lastReadingKW.floatValue())) + " " + getStringResource(R.string.KiloWatt) : getStringResource(R.string.NA));

        if(typeStringValue != null)
            typeField.setText(typeStringValue);
        else
            typeField.setText(getStringResource(R.string.NA));


        setTextById(currentView,R.id.meterTypeField_meterDtls, agreementDetails.getMeterTypeName(isArabic));
        setTextById(currentView,R.id.tarrifField_meterDtls, agreementDetails.getTarrifTypeName(isArabic));
        setTextById(currentView,R.id.paymentTypeField_meterDtls, agreementDetails.getPaymentTypeString(this));

        TableRow smartMeterRow = (TableRow)currentView.findViewById(R.id.smartMeterRow_meterDtls);
        VoucherClass lastVoucher = agreementDetails.getMeterLastVoucher(Long.valueOf(agreementDetails.meterNo));

        // The change-reading button is hidden when there is no last voucher, when its readingType
        // is "2", or when the server settings don't allow changing readings.
        if(lastVoucher == null || lastVoucher.readingType.compareTo("2") == 0 || !AppBaseActivity.getServerSettings(this).getIsAllowedToChangeMeterReading()){

            currentView.findViewById(R.id.changeOrProduceVoucherBtn_meterDtls).setVisibility(View.GONE);
        }

        // The whole smart meter row is hidden only when the meter is neither smart nor remotely
        // chargeable and the change-reading test above also holds. Otherwise the charge and read
        // buttons are hidden one by one.
        if(!agreementDetails.isSmartMeter && !agreementDetails.canChargeRemotely && (lastVoucher == null || lastVoucher.readingType.compareTo("2") == 0 || !AppBaseActivity.getServerSettings(this).getIsAllowedToChangeMeterReading()))
            smartMeterRow.setVisibility(View.GONE);
        else
        {
            AppUtils.setViewHidden(currentView, R.id.chargeMeterBtn_smartMeterLayout, (!agreementDetails.canChargeRemotely));
            AppUtils.setViewHidden(currentView, R.id.readMeterBtn_smartMeterLayout, (!agreementDetails.isSmartMeter));

        }

        // Last-charge details are shown only for remotely chargeable meters that have a charge on
        // record. Otherwise that row is hidden.
        if(agreementDetails.canChargeRemotely && agreementDetails.lastPCChargeDetails != null) {
            setTextById(currentView, R.id.LastChargeTokenField_meterDTLs, "--> " + agreementDetails.lastPCChargeDetails.STSToken);
            setTextById(currentView, R.id.LastChargeDateField_meterDTLs, getString(R.string.chargeDate) + ": " + AppUtils.formatDate(agreementDetails.lastPCChargeDetails.paymentDate, "dd/MM/yyyy"));
            setTextById(currentView, R.id.LastChargeKWField_meterDTLs, getString(R.string.consQTY) + ": " + agreementDetails.lastPCChargeDetails.consQTY + getString(R.string.KW));
            AppUtils.setViewHidden(currentView, R.id.resendLastChargeBtn_meterDtls, (!agreementDetails.isSmartMeter));
            if(currentView.findViewById(R.id.downloadAsPDFBtn) != null) {

                currentView.findViewById(R.id.downloadAsPDFBtn).setOnClickListener(new LastChargeReceiptClickListener(this, agreementDetails));
            }
        }
        else
            AppUtils.setViewHidden(currentView, R.id.lastChargeRow_meterDtls, true);


        setContentView(R.layout.meter_details_layout);
        FrameLayout chartContainer = (FrameLayout)currentView.findViewById(R.id.chartsContainer_meterDtls).findViewById(R.id.consumptionChartContainer_meterDtls);
        ArrayList<MonthlyConsumption> monthlyList = agreementDetails.getSortedMonthlyConsumption(false, Long.valueOf(agreementDetails.meterNo));
        // At most 12 months go on this chart, picked by the same first-n rule as
        // buildConsumptionChart.
        int maxEntries = 12;
        SimpleDateFormat format = new SimpleDateFormat(getStringResource(R.string.mmYYYY));

        String typeLabel = getStringResource(R.string.consumption);
        // Same slot-based year colouring as in buildConsumptionChart, repeated here for a
        // LineChart.
        final int chartColors[] = {-3311872, -1199867, -746234, -3487990, -4663034, -5968614, -4725695, -4404332, -3028441, -874234};
        final int slotYears[] = {0,0,0,0,0,0,0,0,0,0};
        LineChart chart = new LineChart(getBaseContext());

        if(monthlyList != null && monthlyList.size() > 0)
        {
            ArrayList<Entry> entries = new ArrayList<Entry>();
            final ArrayList<String> labels = new ArrayList<String>();
            Date latestDate, earliestDate;
            if(monthlyList.size() <= maxEntries)
                maxEntries = monthlyList.size();

            int[] colors = new int[maxEntries];

            Calendar s = Calendar.getInstance();
            s.clear();
            s.set(Calendar.MONTH, Calendar.FEBRUARY);
            s.set(Calendar.YEAR,   1901);
            latestDate = s.getTime();
            s.set(Calendar.YEAR, 3000);
            earliestDate = s.getTime();

            for (int i = 0; i < maxEntries; i++) {

                MonthlyConsumption v = monthlyList.get(i);

                int j;
                for(j = 0 ; j < 10 ; j++) {
                    if (slotYears[j] == 0) {
                        slotYears[j] = v.year();
                        colors[i] = chartColors[j];
                        break;
                    }

                    if(slotYears[j] == v.year())
                    {
                        colors[i] = chartColors[j];
                        break;
                    }
                }
                if(j == 10)
                    colors[i] = ColorTemplate.getHoloBlue();

                labels.add(format.format(v.getDate()));
                Entry entry = new Entry(i, v.consumptionQtySum);
                entry.setData(v);
                entries.add(entry);

                if(v.getDate().compareTo(earliestDate) < 0)
                    earliestDate = v.getDate();

                if(v.getDate().compareTo(latestDate) > 0)
                    latestDate = v.getDate();
            }

            SimpleDateFormat legendFormat = new SimpleDateFormat(getStringResource(R.string.mmYYYY));
            LineDataSet dataSet = new  LineDataSet(entries, typeLabel + "  " + legendFormat.format(earliestDate) + " - " + legendFormat.format(latestDate));
            dataSet.setColors(ColorTemplate.createColors(colors));
            // dashed line "- - - - - -"
            dataSet.enableDashedLine(10, 5, 0);
            dataSet.setCubicIntensity(0.2f);
            dataSet.setDrawFilled(true);
            dataSet.setDrawCircles(false);
            // The line width is 0, so the filled area carries the shape.
            dataSet.setLineWidth(0f);
            dataSet.setHighLightColor(Color.rgb(244, 117, 117));
            dataSet.setColor(Color.rgb(104, 241, 175));
            dataSet.setDrawCircleHole(false);
            dataSet.setFillColor(Color.rgb(104, 241, 175));

            LineData data = new  LineData(dataSet);
            // ChartLabelFormatter receives the month labels in entry order.
            chart.getXAxis().setValueFormatter(new ChartLabelFormatter(this, labels));
            chart.setData(data);

            Description des = new Description();
            des.setText("");

            chart.setDescription(des);

            chart.animateY(2000);

            chart.invalidate();
        }
        else
        {
            Description des = new Description();
            des.setText(getStringResource(R.string.noConsumptionVouchers));
            chart.setDescription(des);
        }
        // No listener, and tap and drag highlights are off, so this chart is display-only.
        chart.setOnChartValueSelectedListener(null);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chartContainer.addView(chart);

    }

    /**
     * Builds the full details screen with a 12-month bar chart. The chart is added to currentView
     * before setContentView, so the screen shows up already filled.
     */
    public void onAgreementDetailsPanelClicked(View view){
        currentView = getLayoutInflater().inflate(R.layout.agreement_full_details_layout, null);
        TextView nameField = (TextView)currentView.findViewById(R.id.nameField);
        TextView agreeNoField = (TextView)currentView.findViewById(R.id.agreeNoField_agreementDtls);
        TextView debtsField = (TextView)currentView.findViewById(R.id.debtsField_agreementDtls);
        TextView meterField = (TextView)currentView.findViewById(R.id.meterNoField_agreementDtls);
        TextView unpaidCountField = (TextView)currentView.findViewById(R.id.unpaidVoucherCountField);
        TextView categoryCodeField = (TextView)currentView.findViewById(R.id.agreeCategoryCodeField);
        TextView nextVouchersLBL = (TextView)currentView.findViewById(R.id.nextVoucherRemainingDaysLBL);
        TextView nextVouchersField = (TextView)currentView.findViewById(R.id.nextVoucherRemainingDaysField);
        TextView addressField = (TextView)currentView.findViewById(R.id.addressField);

        String nextVoucherRemainingDaysFieldStrValue ="";
        boolean isArabic = AppUtils.isArabic(this);
        nameField.setText(agreementDetails.getTripleName());

        agreeNoField.setText("" + agreementDetails.agreeNo);

        // The nick row is removed when the nick is null or empty, and filled with the nick
        // otherwise.
        updateOrRemoveView((ViewGroup) currentView, R.id.agreeDescRow_agreementDtls, R.id.agreeDescField_agreementDtls,
                agreementDetails.getAgreementNick() == null || agreementDetails.getAgreementNick().isEmpty(), agreementDetails.getAgreementNick());

        meterField.setText( "" + agreementDetails.meterNo);
        debtsField.setText(agreementDetails.totalBalance + getStringResource(R.string.NIS));
        unpaidCountField.setText("" + String.valueOf(agreementDetails.unpaidVouchersCount));
        categoryCodeField.setText("" + agreementDetails.getCategoryDesc(isArabic));

        // The next-voucher line depends on the meter. Prepaid smart meters show the rounded
        // balance in kilowatts. Other prepaid meters show the estimated charge, with the
        // goToChargeMeter words removed because the label already says them. Postpaid meters keep
        // their label and show the days text.
        if(agreementDetails.isPrepaidMeter)
        {
            if(agreementDetails.isSmartMeter)
            {
                nextVouchersLBL.setText(R.string.meterBalance);
                nextVoucherRemainingDaysFieldStrValue = String.valueOf(Math.round(agreementDetails.smartMeterReading.prepaymentBalance)) + getStringResource(R.string.KiloWatt);
            }
            else
            {
                nextVouchersLBL.setText(R.string.goToChargeMeter);
                nextVoucherRemainingDaysFieldStrValue = agreementDetails.getEstimatedNextChargeLabeledAndFormatted(this).replace(getString(R.string.goToChargeMeter),"");
            }
        }
        else
            nextVoucherRemainingDaysFieldStrValue = agreementDetails.getEstimatedNextVoucherDaysLabeledAndFormatted(this);

        nextVouchersField.setText(nextVoucherRemainingDaysFieldStrValue);

        addressField.setText(agreementDetails.getAddress(isArabic));
        FrameLayout chartContainer = (FrameLayout)currentView.findViewById(R.id.chartsContainer_agreementDetailsLayout).findViewById(R.id.consumptionChartContainer_agreementDetailsLayout);

        // Passing null makes buildConsumptionChart create the chart. There is no listener, and
        // only single values highlight.
        BarChart chart = (BarChart) buildConsumptionChart(null,
                agreementDetails.getSortedMonthlyConsumption(false),
                12,
                null,
                new SimpleDateFormat(getStringResource(R.string.mmYYYY)),
                getStringResource(R.string.consumption),
                false);
        chartContainer.addView(chart);
        setContentView(R.layout.agreement_full_details_layout);

    }

    /**
     * Settings takes the snapshots that onActivityResult and syncNotificationSettings compare
     * against. Settings and share return false when no agreement is loaded.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                if(agreementDetails == null)
                    return false;
                // Read just before launch, so any difference seen afterwards comes from the
                // settings screen.
                notifyOnNewVoucher = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnNewVoucher_" + agreementDetails.agreeNo, true);
                notifyOnNewPayment = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnNewPayment_" + agreementDetails.agreeNo, true);
                notifyOnLowBalance = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnLowBalance_" + agreementDetails.agreeNo, true);
                notifyOnAreaPowerCut = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("notifyOnAreaPowerCut_" + agreementDetails.agreeNo, true);
                languageSetting = PreferenceManager.getDefaultSharedPreferences(this).getString("languageList", "");

                Intent myIntent = new Intent(this, SettingsActivity.class);
                myIntent.putExtra("showSettingsForAgreement", true);
                myIntent.putExtra("agreeNoSettings", agreementDetails.agreeNo);
                startActivityForResult(myIntent, 1);
                return true;

            case R.id.action_makeCall:

                AppBaseActivity.showCallDestinationDialog(this);
                break;

            case R.id.action_addAgreement:

                onAddNewAgreementClicked(null);
                break;
            case R.id.action_share_facebook:
                if(agreementDetails == null)
                {
                    showMessageById(R.string.loginFirstAndChooseAgreement);
                    return false;
                }

                // Only a CachedViewFragment's rootView is shared; other visible fragments are
                // skipped.
                Fragment f = getVisibleFragment();
                if(f instanceof CachedViewFragment){

                    shareViewOnFacebook(((CachedViewFragment)f).rootView);

                }

                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Switches the all-vouchers list between unpaid, paid and all according to the button's id.
     * Any id other than unpaid or paid is treated as all.
     */
    public void onChangeViewOfVouchersBtnClick(View view)
    {
        ensureLoggedIn();

        int count=0;
        ArrayList<VoucherClass> vouchers = null;

        if(view.getId() == R.id.unpaidVouchersBtn_userAllVouchers)
        {
            count = agreementDetails.unpaidVouchersCount;
            vouchers = new ArrayList<VoucherClass>(Arrays.asList(agreementDetails.unpaidVouchers));
        }
        else if(view.getId() == R.id.paidVouchersBtn_userAllVouchers){
            count = agreementDetails.paidVouchersCount;
            vouchers = new ArrayList<VoucherClass>(Arrays.asList(agreementDetails.paidVouchers));
        }
        else
            {
            count = agreementDetails.paidVouchersCount + agreementDetails.unpaidVouchersCount;

            vouchers = agreementDetails.getAllVouchers();
        }

        // A zero count stops here, before backgrounds or the tag change, so the current tab stays
        // highlighted.
        if(count == 0)
        {
            AppUtils.showMessage(this, getStringResource(R.string.noResultsFound), true);
            return;
        }



        findViewById(R.id.allVouchersBtn_userAllVouchers).setBackground(getResources().getDrawable(R.drawable.flat_transparent_selector));
        findViewById(R.id.unpaidVouchersBtn_userAllVouchers).setBackground(getResources().getDrawable(R.drawable.flat_transparent_selector));
        findViewById(R.id.paidVouchersBtn_userAllVouchers).setBackground(getResources().getDrawable(R.drawable.flat_transparent_selector));
        view.setBackground(getResources().getDrawable(R.drawable.rect_transparent_selected));
        ListView lv = (ListView)findViewById(R.id.item_allVouchers_userAllVouchers);


       // The tag is updated so the next swipe moves on from this tab.
       lv.setTag(R.id.listViewAllVouchers_Tag, view.getId());

        final VoucherAdapter va = new VoucherAdapter(this, R.layout.item_voucher, vouchers, null);
        lv.setAdapter(va);
        va.notifyDataSetChanged();
    }

    /**
     * Without an agreement ensureLoggedIn runs; otherwise the calculator opens as a dialog whose
     * buttons reach onChooseCalculateMethodRadioClick and onCalculateBtnClick.
     */
    public void onViewCalcMethodsBtnClick(View view) {
        if (agreementDetails == null)
            ensureLoggedIn();
        else
            AppUtils.showLayoutDialog(this,R.layout.calculate_kw_price_layout,getStringResource(R.string.calcKWH),getStringResource(R.string.exit));

     }
    /**
     * Switches the calculator's prompt and hint between watts for a device and a meter reading in
     * kilowatts, and clears the input so a value from the other mode isn't reused.
     */
    public void onChooseCalculateMethodRadioClick(View view) {
        View rootView = view.getRootView();
        int id = view.getId();
        String hintText;
        EditText wattField;
        if( id == R.id.calcKWForDevice_calculateKWPriceLayout)
        {

            setTextById(rootView, R.id.enterDescLBL_calculateKWPriceLayout,
                    getStringResource(R.string.enterWattForElectricDev));
            rootView = rootView.getRootView();
            hintText = getStringResource(R.string.watt);
            wattField= (EditText)rootView.findViewById(R.id.wattField_calculateKWPriceLayout);
            if(wattField == null)
                return;
            wattField.setText("");
            if(hintText==null)
                return;
            wattField.setHint(hintText);
        }
        else
        {


            setTextById(rootView, R.id.enterDescLBL_calculateKWPriceLayout,
                    getStringResource(R.string.enterMeterReading));
            rootView = rootView.getRootView();
            hintText = getStringResource(R.string.KiloWatt);
            wattField= (EditText)rootView.findViewById(R.id.wattField_calculateKWPriceLayout);
            if(wattField == null)
                return;
            wattField.setText("");
            if(hintText==null)
                return;
            wattField.setHint(hintText);
        }
    }

    /**
     * Called by the unpaid VoucherAdapter with the row index as text. Ticking reserves the bill
     * through reserveBill; unticking cancels the voucher's reservation on the server.
     */
    @Override
    public void onSelected(Object selectingView, Adapter adapter, boolean checked ,final String itemIndex ) {

        VoucherClass voucher = ((VoucherAdapter)adapter).getItem(Integer.valueOf(itemIndex));
        selectedVoucher = voucher;
        if(checked) {

            CheckBox checkBox = (CheckBox)selectingView;
            super.reserveBill(voucher,checkBox,Integer.valueOf(itemIndex).intValue(),(View)checkBox.getParent(),new ReserveResultHandler(this),new ReserveErrorHandler(this));

        }
        else {

            final CheckBox checkBox = (CheckBox)selectingView;
            final View cartLayout = (View)checkBox.getParent();

            RequestManager RM = newRequest();
            ArrayList<RequestParam> arguments = new ArrayList<RequestParam>();
            AppBaseActivity.addCommonParams(true,false, arguments,this);
            arguments.add(RequestManager.newParam("reservedObj",voucher.getReserveObj()));
            arguments.add(RequestManager.newParam("cancelReason","User Requested"));
            showWaitDialog();
            // voucher, checkBox and cartLayout travel in params so the cancel handlers can update
            // that row when the reply comes.
            RM.executeWithProgressDialog(Utils_ResultCodeClass.class, serviceUrl, "cancelReservation", arguments, "POST",
                    progressDialog,
                    false,
                    new CancelReservationResultHandler(this),
                    new CancelReservationErrorHandler(this), new Object[]{voucher, checkBox, cartLayout});
        }


    }

    /**
     * The window moves before the request, for example 1..10 to 11..20. The return value is the
     * flag as it stands now, before that page's reply arrives.
     */
    @Override
    public boolean shouldLoadMore(ArrayAdapter adapter) {


        if(hasMorePayments)
        {
            pageFromRow += 10;
            pageToRow += 10;
            loadPayments(agreementDetails.agreeNo, pageFromRow, pageToRow,true,(PaymentListAdapter)adapter);
        }
        return hasMorePayments;
    }

    /**
     * Reads params[1] as the checkbox, params[2] as the row position and params[3] as the cart
     * view, undoes that row's tick, and then shows the usual error.
     */
    public <T> void onReservationError(HttpTask task, Exception exception, Object[] params) {
        removeVoucherFromSelection((CheckBox)params[1], ((Integer)params[2]).intValue(), (View)params[3]);
        onError(task, exception, params);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_panel, menu);
        return true;
    }

    /**
     * Opens the smart meter actions as a dialog. The buttons kept depend on the agreement's
     * category code.
     */
    public void onSmartMeterBtnClick(View view)
    {
        View inflatedView = getLayoutInflater().inflate(R.layout.smart_meter_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(inflatedView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(true);

        {
            LinearLayout firstRow = (LinearLayout)inflatedView.findViewById(R.id.firstRowLayout_smartMeterLayout);
            // A trimmed category code equal to "09" keeps the send-STS and charge buttons and
            // removes the change-to-prepaid button; any other code keeps only the latter. The
            // charge listener gets the dialog it belongs to.
            if(agreementDetails.categoryCode.trim().compareTo("09") == 0)
            {
                firstRow.removeView(firstRow.findViewById(R.id.sendChangeToPrepaidRequestBtn_smartMeterLayout));
                Button chargeMeterBtn = (Button)inflatedView.findViewById(R.id.chargeMeterBtn_smartMeterLayout);
                chargeMeterBtn.setOnClickListener(new ChargeMeterClickListener(this, dialog));
            }
            else {
                firstRow.removeView(firstRow.findViewById(R.id.sendSTSBtn_smartMeterLayout));
                firstRow.removeView(firstRow.findViewById(R.id.chargeMeterBtn_smartMeterLayout));
            }
        }


        dialog.show();
    }

    /**
     * Dispatches on the exact response class. It handles the agreement list, a single agreement's
     * details and Exception objects, then stops refreshing when params[0] is true.
     */
    @Override
    public <T> void onResponse(HttpTask task, T response, Object[] params) {

        if (response == null) {
            AppBaseActivity.reportNullResponse(this);
            return;
        }
        else if(response.getClass() == Utils_Public_CustomerAgreements.class)
        {
            Utils_Public_CustomerAgreements ua = (Utils_Public_CustomerAgreements)response;
            if(ua.getResultCode() == 0)
            {
                if(ua.agreements != null) {
                    // When the list layout is already in currentView it is filled in place, and no
                    // fragment swap follows.
                    boolean isLayoutSet = currentView.findViewById(R.id.listView_listWithTitleLayout) != null;
                    if(!isLayoutSet)
                        currentView = getLayoutInflater().inflate(R.layout.list_with_title, null);

                    ArrayList<Utils_Public_AgreementDetails> agreements = new ArrayList<Utils_Public_AgreementDetails>(Arrays.asList(ua.agreements));
                    AgreementAdapter agreementAdapter = new AgreementAdapter(currentView.getContext(), R.layout.item_agreement2, agreements);
                    ListView AgreementsList = (ListView)currentView.findViewById(R.id.listView_listWithTitleLayout);

                    AgreementsList.setAdapter(agreementAdapter);
                    AgreementsList.setOnItemClickListener(new AgreementItemClickListener(this));

                    registerForContextMenu(AgreementsList);

                    if(!isLayoutSet)
                        setContentView(R.layout.list_with_title);

                    // With exactly one agreement its details load at once, with a progress dialog.
                    if(ua.agreements.length == 1)
                        loadAgreement(username, password, ua.agreements[0].agreeNo,false);

                }


            }
            else {
                // For result code 602 the empty label is made clickable to add an agreement, and
                // showResultError still runs afterwards.
                if(ua.getResultCode() == 602)
                {
                    ListView l  = (ListView) findViewById(R.id.listView_listWithTitleLayout);
                    TextView emptyLBL = (TextView)findViewById(R.id.emptyLBL_listWithTitleLayout);
                    emptyLBL.setText(Html.fromHtml(getString(R.string.noRegisteredAgreements)));
                    emptyLBL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AgreementActivity.this.onAddNewAgreementClicked(v);
                        }
                    });
                    if(l != null)
                        l.setEmptyView(emptyLBL);
                }
                showResultError(ua);
            }
        }
        else if(response.getClass() == Utils_Public_CustomerAgreement.class)
        {
            Utils_Public_CustomerAgreement ua = (Utils_Public_CustomerAgreement)response;
            if(ua.getResultCode() == 0)
            {
                agreementDetails = ua.agreement;

                // The chosen agreement number, name and phone are stored on every successful
                // details reply.
                SharedPreferences preferences = this.getSharedPreferences("net.BrabeNia.BrabeNiaCApp", Context.MODE_PRIVATE);
                if (preferences != null && ua.agreement != null )
                {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("selectedAgreementNo", ua.agreement.agreeNo);
                    editor.putString("SCN", ua.agreement.getTripleName());
                    editor.putString("SCM", ua.agreement.TelNo);
                    editor.apply();
                }

                // params[0] is the dontShowProgress value that loadAgreement always passes.
                boolean isRefreshOperation = (boolean)params[0];

                if(!isRefreshOperation)
                currentView = getLayoutInflater().inflate(R.layout.agreement_details_layout3, null);
                else
                {
                    // On refresh, when currentView isn't the details root, the first child of the
                    // content frame is used as the view to update.
                    if(currentView.getId() != R.id.rootView_agreementDetails)
                        currentView = ((ViewGroup)((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));

                    stopRefreshing();
                }

               final SwipeRefreshLayout rootView = (SwipeRefreshLayout)currentView.findViewById(R.id.rootView_agreementDetails);
                if(rootView != null) {
                    rootView.setOnRefreshListener(new RefreshListener(this));
                }

                // Without the name field the view isn't the details screen, so AppUtils.restartApp is
                // called and nothing is filled in.
                if(currentView.findViewById(R.id.nameField) == null)
                    AppUtils.restartApp(this);
                else
                {

                    setTextById(currentView, R.id.nameField, ua.agreement.getTripleName());
                    if(ua.agreement.getAgreementNick().isEmpty())
                        setTextById(currentView, R.id.agreeNoField_agreementDtls, getString(R.string.agreeNoLBL) + ": " + ua.agreement.agreeNo + "");
                    else
                        setTextById(currentView, R.id.agreeNoField_agreementDtls, getString(R.string.agreement) + " " + ua.agreement.getAgreementNick());
                    setTextById(currentView, R.id.meterNoField_agreementDtls, ua.agreement.meterNo);
                    setTextById(currentView, R.id.debtsField_agreementDtls, ua.agreement.totalBalance + " " + getString(R.string.NIS));
                    setTextById(currentView, R.id.unpaidVoucherCountField, String.valueOf(ua.agreement.unpaidVouchersCount) + " " +getString(R.string.unPaidBill));
                    setTextById(currentView, R.id.addressField, ua.agreement.getAddress(AppUtils.isArabic(this)));
                    TextView textView = (TextView)currentView.findViewById(R.id.upperLBL_info_agreementDetailsLayout);
                    if(textView != null) {
                        LinearLayout section = (LinearLayout) currentView.findViewById(R.id.inputPanel_info_agreementDetailsLayout);
                        EditText inputField = (EditText) currentView.findViewById(R.id.inputField_info_agreementDetailsLayout);
                        ImageView infoLogo = (ImageView) currentView.findViewById(R.id.logo_info_agreementDetailsLayout);
                        TextView footerLBL = (TextView) currentView.findViewById(R.id.footerLBL_info_agreementDetailsLayout);
                        ImageView consPanelImg = (ImageView) currentView.findViewById(R.id.consStatusImg_info_agreementDetailsLayout);
                        Button btn = (Button)currentView.findViewById(R.id.submitInputBtn_Info_agreementDetailsLayout);
                        RelativeLayout layout = (RelativeLayout)currentView.findViewById(R.id.info_agreementDetailsLayout);
                        // The info panel has four cases. Smart prepaid meters with a reading show
                        // the balance and offer charging with tag 1. Smart postpaid meters show
                        // the estimate and hide the input. Other postpaid meters take a reading
                        // with tag 2. Other prepaid meters show the next charge with no input.
                        if (ua.agreement.isSmartMeter) {

                            if (ua.agreement.isPrepaidMeter) {

                                if (ua.agreement.smartMeterReading == null) {

                                    textView.setText((getStringResource(R.string.NA)));
                                    section.setVisibility(View.GONE);
                                    footerLBL.setText("");
                                } else {
                                    textView.setText(String.valueOf(Math.round(ua.agreement.smartMeterReading.prepaymentBalance)) + " " + getStringResource(R.string.KiloWatt) + " " + getStringResource(R.string.RC) + " " + getStringResource(R.string.until) + " " + formatDateRelative(ua.agreement.smartMeterReading.readingDateTime, new Date()));
                                    try {
                                        textView.setPaintFlags(textView.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    textView.setTextColor(Color.rgb(60, 90, 150));
                                    btn.setText(getStringResource(R.string.chargeMeter));
                                    // Tag 1 makes onSubmitInputInfoPanelBtnClicked treat the input
                                    // as a charge amount.
                                    inputField.setTag(Integer.valueOf(1));
                                    inputField.setHint(getStringResource(R.string.enterChargeAmount));
                                    infoLogo.setVisibility(View.GONE);
                                    layout.setOnClickListener(new SmartMeterClickListener(this, ua));

                                }
                            } else {
                                if (ua.agreement.estimatedNextVoucherAMT == null) {

                                    textView.setText((getStringResource(R.string.NA)));
                                    section.setVisibility(View.GONE);
                                    footerLBL.setText("");
                                } else {

                                    StringBuilder stringBuilder = new StringBuilder();
                                    stringBuilder.append(String.valueOf(Math.round(ua.agreement.estimatedNextVoucherAMT.floatValue())));
                                    stringBuilder.append(getStringResource(R.string.NIS));stringBuilder.append(" ");
                                    // Without a smart meter reading there is no date for the estimate.
                                    if (ua.agreement.smartMeterReading != null) {
                                        stringBuilder.append(getString(R.string.until));stringBuilder.append(" ");
                                        stringBuilder.append(formatDateRelative(ua.agreement.smartMeterReading.readingDateTime, new Date()));
                                    }

                                    String estimatedLBLValue = stringBuilder.toString();

                                    textView.setText(estimatedLBLValue);
                                    try {
                                        textView.setPaintFlags(textView.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    textView.setTextColor(Color.rgb(60, 90, 150));

                                    // The click handler is set only when financial details exist
                                    // to show.
                                    if(ua.agreement.estimatedNextVoucherFinancial != null)
                                        layout.setOnClickListener(new ConsumptionDetailsClickListener(this, ua));

                                }

                                section.setVisibility(View.GONE);
                            }
                        } else if (!ua.agreement.isPrepaidMeter)

                        {
                            String estimatedLBLValue = ua.agreement.getEstimatedNextVoucherDaysLabeledAndFormatted(this);

                            textView.setText((estimatedLBLValue));
                            btn.setText(getStringResource(R.string.send));
                            // Tag 2 makes onSubmitInputInfoPanelBtnClicked treat the input as a
                            // reading.
                            inputField.setTag(Integer.valueOf(2));
                            inputField.setHint(getStringResource(R.string.enterMeterReading));
                            infoLogo.setVisibility(View.GONE);
                        } else
                            {
                            String estimatedLBLValue = ua.agreement.getEstimatedNextChargeLabeledAndFormatted(this);

                            textView.setText((estimatedLBLValue));
                                section.setVisibility(View.GONE);
                        }

                        footerLBL.setText(ua.agreement.getConsumptionRatioLabeled(this, consPanelImg, R.mipmap.ic_increasing, R.mipmap.ic_decreasing));
                    }

                    // A refresh updates the screen already shown, so only a first load swaps the
                    // fragment.
                    if(!isRefreshOperation) {
                        setContentView(R.layout.agreement_details_layout3);
                    }

                }

            }
            else
                showResultError(ua);
        }

        else if( response.getClass() == Exception.class)
        {

            StringBuilder s =new StringBuilder();
            s.append(getString(R.string.error));s.append(": ");
            s.append(((Exception) response).getMessage());
            AppUtils.showMessage(this, s.toString(), true);
        }

        // Only replies with a true params[0], the refresh case, reach this call.
        if(params != null && params.length >= 1 && (Boolean)params[0])
            stopRefreshing();
    }

    /**
     * Ends a refresh: it clears FLAG_NOT_TOUCHABLE on the UI thread and stops the swipe spinner.
     * Each step catches and prints its own exceptions, so a failure in one doesn't block the
     * other.
     */
    public final void stopRefreshing()
    {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgreementActivity.this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The window is searched first, then currentView, in case the details view isn't
            // attached yet.
            SwipeRefreshLayout rootView = (SwipeRefreshLayout)findViewById(R.id.rootView_agreementDetails);
            if(rootView == null && currentView != null)
            {
                rootView = (SwipeRefreshLayout)currentView.findViewById(R.id.rootView_agreementDetails);
            }

            // setRefreshing(false) is called only while it is refreshing.
            if(rootView != null && rootView.isRefreshing())
            {
                rootView.setRefreshing(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns this activity for code that only knows it through an interface.
     */
    @Override
    public Activity getActivity()  {
        return this;
    }

}
