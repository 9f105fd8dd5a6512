/*
 * createChunkBuffer writes four count bytes, then seven zero ints, then each x and y range as a
 * start and stop int pair, then one colour per region, all in native byte order. The number of
 * regions is twice the x range count plus one, times twice the y range count plus one.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * Builds the serialized nine-patch chunk (Res_png_9patch) that NinePatchDrawable takes, from the
 * stretchable column and row ranges. No padding; every region has NO_COLOR.
 */
public class NinePatchChunk {

    private static final int NO_COLOR = 0x00000001;

    /**
     * A stretchable run of pixels, stop exclusive.
     */
    public static class Range {
        public int start;
        public int stop;
    }

    public static class Divs {
        public List<Range> xDivs;
        public List<Range> yDivs;
    }

    public static ByteBuffer createChunkBuffer(List<Range> xDivs, List<Range> yDivs) {
        int colors = (2 * xDivs.size() + 1) * (2 * yDivs.size() + 1);
        // With one x range and one y range there are 9 colours, giving 32 + 16 + 36 = 84 bytes;
        // the 32 is the four count bytes plus the seven ints.
        ByteBuffer buffer = ByteBuffer.allocate(32 + 8 * (xDivs.size() + yDivs.size()) + 4 * colors)
                .order(ByteOrder.nativeOrder());
        buffer.put((byte) 1);
        buffer.put((byte) (2 * xDivs.size()));
        buffer.put((byte) (2 * yDivs.size()));
        buffer.put((byte) colors);
        // xDivs and yDivs offsets (filled in when deserialized), padding left, right, top and
        // bottom, colors offset
        for (int i = 0; i < 7; i++) {
            buffer.putInt(0);
        }
        for (Range range : xDivs) {
            buffer.putInt(range.start);
            buffer.putInt(range.stop);
        }
        for (Range range : yDivs) {
            buffer.putInt(range.start);
            buffer.putInt(range.stop);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        // Returned with its position at the end and not flipped; array() holds the full chunk.
        return buffer;
    }
}
