/*
 * Adapts PullLoadWrap's load-more callback to the fragment: each loadMore call runs the fragment's
 * next() with no arguments.
 */
package com.fenvavel.play.view.fragment;

import com.fenvavel.utils.PullLoadWrap;

final class CommentListFragmentLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {
   private final CommentListFragment fragment;

   private CommentListFragmentLoadMoreListener(CommentListFragment commentListFragment) {
      this.fragment = commentListFragment;
   }

   /**
    * Each call builds a new listener bound to the given fragment.
    */
   public static PullLoadWrap.OnLoadMoreListener create(CommentListFragment commentListFragment) {
      return new CommentListFragmentLoadMoreListener(commentListFragment);
   }

   @Override
   public void loadMore() {
      this.fragment.next();
   }
}
