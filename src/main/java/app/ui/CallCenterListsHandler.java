/*
 * Handles the server reply that carries the call-center lists for the problem-report screen of a
 * ProblemsActivity. On result code 0 it puts a "select" placeholder at the head of the category
 * and realty lists. It then binds categories, realties, branches and sub-branches to their
 * spinners, and ties branch choice to the sub-branch spinner through BranchSelectedListener. For a
 * private problem it preselects category 301 and, when an agreement number is known, the branch
 * and sub-branch taken from that number, then locks both branch spinners. A null reply is reported
 * and leaves the screen, and an Exception reply shows its message.
 */
package app.ui;

import android.widget.ArrayAdapter;
import android.widget.Spinner;

import net.BrabeNia.BrabeNiaCApp.ProblemsActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.SBranchList;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_Public_CallCenter_Lists_Class;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.categoryStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.realtyStruct;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.sBranchDetails;

import app.util.AppUtils;

public class CallCenterListsHandler implements ResultCallback {

        public final ProblemsActivity activity;

        public CallCenterListsHandler(ProblemsActivity activity) {
            this.activity = activity;
        }

        @Override
        public <T> void onResponse(HttpTask task, T result, Object[] optionalData) {
            // A null result leaves nothing to fill the form with, so the user is told and taken
            // back.
            if (null == result) {
                AppBaseActivity.reportNullResponse(activity);
                activity.onBackPressed();
                return;
            }
            // The class is compared exactly, so a subclass of either expected type matches neither
            // branch and is ignored.
            if (result.getClass() == Utils_Public_CallCenter_Lists_Class.class) {
                Utils_Public_CallCenter_Lists_Class callCenterLists = (Utils_Public_CallCenter_Lists_Class) result;
                // Only result code 0 counts as success; any other code goes to showResultError.
                if (callCenterLists.getResultCode() == 0) {
                    // prepend a "select" placeholder entry to the categories and realties
                    categoryStruct[] categoriesWithPlaceholder = new categoryStruct[callCenterLists.categories.length + 1];
                    System.arraycopy(callCenterLists.categories, 0, categoriesWithPlaceholder, 1, callCenterLists.categories.length);
                    categoryStruct categoryPlaceholder = new categoryStruct();
                    categoryPlaceholder.categoryDescEn = activity.getString(R.string.select);
                    categoryPlaceholder.categoryDesc = activity.getString(R.string.select);
                    categoryPlaceholder.issueType = activity.getIssueType();
                    categoryPlaceholder.categoryID = "";
                    categoriesWithPlaceholder[0] = categoryPlaceholder;
                    callCenterLists.categories = categoriesWithPlaceholder;

                    realtyStruct[] realtiesWithPlaceholder = new realtyStruct[callCenterLists.realtys.length + 1];
                    System.arraycopy(callCenterLists.realtys, 0, realtiesWithPlaceholder, 1, callCenterLists.realtys.length);
                    realtyStruct realtyPlaceholder = new realtyStruct();
                    realtyPlaceholder.realtyTypeDesc = activity.getString(R.string.select);
                    realtyPlaceholder.realtyTypeDescEn = activity.getString(R.string.select);
                    realtyPlaceholder.realtyTypeID = "";
                    realtiesWithPlaceholder[0] = realtyPlaceholder;
                    callCenterLists.realtys = realtiesWithPlaceholder;


                    // ArrayAdapter renders each item with its toString, so that is the text shown
                    // in the spinners.
                    Spinner categories = (Spinner) activity.findViewById(R.id.problemTypeField_reportProblemLayout);

                    ArrayAdapter<categoryStruct> catAdapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_item, callCenterLists.categories);
                    catAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    categories.setAdapter(catAdapter);
                    Spinner realties = (Spinner) activity.findViewById(R.id.realtyField_reportProblemLayout);
                    ArrayAdapter<realtyStruct> realtyAdapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_item, callCenterLists.realtys);
                    realtyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    realties.setAdapter(realtyAdapter);

                    // Branches get no placeholder and are bound exactly as the server sent them.
                    Spinner branches = (Spinner) activity.findViewById(R.id.branchField_reportProblemLayout);
                    ArrayAdapter branchesAdapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_item, callCenterLists.branches);
                    branchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    branches.setAdapter(branchesAdapter);

                    // charBranch holds the first character of the selected agreement number for a
                    // private problem, otherwise it stays empty. For example, an agreement number
                    // starting with '3' gives "3", which filters the sub-branches and later picks
                    // the branch.
                    String charBranch = "";
                    if (activity.privateProblem && !activity.getSelectedAgreementNoExtra().isEmpty())
                        charBranch = new StringBuilder("").append(activity.getSelectedAgreementNoExtra().charAt(0)).toString();

                    // sbs holds what getAllSBranches returns for charBranch. sbl is also handed to
                    // BranchSelectedListener and used for the sub-branch index lookup below.
                    final SBranchList sbl = new SBranchList(callCenterLists.sBranches);
                    final sBranchDetails[] sbs = sbl.getAllSBranches(charBranch);
                    Spinner sBranches = (Spinner) activity.findViewById(R.id.sBranchField_reportProblemLayout);
                    ArrayAdapter<sBranchDetails> sBranchesAdapter = new ArrayAdapter<>(activity,
                            android.R.layout.simple_spinner_item, sbs);
                    sBranchesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    sBranches.setAdapter(sBranchesAdapter);

                    // The listener is set after all adapters are bound, so a change of branch can
                    // update sBranches.
                    branches.setOnItemSelectedListener(new BranchSelectedListener(activity, sbl, sBranches));

                    // Any exception while selecting is caught and only printed, so the lists stay
                    // bound with whatever selection had been reached.
                    try {
                        if (activity.privateProblem) {
                            // The first category whose id is exactly "301" is selected. If none
                            // matches, the selection is left as it is.
                            for (int i = 0; i < categories.getAdapter().getCount(); i++) {
                                categoryStruct cat = (categoryStruct) categories.getItemAtPosition(i);
                                if (cat.categoryID.compareTo("301") == 0) {
                                    categories.setSelection(i, true);
                                    break;
                                }
                            }
                            // lock the branch fields to the selected agreement's branch
                            if (!activity.getSelectedAgreementNoExtra().isEmpty()) {
                                // charBranch was filled from the same non-empty agreement number,
                                // so its first character is the branch id to look for.
                                String branchId = "" + charBranch.charAt(0);
                                for (int i = 0; i < callCenterLists.branches.length; i++) {
                                    if (callCenterLists.branches[i].branchID.compareTo(branchId) == 0) {
                                        branches.setSelection(i);
                                        break;
                                    }
                                }
                                // The sub-branch index comes from sbl, using the branch id and the
                                // sub-area code of the agreement number. Both branch spinners are
                                // then disabled so the agreement's branch can't be changed.
                                sBranches.setSelection(sbl.getSBranchIndex(branchId, activity.getSubAreaCode(activity.getSelectedAgreementNoExtra())), true);
                                sBranches.setEnabled(false);
                                branches.setEnabled(false);


                            }
                        } else {
                            // For a non-private problem all three spinners start at their first
                            // item, which for categories is the placeholder.
                            categories.setSelection(0, true);
                            branches.setSelection(0, true);
                            sBranches.setSelection(0, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } else {
                    activity.showResultError(callCenterLists);

                }
            } else if (result.getClass() == Exception.class) {
                Exception e = (Exception) result;
                AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + e.getMessage(), true);
            }
        }
    }
