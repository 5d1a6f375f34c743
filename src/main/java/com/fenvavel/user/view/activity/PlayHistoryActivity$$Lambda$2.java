package com.fenvavel.user.view.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener bound to one activity. It passes the adapter view, item view, position and
 * id unchanged to _lambda$initView$26.
 */
final /* synthetic */ class PlayHistoryActivity$$Lambda$2 implements AdapterView.OnItemClickListener {
   private final PlayHistoryActivity arg$1;

   private PlayHistoryActivity$$Lambda$2(PlayHistoryActivity playHistoryActivity) {
      this.arg$1 = playHistoryActivity;
   }

   private static AdapterView.OnItemClickListener get$Lambda(PlayHistoryActivity playHistoryActivity) {
      return new PlayHistoryActivity$$Lambda$2(playHistoryActivity);
   }

   /**
    * Nothing is cached: every call makes a new listener.
    */
   public static AdapterView.OnItemClickListener lambdaFactory$(PlayHistoryActivity playHistoryActivity) {
      return new PlayHistoryActivity$$Lambda$2(playHistoryActivity);
   }

   public void onItemClick(AdapterView adapterView, View view, int i, long j) {
      this.arg$1._lambda$initView$26(adapterView, view, i, j);
   }
}
