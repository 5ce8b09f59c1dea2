/*
 * Static helpers for everyday Android UI and navigation work: a one-button alert, detaching views,
 * loading images through Glide into plain or circular image views, describing a measure spec,
 * opening URLs in an in-app or system browser, and showing long toasts. The image helpers report
 * through ImageLoadCallback with the same uri, view and tag they were given, and pass error code
 * "1" on any failure. No state is kept between calls.
 */
package com.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

public class AndroidUtil {

    /**
     * The only button is a positive button labelled "关闭", and its click just dismisses the dialog.
     */
    public static void alert(String title, String msg, Context context) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    // 清空view
    public static void cleanupViews(ViewGroup root, View item) {
        // Clears every child of root, then detaches item from its current parent. Either argument
        // may be null and is then skipped.
        if(root != null) {
            root.removeAllViews();
        }
        if(item != null) {
            ViewParent parent = item.getParent();
            if(parent != null) {
                // The parent is cast to ViewGroup, so a parent of any other kind would throw
                // ClassCastException here.
                ViewGroup group = (ViewGroup) parent;
                group.removeView(item);
            }
        }

    }
    public static void displayImageToImageView(final String imageUri, ImageView imgView, Object tag,Context context, final ImageLoadCallback callback) {
        if (imgView == null) {
            Log.d("error","");
        }

         // DiskCacheStrategy.SOURCE keeps the downloaded source data in Glide's disk cache. Both
         // listener methods return false, so Glide still sets the image or the error drawable
         // itself after the callback runs.
         Glide.with(context).load(imageUri).diskCacheStrategy(DiskCacheStrategy.SOURCE).listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess(imageUri, imgView, tag);
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (callback != null) {
                            String error;
                            // A null exception becomes "Unknown error". Otherwise the exception's
                            // message is used, and that message may itself be null.
                            if (e == null) {
                                error = "Unknown error";
                            } else {
                                error = e.getMessage();
                            }

                            callback.onFailure(imageUri, imgView, tag, "1", error);
                        }
                        return false;
                    }
                }).into(imgView);
    }

    public static void displayImageToRoundImageView(final String imageUri, final ImageView imgView, Object tag,final Context context, final ImageLoadCallback callback) {
        if (imgView == null) {
            Log.d("error","");
        }

        // Loads a Bitmap into a SimpleTarget rather than into the view. The view is set here by
        // hand once the bitmap is wrapped in a RoundedBitmapDrawable clipped to a circle.
        Glide.with(context).load(imageUri).asBitmap().into(new SimpleTarget<Bitmap>(){
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                imgView.setImageDrawable(circularBitmapDrawable);
                if (callback != null) {
                    callback.onSuccess(imageUri, imgView, tag);
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                if (callback != null) {
                    String error;
                    if (e == null) {
                        error = "Unknown error";
                    } else {
                        error = e.getMessage();
                    }

                    callback.onFailure(imageUri, imgView, tag, "1", error);
                }
            }
        });
    }

    /**
     * Splits the spec into mode and size and joins them. For example, EXACTLY with size 300 gives
     * "exactly-300". A mode matching none of the three branches would print "null" before the
     * dash.
     */
    public static String getMeasureSpecDescription(int measureSpec) {
        String desc = null;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        if (mode == View.MeasureSpec.AT_MOST) {
            desc = "at_most";
        } else if (mode == View.MeasureSpec.EXACTLY) {
            desc = "exactly";
        } else if (mode == View.MeasureSpec.UNSPECIFIED) {
            desc = "unspecified";
        }
        return desc+"-"+size;
    }

    /**
     * Sends an implicit intent with the custom action "action.load.url", restricted to this app's
     * own package. Only an activity in this app that declares that action and the default category
     * can receive it. Failures such as finding no matching activity are printed and swallowed.
     */
    public static void openUrlWithEmbedBrowser(String url, Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("action.load.url");
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage(context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the viewer. Any exception,
     * including having no app to handle the URL, is printed and swallowed.
     */
    public static void openUrlWithSystemBrowser(String url, Context context) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        try {
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null context turns this into a no-op.
     */
    public static void toast(final String msg, Context context) {
        if(context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }
    }
}
