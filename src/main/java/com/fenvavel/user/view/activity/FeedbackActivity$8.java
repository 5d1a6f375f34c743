package com.fenvavel.user.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

class FeedbackActivity$8 implements View.OnClickListener {
   final FeedbackActivity this$0;
   final String val$imageUrl;

   FeedbackActivity$8(FeedbackActivity activity, String imageUrl) {
      this.this$0 = activity;
      this.val$imageUrl = imageUrl;
   }

   /**
    * The image must hold a BitmapDrawable, or the cast fails. Only bitmaps wider than 100 pixels
    * open ImagePreviewActivity with val$imageUrl.
    */
   public void onClick(View view) {
      ImageView image = (ImageView)view;
      Bitmap diskImage = ((BitmapDrawable)image.getDrawable()).getBitmap();
      if (diskImage.getWidth() > 100) {
         Intent intent = new Intent(this.this$0, ImagePreviewActivity.class);
         intent.putExtra("url", this.val$imageUrl);
         this.this$0.startActivity(intent);
      }
   }
}
