/*
 * Reads an Android asset fully into a byte array. It opens the asset and sizes a direct ByteBuffer
 * from the stream's available count. It then fills that buffer by chunked reads and copies it out.
 * Null is returned when the context is null, the path is empty, or the bytes read differ from that
 * size.
 */
package com.yy.ktvscore;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class AIAsset {
    private static final String TAG = "AIAsset";

    private static byte[] getAssetsFileData(Context context, String assetsFilePath) {
        ByteBuffer buffer = null;
        if (context == null || assetsFilePath.isEmpty()) {
            Log.e(TAG, "context is null. ");
            return null;
        }

        InputStream in = null;
        BufferedInputStream bufferedInputStream = null;
        int readSize = 0;
        int fileSize = 0;
        try {
            in = context.getAssets().open(assetsFilePath);
            bufferedInputStream = new BufferedInputStream(in);
            // available() is taken as the whole asset size, and both the buffer allocation and the
            // loop's end condition depend on it.
            fileSize = in.available();
            buffer = ByteBuffer.allocateDirect(fileSize);
            ((Buffer) buffer).rewind();
            /**
             *  Reads some number of bytes from the input stream
             *  and stores them into the buffer array b
             */
            byte[] b = new byte[1024 * 1000];
            // Each read copies at most 1,024,000 bytes, so a 2,500,000-byte asset takes at least
            // three iterations before readSize reaches fileSize.
            while (fileSize > readSize) {
                int result = bufferedInputStream.read(b);
                buffer.put(b, 0, result);
                readSize += result;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ex) {
                    Log.d(TAG, "GetAssetsFile: bufferedInputStream close failed");
                }
            }
        }

        // A null buffer means an IOException came before allocation. A size mismatch means reading
        // stopped early. Both cases return null rather than partial data.
        if (fileSize != readSize || buffer == null) {
            return null;
        }

        byte[] retBytes = new byte[fileSize];
        ((Buffer) buffer).rewind();
        buffer.get(retBytes);
        return retBytes;
    }
}
