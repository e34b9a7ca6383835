/*
 * Reads a whole file or stream into a UTF-8 string. Every call copies through the instance's
 * single 2048-byte buffer, so one instance should serve one read at a time. readFile opens the
 * file and delegates to readStream. Checked IO failures leave readFile unchecked through
 * sneakyThrow, and closeQuietly closes the streams in every case.
 */
package com.zenletia.sdk.base.log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An utility for file stream.
 */
public class StreamUtils {
    public byte[] buffer = new byte[2048];

    public String readFile(File path) {
        FileInputStream input = null;
        try {
            input = new FileInputStream(path);
            return readStream(input);
        } catch (IOException e) {
            // The IOException is rethrown as it is, not wrapped, even though readFile declares no
            // checked exception; the finally block still closes the file.
            throw sneakyThrow(e);
        } finally {
            closeQuietly(input);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // Errors while closing are printed and never thrown, so they cannot hide the method's
            // own result or exception.
            e.printStackTrace();
        }
    }

    public String readStream(InputStream stream) throws IOException {
        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            int len;
            while (true) {
                // -1 marks the end of the stream; a read of 0 bytes writes nothing and the loop
                // goes on.
                len = stream.read(buffer);
                if (len < 0) {
                    break;
                }
                if (len > 0) {
                    output.write(buffer, 0, len);
                }
            }
            // Decoding happens once, after all bytes are collected, so a multibyte UTF-8 character
            // split across two buffer reads still decodes correctly.
            return output.toString("UTF-8");
        } finally {
            closeQuietly(output);
        }
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic type erasure removes the cast at runtime, so the checked exception escapes as it
        // is; the return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
