/*
 * Loads an episode's comments from the backend in pages of PAGE_SIZE and shows them in a ListView
 * with swipe-to-refresh, load-more and a retry view. Refresh and retry both reload page 0, which
 * replaces the list, while load-more asks for page + 1, which appends to it. The comments list and
 * page counter are written by the query callback and read by CommentAdapter. The static bind,
 * showLike and like methods keep no per-fragment state; like and showLike share likedIds across
 * every fragment instance and any other caller.
 */
package com.fenvavel.play.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.main.view.MainLoadingAnimLayout;
import com.fenvavel.network.JBCloud;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Comment;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.user.UserUtil;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.NumberUtil;
import com.fenvavel.utils.PullLoadWrap;
import com.fenvavel.utils.ToastUtils;
import com.fenvavel.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The comments of the episode in the arguments: newest first, or with "isHot" most liked first.
 */
public class CommentListFragment extends Fragment {

    /**
     * Serves as both the query limit and the skip step: page 2 skips 2 * 10 = 20 rows and asks for
     * the next 10, rows 21 to 30.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Comments liked in this run of the app; a second tap on them does nothing.
     */
    private static final Set<String> likedIds = new HashSet<>();

    /**
     * Backing list for the adapter; it is cleared only when a page-0 answer arrives, so old rows
     * stay visible during a refresh.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Index of the last page that loaded; it is set only on success, so after a failed next() the
     * following next() asks for the same page again.
     */
    private int page;
    private Episode episode;
    private boolean isHot;
    private CommentAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private PullLoadWrap pullLoadWrap;
    private MainLoadingAnimLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments must carry an Episode under "episode" because load reads its id; a missing
        // "isHot" reads as false.
        episode = (Episode) getArguments().getSerializable("episode");
        isHot = getArguments().getBoolean("isHot");
        refreshLayout = view.findViewById(R.id.comment_refresh_srl);
        ListView listView = view.findViewById(R.id.comment_lv);
        loadingLayout = view.findViewById(R.id.comment_loading_layout);
        refreshLayout.setOnRefreshListener(CommentListFragmentRefreshListener.create(this));
        // Each load-more request from PullLoadWrap ends in next(), which loads page + 1.
        pullLoadWrap = new PullLoadWrap(getActivity(), listView, CommentListFragmentLoadMoreListener.create(this));
        adapter = new CommentAdapter();
        listView.setAdapter(adapter);
        loadingLayout.setLoadFailViewOnClickListener(CommentListFragmentClickListener.create(this));
        // The loading view stays up until the first successful answer calls setLoadingComplete.
        loadingLayout.setIsLoading();
        load(0);
    }

    void refresh() {
        load(0);
    }

    void next() {
        load(page + 1);
    }

    void onRetryClick(View view) {
        load(0);
    }

    private void load(final int toPage) {
        // A bare Episode object holding only its _id serves as the pointer value in the episode
        // filter.
        JBObject pointer = new JBObject("Episode");
        pointer.put("_id", episode.getId());
        JBQuery<JBObject> query = JBQuery.getInstance(getActivity(), "Comment");
        // include("user") embeds each comment's user, which bind needs for the avatar and
        // nickname; the sort field follows isHot.
        query.whereEqualTo("episode", pointer).orderByDescending(isHot ? "likeCount" : "createdAt").include("user")
                .setSkip(toPage * PAGE_SIZE).setLimit(PAGE_SIZE);
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                // Page 0 replaces the list and any later page appends to it, so a refresh drops
                // rows that were loaded earlier.
                if (toPage == 0) {
                    comments.clear();
                }
                for (JBObject row : data) {
                    comments.add(Tools.parseJBObject(row, Comment.class));
                }
                page = toPage;
                adapter.notifyDataSetChanged();
                // A page shorter than PAGE_SIZE is the last one.
                pullLoadWrap.setAllowLoad(data.size() == PAGE_SIZE);
                // Ends the load-more indicator whether or not more pages are allowed.
                pullLoadWrap.loadComplete();
                refreshLayout.setRefreshing(false);
                loadingLayout.setLoadingComplete();
            }

            @Override
            public void error(JBException e) {
                pullLoadWrap.loadComplete();
                refreshLayout.setRefreshing(false);
                // The failure view appears only when nothing is shown yet; a failed refresh or
                // load-more keeps the rows that are already on screen.
                if (comments.isEmpty()) {
                    loadingLayout.setLoadFail();
                }
            }
        });
    }

    /**
     * Shows a comment in a row of comment_item; PlayActivity's top comments use it too.
     */
    public static void bind(View row, Comment comment) {
        // Each child view is fetched through Tools.ViewHolder.get, and every field is overwritten,
        // so a recycled row keeps nothing from its previous comment.
        ImageLoader.getInstance().displayImage(comment.getUser().getAvatar(),
                (ImageView) Tools.ViewHolder.get(row, R.id.comment_avatar_iv), ImageLoaderUtils.getCircleOptions());
        ((TextView) Tools.ViewHolder.get(row, R.id.comment_name_tv)).setText(comment.getUser().getNickname());
        ((TextView) Tools.ViewHolder.get(row, R.id.comment_time_tv)).setText(Tools.smartTime(new Date(comment.getCreatedAt()), new Date()));
        ((TextView) Tools.ViewHolder.get(row, R.id.comment_content_tv)).setText(comment.getContent());
        showLike(comment, (ImageView) Tools.ViewHolder.get(row, R.id.comment_like_iv), (TextView) Tools.ViewHolder.get(row, R.id.comment_like_tv));
    }

    private static void showLike(Comment comment, ImageView likeIv, TextView likeTv) {
        // The liked icon depends only on likedIds, so a comment liked through another screen's row
        // also shows as liked here.
        likeIv.setImageResource(likedIds.contains(comment.getId()) ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
        likeTv.setText(NumberUtil.shortNumber(comment.getLikeCount(), false, NumberUtil.NUMBER_FORMAT_KILO));
    }

    /**
     * Likes the comment for the signed-in user (without one the login dialog opens); the row then
     * shows the count the backend answers.
     */
    public static void like(final Context context, final Comment comment, final ImageView likeIv, final TextView likeTv) {
        // Stops early when UserUtil.checkUser returns false or the comment is already in likedIds.
        if (!UserUtil.checkUser(context) || likedIds.contains(comment.getId())) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("commentId", comment.getId());
        JBCloud.callFunction("likeComment", params, new ResponseListener<ResponseEntity>() {
            @Override
            public void onResponse(ResponseEntity response) {
                // The id is recorded only after the backend answers, so after a failure the user
                // can tap again; the count comes from the response and is not incremented locally.
                likedIds.add(comment.getId());
                comment.setLikeCount(response.getData().getIntValue("likeCount"));
                showLike(comment, likeIv, likeTv);
            }

            @Override
            public void onError(JBException error) {
                ToastUtils.showToast(context, "点赞失败");
            }
        });
    }

    /**
     * Reads the outer fragment's comments list directly; item ids are simply positions.
     */
    class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return comments.size();
        }

        @Override
        public Object getItem(int position) {
            return comments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only new rows are inflated; a recycled convertView is rebound by bind below.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.comment_item, null);
            }
            Comment comment = comments.get(position);
            bind(convertView, comment);
            ImageView likeIv = Tools.ViewHolder.get(convertView, R.id.comment_like_iv);
            TextView likeTv = Tools.ViewHolder.get(convertView, R.id.comment_like_tv);
            // A new listener is set on every getView because a recycled row may now show a
            // different comment.
            likeIv.setOnClickListener(CommentAdapterClickListener.create(this, comment, likeIv, likeTv));
            return convertView;
        }

        void onLikeClick(Comment comment, ImageView imageView, TextView textView, View view) {
            // Passes the host activity as context, which like uses for the login check and the
            // failure toast.
            like(getActivity(), comment, imageView, textView);
        }
    }
}
