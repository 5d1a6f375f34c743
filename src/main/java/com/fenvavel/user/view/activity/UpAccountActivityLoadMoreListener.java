/*
 * Adapts PullLoadWrap's load-more callback to the activity, so each time the wrapper asks for more
 * the activity's load() runs with no arguments.
 */
package com.fenvavel.user.view.activity;

import com.fenvavel.utils.PullLoadWrap;

final class UpAccountActivityLoadMoreListener implements PullLoadWrap.OnLoadMoreListener {
   private final UpAccountActivity activity;

   private UpAccountActivityLoadMoreListener(UpAccountActivity upAccountActivity) {
      this.activity = upAccountActivity;
   }

   /**
    * Returns a new listener on every call, bound to the given activity.
    */
   public static PullLoadWrap.OnLoadMoreListener create(UpAccountActivity upAccountActivity) {
      return new UpAccountActivityLoadMoreListener(upAccountActivity);
   }

   @Override
   public void loadMore() {
      this.activity.load();
   }
}
