/*
 * Builds QR code bitmaps from hex content, optionally signed and with a centred logo.
 * createSignedQrCode assembles hex text from an id, a time nonce and an SM2Crypto result, then
 * passes it to createLogoQrCode. That method turns the hex into raw bytes and calls
 * encodeQrBitmap, which encodes with ZXing, crops the matrix to the code area plus a margin
 * through addQuietZone, paints the pixels and hands the bitmap to overlayLogo.
 */
package com.welraria.bjfy.customer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.zalneren.encrypt.cipher.CryptoUtil;
import com.zalneren.encrypt.cipher.SM2Crypto;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Date;
import java.util.Hashtable;

public class QrCodeUtils {
    /**
     * 根据16进制字符串内容 生成二维码图片
     * @param qrcodeContent 16进制字符串内容
     * @param QR_WIDTH 二维码宽度和高度
     * @param iconResId 二维码中间添加icon
     * @param color 二维码颜色
     * @return 二维码图片，失败时返回null
     */
    public static Bitmap createLogoQrCode(Context context, String qrcodeContent, int QR_WIDTH, int iconResId, int color) {
        try {
            // ISO-8859-1 maps each byte to one char, and encoding with the same charset puts those
            // bytes unchanged into the code. Odd-length or null input makes hexToBytes return
            // null, so the String constructor throws and the catch returns null.
            String hexQrcodeContent = new String(HexUtils.hexToBytes(qrcodeContent), "ISO-8859-1");
            // The margin scales with size: a 500 px width gives a 10 px margin.
            return encodeQrBitmap(hexQrcodeContent, QR_WIDTH, QR_WIDTH, "ISO-8859-1", QR_WIDTH / 50, BitmapFactory.decodeResource(context.getResources(), iconResId), color);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * 生成已签名二维码图片
     *
     * @param qrCodeId 二维码内容
     * @param privateKey 私钥
     * @param charset 签名字符编码
     * @param QR_WIDTH 二维码宽度
     * @param iconResId 二维码中间添加icon
     * @param color 二维码颜色
     * @return
     */
    public static Bitmap createSignedQrCode(String qrCodeId, String privateKey, String charset, Context context, int QR_WIDTH, int iconResId, int color) {
        // The nonce is the current Unix time as 8 hex digits from longToHex with 4 bytes; 255
        // seconds, for example, would become 000000FF. createLogoQrCode reads the joined text as
        // hex, so every part must be hex and the total length even.
        long unixSeconds = CryptoUtil.toUnixSeconds(new Date());
        String nonce = HexUtils.longToHex(unixSeconds, 4);
        String original = qrCodeId + nonce;

        String paySignOriginal = SM2Crypto.getInstance().decrypt(original, privateKey, charset);
        String paySign = "paySign = " + paySignOriginal;
        //拼接：原文 + "15" + 签名值

        String originalData = qrCodeId + nonce + "15" + paySignOriginal;
        return createLogoQrCode(context, originalData, QR_WIDTH, iconResId, color);
    }

    /**
     * 生成二维码图片
     * @param contents 二维码内容
     * @param baseImageWidth 图片宽度
     * @param baseImageHeight 图片高度
     * @param characterSet 编码字符串
     * @param margin 间隔
     * @param logoBmp logo图片
     * @param color 二维码颜色
     * @return
     */
    public static Bitmap encodeQrBitmap(String contents, int baseImageWidth, int baseImageHeight,
                                        String characterSet, int margin, Bitmap logoBmp, int color)
    {
        // Returns null for empty content or a negative size, and for a WriterException from ZXing.
        if (TextUtils.isEmpty(contents)) {
            return null;
        }
        if (baseImageWidth < 0 || baseImageHeight < 0) {
            return null;
        }
        try {
            Hashtable<com.google.zxing.EncodeHintType, Object> hst = new Hashtable<com.google.zxing.EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, characterSet);
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
            hst.put(EncodeHintType.MARGIN, margin);

            QRCodeWriter writer = new QRCodeWriter();

            BitMatrix bitMatrix = writer.encode(contents, BarcodeFormat.QR_CODE, baseImageWidth,baseImageHeight,hst);

            // The result is the code's enclosing rectangle plus the margin on each side, so a 460
            // px code area with margin 10 becomes 480 px wide, whatever width was requested.
            bitMatrix = addQuietZone(bitMatrix, margin);
            int width = bitMatrix.getWidth();
            int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = color;
                    } else {
                        // Unset modules become opaque white; set ones take the caller's ARGB
                        // color.
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap resizeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            resizeBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return overlayLogo(resizeBitmap, logoBmp, 0.2f);

        }catch (WriterException e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码中间加logo图标
     * @param qrcodeBitmap  二维码原图
     * @param logoBitmap logo图标
     * @param scaleSize 缩放比例 0~1 之间
     * @return
     */
    public static Bitmap overlayLogo(Bitmap qrcodeBitmap,Bitmap logoBitmap,float scaleSize) {
        // A null logo returns the code unchanged, and a scale outside 0–1 falls back to 0.2. The
        // canvas scales about the centre so the logo, drawn centred in unscaled units, spans
        // scaleSize of each side: a 500 px code and a 50 px logo at 0.2 scale by 2 and cover 200
        // to 300.
        if (qrcodeBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrcodeBitmap;
        }

        if (scaleSize < 0 || scaleSize > 1) {
            scaleSize = 0.2f;
        }

        int qrcodeBitmapWidth = qrcodeBitmap.getWidth();
        int qrcodeBitmapHeight = qrcodeBitmap.getHeight();
        int logoBitmapWidth = logoBitmap.getWidth();
        int logoBitmapHeight = logoBitmap.getHeight();

        Bitmap newBitmap = Bitmap.createBitmap(qrcodeBitmapWidth, qrcodeBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(qrcodeBitmap, 0, 0, null);
        canvas.scale(scaleSize * qrcodeBitmapWidth / logoBitmapWidth, scaleSize * qrcodeBitmapHeight / logoBitmapHeight,
                qrcodeBitmapWidth / 2, qrcodeBitmapHeight / 2);
        canvas.drawBitmap(logoBitmap, qrcodeBitmapWidth / 2 - logoBitmapWidth / 2, qrcodeBitmapHeight / 2 - logoBitmapHeight / 2, null);

        return newBitmap;
    }

    //添加边框的函数
    public static BitMatrix addQuietZone(BitMatrix matrix, int quietZone) {
        // rect holds the left, top, width and height of the set area. Cells are copied so that
        // area starts at quietZone, leaving a cleared quietZone-wide border on every side.
        int doubleQuietZone = quietZone * 2;
        int[] rect = matrix.getEnclosingRectangle();
        int resWidth = rect[2] + doubleQuietZone;
        int resHeight = rect[3] + doubleQuietZone;

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = quietZone; i < resWidth - quietZone; i++) {
            for (int j = quietZone; j < resHeight - quietZone; j++) {
                if (matrix.get(i - quietZone + rect[0], j - quietZone + rect[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }
}
