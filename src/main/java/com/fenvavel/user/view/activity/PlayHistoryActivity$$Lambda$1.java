package com.fenvavel.user.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Click listener holding the activity, a view, an image view and a text view, all fixed at
 * creation. Each click passes those three plus the clicked view to _lambda$initView$25.
 */
final /* synthetic */ class PlayHistoryActivity$$Lambda$1 implements View.OnClickListener {
   private final PlayHistoryActivity arg$1;
   private final View arg$2;
   private final ImageView arg$3;
   private final TextView arg$4;

   private PlayHistoryActivity$$Lambda$1(PlayHistoryActivity playHistoryActivity, View view, ImageView imageView, TextView textView) {
      this.arg$1 = playHistoryActivity;
      this.arg$2 = view;
      this.arg$3 = imageView;
      this.arg$4 = textView;
   }

   private static View.OnClickListener get$Lambda(PlayHistoryActivity playHistoryActivity, View view, ImageView imageView, TextView textView) {
      return new PlayHistoryActivity$$Lambda$1(playHistoryActivity, view, imageView, textView);
   }

   /**
    * Returns a new instance on each call.
    */
   public static View.OnClickListener lambdaFactory$(PlayHistoryActivity playHistoryActivity, View view, ImageView imageView, TextView textView) {
      return new PlayHistoryActivity$$Lambda$1(playHistoryActivity, view, imageView, textView);
   }

   public void onClick(View view) {
      this.arg$1._lambda$initView$25(this.arg$2, this.arg$3, this.arg$4, view);
   }
}
