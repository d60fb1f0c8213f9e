/*
 * Pager adapter that gives each Media item a page made of one bare ImageView. The view is itself
 * the page key, so isViewFromObject is an identity check. Pages load through
 * AppUtils.loadImageFromUrl with center crop and the player placeholder, and bare names resolve
 * under images/l/media/.
 */
package com.norvirex.norvirex.booking;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvirex.android.util.AppUtils;
import com.norvirex.norvirex.model.Media;

import java.util.List;

/**
 * A page a picture.
 */
public class MediaPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<Media> mediaList;

    public MediaPagerAdapter(Context context, List<Media> mediaList) {
        this.context = context;
        this.mediaList = mediaList;
    }

    @Override
    public int getCount() {
        // The list is read live, so after it changes the pager needs notifyDataSetChanged.
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        AppUtils.loadImageFromUrl(context, mediaList.get(position).mediaUrl, imageView, true, true, -1, true, null, "l", "media/");
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
