// Stand-in for zbar's QRUtils (cn.bertsir.zbar, not served): decodes codes in an image file by
// handing on to the served ZXing core. decodeQRcode reads QR codes, decodeQRcodeByZxing tries
// harder (also on the inverted image and with the global histogram binarizer), decodeBarcode
// reads the one-dimensional formats. Each answers null when no code is found.
package cn.bertsir.zbar.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class QRUtils {
    private static QRUtils instance;
    private static final int MAX_SIDE = 1600;

    public static synchronized QRUtils getInstance() {
        if (instance == null) instance = new QRUtils();
        return instance;
    }

    public String decodeQRcode(String path) {
        return decode(path, Collections.singletonList(BarcodeFormat.QR_CODE), false);
    }

    public String decodeQRcodeByZxing(String path) {
        return decode(path, Collections.singletonList(BarcodeFormat.QR_CODE), true);
    }

    public String decodeBarcode(String path) {
        return decode(path, Arrays.asList(BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A,
                BarcodeFormat.UPC_E, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.CODABAR, BarcodeFormat.ITF), true);
    }

    private String decode(String path, List<BarcodeFormat> formats, boolean tryHarder) {
        LuminanceSource source = luminance(path);
        if (source == null) return null;
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        if (tryHarder) hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        LuminanceSource[] sources = tryHarder ? new LuminanceSource[]{source, source.invert()} : new LuminanceSource[]{source};
        for (LuminanceSource s : sources) {
            try {
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(s))).getText();
            } catch (ReaderException e) {
                // next binarizer or source
            }
            if (tryHarder) {
                try {
                    return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(s))).getText();
                } catch (ReaderException e) {
                    // next source
                }
            }
        }
        return null;
    }

    private static LuminanceSource luminance(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return new RGBLuminanceSource(width, height, pixels);
    }
}
