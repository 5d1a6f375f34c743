/*
 * Hosts the three main tabs as fragments in one container and shows one of them at a time. TABS
 * and fragments are parallel arrays: index i of the radio group belongs to fragment i. Each
 * fragment is tagged with its index as a string. On re-creation the tags let the activity reuse
 * the fragments the manager restored instead of adding duplicates. A change in the radio group
 * shows the matching fragment and hides all the others in one transaction.
 */
package com.fenvavel.main.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.fenvavel.R;
import com.fenvavel.main.view.fragment.HomeFragment;
import com.fenvavel.main.view.fragment.PersonalFragment;
import com.fenvavel.main.view.fragment.TopicFragment;

public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * These ids must keep the order of fragments, because onCheckedChanged pairs the two arrays by
     * index.
     */
    private static final int[] TABS = {R.id.main_home_rb, R.id.main_topic_rb, R.id.main_personal_rb};

    /**
     * A new set is built with each activity instance. When the manager has restored fragments,
     * onCreate replaces these fresh ones with the restored ones.
     */
    private Fragment[] fragments = {new HomeFragment(), new TopicFragment(), new PersonalFragment()};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // After a re-creation the manager already holds the tabs' fragments.
            Fragment old = manager.findFragmentByTag(String.valueOf(i));
            if (old != null) {
                fragments[i] = old;
            } else {
                transaction.add(R.id.main_content_fl, fragments[i], String.valueOf(i));
            }
            // Every tab starts hidden, reused ones included, so after the show below only the
            // first tab is visible.
            transaction.hide(fragments[i]);
        }
        transaction.show(fragments[0]).commit();
        ((RadioGroup) findViewById(R.id.main_tab_rg)).setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < TABS.length; i++) {
            if (TABS[i] == checkedId) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }
}
