/*
 * Builds Universal Image Loader display options, each caching in memory and on disk and differing
 * in corner shape and placeholders. The circle variants use a corner radius of 10000, far past the
 * side of typical images, so corners are fully rounded. The two-argument getRadiusOptions falls
 * back to the episode cover placeholder. getRadiusOptionsWithDefault shows one drawable both while
 * loading and for an empty URI, and draws through TwoRoundedBitmapDisplayer with the given radius
 * and flag.
 */
package com.fenvavel.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.fenvavel.R;
import com.fenvavel.utils.displayer.TwoRoundedBitmapDisplayer;

public class ImageLoaderUtils {

    public static DisplayImageOptions getCircleOptions(){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(10000))
                .build();
    }

    /**
     * Takes separate drawables for an empty URI and for the loading state.
     */
    public static DisplayImageOptions getCircleOptionsWithDefault(int defaultId, int loadingId){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageForEmptyUri(defaultId)
                .showImageOnLoading(loadingId)
                .displayer(new RoundedBitmapDisplayer(10000))
                .build();
    }

    public static DisplayImageOptions getRadiusOptions(int radius){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(radius))
                .build();
    }

    public static DisplayImageOptions getRadiusOptions(int radius, boolean isHaveTop){
        return getRadiusOptionsWithDefault(radius, isHaveTop, R.mipmap.ic_episode_item_cover_default);
    }

    public static DisplayImageOptions getRadiusOptionsWithDefault(int radius, boolean isHaveTop, int defaultId){
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(defaultId)
                .showImageForEmptyUri(defaultId)
                .displayer(new TwoRoundedBitmapDisplayer(radius, isHaveTop))
                .build();
    }

}
