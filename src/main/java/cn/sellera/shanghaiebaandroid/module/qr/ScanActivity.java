/*
 * Shows the camera preview full screen and passes every preview frame to a ZXing QR reader until
 * one frame decodes. The camera is opened in onResume and released in onPause, and the surface
 * callback is added and removed at the same points. Both therefore exist only while the screen is
 * in front. The first decoded text stops further frames, opens EbWebActivity with that text and
 * closes this screen.
 */
package cn.sellera.shanghaiebaandroid.module.qr;

import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import cn.sellera.shanghaiebaandroid.analytics.Logger;
import cn.sellera.shanghaiebaandroid.module.web.EbWebActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * Reads a QR code from the camera preview and opens what it says in EbWebActivity.
 */
public class ScanActivity extends AppCompatActivity implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the surface is not ready yet, surfaceCreated attaches it to the camera once it is.
        surfaceView.getHolder().addCallback(this);
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            Logger.error("camera: " + e.getMessage());
            return;
        }
        // Camera.open returns null on a device that has no back-facing camera.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
        } catch (IOException e) {
            Logger.error("camera: " + e.getMessage());
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        surfaceView.getHolder().removeCallback(this);
        if (camera != null) {
            // The frame callback is cleared before release, so no frame arrives for a camera that
            // has been released.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Each preview frame is NV21: its first width x height bytes are the luminance plane the
     * reader needs.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The size is read for each frame because the luminance source needs the frame's own
        // dimensions; the crop spans the whole frame.
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            // Stops further frames at once, so a second decode cannot open another page before
            // finish takes effect.
            camera.setPreviewCallback(null);
            EbWebActivity.startEbWebActivity(this, result.getText());
            finish();
        } catch (NotFoundException e) {
            // no code in this frame: wait for the next one
        } catch (ReaderException e) {
            Logger.error("scan: " + e);
        } finally {
            // Clears the reader's state between frames, whether the decode succeeded or not.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
            } catch (IOException e) {
                Logger.error("camera: " + e.getMessage());
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
