package app.screens;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.fragments.AddDebitFragment;
import app.fragments.AddCreditFragment;

/**
 * Two fixed pages: position 0 builds AddDebitFragment and 1 builds AddCreditFragment. titles
 * must stay in that order, and any other position yields a null fragment.
 */
public class AddTransactionPagerAdapter extends FragmentPagerAdapter {

    private String[] titles = {"Expense", "Income"};

    public AddTransactionPagerAdapter(FragmentManager fm, Context context) {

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

        switch (position) {
            case 0:
                mFragment = new AddDebitFragment();
                break;
            case 1:
                mFragment = new AddCreditFragment();
                break;
            default:
        }

        return mFragment;
    }


}
