/*
 * Shrinks photos read from a file path and stamps a logo onto a loaded image. getImage reads only
 * the bounds first, picks a target size, then decodes and scales to it before passing the result
 * to compressImage; getOnlyQualityCompressImage skips the scaling step. compressImage re-encodes
 * as JPEG until the data is at most about 1000 KB or the quality floor is reached, then decodes it
 * at half resolution in RGB_565. addWatermark runs asynchronously through the image loader and
 * reports the written file through AddWatermarkListener.
 */
package com.fenvavel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.fenvavel.R;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageUtil {
    public static Bitmap getImage(String srcPath) {
        //此处还应该判断照片的角度再做压缩
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        //开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        //此时返回bm为空
        BitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);
        //获取最大的
        int max = Math.max(newOpts.outHeight, newOpts.outWidth);
        //获取最小的，加1避免除数为0
        int min = Math.min(newOpts.outHeight, newOpts.outWidth) + 1;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        // If the longer side is under three times the shorter side and above 1080, the longer side
        // is capped at 1080; very long images, or ones already 1080 or less, are capped at 4096
        // instead. For 4000x3000, 4000/3001 is 1 and the result is 1080x810. For 9000x2000,
        // 9000/2001 is 4, giving 4096x910.
        if (max / min < 3 && max > 1080) {
            if (width > height) {
                //按照宽度压缩
                if (width > 1080) {
                    height = (int) (height * (1080.0 / width));
                    width = 1080;
                }
            } else {
                //按照高度压缩
                if (height > 1080) {
                    width = (int) (width * (1080.0 / height));
                    height = 1080;
                }
            }
        } else {
            if (width > height) {
                //按照宽度压缩
                if (width > 4096) {
                    height = (int) (height * (4096.0 / width));
                    width = 4096;
                }
            } else {
                //按照高度压缩
                if (height > 4096) {
                    width = (int) (width * (4096.0 / height));
                    height = 4096;
                }
            }
        }


        newOpts.inJustDecodeBounds = false;
        // The full decode sets no sample size, so the whole image loads at its original resolution
        // before createScaledBitmap resizes it.
        Bitmap temp = BitmapFactoryInstrumentation.decodeFile(srcPath, newOpts);
        Bitmap tempBitmap = Bitmap.createScaledBitmap(temp, width, height, true);
        return compressImage(tempBitmap);//压缩好比例大小后再进行质量压缩
    }

    public static Bitmap getOnlyQualityCompressImage(String srcPath) {
        // Decodes at full size with no scaling, but compressImage still halves the result when it
        // decodes.
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeFile(srcPath);
        return compressImage(bitmap);
    }
    private static Bitmap compressImage(Bitmap src) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        src.compress(Bitmap.CompressFormat.JPEG, 95, baos);//质量压缩方法，以95的质量压缩，把压缩后的数据存放到baos中
        int options = 100;
        // After the first encode at 95, each retry re-encodes from src at 100, then 90, down to
        // 20. Once the step leaves options at 10, the loop stops even if the data is still over
        // 1000 KB.
        while (baos.toByteArray().length / 1024 > 1000) {    //循环判断如果压缩后图片是否大于1000kb,大于继续压缩
            baos.reset();//重置baos即清空baos
            src.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;//每次都减少10
            if (options <= 10) break;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
        // Sample size 2 with RGB_565 returns a bitmap about half as wide and half as high, at two
        // bytes per pixel; a 1080x810 bitmap comes back near 540x405.
        newOpts.inSampleSize = 2;
        return BitmapFactoryInstrumentation.decodeStream(isBm, null, newOpts);//把ByteArrayInputStream数据生成图片
    }

    /**
     * Callback that receives the watermarked file once it has been written.
     */
    public interface AddWatermarkListener {
        void onSuccess(File imgFile);
    }
    /**
     * Always writes to the same cache file name, overwriting the previous image. The listener
     * fires only when loading completes and the file is written, never on failure or cancel.
     */
    public static void addWatermark(Context context, String url, final AddWatermarkListener addWatermarkListener) {
        final File imgFile = new File(context.getExternalCacheDir(), "watermarkImg.jpg");

        // The logo is resolved before loading starts so the callback can use it; the cast below
        // needs it to be a BitmapDrawable.
        final Drawable logo = context.getResources().getDrawable(R.mipmap.ic_watermark);


        ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                int w = loadedImage.getWidth();
                int h = loadedImage.getHeight();
                // The loaded image is copied into a new mutable ARGB_8888 bitmap of the same size,
                // so the logo can be drawn on top.
                Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                Paint p = new Paint();
                canvas.drawBitmap(loadedImage, 0, 0, p);

                Bitmap logoBitmap = ((BitmapDrawable)logo).getBitmap();
                int mIconh = logoBitmap.getHeight();
                int mIconw = logoBitmap.getWidth();
                Matrix mIconMatrix=new Matrix();
                // The logo is scaled by 1.4 and centred: a 100x50 logo on a 1000x800 image becomes
                // 140x70, drawn at (430, 365).
                mIconMatrix.postScale(1.4f, 1.4f);
                Bitmap resizeBmp=Bitmap.createBitmap(logoBitmap, 0, 0, mIconw, mIconh,
                        mIconMatrix, true);
                canvas.drawBitmap(resizeBmp,(w-resizeBmp.getWidth())/2,(h-resizeBmp.getHeight())/2,p);
                // 调用save()保存图层状态  
                canvas.save(Canvas.ALL_SAVE_FLAG);
                // 恢复图层状态  
                canvas.restore();
                // Try-with-resources closes the stream. On a write error the method returns before
                // calling the listener.
                try (BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(imgFile))) {
                    result.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                addWatermarkListener.onSuccess(imgFile);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });

    }

    /**
     * Copies the whole source in one channel transfer, creating or truncating purposeFile. IO
     * errors are printed, not thrown; the result tells whether the copy was made.
     */
    public static boolean fileCopy(File soureFile,File purposeFile) {
        FileInputStream input = null;
        FileOutputStream output = null;
        FileChannel in = null;
        FileChannel out = null;

        try {
            input = new FileInputStream(soureFile);
            output = new FileOutputStream(purposeFile);
            in = input.getChannel();
            out = output.getChannel();
            in.transferTo(0, in.size(), out);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream and channel is null-checked, because an exception may occur before it is
            // opened.
            try {
                if (input != null) {
                    input.close();
                }
                if (in != null) {
                    in.close();
                }
                if (output != null) {
                    output.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException during opening or transfer.
        return false;
    }
}
