/*
 * Supplies a ViewPager with two comment list fragments for one episode. Both receive the episode
 * under the "episode" key; the first gets isHot false and the second isHot true, so page 0 and
 * page 1 differ only by that flag. The fragments are built once in the constructor and returned by
 * position.
 */
package com.fenvavel.play.view.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.view.fragment.CommentListFragment;

import java.util.ArrayList;
import java.util.List;

public class CommentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Built once and kept; getItem returns these same instances for positions 0 and 1.
     */
    private List<Fragment> fragments;
    private Episode episode;

    public CommentPagerAdapter(FragmentManager fm, Episode episode) {
        super(fm);
        this.episode = episode;
        fragments = new ArrayList<>();
        CommentListFragment commentListFragment = new CommentListFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("episode",episode);
        bd.putBoolean("isHot",false);
        commentListFragment.setArguments(bd);
        fragments.add(commentListFragment);

        CommentListFragment hotFragment = new CommentListFragment();
        Bundle bd1 = new Bundle();
        bd1.putSerializable("episode",episode);
        bd1.putBoolean("isHot",true);
        hotFragment.setArguments(bd1);
        fragments.add(hotFragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
