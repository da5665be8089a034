/*
 * Encodes the four double components x, y, z and w in 8-byte steps from offset 8, so the struct is
 * 8 + 4 × 8 = 40 bytes.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class Quaternion extends Struct {
    private static final int STRUCT_SIZE = 40;
    private static final DataHeader[] headers = {new DataHeader(40, 0)};
    private static final DataHeader header = headers[0];
    public double x;
    public double y;
    public double z;
    public double w;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(x, 8);
        encoder0.encode(y, 16);
        encoder0.encode(z, 24);
        // w at 32 ends at byte 40, which is the size given in the header.
        encoder0.encode(w, 32);
    }

    protected Quaternion() {
        super(0, 0);
    }
}
