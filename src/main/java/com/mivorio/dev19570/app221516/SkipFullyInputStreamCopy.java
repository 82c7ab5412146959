/*
 * FilterInputStream whose skip calls the inner skip in a loop until n is reached or data ends; n
 * of zero or less returns zero.
 */
package com.mivorio.dev19570.app221516;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStreamCopy extends FilterInputStream {

    public SkipFullyInputStreamCopy(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException {
        long totalSkipped = 0;
        long skipped;
        while (totalSkipped < n) {
            skipped = in.skip(n - totalSkipped);
            if (skipped == 0) {
                if (read() < 0)
                    break;
                skipped = 1;
            }
            // E.g. n=10: inner skips 4, then 0 with one byte read, then 5; total 10.
            totalSkipped += skipped;
        }
        return totalSkipped;
    }
}
