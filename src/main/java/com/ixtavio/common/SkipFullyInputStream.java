package com.ixtavio.common;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class SkipFullyInputStream extends FilterInputStream {
    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0L;
        while (skipped < n) {
            long skippedNow = in.skip(n - skipped);
            if (skippedNow == 0L) {
                if (read() < 0) {
                    break;
                }
                skippedNow = 1;
            }
            skipped += skippedNow;
        }
        return skipped;
    }
}
