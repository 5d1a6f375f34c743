/*
 * Adapts SwipeRefreshLayout's refresh callback to the fragment, so each swipe-to-refresh runs the
 * fragment's refresh() with no arguments.
 */
package com.fenvavel.play.view.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class CommentListFragmentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
   private final CommentListFragment fragment;

   private CommentListFragmentRefreshListener(CommentListFragment commentListFragment) {
      this.fragment = commentListFragment;
   }

   /**
    * Returns a new listener on every call, bound to the given fragment.
    */
   public static SwipeRefreshLayout.OnRefreshListener create(CommentListFragment commentListFragment) {
      return new CommentListFragmentRefreshListener(commentListFragment);
   }

   @Override
   public void onRefresh() {
      this.fragment.refresh();
   }
}
