/*
 * Singleton wrapper over Universal Image Loader. The public ImageView overloads funnel into a
 * private dispatcher, where isRound selects a circle, otherwise a positive corner radius selects
 * rounded corners, otherwise a plain image. Each variant uses defaultResource as the stub,
 * empty-URI and failure image, with memory and disk caching. The ProgressBar overload loads the
 * bitmap itself and sets it on completion.
 */
package com.nordaza.code.net;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoading {

	/**
	 * 图片自定义类型标识 ——是否为圆形
	 */
	private final String TAG_IS_ROUND = "is-round-circle";
	/**
	 * 图片自定义类型标识 ——是否为圆角图
	 */
	private final String TAG_IS_ROUNDEDCORNER = "is-rounded-corner";
	/**
	 * 图片自定义类型标识 ——是否为默认图片
	 */
	private final String TAG_DEFAULT = "default";

	public static ImageLoading imageLoading = null;

	private ImageLoading() {
	}

	/**
	 * Not synchronized; the instance is created on the first call.
	 */
	public static ImageLoading getInstance() {
		if (imageLoading == null) {
			imageLoading = new ImageLoading();
		}
		return imageLoading;
	}

	public void downLoadImage(ImageView iv, String imageurl,
			int defaultResource, int maxSize) {
		// -1 as the radius routes to the plain variant.
		downLoadImage(iv, imageurl, defaultResource, maxSize, -1);
	}

	/**
	 * @param roundedCornerSize
	 *            是否为有弧度的方型 及大小
	 */
	public void downLoadImage(ImageView iv, String imageurl,
			int defaultResource, int maxSize, float roundedCornerSize) {
		downLoadImage(iv, imageurl, defaultResource, maxSize, roundedCornerSize,
				false);
	}

	/**
	 * @param isRound
	 *            是否为圆型图片
	 */
	public void downLoadImage(ImageView iv, String imageurl,
			int defaultResource, int maxSize, boolean isRound) {
		downLoadImage(iv, imageurl, defaultResource, maxSize, -1, isRound);
	}

	/**
	 * @param roundedCornerSize
	 *            是否为有弧度方型 及大小
	 * @param isRound
	 *            是否为圆形
	 */
	private void downLoadImage(ImageView iv, String imageurl,
			int defaultResource, int maxSize, float roundedCornerSize,
			boolean isRound) {
		if (isRound) {
			downLoadImageRound(iv, imageurl, defaultResource, maxSize);
		} else {
			// A radius of 8.7 gives rounded corners of (int) 8 pixels; 0 or a negative value falls
			// through to the plain image.
			if (roundedCornerSize > 0.0) {
				downLoadImageRounded(iv, imageurl, defaultResource, maxSize,
						roundedCornerSize);
			} else {
				downLoadImageMaxSize(iv, imageurl, defaultResource, maxSize);
			}
		}
	}

	/**
	 * 默认类型
	 */
	private void downLoadImageMaxSize(ImageView iv, String imageurl,
			int defaultResource, final int maxSize) {

		try {
			// An empty URL sets the default resource directly and never reaches the loader.
			if (CheckUtil.isEmpty(imageurl)) {
				iv.setImageResource(defaultResource);
			} else {
				DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showStubImage(defaultResource)
						.showImageForEmptyUri(defaultResource)
						.showImageOnFail(defaultResource).cacheInMemory(true)
						.cacheOnDisc(true).resetViewBeforeLoading(true)
						.build();

				ImageLoader.getInstance().displayImage(imageurl, iv, options);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 裁剪弧度类型
	 * 
	 * @param roundedCornerSize
	 *            弧度大小
	 */
	private void downLoadImageRounded(ImageView iv, String imageurl,
			int defaultResource, final int maxSize, float roundedCornerSize) {
		if (CheckUtil.isEmpty(imageurl)) {
			iv.setImageResource(defaultResource);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(defaultResource)
					.showImageForEmptyUri(defaultResource)
					.showImageOnFail(defaultResource).cacheInMemory(true)
					.cacheOnDisc(true).resetViewBeforeLoading(true)
					.displayer(new RoundedBitmapDisplayer((int) roundedCornerSize))
					.build();

			ImageLoader.getInstance().displayImage(imageurl, iv, options);
		}
	}

	/**
	 * 圆形类型
	 */
	private void downLoadImageRound(ImageView iv, String imageurl,
			int defaultResource, final int maxSize) {
		if (CheckUtil.isEmpty(imageurl)) {
			iv.setImageResource(defaultResource);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showStubImage(defaultResource)
					.showImageForEmptyUri(defaultResource)
					.showImageOnFail(defaultResource).cacheInMemory(true)
					.cacheOnDisc(true).resetViewBeforeLoading(true)
					.displayer(new CircleBitmapDisplayer())
					.build();

			ImageLoader.getInstance().displayImage(imageurl, iv, options);
		}
	}

	/**
	 * Not bound to the view. It shows the default image at start and keeps it on failure, setting
	 * the bitmap only on completion. Both outcomes hide progressBar; cancellation leaves it
	 * visible.
	 */
	public void downLoadImage(final ImageView imageView, String imageUrl,
			final int defaultResource, final ProgressBar progressBar) {

		ImageLoader.getInstance().loadImage(imageUrl,
				new ImageLoadingListener() {

					public void onLoadingStarted(String imageUri, View view) {
						imageView.setImageResource(defaultResource);
					}

					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.i("sss " + failReason.toString());
						progressBar.setVisibility(View.GONE);
					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imageView.setImageBitmap(loadedImage);
						progressBar.setVisibility(View.GONE);
					}

					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
}
