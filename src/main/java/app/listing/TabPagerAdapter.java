/*
 * Supplies the four tab pages and their titles. Positions 0 to 3 map to BulletinFragment,
 * CostsFragment, StatementFragment and SummaryFragment, and each title comes from TAB_TITLES at
 * the same position.
 */
package app.listing;

import android.content.Context;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ir.taltanix.tabassom.R;

public class TabPagerAdapter extends FragmentPagerAdapter {

    /**
     * getPageTitle indexes this array by position, so it must hold one entry per page, matching
     * the 4 from getCount.
     */
    public static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3,R.string.tab_text_4};
    public final Context context;

    public TabPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    // Forces every page to be recreated when the data set changes
    @Override
    public int getItemPosition(Object object) {
        Log.d("Tabassom","Refresh");
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return new BulletinFragment();
            case 1: return new CostsFragment();
            case 2: return new StatementFragment();
            // Any position other than 0, 1 or 2 yields a SummaryFragment.
            default: return new SummaryFragment();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return context.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return 4;
    }
}
