// Stand-in for net.glxn.qrgen:android's QRCode (not served), built on the served qrgen core 2.0 (AbstractQRCode) and zxing.
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.glxn.qrgen.core.AbstractQRCode;
import net.glxn.qrgen.core.exception.QRGenerationException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A QR code of a text, drawn as an Android bitmap: black modules on white, of the size set with
 * withSize (125 x 125 by default), written as JPG or PNG (the image type set with to, PNG by
 * default). GIF and BMP cannot be written on Android and fail with QRGenerationException.
 */
public class QRCode extends AbstractQRCode {

    private final String text;

    protected QRCode(String text) {
        this.text = text;
        qrWriter = new QRCodeWriter();
    }

    /** A QR code of [text]. */
    public static QRCode from(String text) {
        return new QRCode(text);
    }

    /** Writes the image to a new temporary file (deleted when the VM exits) and returns it. */
    @Override
    public File file() {
        try {
            return writeToFile(createTempFile());
        } catch (IOException e) {
            throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    /** As {@link #file()}, with [name] as the start of the temporary file's name. */
    @Override
    public File file(String name) {
        try {
            return writeToFile(createTempFile(name));
        } catch (IOException e) {
            throw new QRGenerationException("Failed to create QR image from text due to underlying exception", e);
        }
    }

    private File writeToFile(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            writeTo(out);
        }
        return file;
    }

    @Override
    protected void writeToStream(OutputStream stream) throws IOException, WriterException {
        Bitmap.CompressFormat format;
        switch (imageType) {
            case JPG:
                format = Bitmap.CompressFormat.JPEG;
                break;
            case PNG:
                format = Bitmap.CompressFormat.PNG;
                break;
            default:
                throw new IOException("Android cannot write " + imageType + " images");
        }
        BitMatrix matrix = createMatrix(text);
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        bitmap.compress(format, 100, stream);
        bitmap.recycle();
    }
}
