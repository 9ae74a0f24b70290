/*
 * Reports to a FragmentStatePagerAdapter a page count that is fixed when the adapter is built;
 * RecoverdDataActivity creates one with a count of three.
 */
package com.special.app.collection.recover_deleted_files.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumofTabs) {
        super(fm);
        this.mNumOfTabs = NumofTabs;
    }

    @Override
    public Fragment getItem(int position) {

        return null;
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
