package app.listing;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OkClickListener implements android.content.DialogInterface.OnClickListener {

    public final BulletinFragment fragment;

    public OkClickListener(BulletinFragment bulletinFragment) {
        this.fragment = bulletinFragment;
    }

    @Override
    public void onClick(DialogInterface parentDialog, int id) {
        // Opens the app's page in the store so the new version can be installed.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.getActivity().getPackageName())));
    }
}
