package com.asha.vrlib.texture;

import android.graphics.Bitmap;

/**
 * Stand-in for the 360 VR library's bitmap texture (see MDVRLibrary): the callback through which a
 * provider hands over its bitmap.
 */
public class MD360BitmapTexture {
    public interface Callback {
        void texture(Bitmap bitmap);
    }
}
