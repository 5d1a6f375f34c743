package com.fenvavel.main.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;

public class SeriesListActivity extends Activity {

    public static View.OnClickListener getJumpOnClickListener(Context context, Series series) {
        return null;
    }

    void _lambda$initView$9(View view) {
    }

    void nextPage() {
    }

    void refresh() {
    }

    public class SeriesListAdapter extends BaseAdapter {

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

        void _lambda$getView$10(Episode episode, View view) {
        }
    }
}
