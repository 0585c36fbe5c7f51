/*
 * Encodes a bitmap to JPEG under a size cap and recycles bitmaps, with compressBitmap calling
 * recycleBitmaps on its final bitmap.
 */
package com.welraria.bjfy.customer.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
    /**
     * 对图片进行压缩，直到不大于sizeKb
     *
     * @param bitMap
     * @param quality 初始压缩质量
     * @param sizeKb 目标大小(KB)
     * @return 字节数组
     */
    public static byte[] compressBitmap(Bitmap bitMap, int quality, int sizeKb) {
        // Each pass lowers quality by 10 and decodes the result back, so the next pass
        // recompresses the already reduced image; passes stop at quality 1. Size is whole
        // kilobytes by integer division, so 102,399 bytes counts as 99 KB. If no pass runs, the
        // caller's own bitmap is the one recycled.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        //质量压缩方法，把压缩后的数据存放到baos中
        int options = quality;
        bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        //循环判断如果压缩后图片是否大于sizeKb,大于继续压缩
        while (baos.toByteArray().length / 1024 > sizeKb) {
            baos.reset();//重置baos即让下一次的写入覆盖之前的内容
            options -= 10;//图片质量每次减少10
            if (options < 1) {
                options = 1;
            }
            bitMap.compress(Bitmap.CompressFormat.JPEG, options, baos);//将压缩后的图片保存到baos中
            bitMap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);
            if (options == 1) {
                break;
            }
        }
        //释放Bitmap
        recycleBitmaps(bitMap);
        return baos.toByteArray();
    }

    /**
     * 释放Bitmap
     *
     * @param bms
     */
    public static void recycleBitmaps(Bitmap... bms) {
        // Null arrays, null entries and already recycled bitmaps are skipped.
        if (bms == null) {
            return;
        }
        for (Bitmap bm : bms) {
            if (null != bm && !bm.isRecycled()) {
                bm.recycle();
            }
        }
    }
}
