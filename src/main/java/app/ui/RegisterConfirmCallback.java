/*
 * Handles the answer to a registration confirmation. On a yes it dismisses the progress dialog and
 * fills a NewUserFragment with the user name, agreement number, date and registration id as an
 * e-service user. It shows that fragment inside layoutsAsFragmentContainer when the host has one,
 * or on its own otherwise. When no RegistrationCallback was supplied, a default one removes the
 * form the same way it was shown, saves the user name and the encrypted password, and opens
 * AgreementActivity.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Intent;

import java.util.Date;

import app.util.AppUtils;
import net.BrabeNia.BrabeNiaCApp.AgreementActivity;
import net.BrabeNia.BrabeNiaCApp.R;

public class RegisterConfirmCallback implements ConfirmCallback {
                        public final AppBaseActivity host;
                        public final AlertDialog progressDialog;
                        public final RegistrationCallback callback;
                        public final String userName;
                        public final String agreementNo;
                        public final Date date;
                        public final String regId;

                        public RegisterConfirmCallback(AppBaseActivity host, AlertDialog progressDialog,
                                        RegistrationCallback callback,
                                        String userName, String agreementNo, Date date, String regId) {
                            this.host = host;
                            this.progressDialog = progressDialog;
                            this.callback = callback;
                            this.userName = userName;
                            this.agreementNo = agreementNo;
                            this.date = date;
                            this.regId = regId;
                        }

                        @Override
                        public void onResult(boolean choice, Object[] optionalData) {
                            // A no answer does nothing and leaves any progress dialog open.
                            if (choice) {
                                final NewUserFragment fragment = new NewUserFragment();
                                // The container is checked once, here. The default callback reuses
                                // this answer so it removes the form by the same route that added
                                // it.
                                final boolean inContainer = null != host.findViewById(R.id.layoutsAsFragmentContainer);
                                if (null != progressDialog)
                                    progressDialog.dismiss();
                                RegistrationCallback formCallback = callback;
                                // without a caller-supplied callback, close the form and open the agreements screen
                                if (null == callback)
                                    formCallback = new RegistrationCallback() {

                                        @Override
                                        public void onRegistered(String userName, String password) {
                                            // A failure to remove the form is reported, but the
                                            // credentials are still saved and the agreements
                                            // screen still opens.
                                            try {
                                                if (inContainer)
                                                    AppUtils.removeFragment(fragment.getActivity(), fragment);
                                                else
                                                    AppUtils.popLastFragment(fragment.getActivity());
                                            } catch (Exception e) {
                                                AppBaseActivity.reportException(host, "removeLastFragmentFromPopStack", e);
                                            }
                                            AppBaseActivity.saveStringPreference(host, "userN", userName);
                                            // The password goes through saveEncryptedPreference,
                                            // while the user name is saved as a plain string
                                            // preference.
                                            AppBaseActivity.saveEncryptedPreference(host, "yhnujm", password);
                                            final Intent i = new Intent(host.getActivity(), AgreementActivity.class);
                                            host.startActivity(i);
                                        }
                                    };

                                // formCallback is either the caller's callback or the default one
                                // built above.
                                fragment.setFormData(true, userName, agreementNo, date, regId,
                                        formCallback, NewUserFragment.UserType.EServiceUser);
                                // Both branches tag the fragment with its id.
                                if (inContainer)
                                    AppUtils.addFragment(host, R.id.layoutsAsFragmentContainer, fragment, String.valueOf(fragment.getId()), true);
                                else
                                    AppUtils.showFragment(host, fragment, String.valueOf(fragment.getId()));
                            }
                        }
                    }
