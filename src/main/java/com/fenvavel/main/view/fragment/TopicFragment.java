package com.fenvavel.main.view.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class TopicFragment extends Fragment {

    void _lambda$onViewCreated$19(View view) {
    }

    void queryRecommendSection() {
    }
}
