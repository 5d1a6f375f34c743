package com.fenvavel.main.view.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvavel.play.entity.Episode;

public class HomeFragment extends Fragment {

    void _lambda$intView$14(View view) {
    }

    void next() {
    }

    void refresh() {
    }

    class HomeItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return convertView;
        }

        void _lambda$getView$15(Episode episode, View view) {
        }
    }
}
