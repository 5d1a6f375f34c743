package com.fenvavel.play.view.fragment;

import com.fenvavel.utils.PullLoadWrap;

/**
 * Load-more listener bound to one fragment; each load-more request calls next() on it.
 */
final /* synthetic */ class CommentListFragment$$Lambda$2 implements PullLoadWrap.OnLoadMoreListener {
   private final CommentListFragment arg$1;

   private CommentListFragment$$Lambda$2(CommentListFragment commentListFragment) {
      this.arg$1 = commentListFragment;
   }

   private static PullLoadWrap.OnLoadMoreListener get$Lambda(CommentListFragment commentListFragment) {
      return new CommentListFragment$$Lambda$2(commentListFragment);
   }

   /**
    * Each call builds a new listener instance.
    */
   public static PullLoadWrap.OnLoadMoreListener lambdaFactory$(CommentListFragment commentListFragment) {
      return new CommentListFragment$$Lambda$2(commentListFragment);
   }

   public void loadMore() {
      this.arg$1.next();
   }
}
