/*
 * Supplies carousel pages from a list of Recommend items. Each page is an inflated image view that
 * shows the item's cover, and a tap opens that recommendation through SectionManager.
 * instantiateItem adds a page to the container and destroyItem removes it, and the page view
 * itself serves as the pager's key.
 */
package com.fenvavel.main.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenvavel.R;
import com.fenvavel.main.entity.Recommend;
import com.fenvavel.main.view.SectionManager;
import com.fenvavel.utils.ImageLoaderUtils;

import java.util.List;

public class RotateAdapter extends PagerAdapter {

    private Context context;
    private List<Recommend> tops;

    public RotateAdapter(Context context, List<Recommend> tops) {
        this.context = context;
        this.tops = tops;
    }

    @Override
    public int getCount() {
        // A null list reports zero pages.
        return tops == null ? 0 : tops.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = null;

        // A null list, a position at or past the size, or a null context returns null without
        // inflating or adding anything.
        if (tops != null && position < tops.size()) {

            // This is final so the click lambda captures this page's own item.
            final Recommend hot = tops.get(position);
            if (context != null) {

                view = View.inflate(context, R.layout.list_item_rotate, null);

                view.setOnClickListener(v -> {
                    SectionManager.openRecommend(context, hot);
                });

                ImageView coverIv = view.findViewById(R.id.rotate_iv);
                String coverUrl = hot.getCover();
                // With no cover URL, the image view keeps its look from the inflated layout.
                if (!TextUtils.isEmpty(coverUrl))
                    ImageLoader.getInstance().displayImage(coverUrl, coverIv,
                            ImageLoaderUtils.getRadiusOptionsWithDefault(0, false, R.mipmap.ic_rotate_default));

                container.addView(view);
            }
        }
        return view;
    }


}
