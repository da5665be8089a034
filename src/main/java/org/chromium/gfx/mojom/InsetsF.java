/*
 * Float counterpart of the int insets struct. Top, left, bottom and right are written as 4-byte
 * floats at offsets 8, 12, 16 and 20, behind an 8-byte header, giving 24 bytes.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class InsetsF extends Struct {
    private static final int STRUCT_SIZE = 24;
    /**
     * Only a version 0 header of 24 bytes is listed, and the last field ends exactly there, at 20
     * + 4.
     */
    private static final DataHeader[] headers = {new DataHeader(24, 0)};
    private static final DataHeader header = headers[0];
    public float top;
    public float left;
    public float bottom;
    public float right;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(top, 8);
        encoder0.encode(left, 12);
        encoder0.encode(bottom, 16);
        encoder0.encode(right, 20);
    }

    protected InsetsF() {
        super(0, 0);
    }
}
