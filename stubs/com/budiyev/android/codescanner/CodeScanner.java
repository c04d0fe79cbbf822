package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

/**
 * Stand-in for the code-scanner library's (com.budiyev.android:code-scanner, not served) scanner:
 * opens the back camera into the CodeScannerView, decodes the preview frames with ZXing and hands
 * the first code read to the DecodeCallback. After a code is read, decoding pauses until
 * startPreview() is called again.
 */
public final class CodeScanner {

    private final Context context;
    private final CodeScannerView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback callback;
    private Camera camera;
    private boolean decoding;

    public CodeScanner(Context context, CodeScannerView view) {
        this.context = context;
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        this.callback = callback;
    }

    /** Opens the camera if needed, starts the preview and (re)arms decoding. */
    public void startPreview() {
        if (camera == null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(view.getHolder());
            } catch (IOException e) {
                e.printStackTrace();
            }
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    decodeFrame(data, cam);
                }
            });
            camera.startPreview();
        }
        decoding = true;
    }

    /** Stops the preview and frees the camera. */
    public void releaseResources() {
        decoding = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void decodeFrame(byte[] data, Camera cam) {
        if (!decoding || callback == null || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        decoding = false;
        callback.onDecoded(result);
    }
}
