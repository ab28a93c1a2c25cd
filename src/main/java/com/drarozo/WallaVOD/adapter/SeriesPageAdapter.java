package com.drarozo.WallaVOD.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.drarozo.WallaVOD.ui.fragments.SerieFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pages of the series screen, one SerieFragment per episodes container. Pages and titles are kept
 * in two parallel lists, so each addSerieFragment is followed by its setPageTitle.
 */
public class SeriesPageAdapter extends FragmentPagerAdapter {

    private final List<SerieFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public SeriesPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addSerieFragment(SerieFragment fragment) {
        fragments.add(fragment);
    }

    public void setPageTitle(String title) {
        titles.add(title);
    }

    /**
     * Reverses the pages and their titles together. Call it before the adapter is set on the pager.
     */
    public void invertList() {
        Collections.reverse(fragments);
        Collections.reverse(titles);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
