/*
 * Turns a click into an onLikeClick call carrying a comment and its image and text views, all
 * fixed when create builds the listener, so one listener serves exactly one comment row.
 */
package com.fenvavel.play.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.play.entity.Comment;

/**
 * Click listener that keeps a comment with its image and text views and passes them, plus the
 * clicked view, to onLikeClick.
 */
final class PlayActivityLikeClickListener implements View.OnClickListener {
    private final PlayActivity activity;
    private final Comment comment;
    private final ImageView imageView;
    private final TextView textView;

    private PlayActivityLikeClickListener(PlayActivity playActivity, Comment comment, ImageView imageView, TextView textView) {
        this.activity = playActivity;
        this.comment = comment;
        this.imageView = imageView;
        this.textView = textView;
    }

    /**
     * Returns a new listener on every call; the three references are stored as given, with no null
     * check, and handed on unchanged at each click.
     */
    public static View.OnClickListener create(PlayActivity playActivity, Comment comment, ImageView imageView, TextView textView) {
        return new PlayActivityLikeClickListener(playActivity, comment, imageView, textView);
    }

    @Override
    public void onClick(View view) {
        this.activity.onLikeClick(this.comment, this.imageView, this.textView, view);
    }
}
