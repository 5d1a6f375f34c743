/*
 * Plays one episode at a time, surrounded by its series' picker, the newest episodes and comments.
 * Every load ends in showEpisode. It starts playback only the first time, then refreshes the
 * title, uploader, recommendations, top comments and comment pager, and loads the picker list when
 * episodes is empty. A switch (a recommendation, a picker choice or the countdown after playback
 * ends) sets episode and starts it first, then calls loadEpisode for the details. The callbacks
 * share the episode field, the episodes list and worksAdapter.
 */
package com.fenvavel.play.view.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.main.view.SeriesListActivity;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Comment;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.view.CountdownView;
import com.fenvavel.play.view.PlayTextureView;
import com.fenvavel.play.view.SelectWorksTitleAdapter;
import com.fenvavel.play.view.SwitchTabView;
import com.fenvavel.play.view.adapter.CommentPagerAdapter;
import com.fenvavel.play.view.adapter.PlayWorksPagerAdapter;
import com.fenvavel.play.view.fragment.CommentListFragment;
import com.fenvavel.user.view.activity.UpAccountActivity;
import com.fenvavel.utils.DisplayUtil;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.ShareUtils;
import com.fenvavel.utils.ToastUtils;
import com.fenvavel.utils.Tools;
import com.fenvavel.utils.db.HistoryUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the episode of the extra "episodeId" and shows its series' picker, recommended episodes
 * and comments.
 */
