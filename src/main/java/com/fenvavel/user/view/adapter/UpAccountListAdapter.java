/*
 * Backs one list that switches between two layouts: in vertical mode each row shows one episode,
 * and in horizontal mode each row holds two series side by side. setListState changes the mode and
 * refreshes. getCount and getView both branch on the mode, so the row count and row layout follow
 * the current mode. A recycled row from the other mode is found by a missing child id and inflated
 * again. Tapping an episode row opens PlayActivity with its id, and each series cell gets its
 * click listener from SeriesListActivity.
 */
package com.fenvavel.user.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvavel.R;
import com.fenvavel.main.view.SeriesListActivity;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.utils.DisplayUtil;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.Tools;

import java.util.ArrayList;

// TODO: 此处有空时候，应该把两个item抽离开，然后分别创建AdapterView、ViewHolder、BaseAdapter
public class UpAccountListAdapter extends BaseAdapter {

    private static final String Tag = "UpAccountListAdapter";

    /**
     * New adapters start in vertical mode, showing episodes.
     */
    private UserListState mListCurrentState = UserListState.LIST_VERICAL;
    /**
     * Both lists are stored as passed, not copied, so a caller's later changes to them show only
     * after notifyDataSetChanged.
     */
    private ArrayList<Episode> mVerticalDataArray;
    private ArrayList<Series> mHorizontalDataArray;
    private Context mContext;

    public UpAccountListAdapter(Context context, ArrayList<Episode> mVerticalDataArray, ArrayList<Series> mHorizontalDataArray) {
        this.mContext = context;
        this.mVerticalDataArray = mVerticalDataArray;
        this.mHorizontalDataArray = mHorizontalDataArray;
    }

    /**
     * Refreshes only when the mode actually changes, so repeated calls with the same state cause
     * no redraw; the log line runs on every call.
     */
    public void setListState(UserListState state) {
        if (mListCurrentState != state) {
            this.mListCurrentState = state;
            notifyDataSetChanged();
        }
        Log.i(this.getClass().getName(), "点击了changeListState这个方法");

    }

    public UserListState getListCurrentState() {
        return mListCurrentState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (mListCurrentState == UserListState.LIST_VERICAL) {
            final Episode episode = (Episode) getItem(position);
            // The list can hand back a row inflated for the other mode. Its tag is read as a
            // SparseArray keyed by view id, and if this layout's cover id is absent, the row is
            // replaced by a fresh episode layout.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.episode_list_item, null);
            } else {
                // 复用的view若不是该类型的item则重新创建
                if (((SparseArray) convertView.getTag()).get(R.id.episode_item_cover_iv) == null){
                    convertView = View.inflate(mContext, R.layout.episode_list_item, null);
                }
            }

            ImageView coverIv = Tools.ViewHolder.get(convertView, R.id.episode_item_cover_iv);
            TextView contentTv = Tools.ViewHolder.get(convertView, R.id.episode_item_content_tv);
            TextView nameTv = Tools.ViewHolder.get(convertView, R.id.episode_item_name_tv);
            TextView sizeTv = Tools.ViewHolder.get(convertView, R.id.episode_item_size_tv);
            View topV = Tools.ViewHolder.get(convertView, R.id.episode_item_top_v);

            // Only the first row shows the top spacer. Every other row sets it back to GONE,
            // because a recycled first row would still have it visible.
            if (position == 0) {
                topV.setVisibility(View.VISIBLE);
            } else {
                topV.setVisibility(View.GONE);
            }
            // 设置内容
            nameTv.setText(episode.getTitle());
            contentTv.setText(episode.getContent());
            // Multiplied by 1000L so the product is computed as a long and cannot overflow int
            // before Tools.changeFormat formats it.
            long length = episode.getLength() * 1000L;
            sizeTv.setText(Tools.changeFormat(length));
            ImageLoader.getInstance().displayImage(episode.getCover(),
                    coverIv, ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(mContext, 4), false, R.mipmap.ic_episode_item_cover_default));

