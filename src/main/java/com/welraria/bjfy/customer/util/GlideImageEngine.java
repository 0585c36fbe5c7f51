/*
 * Image loader plugged into the picture-selector library's ImageEngine interface, backed by Glide.
 * Each load first checks ContextUtil.isContextValid and silently skips when the Activity behind
 * the context is finishing or destroyed, since Glide.with rejects a destroyed Activity. Folder
 * covers and grid cells are decoded at fixed small sizes and plain previews at view size. The
 * preview variant with a SubsamplingScaleImageView picks between that view and the plain ImageView
 * once the bitmap's dimensions are known, reporting loading state to an optional callback.
 */
package com.welraria.bjfy.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

public class GlideImageEngine implements ImageEngine {
    public static GlideImageEngine instance;

    /**
     * Created lazily on first call; the second null check under the class lock stops two threads
     * that both saw null from each constructing one.
     */
    public static GlideImageEngine getInstance() {
        if (instance == null) {
            synchronized (GlideImageEngine.class) {
                if (instance == null) {
                    instance = new GlideImageEngine();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadFolderImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextUtil.isContextValid(context)) return;
        // The target is 180×180 center-cropped, and sizeMultiplier 0.5 halves that to about 90×90
        // pixels, so folder thumbnails decode small bitmaps.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5f)
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap is shown through a RoundedBitmapDrawable with an 8-pixel
                        // corner radius instead of being set directly as a square.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(8);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextUtil.isContextValid(context)) return;
        // Grid cells are center-cropped to 200×200 with no rounding.
        Glide.with(context)
                .load(url)
                .override(200, 200)
                .centerCrop()
                .placeholder(com.luck.picture.lib.R.drawable.picture_image_placeholder)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url, @NonNull ImageView imageView) {
        if (!ContextUtil.isContextValid(context)) return;
        // With no size override, Glide sizes the load from the ImageView's measured bounds.
        Glide.with(context)
                .load(url)
                .into(imageView);
    }

    @Override
    public void loadImage(@NonNull Context context, @NonNull String url,
                          @NonNull ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        if (!ContextUtil.isContextValid(context)) return;
        // The no-argument CustomTarget requests the original size, so long images are not
        // downscaled before the length test, and this code decides which view receives the bitmap.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        // callback is optional; the start and both end paths check it before use.
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // On failure only the loading indicator is hidden; neither view is
                        // changed.
                        super.onLoadFailed(errorDrawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // The dimension test decides the view: exactly one of longImageView and
                        // imageView is left visible.
                        boolean eqLongImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                        longImageView.setVisibility(eqLongImage ? View.VISIBLE : View.GONE);
                        imageView.setVisibility(eqLongImage ? View.GONE : View.VISIBLE);
                        if (eqLongImage) {
                            // 加载长图
                            longImageView.setQuickScaleEnabled(true);
                            longImageView.setZoomEnabled(true);
                            longImageView.setDoubleTapZoomDuration(100);
                            longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                            longImageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                            // Requests scale 0 with the centre point at the image's top-left
                            // corner and no rotation.
                            longImageView.setImage(ImageSource.cachedBitmap(resource),
                                    new ImageViewState(0, new PointF(0, 0), SubsamplingScaleImageView.ORIENTATION_0));
                        } else {
                            // 普通图片
                            imageView.setImageBitmap(resource);
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }

                });
    }
}
