/*
 * Drives a ViewPager with fragments by showing and hiding them instead of creating and destroying
 * their views. instantiateItem and destroyItem add their steps to one shared transaction, which
 * finishUpdate commits and clears at the end of each update pass. getItemPosition tells the pager
 * which pages survived a new list.
 */
package com.galdaro.xband.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments that the screen has already added, hidden, to the pager's container: a
 * page shows its fragment while the pager keeps it and hides it again afterwards. A fragment not
 * yet added is added to the pager. updateData takes a new page list (copied) and refreshes the
 * pager; pages that left the list are hidden.
 */
public class ODPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;
    private final List<Fragment> mFragments = new ArrayList<>();
    /**
     * Open transaction of the current update pass; null between passes.
     */
    private FragmentTransaction mTransaction;

    public ODPagerAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void updateData(List<Fragment> fragments) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = mFragments.get(position);
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        // Adds a fragment only once; later visits reuse the fragment already added.
        if (!fragment.isAdded()) {
            mTransaction.add(container.getId(), fragment);
        }
        mTransaction.show(fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        // Hidden, not removed, so the fragment keeps its view and state for when the page comes
        // back.
        mTransaction.hide((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            // Runs the batch at once rather than posting it, and is allowed even after the state
            // is saved.
            mTransaction.commitNowAllowingStateLoss();
            mTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public int getItemPosition(Object object) {
        int index = mFragments.indexOf(object);
        // A fragment left out of the new list gets POSITION_NONE, so the pager destroys it, which
        // here means hiding it; a fragment that stays reports its new index.
        return index < 0 ? POSITION_NONE : index;
    }
}
