package com.fenvavel.play.view.activity;

class PlayActivity$21 {
    final PlayActivity this$0;

    PlayActivity$21(PlayActivity activity) {
        this.this$0 = activity;
    }
}
