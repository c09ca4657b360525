/*
 * Tests that ScanActivity decodes a QR code straight from a camera preview frame. frame() builds
 * an NV21 buffer whose luminance plane holds a code drawn by ZXing's QRCodeWriter, or stays blank.
 * A blank frame must start nothing and leave the screen open, while a frame carrying a URL must
 * open EbWebActivity with that URL and finish.
 */
package cn.sellera.shanghaiebaandroid.module.qr;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.sellera.shanghaiebaandroid.module.web.EbWebActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanJobTest {

    /** An NV21 camera frame whose luminance plane shows the QR code (or nothing). */
    private static byte[] frame(String text, int size) throws Exception {
        // NV21 holds a full luminance plane (size·size bytes) followed by interleaved chroma at
        // half that size; for 240 that is 57600 + 28800 = 86400 bytes.
        byte[] nv21 = new byte[size * size * 3 / 2];
        // 0xFF everywhere gives a white frame, with the chroma bytes filled the same way.
        java.util.Arrays.fill(nv21, (byte) 0xFF);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // BitMatrix is indexed (column, row), while the plane is row-major at y·size +
                    // x; dark modules become 0.
                    nv21[y * size + x] = code.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return nv21;
    }

    @Test
    public void aFrameWithAQrCodeOpensWhatItSays() throws Exception {
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size is set to the frame's 240×240 so the dimensions the decoder reads match
        // the buffer.
        parameters.setPreviewSize(240, 240);
        camera.setParameters(parameters);

        scan.onPreviewFrame(frame(null, 240), camera);
        assertNull(shadowOf(scan).getNextStartedActivity());
        assertFalse(scan.isFinishing());

        scan.onPreviewFrame(frame("https://h5-app.example/#/pay?id=7", 240), camera);
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(EbWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5-app.example/#/pay?id=7", next.getStringExtra("webview-index-url"));
        assertTrue(scan.isFinishing());
    }
}
