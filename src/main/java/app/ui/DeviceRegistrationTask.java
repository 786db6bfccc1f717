/*
 * Runnable that registers this device with the server under the given registration id. It sends a
 * POST to addRegisteredDevice carrying the common parameters, the device fingerprint, the IMEI,
 * the registration id, the Wi-Fi MAC and the stored verified mobile number.
 */
package app.ui;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeClass;

public class DeviceRegistrationTask implements Runnable {
        public final AppBaseActivity activity;
        public final String regId;

        public DeviceRegistrationTask(AppBaseActivity activity, String regId) {
            this.activity = activity;
            this.regId = regId;
        }

        @Override
        public void run() {
            // The value starts empty, so if the Wi-Fi service, the connection info or the MAC is
            // missing, "EmptyMAC" is sent in its place.
            String macAddress = "";
            RequestManager request = AppBaseActivity.createRequest(activity, "");
            ArrayList<RequestParam> params = new ArrayList<>();
            AppBaseActivity.addCommonParams(true, false, params, activity);
            params.add(RequestManager.newParam("FRF", AppUtils.getDeviceFingerprint(activity)));
            params.add(RequestManager.newParam("IMEI", AppUtils.getImei(activity)));
            params.add(RequestManager.newParam("regID", regId));
            WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // getSystemService can return null, which is why the connection info is only asked for
            // when a manager exists.
            WifiInfo connectionInfo = null != wifiManager ? wifiManager.getConnectionInfo() : null;
            if (null != connectionInfo && null != connectionInfo.getMacAddress())
                macAddress = connectionInfo.getMacAddress();
            params.add(RequestManager.newParam("wifiMAC", macAddress.isEmpty() ? "EmptyMAC" : macAddress));
            params.add(RequestManager.newParam("verifiedMobileNo", AppBaseActivity.getStoredMobile(activity)));
            // The request is allowed up to 100 seconds before it times out.
            request.timeoutMs = 100000;
            // The result goes to DeviceRegistrationResultCallback along with the same regId. Failures
            // go to DeviceRegistrationErrorCallback.
            request.executeSimple(Utils_ResultCodeClass.class, XorDecoder.decodeEmpty(), "addRegisteredDevice",
                    params, "POST", new DeviceRegistrationResultCallback(activity, regId), new DeviceRegistrationErrorCallback(activity), null);
        }

    }
