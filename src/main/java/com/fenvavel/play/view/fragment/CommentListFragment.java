package com.fenvavel.play.view.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvavel.play.entity.Comment;

public class CommentListFragment extends Fragment {

    void refresh() {
    }

    void next() {
    }

    void _lambda$onViewCreated$23(View view) {
    }

    class CommentAdapter extends BaseAdapter {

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

        void _lambda$getView$24(Comment comment, ImageView imageView, TextView textView, View view) {
        }
    }
}
