/*
 * Shows a horizontal strip of range labels, one per block of ten episodes, such as "1-10" and
 * "11-20", with the last label ending at the total count. The constructor works out which block
 * holds the current episode. It also installs a scroll listener on the given RecyclerView that
 * snaps it to whole label widths after a drag. Binding colors the selected block yellow and every
 * other block black. Tapping a label moves the highlight there, scrolls to it, rebinds every label
 * and reports the zero-based block index to the listener.
 */
package com.fenvavel.play.view;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.utils.DisplayUtil;

public class SelectWorksTitleAdapter extends RecyclerView.Adapter<SelectWorksTitleAdapter.MyHolder> {

    /**
     * Total number of episodes; getItemCount and the end value of the last label both come from
     * it.
     */
    private int worksCount;
    private RecyclerView recyclerView;
    private OnWorksItemClickListener listener;
    /**
     * Zero-based index of the highlighted block, rewritten on each label tap.
     */
    int yellowPosition;//下标有问题，需要注意-1

    public SelectWorksTitleAdapter(int mCount, int currentIndex, RecyclerView recyclerView, OnWorksItemClickListener listener) {
        this.worksCount = mCount;
        this.recyclerView = recyclerView;
        this.listener = listener;
        // Converts the one-based episode number to its block: episode 15 gives 14/10 = 1, the
        // second label, and episode 10 gives 9/10 = 0.
        this.yellowPosition = (currentIndex - 1) / 10;

        // Replaces any scroll listener already set on this RecyclerView.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running horizontal offset summed from every onScrolled delta, the snap scrolls
            // included, so it tracks the strip's absolute position.
            int amountX = 0;
            // Only DRAGGING and IDLE are ever stored here, so a fling's SETTLING phase leaves
            // DRAGGING in place and the snap still runs when the fling ends.
            int oldState = -1;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当停下来的时候的dx才是我们要的数据。
                amountX += dx;
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The width of the first laid-out child is used for the snap, so the math treats
                // every label as this wide.
                int width = recyclerView.getLayoutManager().getChildAt(0).getWidth();
                if (oldState == RecyclerView.SCROLL_STATE_DRAGGING && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Snap to the nearest item boundary
                    int dx = amountX % width;
                    // Example with width 200: amountX 530 leaves dx 130, at least half, so it
                    // scrolls 70 forward to 600; amountX 430 leaves 30 and scrolls 30 back to 400.
                    if (dx >= width / 2) {
                        recyclerView.smoothScrollBy(width - dx, 0);
                    } else {
                        recyclerView.smoothScrollBy(-dx, 0);
                    }
                    // Storing IDLE keeps the snap's own settle-to-idle change from snapping again.
                    oldState = RecyclerView.SCROLL_STATE_IDLE;
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    oldState = newState;
                    //下一次move状态会改变，赶紧记录下上一次的状态
                }
            }
        });
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int padding = DisplayUtil.dip2px(parent.getContext(), 7.5f);
        textView.setPadding(padding,0,padding,0);
        return new MyHolder(textView);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // Position 2 covers episodes 21 to 30, but the last item ends at worksCount, giving 21-23
        // for 23 episodes.
        int start = position * 10 + 1;
        int end;
        if(position == getItemCount() - 1){
            end = worksCount;
        }else {
            end = position * 10 + 10;
        }
        TextView textView = (TextView) holder.itemView;
        textView.setText(start + "-" + end);
        // Black is set on every bind because holders are recycled and may still be yellow.
        textView.setTextColor(recyclerView.getResources().getColor(R.color.main_text_black));
        if(position == yellowPosition){
            textView.setTextColor(recyclerView.getResources().getColor(R.color.main_text_yellow));
        }
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                yellowPosition = position;
                recyclerView.smoothScrollToPosition(position);
                // Rebinds every label so the old highlight turns black and the new one yellow.
                notifyDataSetChanged();
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    public interface OnWorksItemClickListener{
        void onItemClick(int position);
    }

    @Override
    public int getItemCount() {
        // Rounds up so a partial block still gets a label: 23 episodes give 3 labels.
        return (int) Math.ceil(worksCount / 10.0);
    }

    class MyHolder extends RecyclerView.ViewHolder {
        public MyHolder(View itemView) {
            super(itemView);
        }
    }
}
