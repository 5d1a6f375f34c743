package com.fenvavel.play.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.play.entity.Comment;

/**
 * Click listener that keeps a comment with its image and text views and passes them, plus the
 * clicked view, to _lambda$inflateCommentView$21.
 */
final class PlayActivity$$Lambda$2 implements View.OnClickListener {
    private final PlayActivity activity;
    private final Comment comment;
    private final ImageView imageView;
    private final TextView textView;

    /**
     * The captured values are fixed at construction, so each comment row needs its own instance.
     */
    private PlayActivity$$Lambda$2(PlayActivity playActivity, Comment comment, ImageView imageView, TextView textView) {
        this.activity = playActivity;
        this.comment = comment;
        this.imageView = imageView;
        this.textView = textView;
    }

    private static View.OnClickListener get$Lambda(PlayActivity playActivity, Comment comment, ImageView imageView, TextView textView) {
        return new PlayActivity$$Lambda$2(playActivity, comment, imageView, textView);
    }

    public static View.OnClickListener lambdaFactory$(PlayActivity playActivity, Comment comment, ImageView imageView, TextView textView) {
        return new PlayActivity$$Lambda$2(playActivity, comment, imageView, textView);
    }

    public void onClick(View view) {
        this.activity._lambda$inflateCommentView$21(this.comment, this.imageView, this.textView, view);
    }
}