public class PlayActivity extends FragmentActivity implements View.OnClickListener, MediaPlayer.OnCompletionListener,
        PlayTextureView.OnBufferStateChangeListener, PlayTextureView.OnRealStartListener,
        CountdownView.OnCountdownFinishListener, PlayWorksPagerAdapter.OnSelectWorkListener,
        SelectWorksTitleAdapter.OnWorksItemClickListener, SwitchTabView.OnSwitchTabListener {
    /**
     * The episodes of the current series; emptied when the series may change.
     */
    private List<Episode> episodes = new ArrayList<>();
    /**
     * The playing episode; it stays null until the first load answers, which is how showEpisode
     * tells the first show apart.
     */
    private Episode episode;
    private TextView seriesTv;
    private LinearLayout recommendLl;
    private TextView titleTv;
    private TextView nicknameTv;
    private ImageView avatarIv;
    private PlayTextureView textureView;
    private View loadingPb;
    private CountdownView countdownView;
    private RecyclerView worksTitleRv;
    private ViewPager worksVp;
    /**
     * Built in loadWorks's answer in the same step that fills episodes, so playIndex, which only
     * uses it after finding an entry in episodes, always finds it set.
     */
    private PlayWorksPagerAdapter worksAdapter;
    /**
     * The series' episode count, kept for the title tabs that showBlock rebuilds.
     */
    private int worksCount;
    private LinearLayout topCommentLl;
    private ViewPager commentVp;
    private SwitchTabView commentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        initView();
        Tools.checkNetwork(this);
        // From code 1 marks a playback opened from outside, for the analytics.
        loadEpisode(1, getIntent().getStringExtra("episodeId"));
    }

    private void initView() {
        findViewById(R.id.play_back_tv).setOnClickListener(PlayActivityBackClickListener.create(this));
        findViewById(R.id.play_grade_tv).setOnClickListener(this);
        findViewById(R.id.play_share_tv).setOnClickListener(this);
        titleTv = findViewById(R.id.play_title_tv);
        seriesTv = findViewById(R.id.play_series_tv);
        nicknameTv = findViewById(R.id.play_nickname_tv);
        avatarIv = findViewById(R.id.play_avatar_iv);
        avatarIv.setOnClickListener(this);
        textureView = findViewById(R.id.play_texture_view);
        textureView.setOnBufferStateChangeListener(this);
        textureView.setOnRealStartListener(this);
        loadingPb = findViewById(R.id.play_loading_pb);
        countdownView = findViewById(R.id.play_countdown_view);
        countdownView.setOnCountdownFinishListener(this);
        worksTitleRv = findViewById(R.id.play_works_title_rv);
        // A horizontal row of tabs, one for each picker page.
        worksTitleRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        worksVp = findViewById(R.id.play_works_vp);
        topCommentLl = findViewById(R.id.play_top_comment_ll);
        recommendLl = findViewById(R.id.play_recommend_ll);
        commentVp = findViewById(R.id.play_comment_vp);
        commentTab = findViewById(R.id.play_comment_tab);
        commentTab.setOnSwitchTabListener(this);
    }

    /**
     * Loads the episode with its series and uploader, shows it, and points the series entry at the
     * series. How it was reached (1 opened, 2 a recommend, 3 the picker, 4 the countdown) goes to
     * the analytics.
     */
    private void loadEpisode(int from, String id) {
        // The event value is the from code as text, e.g. "3" for a picker choice.
        MobclickAgent.onEvent(this, "play_from", String.valueOf(from));
        JBQuery<JBObject> query = JBQuery.getInstance(this, "Episode");
        // showEpisode reads the series' name and count and the uploader's nickname and avatar, so
        // both are asked for with include.
        query.whereEqualTo("_id", id).include("series").include("user");
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                // The player may have been closed before the answer came.
                if (data.isEmpty() || getSupportFragmentManager().isDestroyed()) {
                    return;
                }
                Episode episode = Tools.parseJBObject(data.get(0), Episode.class);
                Series series = episode.getSeries();
                showEpisode(episode);
                // E.g. a series named X with count 12 reads "X 全12集".
                seriesTv.setText(series.getName() + " 全" + series.getCount() + "集");
                seriesTv.setOnClickListener(new View.OnClickListener() {
                    /**
                     * Opens SeriesListActivity, passing this series under the "series" extra key.
                     */
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(PlayActivity.this, SeriesListActivity.class);
                        it.putExtra("series", series);
                        startActivity(it);
                    }
                });
            }

            @Override
            public void error(JBException e) {
                ToastUtils.showToast(PlayActivity.this, "加载失败");
            }
        });
    }

    /**
     * Shows a loaded episode. Only the first one is started here; a switch starts its episode
     * before loading it.
     */
    private void showEpisode(Episode loaded) {
        boolean first = episode == null;
        episode = loaded;
        if (first) {
            prepareVideo();
        }
        titleTv.setText(loaded.getTitle());
        nicknameTv.setText(loaded.getUser().getNickname());
        ImageLoader.getInstance().displayImage(loaded.getUser().getAvatar(), avatarIv, ImageLoaderUtils.getCircleOptions());
        // The list is empty at the first show and after a recommendation clears it; a picker or
        // countdown switch stays within the series and keeps the list.
        if (episodes.isEmpty()) {
            loadWorks(loaded.getSeries());
        }
        // The newest five, so four remain when the one playing is among them.
        JBQuery<JBObject> recommendQuery = JBQuery.getInstance(this, "Episode");
        recommendQuery.orderByDescending("createdAt").setLimit(5);
        recommendQuery.findInBackground(new FindCallback<JBObject>() {
            /**
             * One row per recommended episode, at most four, leaving out the one playing; the cover and
             * the row both switch the player to it.
             */
            @Override
            public void done(List<JBObject> data) {
                recommendLl.removeAllViews();
                for (JBObject row : data) {
                    Episode episode = Tools.parseJBObject(row, Episode.class);
                    // continue, not break, lets later rows still fill the list. Five rows with the
                    // playing one third show rows 1, 2, 4 and 5. When the playing one is absent,
                    // the count check keeps a fifth row out.
                    if (episode.getId().equals(PlayActivity.this.episode.getId()) || recommendLl.getChildCount() == 4) {
                        continue;
                    }
                    View item = View.inflate(PlayActivity.this, R.layout.episode_list_item, null);
                    ImageView coverIv = item.findViewById(R.id.episode_item_cover_iv);
                    ((TextView) item.findViewById(R.id.episode_item_name_tv)).setText(episode.getTitle());
                    ((TextView) item.findViewById(R.id.episode_item_content_tv)).setText(episode.getContent());
                    ((TextView) item.findViewById(R.id.episode_item_size_tv)).setText(Tools.changeFormat(episode.getLength() * 1000L));
                    ImageLoader.getInstance().displayImage(episode.getCover(), coverIv,
                            ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(PlayActivity.this, 4), false, R.mipmap.ic_episode_item_cover_default));
                    View.OnClickListener switchTo = new View.OnClickListener() {
                        /**
                         * These steps run in order: store the episode, empty episodes, call
                         * prepareVideo, then loadEpisode with 2 and the episode id.
                         */
                        @Override
                        public void onClick(View v) {
                            // The field is set before prepareVideo because prepareVideo reads it.
                            // episodes is cleared so that showEpisode reloads the picker for a
                            // series that may be different. Because episode is already set, the
                            // coming showEpisode will not start playback a second time.
                            PlayActivity.this.episode = episode;
                            episodes.clear();
                            prepareVideo();
                            loadEpisode(2, episode.getId());
                        }
                    };
                    coverIv.setOnClickListener(switchTo);
                    item.setOnClickListener(switchTo);
                    recommendLl.addView(item);
                }
            }

            @Override
            public void error(JBException e) {
            }
        });

        // whereEqualTo turns this bare JBObject into a Pointer to the Episode row.
        JBObject pointer = new JBObject("Episode");
        pointer.put("_id", loaded.getId());
        JBQuery<JBObject> commentQuery = JBQuery.getInstance(this, "Comment");
        // The three most-liked comments, with their authors included.
        commentQuery.whereEqualTo("episode", pointer).orderByDescending("likeCount").include("user").setLimit(3);
        commentQuery.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                inflateCommentView(data);
            }

            @Override
            public void error(JBException e) {
            }
        });
        // The pager adapter would take back the previous episode's pages by their tags.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Every fragment the manager holds is removed. The transaction runs at once, even after
        // state has been saved, so the old pages are gone before the new adapter attaches.
        for (Fragment page : fm.getFragments()) {
            transaction.remove(page);
        }
        transaction.commitNowAllowingStateLoss();
        commentVp.setAdapter(new CommentPagerAdapter(fm, loaded));
        // The new pages start on 最新; binding them again makes that the tabs' previous choice too.
        commentTab.setViewPager(commentVp);
        switchTab(commentTab.getChildAt(1), commentTab.getChildAt(0), 0);
    }

    private void loadWorks(final Series series) {
        JBObject pointer = new JBObject("Series");
        pointer.put("_id", series.getId());
        JBQuery<JBObject> query = JBQuery.getInstance(this, "Episode");
        // All episodes of the series in ascending index, with no limit.
        query.whereEqualTo("series", pointer).orderByAscending("index");
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                // Rows are appended, so this relies on episodes having been emptied before the
                // load.
                for (JBObject row : data) {
                    episodes.add(Tools.parseJBObject(row, Episode.class));
                }
                // The current index is read from the field when the answer arrives, not when the
                // load was sent.
                worksAdapter = new PlayWorksPagerAdapter(episodes, series.getCount(), episode.getIndex(), PlayActivity.this);
                worksVp.setAdapter(worksAdapter);
                // Set before showBlock, which passes it to the title adapter.
                worksCount = series.getCount();
                showBlock(episode.getIndex());
            }

            @Override
            public void error(JBException e) {
            }
        });
    }

    private void inflateCommentView(List<JBObject> data) {
        // Cleared first, so a repeated answer replaces the rows instead of adding to them.
        topCommentLl.removeAllViews();
        for (JBObject row : data) {
            Comment comment = Tools.parseJBObject(row, Comment.class);
            View item = View.inflate(this, R.layout.comment_item, null);
            CommentListFragment.bind(item, comment);
            ImageView likeIv = item.findViewById(R.id.comment_like_iv);
            TextView likeTv = item.findViewById(R.id.comment_like_tv);
            likeIv.setOnClickListener(PlayActivityLikeClickListener.create(this, comment, likeIv, likeTv));
            topCommentLl.addView(item);
        }
    }

    /**
     * Points the player at the current episode's file, starts it and saves it to the history.
     */
    private void prepareVideo() {
        // Any countdown left over from the previous episode's end is stopped and hidden before the
        // new file starts.
        countdownView.cancel();
        countdownView.setVisibility(View.GONE);
        textureView.setVideoURI(Uri.parse(episode.getEpisodeFile()));
        textureView.start();
        // Every started episode is recorded in the history, including ones reached by a switch.
        HistoryUtils.saveEpisode(episode);
    }

    private void playIndex(int index, int from) {
        // A linear search by index. When nothing matches, nothing changes: for example after the
        // series' last episode, or while episodes is empty after a recommendation and loadWorks
        // has not yet answered.
        for (Episode next : episodes) {
            if (next.getIndex() == index) {
                // The picker moves to the new index first. Then the episode is set and started,
                // and loadEpisode fetches its details; since episode is already set, showEpisode
                // will not start it again.
                worksAdapter.setCurrentIndex(index);
                worksAdapter.updateItem(worksVp);
                showBlock(index);
                episode = next;
                prepareVideo();
                loadEpisode(from, next.getId());
                return;
            }
        }
    }

    /**
     * Turns the picker's pages to the block of ten that holds the episode and highlights its tab.
     */
    private void showBlock(int index) {
        // Blocks hold ten episodes: index 1 to 10 is page 0, 11 is page 1, and 23 is page 2.
        worksVp.setCurrentItem((index - 1) / 10);
        worksTitleRv.setAdapter(new SelectWorksTitleAdapter(worksCount, index, worksTitleRv, this));
    }

    @Override
    public void selectWork(int index) {
        // From code 3 marks a picker choice, for the analytics.
        playIndex(index, 3);
    }

    @Override
    public void onItemClick(int position) {
        // A title tab's position is the picker page it opens.
        worksVp.setCurrentItem(position);
    }

    /**
     * Marks the chosen comment tab in the colours of the picker's tabs.
     */
    @Override
    public void switchTab(View oldView, View newView, int position) {
        ((TextView) oldView).setTextColor(getResources().getColor(R.color.main_text_black));
        ((TextView) newView).setTextColor(getResources().getColor(R.color.main_text_yellow));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // When the countdown finishes, countdownFinish plays the next index.
        countdownView.setVisibility(View.VISIBLE);
        countdownView.startCountdown();
    }

    @Override
    public void countdownFinish() {
        countdownView.setVisibility(View.GONE);
        // E.g. when episode 7 ends, 8 is tried with from code 4; if no episode 8 is in the list,
        // nothing plays.
        playIndex(episode.getIndex() + 1, 4);
    }

    @Override
    public void onStartPrepare() {
        loadingPb.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPrepared() {
        loadingPb.setVisibility(View.GONE);
        // The player exists now; it may have been made after the file was set, so it starts here.
        textureView.setOnCompletionListener(this);
        // Skips a second start when playback already began from prepareVideo.
        if (!textureView.isPlaying()) {
            textureView.start();
        }
    }

    @Override
    public void onRenderStart() {
        loadingPb.setVisibility(View.GONE);
    }

    @Override
    public void onIsBuffer(boolean isBuffer) {
        loadingPb.setVisibility(isBuffer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRealStart() {
        loadingPb.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Grade, share and the avatar all need a loaded episode.
        if (episode == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.play_grade_tv:
                onGrade();
                break;
            case R.id.play_share_tv:
                ShareUtils.doShareWithMark(this, episode);
                break;
            case R.id.play_avatar_iv:
                Intent intent = new Intent(this, UpAccountActivity.class);
                // User is Serializable, so the uploader travels whole as the "user" extra.
                intent.putExtra("user", episode.getUser());
                startActivity(intent);
                break;
        }
    }

    private void onGrade() {
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.grade_dialog_theme).create();
        dialog.show();
        // The content is set after show, because AlertDialog installs its own layout when it is
        // first shown.
        dialog.setContentView(R.layout.grade_dialog);
        // Both buttons share this kind of handler; onGradeClick tells them apart by view id.
        dialog.findViewById(R.id.grade_ok_btn).setOnClickListener(PlayActivityGradeClickListener.create(this, dialog));
        dialog.findViewById(R.id.grade_cancel_btn).setOnClickListener(PlayActivityGradeClickListener.create(this, dialog));
    }

    void onBackClick(View view) {
        finish();
    }

    void onLikeClick(Comment comment, ImageView imageView, TextView textView, View view) {
        CommentListFragment.like(this, comment, imageView, textView);
    }

    /**
     * Either button closes the dialog; "grade" opens the app's page in the market.
     */
    void onGradeClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        if (view.getId() == R.id.grade_ok_btn) {
            try {
                // The market URI opens this package's page; when no app can handle it, a toast
                // says so.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(this, "没有找到应用市场");
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground.
        textureView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and the player when the screen goes away.
        countdownView.cancel();
        textureView.stopPlayback();
    }
}
