/*
 * The topic tab builds its content from two chained queries: first the sections, then the
 * recommends that are spread over them. Pull-to-refresh and the failure view's retry both rerun
 * the whole chain. contentLl is emptied and rebuilt only when the second query succeeds, so a
 * failed refresh keeps the previous content. isAdded checks stop the chain once the fragment has
 * left its activity, because the callbacks can arrive late.
 */
package com.fenvavel.main.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvavel.R;
import com.fenvavel.main.entity.Recommend;
import com.fenvavel.main.entity.RecommendSection;
import com.fenvavel.main.view.MainLoadingAnimLayout;
import com.fenvavel.main.view.SectionManager;
import com.fenvavel.network.JBQuery;
import com.fenvavel.network.callback.FindCallback;
import com.fenvavel.network.entity.JBObject;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class TopicFragment extends Fragment {

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout contentLl;
    private MainLoadingAnimLayout loadingLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflation happens here. Views are wired in onViewCreated.
        return inflater.inflate(R.layout.fragment_topic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.topic_srl);
        contentLl = view.findViewById(R.id.topic_content_ll);
        loadingLayout = view.findViewById(R.id.topic_loading_layout);
        refreshLayout.setOnRefreshListener(TopicFragmentRefreshListener.create(this));
        loadingLayout.setLoadFailViewOnClickListener(TopicFragmentClickListener.create(this));
        // The loading state stays until the second query succeeds or either query fails.
        loadingLayout.setIsLoading();
        queryRecommendSection();
    }

    void onRetryClick(View view) {
        queryRecommendSection();
    }

    /**
     * Loads the sections in order of "index", then all recommends with their values, and hands
     * each section the recommends whose "section" points at it. The first section is the banner.
     */
    void queryRecommendSection() {
        JBQuery<JBObject> query = JBQuery.getInstance(getActivity(), "RecommendSection");
        query.include("more").orderByAscending("index");
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                List<RecommendSection> sections = new ArrayList<RecommendSection>();
                for (JBObject row : data) {
                    sections.add(Tools.parseJBObject(row, RecommendSection.class));
                }
                queryRecommends(sections);
            }

            @Override
            public void error(JBException e) {
                onLoadFail();
            }
        });
    }

    /**
     * The parsed sections are carried into the callback. If the fragment is no longer added,
     * getActivity would return null, so the chain stops here.
     */
    private void queryRecommends(final List<RecommendSection> sections) {
        if (!isAdded()) {
            return;
        }
        JBQuery<JBObject> query = JBQuery.getInstance(getActivity(), "Recommend");
        // Rows come back in yIndex order, and the matching loop below keeps data's order within
        // each section.
        query.include("value").orderByAscending("yIndex");
        query.findInBackground(new FindCallback<JBObject>() {
            @Override
            public void done(List<JBObject> data) {
                if (!isAdded()) {
                    return;
                }
                // Old views are removed only once both queries have succeeded.
                contentLl.removeAllViews();
                for (int i = 0; i < sections.size(); i++) {
                    RecommendSection section = sections.get(i);
                    List<Recommend> recommends = new ArrayList<Recommend>();
                    // Every row is checked against every section, so s sections and r rows make s
                    // × r comparisons. A row with no section, or with an id that matches none, is
                    // left out.
                    for (JBObject row : data) {
                        JBObject sectionRow = row.getJBObject("section");
                        // A row whose section has no "_id" compares as not equal, because
                        // equals(null) is false.
                        if (sectionRow != null && section.getId().equals(sectionRow.get("_id"))) {
                            recommends.add(Tools.parseJBObject(row, Recommend.class));
                        }
                    }
                    section.setRecommends(recommends);
                    // Index 0 becomes the rotating banner view, and every later section gets a
                    // normal section view.
                    contentLl.addView(i == 0 ? SectionManager.getRotateView(getActivity(), section)
                            : SectionManager.getSectionView(getActivity(), section));
                }
                refreshLayout.setRefreshing(false);
                loadingLayout.setLoadingComplete();
            }

            @Override
            public void error(JBException e) {
                onLoadFail();
            }
        });
    }

    /**
     * Both steps share this failure path. The failure view's retry handler, onRetryClick, reruns
     * queryRecommendSection.
     */
    private void onLoadFail() {
        refreshLayout.setRefreshing(false);
        loadingLayout.setLoadFail();
    }
}
