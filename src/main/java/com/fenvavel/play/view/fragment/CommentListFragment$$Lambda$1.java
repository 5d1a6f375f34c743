package com.fenvavel.play.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh listener holding one fragment; each pull calls its refresh(). It keeps no other
 * state.
 */
final /* synthetic */ class CommentListFragment$$Lambda$1 implements SwipeRefreshLayout.OnRefreshListener {
   private final CommentListFragment arg$1;

   private CommentListFragment$$Lambda$1(CommentListFragment commentListFragment) {
      this.arg$1 = commentListFragment;
   }

   private static SwipeRefreshLayout.OnRefreshListener get$Lambda(CommentListFragment commentListFragment) {
      return new CommentListFragment$$Lambda$1(commentListFragment);
   }

   /**
    * Returns a new listener on every call, never a shared one.
    */
   public static SwipeRefreshLayout.OnRefreshListener lambdaFactory$(CommentListFragment commentListFragment) {
      return new CommentListFragment$$Lambda$1(commentListFragment);
   }

   public void onRefresh() {
      this.arg$1.refresh();
   }
}
