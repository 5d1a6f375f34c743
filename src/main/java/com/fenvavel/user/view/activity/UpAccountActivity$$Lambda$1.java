package com.fenvavel.user.view.activity;

import com.fenvavel.utils.PullLoadWrap;

/**
 * Load-more listener for one activity; each request to load more calls its load().
 */
final /* synthetic */ class UpAccountActivity$$Lambda$1 implements PullLoadWrap.OnLoadMoreListener {
   private final UpAccountActivity arg$1;

   private UpAccountActivity$$Lambda$1(UpAccountActivity upAccountActivity) {
      this.arg$1 = upAccountActivity;
   }

   private static PullLoadWrap.OnLoadMoreListener get$Lambda(UpAccountActivity upAccountActivity) {
      return new UpAccountActivity$$Lambda$1(upAccountActivity);
   }

   /**
    * Returns a new instance on every call.
    */
   public static PullLoadWrap.OnLoadMoreListener lambdaFactory$(UpAccountActivity upAccountActivity) {
      return new UpAccountActivity$$Lambda$1(upAccountActivity);
   }

   public void loadMore() {
      this.arg$1.load();
   }
}
