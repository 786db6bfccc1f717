/*
 * Handles the server reply to an announcement request and turns its payload into a details screen
 * on the announcement activity. A success code causes the value to be read as JSON. The value is
 * then mapped with Gson to a type that the activity picks from the announcement type. The
 * activity's builder turns the mapped object into a view, which is then set as content. Null
 * replies and a null built view go to the shared null-response report. A failing result code goes
 * to the activity's error display, and an exact Exception result is shown as a message.
 */
package app.ui;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.Date;

import net.BrabeNia.BrabeNiaCApp.AnnouncementActivity;
import net.BrabeNia.BrabeNiaCApp.R;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.BrabeNiaAnnouncementClass;
import net.BrabeNia.BrabeNiaCApp.WCFClasses.Utils_ResultCodeWithValue;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils;

public class AnnouncementResultHandler implements ResultCallback {

    private final AnnouncementActivity activity;

    public AnnouncementResultHandler(AnnouncementActivity activity) {
        this.activity = activity;
    }

    @Override
    public <T> void onResponse(HttpTask task, T result, Object[] args) {
        View view = null;
        if (result == null) {
            AppBaseActivity.reportNullResponse(activity);
        }else if(result.getClass()== Utils_ResultCodeWithValue.class){
            Utils_ResultCodeWithValue resultData = (Utils_ResultCodeWithValue) result;
            if(resultData.getResultCode()==0) {
                // args[0] must be the announcement this request was made for.
                BrabeNiaAnnouncementClass announceData = (BrabeNiaAnnouncementClass) args[0];
                int announcementTypeId = announceData.getAnnounceTypeID();
                // The raw value is stringified and then parsed by JSONObject, so text that is not
                // a JSON object raises JSONException and leaves view null.
                String resultStr = String.valueOf(resultData.value);

                String announceId = String.valueOf(announceData.getAnnounceID());
                Boolean isSeen = announceData.isSeen;
                GsonBuilder gsonBuilder = new GsonBuilder();
                // Date fields are mapped through DateDeserializer.
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer(null));
                Gson jsonMapper = gsonBuilder.create();
                try {
                    JSONObject jsonObject = new JSONObject(resultStr);
                    String json = jsonObject.toString();

                    // The activity chooses the Gson target type from the announcement type id, and
                    // the same id tells buildDetailsView how to render the mapped object.
                    Type entityClassType = activity.getResultClass(announcementTypeId);
                    Object jsonData = jsonMapper.fromJson(json,entityClassType);
                    view =activity.buildDetailsView(announcementTypeId,jsonData,announceId,isSeen);

                } catch (JSONException e) {
                    Log.i("markNotificationAsSeen", e.getMessage());
                    e.printStackTrace();
                }
                // A null view, from a parse failure or from the builder, is reported as a null
                // response and the content is not changed. A view tagged "dontSetContent" is not
                // set as content either, so the current layout stays.
                if (view != null && view.getTag() != null && view.getTag().toString().compareTo("dontSetContent") == 0) {
                    return;
                }
                // The activity's current view and layout id are updated only on this path, so an
                // early return above leaves both unchanged.
                activity.currentView = view;
                if (activity.currentView != null) {
                    activity.currentLayoutId = view.getId();
                    activity.setContentView(activity.currentLayoutId);
                } else {
                    AppBaseActivity.reportNullResponse(activity);
                }
            }else{
                activity.showResultError(resultData);
            }
        }else if(result.getClass()== Exception.class){
            AppUtils.showMessage(activity, activity.getStringResource(R.string.error) + ": " + ((Exception) result).getMessage(), true);
        }
    }

}
