/*
 * Opens the share dialog for an episode or for the app itself through the one-key share library.
 * Each method fills an OnekeyShare with a default title, text, links, site name and image. It then
 * registers a callback that replaces the text or title once a platform is chosen: QQ, Weibo and
 * WeChat Moments, plus QZone for the app share. doShareWithMark first makes a watermarked copy of
 * the episode cover and shares only once that file is ready.
 */
package com.fenvavel.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.fenvavel.R;
import com.fenvavel.play.entity.Episode;

import java.io.File;

public class ShareUtils {

    /**
     * img must not be null, since its path becomes the shared local image; the site link carries
     * the episode id, so each share points at that episode.
     */
    public static void doShare(final Context context, final Episode episode, File img) {

        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(episode.getShareCopy());
        oks.setTitleUrl("http://www.comic-app.example");
        oks.setText(episode.getTitle() + "(来自@示例App -最懂你的不拘一格) ");
        oks.setUrl("http://www.comic-app.example");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://m.comic-app.example/share.html?id=" + episode.getId());
        oks.setImagePath(img.getPath());

        // Runs when the user picks a platform; platforms not matched below keep the defaults set
        // above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 按平台定制分享内容
                if (platform instanceof QQ) {
                    paramsToShare.setText(episode.getTitle() + "(来自@示例App -最懂你的不拘一格)");
                } else if (platform instanceof SinaWeibo) {
                    // The Weibo text wraps the series name in # marks as a topic tag and also
                    // appends the episode file value.
                    paramsToShare.setText(episode.getShareCopy() + " " + episode.getTitle() + "#" + episode.getSeries().getName() + "#:" + episode.getEpisodeFile() + "(来自@示例App -最懂你的不拘一格) ");
                } else if (platform instanceof WechatMoments) {
                    // Moments gets the share copy and title combined as its title, while its text
                    // keeps the default.
                    paramsToShare.setTitle(episode.getShareCopy() + " " + episode.getTitle() + "(来自@示例App -最懂你的不拘一格)");
                }

            }
        });

        oks.show(context);

    }

    /**
     * The share dialog opens only from onSuccess, with the watermarked file as its image.
     */
    public static void doShareWithMark(final Context context, final Episode episode) {
        ImageUtil.addWatermark(context, episode.getCover(), new ImageUtil.AddWatermarkListener() {
            @Override
            public void onSuccess(File result) {
                doShare(context, episode, result);
            }
        });
    }

    /**
     * Shares the app rather than an episode, using a remote image URL instead of a local file.
     */
    public static void doShareApp(final Context context) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle("82%的人不知道漫画还可以听！");
        oks.setTitleUrl("http://www.comic-app.example");
        oks.setText("独家有声漫画来自@示例App -最懂你的不拘一格");
        oks.setUrl("http://www.comic-app.example");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl("http://www.comic-app.example");
        oks.setImageUrl("https://ss0.bdstatic.com/5aV1bjqh_Q23odCf/static/superman/img/logo/bd_logo1_31bdc765.png");

        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // 按平台定制分享内容
                if (platform instanceof QQ) {
                    paramsToShare.setText("独家有声漫画来自@示例App -最懂你的不拘一格");
                } else if (platform instanceof SinaWeibo) {
                    paramsToShare.setText("82%的人不知道漫画还可以听！http://www.comic-app.example (来自@示例App -最懂你的不拘一格) ");
                } else if (platform instanceof QZone) {
                    paramsToShare.setText("独家有声漫画来自@示例App -最懂你的不拘一格");
                } else if (platform instanceof WechatMoments) {
                    paramsToShare.setTitle("82%的人不知道漫画还可以听！(来自@示例App -最懂你的不拘一格)");
                }
            }
        });

        oks.show(context);


    }

}
