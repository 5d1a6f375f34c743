/*
 * Image-loader displayer that shows each loaded bitmap through a drawable clipped to a shape with
 * two rounded corners. display() wraps the bitmap in that drawable. The drawable rebuilds its
 * shader matrix and clip path whenever its bounds change, and draw() fills that path using the
 * bitmap as the paint's shader.
 */
package com.fenvavel.utils.displayer;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Rounds two corners of the image with the radius: the top two when isHaveTop is true, else the
 * bottom two.
 */
public class TwoRoundedBitmapDisplayer implements BitmapDisplayer {
    private final int radius;
    private final boolean isHaveTop;

    public TwoRoundedBitmapDisplayer(int radius, boolean isHaveTop) {
        this.radius = radius;
        this.isHaveTop = isHaveTop;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageDrawable(new TwoRoundedDrawable(bitmap, radius, isHaveTop));
    }

    static class TwoRoundedDrawable extends Drawable {
        private final Bitmap bitmap;
        private final BitmapShader shader;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float[] radii;

        TwoRoundedDrawable(Bitmap bitmap, int radius, boolean isHaveTop) {
            this.bitmap = bitmap;
            shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            float top = isHaveTop ? radius : 0;
            float bottom = isHaveTop ? 0 : radius;
            // x and y radii of the corners: top left, top right, bottom right, bottom left.
            radii = new float[]{top, top, top, top, bottom, bottom, bottom, bottom};
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            RectF rect = new RectF(bounds);
            Matrix matrix = new Matrix();
            // FILL stretches the bitmap to the bounds without keeping its aspect ratio: a 200x100
            // bitmap in 400x100 bounds scales x by 2 and y by 1.
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, Matrix.ScaleToFit.FILL);
            shader.setLocalMatrix(matrix);
            // Reset before adding, so a bounds change replaces the old shape instead of adding a
            // second rectangle to the path.
            path.reset();
            path.addRoundRect(rect, radii, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            // Only pixels inside the path are painted, which leaves the rounded corners
            // transparent; before the first bounds change the path is empty and nothing is drawn.
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            // The intrinsic size is the bitmap's, so wrap-content views size to the image.
            return bitmap.getWidth();
        }

        @Override
        public int getIntrinsicHeight() {
            return bitmap.getHeight();
        }

        @Override
        public int getOpacity() {
            // Translucent because the cut corners are transparent even when the bitmap is opaque.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }
    }
}
