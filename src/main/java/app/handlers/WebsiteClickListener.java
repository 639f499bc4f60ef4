/*
 * Opens the web address stored as the clicked view's tag in a browser, started from the given
 * AdvertisementActivity.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import ir.taltanix.tabassom.AdvertisementActivity;

/**
 * Opens the web address held in the clicked view's tag.
 */
public class WebsiteClickListener implements View.OnClickListener {
    private final AdvertisementActivity activity;

    public WebsiteClickListener(AdvertisementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        // Each view using this listener needs a tag; a view with a null tag throws
        // NullPointerException here.
        browserIntent.setData(Uri.parse(v.getTag().toString()));
        this.activity.startActivity(browserIntent);
    }
}
