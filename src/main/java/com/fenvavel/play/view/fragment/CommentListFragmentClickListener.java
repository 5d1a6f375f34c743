/*
 * Routes every click to the fragment's retry handler, holding nothing but the fragment reference
 * passed to create.
 */
package com.fenvavel.play.view.fragment;

import android.view.View;

/**
 * Click listener that passes the clicked view, unchanged, to the fragment's onRetryClick.
 */
final class CommentListFragmentClickListener implements View.OnClickListener {
   private final CommentListFragment fragment;

   private CommentListFragmentClickListener(CommentListFragment commentListFragment) {
      this.fragment = commentListFragment;
   }

   /**
    * Returns a new listener on every call, bound to the given fragment.
    */
   public static View.OnClickListener create(CommentListFragment commentListFragment) {
      return new CommentListFragmentClickListener(commentListFragment);
   }

   @Override
   public void onClick(View view) {
      this.fragment.onRetryClick(view);
   }
}
