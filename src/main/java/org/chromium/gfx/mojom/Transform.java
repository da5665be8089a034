/*
 * Encodes a float array through one pointer slot at offset 8 of a 16-byte mojo struct; the array
 * data itself is written out of line.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class Transform extends Struct {
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] headers = {new DataHeader(16, 0)};
    private static final DataHeader header = headers[0];
    public float[] matrix;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        // The last argument, 16, is passed as the expected array length.
        encoder0.encode(matrix, 8, 1, 16);
    }

    protected Transform() {
        super(0, 0);
    }
}
