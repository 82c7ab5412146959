/*
 * Wrapper whose skip repeats until n bytes are passed or input ends; a short return therefore
 * means end of stream.
 */
package com.mivorio.dev19570.app221516;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkipFullyInputStream extends FilterInputStream {

    public SkipFullyInputStream(InputStream in) {
        super(in);
    }

    @Override
    public final long skip(long n) throws IOException {
        long totalSkipped = 0;
        long skipped;
        while (totalSkipped < n) {
            skipped = in.skip(n - totalSkipped);
            // Zero skipped is ambiguous, so reading one byte tells end (-1) from a stall.
            if (skipped == 0) {
                if (read() < 0)
                    break;
                skipped = 1;
            }
            totalSkipped += skipped;
        }
        return totalSkipped;
    }
}
