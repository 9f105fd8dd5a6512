/*
 * Checks how Payload maps a dotted path to a symbology: Audio paths give an audio symbology,
 * Barcode paths give one chosen by their second segment, and the other path tested gives an image
 * symbology. A path with too few segments is refused by throwing from the constructor.
 */
package com.talbemex.dms.payload;

import static org.junit.Assert.assertEquals;

import com.talbemex.dms.imported.CpmBase;
import com.talbemex.dms.readers.BaseReader;

import org.junit.Test;

public class PayloadTest {

    @Test
    public void cpmPathsGiveTheirSymbology() {
        assertEquals(BaseReader.AudioSymbology.Audio_Talbemex, new Payload("Audio.AFRE.1.1.FCC8F3").getSymbology());
        // CpmBase's value is the last dotted segment of the same path.
        assertEquals("FCC8F3", new CpmBase("Audio.AFRE.1.1.FCC8F3").getValue());
        assertEquals(BaseReader.ImageSymbology.Image_QRCode, new Payload("Barcode.QRCODE.Code.v1.http://a.b/c").getSymbology());
        assertEquals(BaseReader.ImageSymbology.Image_1D_EAN13, new Payload("Barcode.EAN13.Code.v1.4006381333931").getSymbology());
        assertEquals(BaseReader.ImageSymbology.Image_Talbemex, new Payload("GC41.KE.WOM1.v5.0000000000000A").getSymbology());
        // An unknown second segment under Audio yields Undefined rather than an exception.
        assertEquals(BaseReader.UndefinedSymbology.Undefined, new Payload("Audio.XXXX.1.1.FF").getSymbology());
    }

    @Test(expected = ArrayIndexOutOfBoundsException.class)
    public void malformedCpmPathIsRefused() {
        new Payload("Audio.AFRE.1");
    }
}
