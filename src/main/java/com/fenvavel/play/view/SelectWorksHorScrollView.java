/*
 * Shows a horizontal strip of range labels, each covering ten works, and highlights the range that
 * holds a given work. setWorksCount rebuilds the strip. The selected item's index is stored in
 * this view's own tag, which clicks and scrollToSelect read to unhighlight the old item before
 * updating it. Both scroll so the selected item sits third from the left, using an item width
 * measured from a laid-out item.
 */
package com.fenvavel.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.utils.DisplayUtil;

public class SelectWorksHorScrollView extends HorizontalScrollView {

	public SelectWorksHorScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Width in pixels of one item, measured lazily after layout and 0 until then; all scrolling
	 * assumes the items share this width.
	 */
	int itemWidth = 0;

	public void setWorksCount(int count, int number, OnWorksItemClickListener itemClickListener) {
		removeAllViews();
		// For count 23 this gives ceil(2.3) = 3 items labelled 1-10, 11-20 and 21-23; a count of 0
		// gives no items.
		final int itemCount = (int) Math.ceil(count / 10.0);
		final LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		for (int i = 0; i < itemCount; i++) {
			final int index = i;
			final TextView item = new TextView(getContext());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setLayoutParams(layoutParams);
			item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			int padding = DisplayUtil.dip2px(getContext(), 7.5f);
			item.setPadding(padding, 0, padding, 0);
			item.setTextColor(getResources().getColor(R.color.main_text_black));
			int start = i * 10 + 1;
			// Only the last item is cut at count; the others span exactly ten works.
			int end = i == itemCount - 1 ? count : i * 10 + 10;
			item.setText(start + "-" + end);
			// number is a 1-based work number, so number 15 highlights item 1 (11-20) and stores 1
			// in the tag. If no item matches, the tag keeps its earlier value.
			if (start <= number && number <= end) {
				item.setTextColor(getResources().getColor(R.color.main_text_yellow));
				setTag(i);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Object tag = getTag();
					TextView oldItem = tag == null ? null : (TextView) layout.getChildAt((int) tag);
					if (oldItem != null) {
						oldItem.setTextColor(getResources().getColor(R.color.main_text_black));
					}
					if (itemWidth <= 0) {
						itemWidth = item.getWidth();
					}
					// Scrolls so that two items stay to the left of the selection: with itemWidth
					// 100 and index 5 the target x is 300. For index 0 or 1, HorizontalScrollView
					// clamps the negative target to 0.
					smoothScrollTo(itemWidth * (index - 2), 0);
					item.setTextColor(getResources().getColor(R.color.main_text_yellow));
					setTag(index);
					if (itemClickListener != null) {
						itemClickListener.onItemClick(index);
					}
				}
			});
			layout.addView(item);
		}
		addView(layout);
	}

	/**
	 * Takes a 0-based item index and needs setWorksCount to have built the strip first. With no
	 * stored tag, item 0 is treated as the old selection. An index past the end unhighlights the
	 * old item, keeps the tag and still scrolls.
	 */
	public void scrollToSelect(int index) {
		LinearLayout parent = (LinearLayout) getChildAt(0);
		if (getTag() == null){
			setTag(0);
		}
		TextView oldItem = (TextView) parent.getChildAt((int) getTag());
		if (oldItem != null) {
			oldItem.setTextColor(getResources().getColor(R.color.main_text_black));
		}
		TextView newItem = (TextView) parent.getChildAt(index);
		if (newItem!=null){
			newItem.setTextColor(getResources().getColor(R.color.main_text_yellow));
			setTag(index);
		}
		// Measures the first item if no click has set itemWidth yet; before layout this is still
		// 0, so the scroll goes to 0.
		if (itemWidth <= 0&&parent.getChildAt(0)!=null) {
			itemWidth = parent.getChildAt(0).getWidth();
		}
		smoothScrollTo(itemWidth * (index - 2), 0);
	}

	public interface OnWorksItemClickListener {
		void onItemClick(int number);
	}
}
