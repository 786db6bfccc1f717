/*
 * Runnable that reports a status for one notification event to the server. It posts
 * updateNotificationStatus with the common parameters, the device fingerprint, the agreement
 * number, the event id, the IMEI, the user name and the status value.
 */
package app.ui;

import java.util.ArrayList;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

/**
 * All fields are final and set once in the constructor, so each instance sends one fixed status
 * for one event.
 */
public class NotificationStatusUpdater implements Runnable {

        public final AppBaseActivity activity;
        public final String agreementNo;
        public final String userName;
        public final String eventId;
        public final int status;

        public NotificationStatusUpdater(AppBaseActivity activity, String agreementNo, String userName, String eventId, int status) {
            this.activity = activity;
            this.agreementNo = agreementNo;
            this.userName = userName;
            this.eventId = eventId;
            this.status = status;
        }

        @Override
        public void run() {
            // The request is built through the activity's newRequest, whereas
            // DeviceRegistrationTask uses AppBaseActivity.createRequest.
            RequestManager request = activity.newRequest();
            ArrayList<RequestParam> params = new ArrayList<>();
            AppBaseActivity.addCommonParams(true, true, params, activity);
            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
            params.add(RequestManager.newParam("agreeNo", agreementNo));
            params.add(RequestManager.newParam("eventID", eventId));
            params.add(RequestManager.newParam("IMEI", AppUtils.getImei(activity)));
            params.add(RequestManager.newParam("username", userName));
            params.add(RequestManager.newParam("status", status));
            // 100000 ms is 100 seconds. The result goes to NotificationStatsCallback, and failures
            // go to NotificationStatsErrorCallback.
            request.timeoutMs = 100000;
            request.executeSimple(Utils_ResultCodeClass.class, XorDecoder.decodeEmpty(), "updateNotificationStatus",
                    params, "POST", new NotificationStatsCallback(activity),
                    new NotificationStatsErrorCallback(activity),
                    null
            );
        }


    }
