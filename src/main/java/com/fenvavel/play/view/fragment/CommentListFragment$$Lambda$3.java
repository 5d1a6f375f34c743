package com.fenvavel.play.view.fragment;

import android.view.View;

/**
 * Click listener that passes the clicked view, unchanged, to the fragment's
 * _lambda$onViewCreated$23.
 */
final /* synthetic */ class CommentListFragment$$Lambda$3 implements View.OnClickListener {
   private final CommentListFragment arg$1;

   private CommentListFragment$$Lambda$3(CommentListFragment commentListFragment) {
      this.arg$1 = commentListFragment;
   }

   private static View.OnClickListener get$Lambda(CommentListFragment commentListFragment) {
      return new CommentListFragment$$Lambda$3(commentListFragment);
   }

   /**
    * Every call returns a fresh instance holding the given fragment.
    */
   public static View.OnClickListener lambdaFactory$(CommentListFragment commentListFragment) {
      return new CommentListFragment$$Lambda$3(commentListFragment);
   }

   public void onClick(View view) {
      this.arg$1._lambda$onViewCreated$23(view);
   }
}