            // A new listener is set on each bind, so a recycled row opens the episode it now
            // shows, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PlayActivity.class);
                    intent.putExtra("episodeId", episode.getId());
                    mContext.startActivity(intent);
                }
            });

        } else {
            // Row n holds series 2n on the left and 2n+1 on the right. With 5 series, getCount
            // gives 3 rows; row 2 takes index 4 on the left, and because 5 equals the size, the
            // right item is null.
            final Series leftItem = mHorizontalDataArray.get(position * 2);
            Series rightItem = (position * 2 + 1 == mHorizontalDataArray.size()) ? null : mHorizontalDataArray.get(position * 2 + 1);

            // Same recycling check as the episode branch, keyed on the count text id of the series
            // layout.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.tag_item_layout, null);
            } else {

                if (((SparseArray) convertView.getTag()).get(R.id.tag_item_count_tv) == null) {
                    convertView = View.inflate(mContext, R.layout.tag_item_layout, null);
                }
            }

            // Only the first row gets 30 px of top padding. Others reset it to zero, since
            // recycled rows keep the padding from their last use.
            if (position == 0) {
                convertView.setPadding(0, 30, 0, 0);
            } else {
                convertView.setPadding(0, 0, 0, 0);
            }

            TextView leftCountTv = Tools.ViewHolder.get(convertView, R.id.tag_item_count_tv);
            ImageView leftCoverIv = Tools.ViewHolder.get(convertView, R.id.tag_item_cover_iv);
            TextView leftNameTv = Tools.ViewHolder.get(convertView, R.id.tag_item_name_tv);

            TextView rightCountTv = Tools.ViewHolder.get(convertView, R.id.tag_item_count1_tv);
            ImageView rightCoverIv = Tools.ViewHolder.get(convertView, R.id.tag_item_cover1_iv);
            TextView rightNameTv = Tools.ViewHolder.get(convertView, R.id.tag_item_name1_tv);

            leftCountTv.setText("集数:" + leftItem.getCount());
            leftNameTv.setText(leftItem.getName());
            ImageLoader.getInstance().displayImage(leftItem.getCover(),
                    leftCoverIv, ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(mContext, 4), true, R.mipmap.ic_tag_item_cover_default));
            ((View) leftCountTv.getParent()).setOnClickListener(SeriesListActivity.getJumpOnClickListener(mContext, leftItem));

            // The right cell is made visible again here, because a recycled row may have hidden it
            // while showing an odd last row.
            if (rightItem != null) {
                ((View) rightCountTv.getParent()).setVisibility(View.VISIBLE);
                rightCountTv.setText("集数:" + rightItem.getCount());
                rightNameTv.setText(rightItem.getName());
                ImageLoader.getInstance().displayImage(rightItem.getCover(),
                        rightCoverIv, ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(mContext, 4), true, R.mipmap.ic_tag_item_cover_default));

                ((View) rightCountTv.getParent()).setOnClickListener(SeriesListActivity.getJumpOnClickListener(mContext, rightItem));
            } else {
                // 如果没有右边的item则隐藏，占位
                ((View) rightCountTv.getParent()).setVisibility(View.INVISIBLE);
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // Vertical mode has one row per episode, while horizontal mode packs two series per row: 4
        // series give 2 rows and 5 give 3.
        if (mListCurrentState == UserListState.LIST_VERICAL) {
            return mVerticalDataArray.size();
        } else {
            // 如果是单数则此处需要额外占位一个，故向上取整为 Math.ceil
            return (int) Math.ceil((double) mHorizontalDataArray.size() / 2);
        }
    }

    @Override
    public Object getItem(int position) {
        return mListCurrentState == UserListState.LIST_VERICAL ? mVerticalDataArray.get(position)
                : mHorizontalDataArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position doubles as the item id.
        return position;
    }

    /**
     * Modes selectable through setListState; LIST_VERICAL is the default.
     */
    public enum UserListState {
        LIST_VERICAL, LIST_HORIZONTAL
    }
}
