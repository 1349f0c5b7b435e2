// Stand-in for the unserved library my.function_library: image loading with Glide 4.
package my.function_library.HelperClass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;

public class GlideHelper {
    GlideHelper() {
    }

    public void loadImage(Context ctx, String url, ImageView iv, int placeholderRes, int errorRes) {
        loadImage(ctx, url, iv, placeholderRes, errorRes, false, 0);
    }

    /** crop: centre-crop, with corners rounded by radius dp when radius > 0. */
    public void loadImage(Context ctx, String url, ImageView iv, int placeholderRes, int errorRes, boolean crop, int radius) {
        loadImage(Glide.with(ctx).load(url), iv, placeholderRes, errorRes, crop, radius);
    }

    public void loadImage(RequestBuilder<Drawable> rb, ImageView iv, int placeholderRes, int errorRes, boolean crop, int radius) {
        rb.apply(options(placeholderRes, errorRes, crop, radius)).into(iv);
    }

    public void loadImage(RequestBuilder<Bitmap> rb, SimpleTarget<Bitmap> target, int placeholderRes, int errorRes,
                          boolean crop, int radius, int width, int height) {
        rb.apply(options(placeholderRes, errorRes, crop, radius).override(width, height)).into(target);
    }

    private static RequestOptions options(int placeholderRes, int errorRes, boolean crop, int radius) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(errorRes);
        if (crop && radius > 0) {
            options = options.transforms(new CenterCrop(), new RoundedCorners(HelperManager.getDensityUtil().parsePx(radius)));
        } else if (crop) {
            options = options.centerCrop();
        }
        return options;
    }
}
