package app.ui;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import java.io.File;
import java.util.Date;
import java.util.Locale;

import net.BrabeNia.BrabeNiaCApp.R;

public class SaveImageClickListener implements View.OnClickListener {
	public final VisaPaymentFragment fragment;
	@Override
	public void onClick(View view) {
		boolean allChecked = true;
		// When the permission is missing, a request or explanation is shown and nothing is saved;
		// the user must tap again.
		if (checkPermission(fragment, fragment.a(R.string.permissionStorage), "android.permission.WRITE_EXTERNAL_STORAGE", 1)) {
			allChecked &= true;
		} else {
			allChecked = false;
		}
		if (allChecked) {
			View v = view.getRootView().findViewById(R.id.rootView);
			// The date text uses a fixed English locale instead of the device's.
			String path = AppBaseActivity.captureViewToFile(fragment.g(), v, false,
					"AcmePower".concat(File.separator).concat("CCard_Payments"),
					true, d.c.a.b.e.r.d_2.a(new Date(), "ddMMyyyy", new Locale("en")));
			String filePath = path;
			try {
				// A null or empty path means the capture failed, which is shown as a possible lack
				// of memory.
				if (filePath != null && !filePath.isEmpty()) {
					d.c.a.b.e.r.d_2.a(fragment.g(), fragment.g().getTitle().toString(), fragment.a(R.string.doneSucessfully) + "\n" + fragment.a(R.string.imageSavedInGallery), fragment.a(R.string.ok));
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
		// Below API 23 permissions are granted at install, so the permission counts as held.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (c.i.f.a.a(fragment.k(), requiredPermission) != PackageManager.PERMISSION_GRANTED) {

				if (explanation != null && !explanation.isEmpty()) {
					c.l.a.i host = fragment.t;
					// An explanation is offered only when text is given and the fragment is
					// attached to a host.
					shouldExplain = host != null ? c.i.e.a.a(fragment.g(), requiredPermission) : false;
				}

				if (!shouldExplain) {
					// No explanation needed, we can request the permission.
					fragment.a(new String[]{requiredPermission}, code);
				} else {
					new AlertDialog.Builder(fragment.k())
							.setMessage(explanation)
							.setPositiveButton(R.string.ok, new FragmentPermissionClickListener(fragment, requiredPermission, code))
							.show();
				}
				// False both when requesting directly and when showing the explanation first.
				hasPermission = false;
			}
		}
		return hasPermission;
	}

	public SaveImageClickListener(VisaPaymentFragment fragment) {
		this.fragment = fragment;
	}
}
