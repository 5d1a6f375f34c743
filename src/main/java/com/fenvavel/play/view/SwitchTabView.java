/*
 * Turns the child views of this LinearLayout into tabs for a ViewPager. Tapping the child at index
 * i selects page i, and each page change is reported with the previously and newly selected
 * children. setViewPager must be called before the tabs respond, because it installs the page
 * listener and only then attaches the click handler to each child. The children must be in the
 * same order as the pages.
 */
package com.fenvavel.play.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Navigation Tab Layout
 */
public class SwitchTabView extends LinearLayout implements View.OnClickListener {

    private ViewPager viewPager;

    /**
     * Child for the last selected page; passed as oldView on the next switch and then replaced.
     */
    private View oldSelectView;
    private OnSwitchTabListener switchTabListener;

    public SwitchTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void parseTab(){
        // Covers only the children present when setViewPager runs; children added later get no
        // click handler.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if(viewPager != null){
            // The child's index in this layout is used directly as the page index, with smooth
            // scrolling.
            viewPager.setCurrentItem(indexOfChild(v),true);
        }
    }

    /**
     * Binds the pager to the tabs; see parseTab
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Seeds the previous tab from the pager's current page so the first switch has an oldView.
        oldSelectView = getChildAt(viewPager.getCurrentItem());
        // Replaces any page change listener already set on this pager.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(switchTabListener != null){
                    // Called before oldSelectView is updated, so the listener receives both the
                    // old and the new tab.
                    switchTabListener.switchTab(oldSelectView,getChildAt(position),position);
                }
                oldSelectView = getChildAt(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        parseTab();
    }

    public void setOnSwitchTabListener(OnSwitchTabListener switchTabListener) {
        this.switchTabListener = switchTabListener;
    }

    public interface OnSwitchTabListener{
        void switchTab(View oldView,View newView, int position);
    }
}
