package com.fenvavel.play.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.play.entity.Comment;

/**
 * Click listener for one adapter row. It keeps the comment, image view and text view given at
 * creation and passes them, plus the clicked view, to _lambda$getView$24.
 */
final /* synthetic */ class CommentListFragment$CommentAdapter$$Lambda$1 implements View.OnClickListener {
   private final CommentListFragment.CommentAdapter arg$1;
   private final Comment arg$2;
   private final ImageView arg$3;
   private final TextView arg$4;

   /**
    * All four values are final, so a row showing a different comment needs a new listener.
    */
   private CommentListFragment$CommentAdapter$$Lambda$1(CommentListFragment.CommentAdapter commentAdapter, Comment comment, ImageView imageView, TextView textView) {
      this.arg$1 = commentAdapter;
      this.arg$2 = comment;
      this.arg$3 = imageView;
      this.arg$4 = textView;
   }

   private static View.OnClickListener get$Lambda(CommentListFragment.CommentAdapter commentAdapter, Comment comment, ImageView imageView, TextView textView) {
      return new CommentListFragment$CommentAdapter$$Lambda$1(commentAdapter, comment, imageView, textView);
   }

   public static View.OnClickListener lambdaFactory$(CommentListFragment.CommentAdapter commentAdapter, Comment comment, ImageView imageView, TextView textView) {
      return new CommentListFragment$CommentAdapter$$Lambda$1(commentAdapter, comment, imageView, textView);
   }

   public void onClick(View view) {
      this.arg$1._lambda$getView$24(this.arg$2, this.arg$3, this.arg$4, view);
   }
}
