/*
 * Shows the series under one tag, newest first, with two series in each list row. load(skip) asks
 * for "Series" rows whose "tag" points at this tag, ten at a time. A skip of zero replaces the
 * list; any other skip appends. seriesList stays flat, and the adapter maps row r to indices 2r
 * and 2r+1. Tapping either half of a row opens SeriesListActivity for that series through the same
 * jump listener that SeriesListActivity provides.
 */
package com.fenvavel.main.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvavel.R;
import com.fenvavel.main.entity.Tag;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Series;
import com.fenvavel.utils.DisplayUtil;
import com.fenvavel.utils.ImageLoaderUtils;
import com.fenvavel.utils.PullLoadWrap;
import com.fenvavel.utils.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of the tag in the extra "tag", newest first, two per row.
 */
public class TagActivity extends Activity {

    /**
     * Ten series per request fill five rows of two.
     */
    private static final int PAGE_SIZE = 10;

    private Tag tag;
    /**
     * This flat list backs the adapter. Its size is also the skip for the next page.
     */
    private List<Series> seriesList = new ArrayList<Series>();
    private SwipeRefreshLayout refreshLayout;
    private PullLoadWrap pullLoadWrap;
    private TagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // The title is set from this tag straight away, so the "tag" extra has to be present.
        tag = (Tag) getIntent().getSerializableExtra("tag");
        ((TextView) findViewById(R.id.tag_title_tv)).setText(tag.getName());
        refreshLayout = findViewById(R.id.tag_srl);
        refreshLayout.setOnRefreshListener(TagActivityRefreshListener.create(this));
        ListView listView = findViewById(R.id.tag_lv);
        pullLoadWrap = new PullLoadWrap(this, listView, TagActivityLoadMoreListener.create(this));
        adapter = new TagAdapter();
        listView.setAdapter(adapter);
        refresh();
    }

    /**
     * Skips the series already held. For example, after one full page it skips 10.
     */
    void next() {
        load(seriesList.size());
    }

    void refresh() {
        load(0);
    }

    private void load(final int skip) {
        // This pointer carries only the tag id. It matches series whose "tag" field refers to this
        // tag.
        JBObject pointer = new JBObject("Tag");
        pointer.put("_id", tag.getId());
        JBQuery<JBObject> query = JBQuery.getInstance(this, "Series");
        query.whereEqualTo("tag", pointer).orderByDescending("createdAt").setSkip(skip).setLimit(PAGE_SIZE);
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                // The list is cleared only when the reply arrives, so the old rows stay visible
                // during a refresh.
                if (skip == 0) {
                    seriesList.clear();
                }
                for (JBObject row : data) {
                    seriesList.add(Tools.parseJBObject(row, Series.class));
                }
                // A short page is the last one.
                pullLoadWrap.setAllowLoad(data.size() == PAGE_SIZE);
                adapter.notifyDataSetChanged();
                loadComplete();
            }

            @Override
            public void error(JBException e) {
                // An error keeps the current list and only stops the indicators.
                loadComplete();
            }
        });
    }

    private void loadComplete() {
        refreshLayout.setRefreshing(false);
        pullLoadWrap.loadComplete();
    }

    class TagAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Rounds up to cover an odd count. With 5 series, (5+1)/2 = 3 rows, and the third row
            // holds only index 4. With 0 series there are 0 rows.
            return (seriesList.size() + 1) / 2;
        }

        @Override
        public Object getItem(int position) {
            return seriesList.get(position * 2);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(TagActivity.this, R.layout.tag_item_layout, null);
            }
            Series left = seriesList.get(position * 2);
            bind(convertView, left, R.id.tag_item_cover_iv, R.id.tag_item_name_tv, R.id.tag_item_count_tv)
                    .setOnClickListener(TagAdapterFirstClickListener.create(this, left));
            // The right half's layout is the parent of its count view. It is looked up on every
            // bind, because a recycled row may carry any visibility from before.
            View rightLl = (View) Tools.ViewHolder.get(convertView, R.id.tag_item_count1_tv).getParent();
            // A lone last series keeps the left place: the empty right one stays INVISIBLE.
            if (position * 2 + 1 < seriesList.size()) {
                // With 5 series, row 1 binds indices 2 and 3. Row 2 would need index 5, which
                // fails the check above.
                Series right = seriesList.get(position * 2 + 1);
                bind(convertView, right, R.id.tag_item_cover1_iv, R.id.tag_item_name1_tv, R.id.tag_item_count1_tv)
                        .setOnClickListener(TagAdapterSecondClickListener.create(this, right));
                // This is set explicitly because a recycled row may have been the hidden last row
                // before.
                rightLl.setVisibility(View.VISIBLE);
            } else {
                rightLl.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        /**
         * Fills one half of the row and returns that half's layout.
         */
        private View bind(View row, Series series, int coverId, int nameId, int countId) {
            // The returned layout is the count view's parent. The caller attaches that half's
            // click listener to it.
            TextView countTv = Tools.ViewHolder.get(row, countId);
            countTv.setText("集数:" + series.getCount());
            ((TextView) Tools.ViewHolder.get(row, nameId)).setText(series.getName());
            // The corner radius is 4 dp converted to pixels for this screen.
            // ic_tag_item_cover_default is the default image.
            ImageLoader.getInstance().displayImage(series.getCover(), (ImageView) Tools.ViewHolder.get(row, coverId),
                    ImageLoaderUtils.getRadiusOptionsWithDefault(DisplayUtil.dip2px(TagActivity.this, 4), true, R.mipmap.ic_tag_item_cover_default));
            return (View) countTv.getParent();
        }

        /**
         * Both halves open SeriesListActivity the same way: they build the jump listener and fire
         * it at once with the clicked view.
         */
        void onFirstSeriesClick(Series series, View view) {
            SeriesListActivity.getJumpOnClickListener(TagActivity.this, series).onClick(view);
        }

        void onSecondSeriesClick(Series series, View view) {
            SeriesListActivity.getJumpOnClickListener(TagActivity.this, series).onClick(view);
        }
    }
}
