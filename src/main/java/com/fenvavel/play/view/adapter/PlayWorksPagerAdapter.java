/*
 * Builds the episode picker pages for a ViewPager: each page is a table of up to ten numbered
 * cells in two rows of five, for episodes position*10+1 through position*10+10. A cell whose
 * number matches an Episode in the list gets the normal background and a click handler that checks
 * it, unchecks the previous cell and reports the episode number. Any other cell gets the damaged
 * background and a toast. The checked cell and its number are held in checkedView and
 * currentIndex, which instantiateItem, updateItem and the click handlers all share. Pages are
 * cached by position and re-added instead of rebuilt, and updateItem reapplies the list, the
 * selection and the visibility to cells already built.
 */
package com.fenvavel.play.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.fenvavel.R;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.utils.DisplayUtil;
import com.fenvavel.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayWorksPagerAdapter extends PagerAdapter {

    /**
     * Page views by position; destroyItem only detaches them, so they survive and are reused.
     */
    private Map<Integer,View> viewContainer = new HashMap<>();
    private List<Episode> episodeList;
    /**
     * The cell currently checked; before another cell is checked, this one is unchecked and made
     * clickable again.
     */
    private CheckedTextView checkedView;
    private OnSelectWorkListener listener;
    /**
     * One-based number of the selected episode, compared with each cell's number.
     */
    private int currentIndex;
    /**
     * Total episode count; it sets the page count, which cells are hidden and whether the page
     * needs two rows of height.
     */
    private int count;
    /**
     * Height of one cell in px, stored when a page is first built so updateItem can resize without
     * the screen width.
     */
    private double itemHeight = 0;

    public PlayWorksPagerAdapter(List<Episode> episodeList, int mCount, int currentIndex, OnSelectWorkListener listener) {
        this.episodeList = episodeList;
        this.currentIndex = currentIndex;
        this.listener = listener;
        this.count = mCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public CheckedTextView getCheckedView() {
        return checkedView;
    }

    public void setCheckedView(CheckedTextView checkedView) {
        // Made unclickable so tapping the already selected cell does nothing.
        checkedView.setClickable(false);
        this.checkedView = checkedView;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public int getCount() {
        // 23 episodes give 3 pages; the third page shows cells 21-23 and hides 24-30.
        return (int) Math.ceil(count / 10.0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public interface OnSelectWorkListener{
        void selectWork(int index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Cached page: the same table is reattached, with the cell states and listeners it had
        // before.
        if(viewContainer.get(position) != null){
            container.addView(viewContainer.get(position));
            return viewContainer.get(position);
        }else{
            final Context context = container.getContext();
            TableLayout tableLayout = new TableLayout(context);
            int width = DisplayUtil.getWidth(context);
            int margin = DisplayUtil.dip2px(context,40);
            // Five cells share the width left after the margin: a width of 1080 with a margin of
            // 120 gives next = 192 px per cell.
            int next = (width - margin) / 5;
            ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
            layoutParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            // Height is computed from the item size instead of wrap_content
            itemHeight = (0.42 * next);
            // More than five episodes need two rows: 0.42*192*2 is about 161 px, plus the 5dp gap;
            // otherwise the height covers one row.
            if(count>5){
                layoutParams.height = (int) (0.42 * next * 2 + DisplayUtil.dip2px(context, 5));
            }else{
                layoutParams.height = (int) (0.42 * next + DisplayUtil.dip2px(context, 5));
            }
            ViewGroup.LayoutParams containLayoutParams = container.getLayoutParams();
            // The ViewPager itself is set to the page height and laid out again.
            containLayoutParams.height = layoutParams.height;
            container.requestLayout();
            tableLayout.setLayoutParams(layoutParams);
            TableRow row = new TableRow(context);
            int dpMargin = DisplayUtil.dip2px(context, 2.5f);
            for (int i = 0; i < 10; i++) {
                // Cell number: page 1 with i 0 gives 11.
                final int index = i+1+position*10;
                // After five cells the first row is added and a second row is started.
                if(i == 5) {
                    tableLayout.addView(row);
                    row = new TableRow(context);
                }
                final CheckedTextView checkedTextView = (CheckedTextView) View.inflate(context, R.layout.select_checked_tv,null);
                TableRow.LayoutParams params = new TableRow.LayoutParams(next,  (int) (0.42 * next));
                if (i > 4){
                    // Second-row cells get a 5dp top margin, matching the 5dp added to the page
                    // height.
                    params.setMargins(dpMargin,DisplayUtil.dip2px(context,5),dpMargin,0);
                }else{
                    params.setMargins(dpMargin,0,dpMargin,0);
                }
                checkedTextView.setLayoutParams(params);
                checkedTextView.setText((index) + "");
                // The number as an Integer tag lets updateItem find the cell with findViewWithTag.
                checkedTextView.setTag(index);
                //damage bg
                checkedTextView.setBackgroundResource(R.drawable.select_damage_bg);
                checkedTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showToast(context,"这集资源出了点问题，看看其他吧");
                    }
                });
                // Stops at the first episode with a matching index, so duplicate entries change
                // nothing.
                for (Episode episode : episodeList) {
                    if(episode.getIndex() == index){
                        checkedTextView.setBackgroundResource(R.drawable.play_select_bg);
                        checkedTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Unchecking the previous cell and re-enabling its clicks leaves
                                // only the new cell checked.
                                if(checkedView != null){
                                    checkedView.setChecked(false);
                                    checkedView.setClickable(true);
                                }
                                //点击item如果是传递过来的item,就改变选择效果
                                currentIndex = index;
                                checkedTextView.setChecked(true);
                                checkedTextView.setClickable(false);
                                //点击item
                                checkedView = checkedTextView;
                                if (listener != null) {
                                    // Reports the one-based episode number, not the page position.
                                    listener.selectWork(index);
                                }
                            }
                        });
                        break;
                    }
                }
                // Checks the current episode; its own listener is set above, so it is made
                // unclickable after it.
                if(index == currentIndex){
                    checkedTextView.setChecked(true);
                    checkedTextView.setClickable(false);
                    checkedView = checkedTextView;
                }else{
                    checkedTextView.setChecked(false);
                }
                checkedTextView.setGravity(Gravity.CENTER);
                // Cells past the total are GONE and take no space in the last page's rows.
                if(index <= count){
                    checkedTextView.setVisibility(View.VISIBLE);
                }else {
                    checkedTextView.setVisibility(View.GONE);
                }
                row.addView(checkedTextView);
            }
            tableLayout.addView(row);
            // Cached before it is added, so later instantiateItem calls for this position take the
            // reuse branch.
            viewContainer.put(position,tableLayout);
            container.addView(viewContainer.get(position));
            tableLayout.setTag(position + 100);
            return viewContainer.get(position);
        }
    }

    public void updateItem(final ViewGroup group) {
        // Only the two-row height is set here, and itemHeight stays 0 until instantiateItem has
        // built a page.
        if (count > 5) {
            group.getLayoutParams().height = (int) (itemHeight * 2 + DisplayUtil.dip2px(group.getContext(), 5));
        }
        // Walks every possible cell number across all pages; numbers with no matching view in
        // group, such as those on pages not yet built, are skipped.
        for (int i = 0; i < getCount(); i++) {
            for (int j = 0; j < 10; j++) {
                final int index = j + 1 + i * 10;
                final View viewWithTag = group.findViewWithTag(index);
                if(viewWithTag != null){
                    // Moves the check to the cell for currentIndex, which is set beforehand
                    // through setCurrentIndex.
                    if(index == currentIndex){
                        if(checkedView != null){
                            checkedView.setChecked(false);
                            checkedView.setClickable(true);
                        }
                        //点击item如果是传递过来的item,就改变选择效果
                        ((CheckedTextView) viewWithTag).setChecked(true);
                        //点击item
                        checkedView = (CheckedTextView) viewWithTag;
                        checkedView.setClickable(false);
                    }

                    // Applies the same rules as instantiateItem again, so a changed episode list
                    // updates backgrounds and listeners.
                    viewWithTag.setBackgroundResource(R.drawable.select_damage_bg);
                    viewWithTag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ToastUtils.showToast(group.getContext(),"这集资源出了点问题，看看其他吧");
                        }
                    });
                    for (Episode episode : episodeList) {
                        if(episode.getIndex() == index){
                            viewWithTag.setBackgroundResource(R.drawable.play_select_bg);
                            viewWithTag.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(checkedView != null){
                                        checkedView.setChecked(false);
                                        checkedView.setClickable(true);
                                    }
                                    //点击item如果是传递过来的item,就改变选择效果
                                    currentIndex = index;
                                    ((CheckedTextView)viewWithTag).setChecked(true);
                                    viewWithTag.setClickable(false);
                                    checkedView = (CheckedTextView) viewWithTag;
                                    if (listener != null) {
                                        listener.selectWork(index);
                                    }
                                }
                            });
                            break;
                        }
                    }
                    // Setting a listener makes a view clickable again; the current one stays not.
                    if(index == currentIndex){
                        viewWithTag.setClickable(false);
                    }
                    // A count raised through setCount makes visible the cells that were GONE.
                    if(index <= count){
                        viewWithTag.setVisibility(View.VISIBLE);
                    }else {
                        viewWithTag.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Detaches only; the view stays in viewContainer for reuse.
        container.removeView(viewContainer.get(position));
    }
}
