package host;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.talbemex.dms.imported.barcodereader.ReaderBarcode;
import com.talbemex.dms.readers.BaseReader.ImageSymbology;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the missing libImageBarcode: decodes the frame with zxing (YUV420 frames by their
 * luminance plane, ARGB8888 frames by their darkest channel) and answers the JSON that
 * NativeQRBarData reads. It keeps the native options: a code is reported only once read in two
 * frames in a row when consecutive reads are required, and every invertedRead-th frame is also
 * read inverted (light bars on dark).
 */
@Implements(ReaderBarcode.class)
public class ShadowReaderBarcode {
    private static final Object[][] FORMATS = {
            {ImageSymbology.Image_1D_UPCA, BarcodeFormat.UPC_A}, {ImageSymbology.Image_1D_UPCE, BarcodeFormat.UPC_E},
            {ImageSymbology.Image_1D_EAN13, BarcodeFormat.EAN_13}, {ImageSymbology.Image_1D_EAN8, BarcodeFormat.EAN_8},
            {ImageSymbology.Image_1D_Code39, BarcodeFormat.CODE_39}, {ImageSymbology.Image_1D_Code128, BarcodeFormat.CODE_128},
            {ImageSymbology.Image_1D_DataBar, BarcodeFormat.RSS_14}, {ImageSymbology.Image_1D_DataBar_Expanded, BarcodeFormat.RSS_EXPANDED},
            {ImageSymbology.Image_QRCode, BarcodeFormat.QR_CODE}};

    private final MultiFormatReader reader = new MultiFormatReader();
    private int invertedReadInterval;
    private boolean requireConsecutive;
    private String lastCode;

    @Implementation
    protected long nativeInitialize(int symbologies) {
        List<BarcodeFormat> formats = new ArrayList<>();
        for (Object[] f : FORMATS) {
            if (((ImageSymbology) f[0]).withinMask(symbologies)) formats.add((BarcodeFormat) f[1]);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        reader.setHints(hints);
        return 1;
    }

    @Implementation
    protected void nativeSetOptions(long instance, int invertedRead, boolean requireConsecutive) {
        this.invertedReadInterval = invertedRead;
        this.requireConsecutive = requireConsecutive;
    }

    @Implementation
    protected String nativeReadImage(long instance, byte[] image, int width, int height, int stride, int pixelFormat, int frame) {
        byte[] luminance = image;
        int rowBytes = stride;
        if (pixelFormat == 4) {
            luminance = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int p = y * stride + x * 4, darkest = 255;
                    for (int c = 0; c < 4; c++) darkest = Math.min(darkest, image[p + c] & 0xff);
                    luminance[y * width + x] = (byte) darkest;
                }
            }
            rowBytes = width;
        }
        LuminanceSource source = new PlanarYUVLuminanceSource(luminance, rowBytes, height, 0, 0, width, height, false);
        long started = System.currentTimeMillis();
        Result result = decode(source);
        if (result == null && invertedReadInterval > 0 && frame % invertedReadInterval == 0) {
            result = decode(source.invert());
        }
        String code = result == null ? null : result.getText();
        boolean report = code != null && (!requireConsecutive || code.equals(lastCode));
        lastCode = code;
        StringBuilder json = new StringBuilder("{\"locations\":[");
        if (report) json.append(location(result.getResultPoints()));
        json.append("],\"barcodes\":[");
        if (report) {
            json.append("{\"code\":\"").append(hex(code)).append("\",\"decoder\":\"zxing\",\"type\":")
                    .append(symbology(result.getBarcodeFormat())).append('}');
        }
        json.append("],\"perfdata\":[{\"operation\":0,\"time\":").append(System.currentTimeMillis() - started)
                .append(",\"success\":").append(report ? 1 : 0).append("}],\"frame\":").append(frame).append('}');
        return json.toString();
    }

    private Result decode(LuminanceSource source) {
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static int symbology(BarcodeFormat format) {
        for (Object[] f : FORMATS) {
            if (f[1] == format) return ((ImageSymbology) f[0]).getBitmaskValue();
        }
        return 0;
    }

    private static String location(ResultPoint[] points) {
        StringBuilder s = new StringBuilder("{\"points\":[");
        for (int i = 0; i < 4; i++) {
            ResultPoint p = points[Math.min(i, points.length - 1)];
            s.append(i > 0 ? "," : "").append('[').append((int) p.getX()).append(',').append((int) p.getY()).append(']');
        }
        return s.append("]}").toString();
    }

    private static String hex(String text) {
        StringBuilder s = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) s.append(String.format("%02x", b & 0xff));
        return s.toString();
    }
}
