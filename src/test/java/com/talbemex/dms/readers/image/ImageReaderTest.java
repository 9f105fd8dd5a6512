/*
 * Covers ImageReader on still bitmaps and YUV frames, and VideoCaptureReader's asynchronous
 * reporting. Codes are drawn with ZXing's MultiFormatWriter into a BitMatrix, then turned into an
 * ARGB bitmap or an NV21 luminance plane, and options are passed as key/value pairs. The tests pin
 * three options: AllowBarcodeImageReading gates bitmap reading, RequireConsecutive decides whether
 * a code must repeat in successive frames, and DisableImageWatermark lets a barcode-only reader be
 * built.
 */
package com.talbemex.dms.readers.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.ReaderException;
import com.talbemex.dms.readers.ReaderOptions;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ImageReaderTest {
    private static final String QR = "https://tv.example/show/7";
    private static final int ALL = BaseReader.All_Image_Readers;

    @Before
    public void startProcess() throws Exception {
        Host.startProviders();
    }

    /**
     * ZXing makes the matrix at least the requested 240 by 240, which matches the frame size the
     * YUV tests pass.
     */
    private static BitMatrix code(BarcodeFormat format, String text) throws Exception {
        return new MultiFormatWriter().encode(text, format, 240, 240);
    }

    private static Bitmap bitmap(BitMatrix m) {
        int[] pixels = new int[m.getWidth() * m.getHeight()];
        // Walks the pixels row by row: pixel i is column i % width and row i / width, so with
        // width 240, i = 481 is column 1 of row 2. Set modules become opaque black and clear ones
        // opaque white.
        for (int i = 0; i < pixels.length; i++) pixels[i] = m.get(i % m.getWidth(), i / m.getWidth()) ? 0xff000000 : 0xffffffff;
        return Bitmap.createBitmap(pixels, m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
    }

    /** A YUV420 (NV21) frame: the code in the luminance plane, grey chroma. */
    private static byte[] yuv(BitMatrix m) {
        int w = m.getWidth(), h = m.getHeight();
        // NV21 holds a full-size luma plane followed by interleaved chroma at quarter resolution,
        // so 240x240 needs 57600 + 28800 = 86400 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        // Filling everything with 128 first leaves the chroma bytes neutral; the loop then
        // overwrites only the luma part.
        java.util.Arrays.fill(frame, (byte) 128);
        // Dark modules become luma 0 and light ones 255; the cast stores 255 as byte -1, which
        // still reads as 255 unsigned.
        for (int i = 0; i < w * h; i++) frame[i] = (byte) (m.get(i % w, i / w) ? 0 : 255);
        return frame;
    }

    private static ReaderOptions options(String... keyValues) {
        ReaderOptions options = new ReaderOptions();
        // Arguments are taken as key/value pairs, two at a time; an odd count would throw on the
        // missing value.
        for (int i = 0; i < keyValues.length; i += 2) options.setValue(keyValues[i], keyValues[i + 1]);
        return options;
    }

    @Test
    public void barcodeIsReadFromABitmapOnlyWhenAllowed() throws Exception {
        Bitmap qr = bitmap(code(BarcodeFormat.QR_CODE, QR));
        // RequireConsecutive 0 lets a single bitmap suffice, so the exception can only come from
        // the missing AllowBarcodeImageReading.
        ImageReader refusing = new ImageReader(ALL, options("RequireConsecutive", "0"), CaptureFormat.ARGB8888);
        try {
            refusing.processBitmap(qr);
            fail("leer códigos de un bitmap requiere AllowBarcodeImageReading");
        } catch (ReaderException expected) {
        }
        ImageReader reader = new ImageReader(ALL, options("AllowBarcodeImageReading", "1", "RequireConsecutive", "0"),
                CaptureFormat.ARGB8888);
        // A barcode's payload string is the Barcode.QRCODE.Code.v1. prefix followed by the raw
        // text.
        List<ReadResult> results = reader.processBitmap(qr);
        assertEquals("Barcode.QRCODE.Code.v1." + QR, results.get(0).getDecodedPayload().getPayloadString());
        assertEquals(BaseReader.ImageSymbology.Image_QRCode, results.get(0).getDecodedPayload().getSymbology());
        // An empty matrix gives an all-white bitmap, for which processBitmap returns null rather
        // than an empty list.
        assertNull(reader.processBitmap(bitmap(new BitMatrix(240, 240))));
    }

    @Test
    public void yuvFramesNeedTwoReadsInARowUnlessToldOtherwise() throws Exception {
        byte[] ean = yuv(code(BarcodeFormat.EAN_13, "4006381333931"));
        ImageReader reader = new ImageReader(BaseReader.All_Barcode_Readers, options("DisableImageWatermark", "1"),
                CaptureFormat.YUV420);
        // Under the default consecutive rule, the first frame with the code returns null and the
        // identical second frame returns the result.
        assertNull(reader.processImageFrame(ean, 240, 240));
        List<ReadResult> results = reader.processImageFrame(ean, 240, 240);
        assertEquals("4006381333931", results.get(0).getDecodedPayload().getRepresentation(
                com.talbemex.dms.payload.Payload.BasicRepresentation.EAN_13));
        try {
            // Null options keep the watermark reader required, and barcode readers alone cannot
            // supply it, so construction throws.
            new ImageReader(BaseReader.All_Barcode_Readers, null, CaptureFormat.YUV420);
            fail("el lector de marcas de agua es obligatorio si no se desactiva");
        } catch (ReaderException expected) {
        }
    }

    @Test
    public void videoCaptureReportsTheCodeAsynchronously() throws Exception {
        final List<String> read = new CopyOnWriteArrayList<>();
        VideoCaptureReader reader = new VideoCaptureReader(ALL, options("RequireConsecutive", "0"), CaptureFormat.YUV420) {
            @Override
            public void onError(ReaderError errorCode) {
            }

            @Override
            public void onRead(List<ReadResult> readDetails) {
                read.add(readDetails.get(0).getDecodedPayload().getPayloadString());
            }
        };
        // A blank frame followed by a QR frame: results arrive only through onRead on the main
        // looper, so right after these calls the list is still empty.
        reader.processImageFrame(yuv(new BitMatrix(240, 240)), 240, 240);
        reader.processImageFrame(yuv(code(BarcodeFormat.QR_CODE, QR)), 240, 240);
        assertTrue(read.isEmpty());
        assertTrue(Host.runMainLooperUntil(() -> !read.isEmpty(), 2000));
        // Exactly one read, because the blank frame contributes nothing.
        assertEquals(1, read.size());
        assertEquals("Barcode.QRCODE.Code.v1." + QR, read.get(0));
    }
}
