/*
 * The personal tab: it shows the signed-in user, the latest play history, and links to profile,
 * history, feedback, share and sign-out. Two sources keep it current. A SharedPreferences listener
 * redraws the header when the "currentUser" key changes, and an EventBus subscription rebuilds the
 * history strip on each HistoryChangedEvent. Both are registered in onCreateView and removed in
 * onDestroyView, so they live exactly as long as the views they update. Signing out goes through a
 * confirm dialog, which clears and caches the current user.
 */
package com.fenvavel.main.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.common.event.HistoryChangedEvent;
import com.fenvavel.network.entity.JBUser;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.user.UserUtil;
import com.fenvavel.user.view.activity.EditUserDataActivity;
import com.fenvavel.user.view.activity.FeedbackActivity;
import com.fenvavel.user.view.activity.PlayHistoryActivity;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.ShareUtils;
import com.fenvavel.utils.db.EpisodeDbModel;
import com.fenvavel.utils.db.HistoryUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

public class PersonalFragment extends Fragment implements View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Passed to HistoryUtils.getAllHistory as the limit for the strip.
     */
    private static final int HISTORY_LIMIT = 6;

    private ImageView avatarIv;
    private TextView nameTv;
    private View exitTv;
    private LinearLayout historyLl;
    /**
     * Kept as a field so onDestroyView unregisters the listener from the same preferences object.
     */
    private SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_personal, container, false);
        avatarIv = view.findViewById(R.id.personal_avatar_iv);
        nameTv = view.findViewById(R.id.personal_name_tv);
        exitTv = view.findViewById(R.id.personal_exit_tv);
        historyLl = view.findViewById(R.id.personal_history_ll);
        view.findViewById(R.id.personal_user_ll).setOnClickListener(this);
        view.findViewById(R.id.personal_history_tv).setOnClickListener(this);
        view.findViewById(R.id.personal_feedback_tv).setOnClickListener(this);
        view.findViewById(R.id.personal_share_tv).setOnClickListener(this);
        exitTv.setOnClickListener(this);

        // JBUser.cacheUser writes the signed-in user to these preferences, so a sign-in, an edit or
        // a log out shows here as soon as it is cached.
        preferences = getActivity().getSharedPreferences("share_data", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(this);
        // This registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        showUser();
        inflateHistory();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration is tied to the view's lifetime. A view created again registers once more,
        // and no callback reaches views that are already gone.
        preferences.unregisterOnSharedPreferenceChangeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the cached user's key matters here. Other keys in "share_data" are ignored.
        if ("currentUser".equals(key)) {
            showUser();
        }
    }

    /**
     * EventBus finds this method by its onEventMainThread name and runs it on the main thread,
     * where the history views can be changed.
     */
    public void onEventMainThread(HistoryChangedEvent e) {
        inflateHistory();
    }

    private void showUser() {
        JBUser user = JBUser.getCurrentUser();
        // No current user counts as signed out. The header shows the login prompt and the launcher
        // icon, and the exit entry is removed from the layout.
        if (user == null) {
            nameTv.setText(R.string.personal_login);
            avatarIv.setImageResource(R.mipmap.ic_launcher);
            exitTv.setVisibility(View.GONE);
        } else {
            // The nickname and avatar are read from the user's fields and cast to String.
            nameTv.setText((String) user.get("nickname"));
            ImageLoader.getInstance().displayImage((String) user.get("avatar"), avatarIv,
                    ImageLoaderUtils.getCircleOptionsWithDefault(R.mipmap.ic_launcher, R.mipmap.ic_launcher));
            exitTv.setVisibility(View.VISIBLE);
        }
    }

    private void inflateHistory() {
        // The strip is cleared first, so each event rebuilds it instead of adding to it.
        historyLl.removeAllViews();
        List<EpisodeDbModel> models = HistoryUtils.getAllHistory(HISTORY_LIMIT);
        // A null result leaves the strip empty.
        if (models == null) {
            return;
        }
        for (EpisodeDbModel model : models) {
            // Inflating with historyLl as parent but attachToRoot false gives the item
            // LinearLayout params; addView below then attaches it.
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.personal_history_item, historyLl, false);
            ((TextView) item.findViewById(R.id.personal_history_title_tv)).setText(model.title);
            ImageLoader.getInstance().displayImage(model.cover, (ImageView) item.findViewById(R.id.personal_history_cover_iv),
                    ImageLoaderUtils.getRadiusOptionsWithDefault(8, true, R.mipmap.ic_episode_item_cover_default));
            item.setOnClickListener(PersonalFragmentHistoryClickListener.create(this, model));
            historyLl.addView(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personal_user_ll:
                // The edit screen opens only when UserUtil.checkUser returns true, and it is told
                // isFirst is false.
                if (UserUtil.checkUser(getActivity())) {
                    startActivity(new Intent(getActivity(), EditUserDataActivity.class).putExtra("isFirst", false));
                }
                break;

            case R.id.personal_history_tv:
                startActivity(new Intent(getActivity(), PlayHistoryActivity.class));
                break;

            case R.id.personal_feedback_tv:
                // Feedback is the signed-in user's own.
                if (UserUtil.checkUser(getActivity())) {
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                }
                break;

            case R.id.personal_share_tv:
                // Sharing the app needs no signed-in user.
                ShareUtils.doShareApp(getActivity());
                break;

            case R.id.personal_exit_tv:
                onExit();
                break;
        }
    }

    private void onExit() {
        // The custom layout is set after show(), since AlertDialog builds its own content when
        // first shown and would replace a layout set earlier. The buttons can only be found after
        // that.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.grade_dialog_theme).create();
        dialog.show();
        dialog.setContentView(R.layout.personal_exit_dialog);
        dialog.findViewById(R.id.personal_exit_cancel_btn).setOnClickListener(PersonalFragmentDialogClickListener.create(dialog));
        dialog.findViewById(R.id.personal_exit_confirm_btn).setOnClickListener(PersonalFragmentExitClickListener.create(this, dialog));
    }

    /**
     * This method is static because cancelling needs only the dialog, not the fragment.
     */
    static void onExitCancelClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Clearing the user and then caching it signs out. The direct showUser call redraws the header
     * right away.
     */
    void onExitConfirmClick(AlertDialog dialog, View view) {
        dialog.dismiss();
        JBUser.setCurrentUser(null);
        JBUser.cacheUser();
        showUser();
    }

    /**
     * The stored objId is passed to PlayActivity as "episodeId".
     */
    void onHistoryClick(EpisodeDbModel model, View view) {
        Intent intent = new Intent(getActivity(), PlayActivity.class);
        intent.putExtra("episodeId", model.objId);
        startActivity(intent);
    }
}
