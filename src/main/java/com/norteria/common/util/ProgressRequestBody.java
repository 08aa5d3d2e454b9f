/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and posts percentage updates and a
 * finish signal to the listener on the main thread through a Handler. The posted runnables read
 * mListener only when they run, so a listener set with setListener during an upload receives the
 * callbacks that are still pending.
 */
package com.norteria.common.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private File mFile;
    private String mPath;
    private UploadCallbacks mListener;

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onErrorUpload();

        void onFinish();
    }

    public ProgressRequestBody(final File file, final UploadCallbacks listener) {
        mFile = file;
        mListener = listener;
    }

    public void setListener(UploadCallbacks listener) {
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(MyExtentionsKt.getMimeType(mFile));
    }

    @Override
    public long contentLength() throws IOException {
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                // update progress on UI thread
                handler.post(new ProgressUpdater(uploaded, fileLength));

                // Progress is posted before this chunk is counted, so each report covers only
                // bytes already written: a 5000-byte file reports 0, 40 and 81, never 100, and
                // completion arrives only through onFinish.
                uploaded += read;
                sink.write(buffer, 0, read);
            }
            // Reached only when the stream ends without an exception, so a failed write skips
            // onFinish.
            handler.post(new FinishUpload());
        } catch (Exception ex) {
            // errors during upload are rethrown; the subscriber's error handler reports them
            throw ex;
        } finally {
            // Closes the file on both the success path and the rethrow path.
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;

        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }

        @Override
        public void run() {
            // Multiplies in long before dividing, so the percentage truncates: 2048 of 5000 gives
            // 40.
            mListener.onProgressUpdate((int) (100 * mUploaded / mTotal));
        }
    }

    private class FinishUpload implements Runnable {
        @Override
        public void run() {
            mListener.onFinish();
        }
    }

    /**
     * Uses the text after the last dot; a name with no dot gives lastIndexOf -1, so the whole name
     * is compared.
     */
    private String getExtentionForServerFile(File file) {
        int dotPosition = file.getName().lastIndexOf(".");
        String extention = file.getName().substring(dotPosition + 1);
        if (extention.equals("jpg") || extention.equals("jpeg"))
            return "image/jpeg";
        else if (extention.equals("png"))
            return "image/png";
        else if (extention.equals("mp4"))
            return "video/mp4";
        else if (extention.equals("txt"))
            return "video/mp4";
        else if (extention.equals("pdf"))
            return "video/mp4";
        else
            return "";
    }

}
