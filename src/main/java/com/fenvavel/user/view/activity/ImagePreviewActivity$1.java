package com.fenvavel.user.view.activity;

import android.view.View;

class ImagePreviewActivity$1 implements View.OnClickListener {
   final ImagePreviewActivity this$0;

   ImagePreviewActivity$1(ImagePreviewActivity activity) {
      this.this$0 = activity;
   }

   /**
    * Any click on the view closes the preview activity.
    */
   public void onClick(View view) {
      this.this$0.finish();
   }
}
