package com.fenvavel.play.view.activity;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.play.entity.Comment;
import com.fenvavel.play.entity.Episode;

import java.util.ArrayList;
import java.util.List;

public class PlayActivity extends FragmentActivity {
    List<Episode> episodes = new ArrayList<>();
    private Episode episode;

    static Episode access$702(PlayActivity activity, Episode episode) {
        activity.episode = episode;
        return episode;
    }

    static void access$2300(PlayActivity activity, int type, String id) {
    }

    void prepareVideo() {
    }

    void _lambda$initView$20(View view) {
    }

    void _lambda$inflateCommentView$21(Comment comment, ImageView imageView, TextView textView, View view) {
    }

    void _lambda$onGrade$22(AlertDialog dialog, View view) {
    }
}
