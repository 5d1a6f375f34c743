package com.fenvavel.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Fills an episode_list_item row: the home feed, a series' episodes and the play history share it.
 */
public class EpisodeRow {

    public static void bind(View row, boolean isFirst, String title, String content, int length, String cover) {
        // Only the first row shows the top spacer; rows are recycled, so it is set every time.
        Tools.ViewHolder.get(row, R.id.episode_item_top_v).setVisibility(isFirst ? View.VISIBLE : View.GONE);
        ((TextView) Tools.ViewHolder.get(row, R.id.episode_item_name_tv)).setText(title);
        ((TextView) Tools.ViewHolder.get(row, R.id.episode_item_content_tv)).setText(content);
        ((TextView) Tools.ViewHolder.get(row, R.id.episode_item_size_tv)).setText(Tools.changeFormat(length * 1000L));
        ImageLoader.getInstance().displayImage(cover, (ImageView) Tools.ViewHolder.get(row, R.id.episode_item_cover_iv),
                ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(row.getContext(), 4), false, R.mipmap.ic_episode_item_cover_default));
    }
}
