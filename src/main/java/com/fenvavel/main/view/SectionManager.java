/*
 * Builds the views of a recommendation screen from RecommendSection data: a banner pager that
 * advances itself on a timer, and section blocks made of one-wide, two-per-row or three-per-row
 * cover tiles. getSectionView walks a section's recommends and delegates each completed group to
 * getOneBigView, getTwoImageView or getThreeImageView. Every tile click goes through
 * openRecommend, which picks the target activity from the runtime type of the recommend's value,
 * and then reports an "addOpenCount" cloud call. Captions are filled by handleTitle, which falls
 * back to the value's own title or name when the recommend has none.
 */
package com.fenvavel.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvavel.R;
import com.fenvavel.main.entity.Recommend;
import com.fenvavel.main.entity.RecommendSection;
import com.fenvavel.main.entity.Tag;
import com.fenvavel.main.view.adapter.LoopViewPager;
import com.fenvavel.main.view.adapter.RotateAdapter;
import com.fenvavel.network.JBCloud;
import com.fenvavel.network.callback.ResponseListener;
import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;
import com.fenvavel.play.entity.Episode;
import com.fenvavel.play.entity.Series;
import com.fenvavel.play.view.activity.PlayActivity;
import com.fenvavel.utils.DisplayUtil;
import com.fenvavel.utils.ImageLoaderUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SectionManager {

    /**
     * Dispatches on the runtime class of getValue(): an Episode passes only its id, while a Series
     * or Tag is put in the intent whole. A value of any other class, or null (instanceof is false
     * for null), starts nothing, and the click still counts as an open in the callers.
     */
    public static void openRecommend(Context context, Recommend recommend) {
        Intent it = new Intent();
        if (recommend.getValue() instanceof Episode){
            it.setClass(context, PlayActivity.class);
            it.putExtra("episodeId", ((Episode)recommend.getValue()).getId());
            context.startActivity(it);
        }
        else if (recommend.getValue() instanceof Series){
            it.setClass(context, SeriesListActivity.class);
            it.putExtra("series", (Series) recommend.getValue());
            context.startActivity(it);
        }
        else if (recommend.getValue() instanceof Tag){
            it.setClass(context, TagActivity.class);
            it.putExtra("tag", (Tag)recommend.getValue());
            context.startActivity(it);
        }
    }

    /**
     * Returns a freshly inflated banner each call, so each call also starts its own timer, tied to
     * that view's detach.
     */
    public static View getRotateView(final Context context, final RecommendSection section){
        View view = View.inflate(context, R.layout.rotate_layout, null);

        LoopViewPager hotVp = view.findViewById(R.id.hot_list_vp_hots);
        // Fixes the pager at a 2.21 width-to-height ratio: on a 1080 px wide screen the height is
        // 1080 / 2.21 = 488.68, truncated to 488.
        hotVp.getLayoutParams().height = (int) (DisplayUtil.getWidth(context)/2.21);
        hotVp.requestLayout();

        CirclePageIndicator hotVpi = view.findViewById(R.id.hot_list_vpi_hots);
        hotVpi.setRadius(DisplayUtil.dip2px(context, 3.3f));
        hotVpi.setStrokeWidth(0);
        hotVpi.setPageColor(Color.WHITE);
        hotVpi.setFillColor(context.getResources().getColor(R.color.main_text_yellow));

        // With a null recommend list the banner gets no adapter and no timer, so it stays empty
        // and never rotates.
        if (section.getRecommends() != null){
            final RotateAdapter adapter = new RotateAdapter(context, section.getRecommends());
            hotVp.setAdapter(adapter);
            hotVpi.setViewPager(hotVp);
            // Tells the pager to refresh after the indicator is bound, so the indicator reflects
            // the adapter's page count.
            adapter.notifyDataSetChanged();

            // TimerTask.run executes on the Timer's background thread, and views may only be
            // changed on the main thread, so the task posts the target page here and the pager is
            // moved inside handleMessage.
            final Handler handler = new Handler(context.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    hotVp.setCurrentItem(msg.arg1, true);
                    return true;
                }
            });
            synchronized ("timer") {
                Timer timer = new Timer();
                // The first advance comes 6000 ms after the banner is built and repeats every 6000
                // ms after that.
                timer.schedule(new TimerTask() {
                    int currentItem = 0;

                    @Override
                    public void run() {
                        // The list is read live on each tick, so an emptied list pauses rotation
                        // and avoids a modulo by zero.
                        if (section.getRecommends().size() > 0) {
                            currentItem = hotVp.getCurrentItem();
                            // Wraps to the first page after the last: with 4 recommends and the
                            // pager on item 3, (3 + 1) % 4 = 0.
                            currentItem = (currentItem + 1) % section.getRecommends().size();
                            Message message = handler.obtainMessage();
                            message.arg1 = currentItem;
                            message.sendToTarget();
                        }
                    }
                }, 6000, 6000);
                // The timer stops once the banner leaves the window: on a refresh, which builds a
                // new banner, or when the screen closes.
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Cancelling stops future ticks only; a message already queued on the
                        // handler can still move the pager once.
                        timer.cancel();
                    }
                });
            }
        }

        return view;
    }

    /**
     * The returned view holds a title row, an optional "more" link and the tile rows in
     * sectionContentLl, in the order they are built below.
     */
    public static View getSectionView(final Context context, final RecommendSection section) {
        View inflate = View.inflate(context, R.layout.section_layout, null);
        TextView sectionTitleTv = inflate.findViewById(R.id.section_title_tv);
        sectionTitleTv.setText(section.getName());

        final LinearLayout sectionContentLl = inflate.findViewById(R.id.section_content_ll);
        View sectionMoreTv = inflate.findViewById(R.id.section_more_tv);
        // A section without a getMore() tag hides the link entirely, so no click path exists for
        // it.
        if (section.getMore() == null){
            sectionMoreTv.setVisibility(View.GONE);
        }
        else{
            sectionMoreTv.setVisibility(View.VISIBLE);
            sectionMoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TagActivity.class);
                    intent.putExtra("tag", section.getMore());
                    context.startActivity(intent);
                    //点击统计
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    // Type 2 marks a section-level open, whereas every tile click in this class
                    // reports type 3.
                    params.put("objectId", section.getId());
                    params.put("type", 2);
                    // Both callbacks are empty and the activity has already been started, so a
                    // failed count neither shows an error nor blocks navigation.
                    JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                        @Override
                        public void onResponse(ResponseEntity response) {

                        }

                        @Override
                        public void onError(JBException exception) {

                        }
                    });
                }
            });
        }

        // list2 buffers type 3 recommends until a pair is complete and list3 buffers type 4
        // recommends until a triple is complete; the sets record which yIndex values already
        // produced a row for each layout.
        List<Recommend> list2 = new ArrayList<Recommend>();
        List<Recommend> list3 = new ArrayList<Recommend>();
        HashSet<Integer> type1Y = new HashSet<Integer>();
        HashSet<Integer> type2Y = new HashSet<Integer>();
        HashSet<Integer> type3Y = new HashSet<Integer>();
        // Replaces a null list on the section object itself, so the caller's section is changed as
        // a side effect.
        if (section.getRecommends() == null){
            section.setRecommends(new ArrayList<Recommend>());
        }
        // Grouping depends on order. For types [3, 3, 3, 4, 2], the first two 3s form a pair row
        // and the third 3 is buffered. The 4 then clears list2, which drops that lone 3, and
        // buffers itself. The 2 clears list3 and adds a big row. Any type other than 2, 3 or 4 is
        // skipped without clearing either buffer, and an unfinished group left at the end of the
        // list is never shown.
        for (Recommend recommend : section.getRecommends()){
            //大分类
            if (recommend.getType() == 2){
                list2.clear();
                list3.clear();
                // Only the first type 2 recommend with a given yIndex gets a row; later ones with
                // the same yIndex are skipped.
                if (type1Y.add(recommend.getyIndex())) {
                    sectionContentLl.addView(getOneBigView(context, recommend));
                }
            }
            //大分类(一行两个)
            else if(recommend.getType() == 3){
                list3.clear();
                list2.add(recommend);
                if (list2.size() == 2) {
                    // The pair is keyed by its second item's yIndex; a repeat skips the row, and
                    // the buffer is still cleared below.
                    if (type2Y.add(recommend.getyIndex())) {
                        sectionContentLl.addView(getTwoImageView(context, list2));
                    }
                    list2.clear();
                }
            }
            //大分类(一行三个)
            else if(recommend.getType() == 4){
                list2.clear();
                list3.add(recommend);
                if (list3.size() == 3) {
                    if (type3Y.add(recommend.getyIndex())) {
                        sectionContentLl.addView(getThreeImageView(context, list3));
                    }
                    list3.clear();
                }
            }
        }
        return inflate;
    }

    /**
     * 一行三个
     */
    private static View getThreeImageView(final Context context, final List<Recommend> recommends) {
        View inflate = View.inflate(context, R.layout.three_image_layout, null);
        ImageView recommendCover1Iv = inflate.findViewById(R.id.recommend_cover1_iv);
        ImageView recommendCover2Iv = inflate.findViewById(R.id.recommend_cover2_iv);
        ImageView recommendCover3Iv = inflate.findViewById(R.id.recommend_cover3_iv);
        TextView recommendName1Tv = inflate.findViewById(R.id.recommend_name1_tv);
        TextView recommendName2Tv = inflate.findViewById(R.id.recommend_name2_tv);
        TextView recommendName3Tv = inflate.findViewById(R.id.recommend_name3_tv);
        // Splits the screen minus 40 dp of gaps into three columns and makes covers taller than
        // wide (width / 0.74). If dip2px gives 120 px on a 1080 px screen, each column is 320 px
        // and each cover 432 px high (432.43 truncated).
        int width = (DisplayUtil.getWidth(context)-DisplayUtil.dip2px(context, 40))/3;
        recommendCover1Iv.getLayoutParams().height = (int) (width/0.74);
        recommendCover1Iv.requestLayout();
        recommendCover2Iv.getLayoutParams().height = (int) (width/0.74);
        recommendCover2Iv.requestLayout();
        recommendCover3Iv.getLayoutParams().height = (int) (width/0.74);
        recommendCover3Iv.requestLayout();
        final Recommend recommend1 = recommends.get(0);
        // This caption is rewritten by handleTitle below, which also fills it when the title is
        // empty.
        recommendName1Tv.setText(recommend1.getTitle());
        ImageLoader.getInstance().displayImage(recommend1.getCover(), recommendCover1Iv,
                ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_recommend_cover_three_default));
        recommendCover1Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommend(context, recommend1);
                //点击统计
                HashMap<String, Object> params = new HashMap<String, Object>();
                // Reports the tile's own recommend id, not the section id, as type 3.
                params.put("objectId", recommend1.getId());
                params.put("type", 3);
                JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {

                    }

                    @Override
                    public void onError(JBException exception) {

                    }
                });
            }
        });
        handleTitle(recommendName1Tv, recommend1);

        final Recommend recommend2 = recommends.get(1);
        recommendName2Tv.setText(recommend2.getTitle());
        ImageLoader.getInstance().displayImage(recommend2.getCover(), recommendCover2Iv,
                ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_recommend_cover_three_default));
        recommendCover2Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommend(context, recommend2);
                //点击统计
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("objectId", recommend2.getId());
                params.put("type", 3);
                JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {

                    }

                    @Override
                    public void onError(JBException exception) {

                    }
                });
            }
        });
        handleTitle(recommendName2Tv, recommend2);

        final Recommend recommend3 = recommends.get(2);
        recommendName3Tv.setText(recommend3.getTitle());
        // Uses the three-column placeholder image shown until the cover loads or if it fails.
        ImageLoader.getInstance().displayImage(recommend3.getCover(), recommendCover3Iv,
                ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_recommend_cover_three_default));
        // Called before the listener here, unlike the first two tiles; the order has no effect
        // because neither step reads the other.
        handleTitle(recommendName3Tv, recommend3);
        recommendCover3Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommend(context, recommend3);
                //点击统计
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("objectId", recommend3.getId());
                params.put("type", 3);
                JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {

                    }

                    @Override
                    public void onError(JBException exception) {

                    }
                });
            }
        });
        return inflate;
    }

    /**
     * 一行两个
     */
    private static View getTwoImageView(final Context context, List<Recommend> recommends) {
        View inflate = View.inflate(context, R.layout.two_image_layout, null);
        ImageView recommendCover1Iv = inflate.findViewById(R.id.recommend_cover1_iv);
        ImageView recommendCover2Iv = inflate.findViewById(R.id.recommend_cover2_iv);
        TextView recommendName1Tv = inflate.findViewById(R.id.recommend_name1_tv);
        TextView recommendName2Tv = inflate.findViewById(R.id.recommend_name2_tv);
        // Two columns share the screen minus 30 dp, with wide covers at width / 1.77: on a 1080 px
        // screen with 90 px of gaps, each column is 495 px and each cover 279 px high (279.66
        // truncated).
        int width = (DisplayUtil.getWidth(context)-DisplayUtil.dip2px(context, 30))/2;
        recommendCover1Iv.getLayoutParams().height = (int) (width/1.77);
        recommendCover1Iv.requestLayout();
        recommendCover2Iv.getLayoutParams().height = (int) (width/1.77);
        recommendCover2Iv.requestLayout();
        // Captured as final so each click listener keeps its own recommend.
        final Recommend recommend1 = recommends.get(0);
        recommendName1Tv.setText(recommend1.getTitle());
        ImageLoader.getInstance().displayImage(recommend1.getCover(), recommendCover1Iv,
                ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_recommend_cover_two_default));
        recommendCover1Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommend(context, recommend1);
                //点击统计
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("objectId", recommend1.getId());
                params.put("type", 3);
                JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {

                    }

                    @Override
                    public void onError(JBException exception) {

                    }
                });
            }
        });
        handleTitle(recommendName1Tv, recommend1);

        final Recommend recommend2 = recommends.get(1);
        recommendName2Tv.setText(recommend2.getTitle());
        ImageLoader.getInstance().displayImage(recommend2.getCover(), recommendCover2Iv,
                ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_recommend_cover_two_default));
        recommendCover2Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommend(context, recommend2);
                //点击统计
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("objectId", recommend2.getId());
                params.put("type", 3);
                JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {

                    }

                    @Override
                    public void onError(JBException exception) {

                    }
                });
            }
        });
        handleTitle(recommendName2Tv, recommend2);

        return inflate;
    }

    /**
     * Builds one full-width row for a single type 2 recommend.
     */
    private static View getOneBigView(final Context context, final Recommend recommend) {
        final View inflate = View.inflate(context, R.layout.one_big_layout, null);
        ImageView recommendCoverIv = inflate.findViewById(R.id.recommend_cover_iv);
        // The cast requires the cover's parent in one_big_layout to be a LinearLayout; any other
        // parent type throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recommendCoverIv.getLayoutParams();
        // Full width minus 20 dp, at a 2.73 ratio: (1080 − 60) / 2.73 = 373.6, so 373 px high.
        int height = (int) ((DisplayUtil.getWidth(context)-DisplayUtil.dip2px(context, 20))/2.73);
        layoutParams.height = height;
        recommendCoverIv.requestLayout();
        TextView recommendNameTv = inflate.findViewById(R.id.recommend_name_tv);
        ImageLoader.getInstance().displayImage(recommend.getCover(), recommendCoverIv,
                ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_recommend_cover_default));
        // The cover and caption are filled before the listener is attached, and the listener opens
        // the same recommend.
        handleTitle(recommendNameTv, recommend);
        recommendCoverIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecommend(context, recommend);
                //点击统计
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("objectId", recommend.getId());
                params.put("type", 3);
                JBCloud.callFunction("addOpenCount", params, new ResponseListener<ResponseEntity>() {

                    @Override
                    public void onResponse(ResponseEntity response) {

                    }

                    @Override
                    public void onError(JBException exception) {

                    }
                });
            }
        });
        return inflate;
    }


    /**
     * Prefers the recommend's own non-empty title and otherwise falls back to the title of an
     * Episode value or the name of a Series or Tag value.
     */
    private static void handleTitle(TextView textView, Recommend recommend){
        String title = recommend.getTitle();
        // TextUtils.isEmpty treats null and "" alike, so both fall through to the value's name.
        if (!TextUtils.isEmpty(title)){
            textView.setText(title);
        }
        else{
            Object value = recommend.getValue();
            if (value instanceof Episode){
                title = ((Episode) value).getTitle();
            }
            else if (value instanceof Series){
                title = ((Series) value).getName();
            }
            else if (value instanceof Tag){
                title = ((Tag)value).getName();
            }
            // When the value is none of the three types, title keeps whatever null or empty string
            // getTitle returned and is set as-is.
            textView.setText(title);


        }
    }
}
