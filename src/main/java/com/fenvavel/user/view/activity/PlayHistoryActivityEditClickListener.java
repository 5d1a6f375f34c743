package com.fenvavel.user.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Click listener holding the activity, a view, an image view and a text view, all fixed at
 * creation. Each click passes those three plus the clicked view to onEditClick.
 */
final class PlayHistoryActivityEditClickListener implements View.OnClickListener {
   private final PlayHistoryActivity activity;
   private final View bottomBar;
   private final ImageView editIv;
   private final TextView editTv;

   private PlayHistoryActivityEditClickListener(PlayHistoryActivity playHistoryActivity, View view, ImageView imageView, TextView textView) {
      this.activity = playHistoryActivity;
      this.bottomBar = view;
      this.editIv = imageView;
      this.editTv = textView;
   }

   /**
    * Returns a new instance on each call.
    */
   public static View.OnClickListener create(PlayHistoryActivity playHistoryActivity, View view, ImageView imageView, TextView textView) {
      return new PlayHistoryActivityEditClickListener(playHistoryActivity, view, imageView, textView);
   }

   @Override
   public void onClick(View view) {
      this.activity.onEditClick(this.bottomBar, this.editIv, this.editTv, view);
   }
}
