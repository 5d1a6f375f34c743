package com.fenvavel.play.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.play.entity.Comment;

/**
 * Click listener for one adapter row. It keeps the comment, image view and text view given at
 * creation and passes them, plus the clicked view, to onLikeClick.
 */
final class CommentAdapterClickListener implements View.OnClickListener {
   private final CommentListFragment.CommentAdapter adapter;
   private final Comment comment;
   private final ImageView imageView;
   private final TextView textView;

   /**
    * All four values are final, so a row showing a different comment needs a new listener.
    */
   private CommentAdapterClickListener(CommentListFragment.CommentAdapter commentAdapter, Comment comment, ImageView imageView, TextView textView) {
      this.adapter = commentAdapter;
      this.comment = comment;
      this.imageView = imageView;
      this.textView = textView;
   }

   public static View.OnClickListener create(CommentListFragment.CommentAdapter commentAdapter, Comment comment, ImageView imageView, TextView textView) {
      return new CommentAdapterClickListener(commentAdapter, comment, imageView, textView);
   }

   @Override
   public void onClick(View view) {
      this.adapter.onLikeClick(this.comment, this.imageView, this.textView, view);
   }
}
