/*
 * Two fixed pages: position 0 builds LabelListFragment titled "Expense" and 1 builds
 * LabelPickerFragment titled "Income". titles must follow that page order, and any other position
 * yields a null fragment.
 */
package app.screens;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.LabelListFragment;
import app.fragments.LabelPickerFragment;

public class CategoryPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {"Expense", "Income"};

    public CategoryPagerAdapter(FragmentManager fm) {

        super(fm);

    }


    @Override
    public int getCount() {

        return 2;
    }

   @Override
    public CharSequence getPageTitle(int position) {

        // Generate title based on item position
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {

        Fragment mFragment = null;

        switch (position){
            case 0: mFragment = new LabelListFragment(); break;
            case 1: mFragment = new LabelPickerFragment(); break;
        }

        return mFragment;
    }



}
