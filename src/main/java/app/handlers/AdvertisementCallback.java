/*
 * Routes a list result to the advertisement screen: a non-empty array is loaded into it, while
 * messages and empty arrays go to the screen's error display.
 */
package app.handlers;

import app.callbacks.ResultCallback;
import ir.taltanix.tabassom.AdvertisementActivity;

import org.json.JSONArray;

public class AdvertisementCallback implements ResultCallback {
    private final AdvertisementActivity activity;

    public AdvertisementCallback(AdvertisementActivity activity) { this.activity = activity; }

    @Override
    public void showMessage(String message) {
        AdvertisementActivity.showError(activity, message);
    }

    @Override
    public void showList(JSONArray data) {
        // A null array does nothing, so no error is shown either.
        if (data == null)
            return;
        if (data.length() > 0) {
            AdvertisementActivity.loadAdvertisement(activity, data);
        } else {
            AdvertisementActivity.showError(activity, "اطلاعاتی جهت نمایش موجود نمی باشد.");
        }
    }
}
