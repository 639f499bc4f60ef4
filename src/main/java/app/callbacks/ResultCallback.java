/*
 * Receives a request's outcome as either a message text or a JSON list.
 */
package app.callbacks;

import org.json.JSONArray;

public interface ResultCallback {
    void showMessage(String message);
    void showList(JSONArray data);
}
