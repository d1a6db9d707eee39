/*
 * Loads a drawable resource into an ImageView through Glide, resized to the values of
 * ui.getDisplayWidth and ui.getDisplayHeight, optionally tinted by a color filter.
 */
package com.welronor.utility;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class glide {

    /**
     * 加载背景
     */
    public static void loadBackground(Context context, int resourceId, int color, ImageView view) {
        // The override size and the ColorFilterTransformation sit in one RequestOptions, so the
        // tint applies to the bitmap decoded at that size.
        RequestOptions requestOptions = new RequestOptions()
                .override(ui.getDisplayWidth(context), ui.getDisplayHeight(context))
                .apply(RequestOptions.bitmapTransform(new ColorFilterTransformation(color)));
        // The request is bound to the application context, not the passed one, so it follows the
        // application's lifecycle.
        Glide.with(context.getApplicationContext())
                .load(resourceId)
                .apply(requestOptions)
                .into(view);
    }

    /**
     * Same as the tinted overload, with no transformation.
     */
    public static void loadBackground(Context context, int resourceId, ImageView view) {
        RequestOptions requestOptions = new RequestOptions()
                .override(ui.getDisplayWidth(context), ui.getDisplayHeight(context));
        Glide.with(context.getApplicationContext())
                .load(resourceId)
                .apply(requestOptions)
                .into(view);
    }
}
