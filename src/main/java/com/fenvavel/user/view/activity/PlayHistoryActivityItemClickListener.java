package com.fenvavel.user.view.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener bound to one activity. It passes the adapter view, item view, position and
 * id unchanged to onHistoryItemClick.
 */
final class PlayHistoryActivityItemClickListener implements AdapterView.OnItemClickListener {
   private final PlayHistoryActivity activity;

   private PlayHistoryActivityItemClickListener(PlayHistoryActivity playHistoryActivity) {
      this.activity = playHistoryActivity;
   }

   /**
    * Nothing is cached: every call makes a new listener.
    */
   public static AdapterView.OnItemClickListener create(PlayHistoryActivity playHistoryActivity) {
      return new PlayHistoryActivityItemClickListener(playHistoryActivity);
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
      this.activity.onHistoryItemClick(adapterView, view, position, id);
   }
}
