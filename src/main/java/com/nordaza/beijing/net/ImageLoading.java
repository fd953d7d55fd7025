/*
 * Wraps Universal Image Loader. The public downLoadImage overloads that take an int style all go
 * through one private dispatcher, which chooses a circle, rounded-corner or plain display. Each
 * variant builds DisplayImageOptions that use the default resource as the stub, empty and failure
 * image, cache in memory and on disc, and reset the view before loading; an empty URL sets the
 * default resource directly without calling the loader. A separate overload loads the bitmap
 * itself and hides a ProgressBar when loading ends.
 */
package com.nordaza.beijing.net;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordaza.beijing.util.CheckUtil;
import com.nordaza.beijing.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoading {
    public static ImageLoading imageLoading = null;


    private ImageLoading() {
    }


    private final String TAG_IS_ROUND = "is-round-circle";
    private final String TAG_IS_ROUNDEDCORNER = "is-rounded-corner";
    private final String TAG_DEFAULT = "default";

    /**
     * Created on the first call and returned on every later call.
     */
    public static ImageLoading getInstance() {
        if (imageLoading == null) {
            imageLoading = new ImageLoading();
        }
        return imageLoading;

    }

    /**
     * 下载图片
     */
    public void downLoadImage(ImageView imageView, String url, int defaultResource,
                              int durtionStyle) {
        // A corner size of -1 and isRound false send this through the plain path.
        downLoadImage(imageView, url, defaultResource, durtionStyle, -1, false);
    }

    public void downLoadImage(ImageView imageView, String url, int defaultResource,
                              int durtionStyle, float roundedCornerSize) {
        downLoadImage(imageView, url, defaultResource, durtionStyle, roundedCornerSize, false);
    }


    public void downLoadImage(ImageView imageView, String url, int defaultResource, int durtionStyle, boolean isRound) {
        downLoadImage(imageView, url, defaultResource, durtionStyle, -1, isRound);
    }

    /**
     * @param roundedCornerSize 如果为0或小于0就不开这个效果
     * @param isRound           开启圆形
     */
    private void downLoadImage(ImageView imageView, String url, int defaultResource,
                               int durtionStyle, float roundedCornerSize, boolean isRound) {
        // isRound takes priority over roundedCornerSize: (8, true) gives a circle, (8, false) a
        // rounded image with radius 8, and (0 or -1, false) a plain image.
        if (isRound) {
            downLoadImageRound(imageView, url, defaultResource, durtionStyle);
        } else {
            if (roundedCornerSize > 0) {
                downLoadImageRounded(imageView, url, defaultResource, durtionStyle, roundedCornerSize);
            } else {
                downLoadImageMaxSize(imageView, url, defaultResource, durtionStyle);
            }
        }

    }


    /**
     * 任意尺寸
     */
    private void downLoadImageMaxSize(ImageView imageView, String url, int defaultResource,
                                      int durtionStyle) {
        // An empty URL, per CheckUtil.isEmpty, shows the default resource and never reaches the
        // loader or its caches.
        if (CheckUtil.isEmpty(url)) {
            imageView.setImageResource(defaultResource);
        } else {
            // resetViewBeforeLoading clears the previous image so a reused view does not show
            // stale content while the stub is displayed.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(defaultResource)
                    .showImageForEmptyUri(defaultResource)
                    .showImageOnFail(defaultResource).cacheInMemory(true)
                    .cacheOnDisc(true).resetViewBeforeLoading(true)
                    .build();
            ImageLoader.getInstance().displayImage(url,
                    imageView, options);
        }
    }

    /**
     * @param imageView         图片空间
     * @param url               加载图片地址
     * @param defaultResource   默认图片
     * @param roundedCornerSize 圆角弧度
     */
    private void downLoadImageRounded(ImageView imageView, String url, int defaultResource, int durtionStyle, float roundedCornerSize) {
        if (CheckUtil.isEmpty(url)) {
            imageView.setImageResource(defaultResource);
        } else {
            // The float radius is cast to int, so 8.7 becomes 8.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(defaultResource)
                    .showImageForEmptyUri(defaultResource)
                    .showImageOnFail(defaultResource).cacheInMemory(true)
                    .cacheOnDisc(true).resetViewBeforeLoading(true)
                    .displayer(new RoundedBitmapDisplayer((int) roundedCornerSize))
                    .build();
            ImageLoader.getInstance().displayImage(url,
                    imageView, options);
        }
    }

    /**
     * @param imageView 图片控件
     * @param url       加载图片路劲
     */
    private void downLoadImageRound(ImageView imageView, String url, int defaultResource, int durtionStyle) {
        if (CheckUtil.isEmpty(url)) {
            imageView.setImageResource(defaultResource);
        } else {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showStubImage(defaultResource)
                    .showImageForEmptyUri(defaultResource)
                    .showImageOnFail(defaultResource).cacheInMemory(true)
                    .cacheOnDisc(true).resetViewBeforeLoading(true)
                    .displayer(new CircleBitmapDisplayer())
                    .build();
            ImageLoader.getInstance().displayImage(url,
                    imageView, options);
        }
    }

    /**
     * 下载图片
     */
    public void downLoadImage(final ImageView imageView, String url, final int defaultResource,
                              final ProgressBar mWebSongProgressBar) {
        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                imageView.setImageResource(defaultResource);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The failure reason is only logged; the default image set at start remains in
                // place.
                Log.i("sss " + failReason.toString());
                mWebSongProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
                mWebSongProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }


}
