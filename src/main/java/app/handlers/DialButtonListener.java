/*
 * Opens the phone dialer filled with the number stored in the clicked view's tag, leaving the user
 * to place the call.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.taltanix.tabassom.AdvertisementActivity;

public class DialButtonListener implements View.OnClickListener {
    private final AdvertisementActivity activity;

    public DialButtonListener(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // Example: a tag of 123456 gives the URI tel:123456; a view without a tag throws.
        callIntent.setData(Uri.parse(
                new StringBuilder("tel:")
                        .append(v.getTag().toString())
                        .toString()));
        this.activity.startActivity(callIntent);
    }
}
