package com.fenvavel.main.view.fragment;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import com.fenvavel.utils.db.EpisodeDbModel;

public class PersonalFragment extends Fragment {

    static void _lambda$onExit$17(AlertDialog dialog, View view) {
    }

    void _lambda$onExit$18(AlertDialog dialog, View view) {
    }

    void _lambda$inflateHistory$16(EpisodeDbModel model, View view) {
    }
}
