package com.asha.vrlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.texture.MD360BitmapTexture;

/**
 * Stand-in for the 360 VR library (MD360Player4Android; not served from Maven Central). It draws
 * no sphere and follows neither motion nor touch. For a bitmap it asks the provider when built and
 * again on notifyPlayerChanged, and shows the bitmap flat as the view's background. For a video it
 * hands over a Surface only when the view is a TextureView whose surface becomes available;
 * otherwise it never does.
 */
public class MDVRLibrary {
    public static final int INTERACTIVE_MODE_MOTION_WITH_TOUCH = 3;
    public static final int DISPLAY_MODE_NORMAL = 101;

    public interface IBitmapProvider {
        void onProvideBitmap(MD360BitmapTexture.Callback callback);
    }

    public interface IOnSurfaceReadyCallback {
        void onSurfaceReady(Surface surface);
    }

    public interface INotSupportCallback {
        void onNotSupport(int mode);
    }

    private final View view;
    private final IBitmapProvider bitmapProvider;

    private MDVRLibrary(View view, IBitmapProvider bitmapProvider, final IOnSurfaceReadyCallback surfaceReadyCallback) {
        this.view = view;
        this.bitmapProvider = bitmapProvider;
        if (surfaceReadyCallback != null && view instanceof TextureView) {
            ((TextureView) view).setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                    surfaceReadyCallback.onSurfaceReady(new Surface(surfaceTexture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
                }
            });
        }
        notifyPlayerChanged();
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    /**
     * Does nothing here, like onPause, onDestroy and onOrientationChanged; the library resumes and
     * pauses its GL rendering and motion sensors in these.
     */
    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy() {
    }

    public void onOrientationChanged(Activity activity) {
    }

    public void onTextureResize(float width, float height) {
    }

    /** Asks the bitmap provider, if any, for its bitmap again. */
    public void notifyPlayerChanged() {
        if (bitmapProvider == null) {
            return;
        }
        bitmapProvider.onProvideBitmap(new MD360BitmapTexture.Callback() {
            @Override
            public void texture(Bitmap bitmap) {
                if (view != null) {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        });
    }

    public static class Builder {
        private final Activity activity;
        private IBitmapProvider bitmapProvider;
        private IOnSurfaceReadyCallback surfaceReadyCallback;

        private Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Like the setters below it up to barrelDistortionConfig, this keeps nothing; the library
         * applies each of these settings to its rendering.
         */
        public Builder displayMode(int displayMode) {
            return this;
        }

        public Builder interactiveMode(int interactiveMode) {
            return this;
        }

        /**
         * The callback is dropped and never called; the library calls it when the device lacks the
         * sensor that an interactive mode needs.
         */
        public Builder ifNotSupport(INotSupportCallback callback) {
            return this;
        }

        public Builder pinchConfig(MDPinchConfig config) {
            return this;
        }

        public Builder pinchEnabled(boolean enabled) {
            return this;
        }

        public Builder directorFactory(MD360DirectorFactory factory) {
            return this;
        }

        public Builder barrelDistortionConfig(BarrelDistortionConfig config) {
            return this;
        }

        public Builder asVideo(IOnSurfaceReadyCallback callback) {
            this.surfaceReadyCallback = callback;
            this.bitmapProvider = null;
            return this;
        }

        public Builder asBitmap(IBitmapProvider provider) {
            this.bitmapProvider = provider;
            this.surfaceReadyCallback = null;
            return this;
        }

        /**
         * Any view is accepted here; the library expects its own GL view under this id and draws
         * into it.
         */
        public MDVRLibrary build(int viewId) {
            return new MDVRLibrary(activity.findViewById(viewId), bitmapProvider, surfaceReadyCallback);
        }
    }
}
