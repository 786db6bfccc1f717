/*
 * Saves a screenshot of the payment screen to the device gallery when its view is tapped, once
 * storage write permission is held. When permission is missing, the tap only starts the permission
 * request, so the user has to tap again after granting it. The capture covers the view with id
 * rootView found from the tapped view's root, written under a CCard_Payments folder, with a
 * ddMMyyyy date formatted in English locale passed along.
 */
package app.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.content.ContextCompat;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.R;

public class SaveImageClickListener implements View.OnClickListener {
	public final VisaPaymentFragment fragment;
	@Override
	public void onClick(View view) {
		boolean allChecked = true;
		// Request code 1 identifies this permission request when the result returns to the
		// fragment.
		if (checkPermission(fragment, fragment.getString(R.string.permissionStorage), Manifest.permission.WRITE_EXTERNAL_STORAGE, 1)) {
			allChecked &= true;
		} else {
			allChecked = false;
		}
		if (allChecked) {
			View v = view.getRootView().findViewById(R.id.rootView);
			String path = AppBaseActivity.captureViewToFile(fragment.getActivity(), v, false,
					"AcmePower".concat(File.separator).concat("CCard_Payments"),
					true, AppUtils.formatDate(new Date(), "ddMMyyyy", new Locale("en")));
			try {
				// A null or empty path means nothing was saved, which is reported as a possible
				// lack of memory.
				if (path != null && !path.isEmpty()) {
					AppUtils.showAlert(fragment.getActivity(), fragment.getActivity().getTitle().toString(), fragment.getString(R.string.doneSucessfully) + "\n" + fragment.getString(R.string.imageSavedInGallery), fragment.getString(R.string.ok));
				} else {
					fragment.showToast(R.string.errorHappenedMayNoEnoughMemory);
				}
			} catch (Exception e) {
				fragment.showToast(R.string.errorHappened);
				e.printStackTrace();
			}
		}
	}

	// returns false when the permission still has to be granted
	private static boolean checkPermission(VisaPaymentFragment fragment, String explanation, String requiredPermission, int code) {
		boolean shouldExplain = false;
		boolean hasPermission = true;
		// Below API 23 permissions are granted at install, so the method returns true without
		// checking.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(fragment.getContext(), requiredPermission) != PackageManager.PERMISSION_GRANTED) {

				// A null or empty explanation skips the rationale check and goes straight to the
				// system request.
				if (explanation != null && !explanation.isEmpty()) {
					shouldExplain = fragment.shouldShowRequestPermissionRationale(requiredPermission);
				}

				if (!shouldExplain) {
					// No explanation needed, we can request the permission.
					fragment.requestPermissions(new String[]{requiredPermission}, code);
				} else {
					// The rationale dialog's OK button hands the same permission and code to
					// FragmentPermissionClickListener.
					new AlertDialog.Builder(fragment.getContext())
							.setMessage(explanation)
							.setPositiveButton(R.string.ok, new FragmentPermissionClickListener(fragment, requiredPermission, code))
							.show();
				}
				hasPermission = false;
			}
		}
		return hasPermission;
	}

	public SaveImageClickListener(VisaPaymentFragment fragment) {
		this.fragment = fragment;
	}
}
