package com.fenvavel.main.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvavel.play.entity.Series;

public class TagActivity extends Activity {

    void next() {
    }

    void refresh() {
    }

    class TagAdapter extends BaseAdapter {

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

        void _lambda$getView$11(Series series, View view) {
        }

        void _lambda$getView$12(Series series, View view) {
        }
    }
}
