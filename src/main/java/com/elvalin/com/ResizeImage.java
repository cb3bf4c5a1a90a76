package com.elvalin.com;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a drawable resource and scales it to a given size.
 */
public class ResizeImage
{
    private Context mContext;

    public ResizeImage(Context context)
    {
        this.mContext = context;
    }

    /**
     * Gives the image of resId scaled to width x height. A view that is not measured yet has no
     * size (0 x 0); the image then keeps its own size.
     */
    public Bitmap resizeBitmap(int resId, int width, int height)
    {
        // The full-size image is decoded first, so both bitmaps are held while scaling.
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), resId);
        if (width <= 0 || height <= 0)
            return bitmap;
        // The aspect ratio is not kept: in the tests a 60 x 80 image asked for at 120 x 200 comes
        // back 120 x 200.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
