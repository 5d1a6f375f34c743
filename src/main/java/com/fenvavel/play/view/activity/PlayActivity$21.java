package com.fenvavel.play.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.utils.DisplayUtil;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class PlayActivity$21 implements FindCallback<JBObject> {
    final PlayActivity this$0;

    PlayActivity$21(PlayActivity activity) {
        this.this$0 = activity;
    }

    /**
     * One row per recommended episode, at most four, leaving out the one playing; the cover and
     * the row both switch the player to it.
     */
    public void done(List<JBObject> data) {
        this.this$0.recommendLl.removeAllViews();
        for (JBObject row : data) {
            Episode episode = Tools.parseJBObject(row, Episode.class);
            if (episode.getId().equals(PlayActivity.access$700(this.this$0).getId()) || this.this$0.recommendLl.getChildCount() == 4) {
                continue;
            }
            View item = View.inflate(this.this$0, R.layout.episode_list_item, null);
            ImageView coverIv = (ImageView) item.findViewById(R.id.episode_item_cover_iv);
            ((TextView) item.findViewById(R.id.episode_item_name_tv)).setText(episode.getTitle());
            ((TextView) item.findViewById(R.id.episode_item_content_tv)).setText(episode.getContent());
            ((TextView) item.findViewById(R.id.episode_item_size_tv)).setText(Tools.changFormat(episode.getLength() * 1000L));
            ImageLoader.getInstance().displayImage(episode.getCover(), coverIv,
                    ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(this.this$0, 4), false, R.mipmap.ic_episode_item_cover_default));
            coverIv.setOnClickListener(new PlayActivity$21$1(this, episode));
            item.setOnClickListener(new PlayActivity$21$2(this, episode));
            this.this$0.recommendLl.addView(item);
        }
    }

    public void error(JBException e) {
    }
}
