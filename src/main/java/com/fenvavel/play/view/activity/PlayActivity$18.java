package com.fenvavel.play.view.activity;

class PlayActivity$18 {
    final PlayActivity this$0;

    PlayActivity$18(PlayActivity activity) {
        this.this$0 = activity;
    }
}
