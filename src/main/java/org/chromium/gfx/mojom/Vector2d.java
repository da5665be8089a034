/*
 * Encodes an integer x and y pair at bytes 8 and 12 after the 8-byte header, exactly filling a
 * 16-byte mojo struct.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class Vector2d extends Struct {
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] headers = {new DataHeader(16, 0)};
    private static final DataHeader header = headers[0];
    public int x;
    public int y;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(x, 8);
        // Nothing follows y, so the struct ends at 12 + 4 = 16.
        encoder0.encode(y, 12);
    }

    protected Vector2d() {
        super(0, 0);
    }
}
