/*
 * Encodes three float components at offsets 8, 12 and 16 after the 8-byte header. The 4 bytes
 * after z are padding that rounds the struct up to 24 bytes.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class Vector3dF extends Struct {
    private static final int STRUCT_SIZE = 24;
    private static final DataHeader[] headers = {new DataHeader(24, 0)};
    private static final DataHeader header = headers[0];
    public float x;
    public float y;
    public float z;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(x, 8);
        encoder0.encode(y, 12);
        encoder0.encode(z, 16);
    }

    protected Vector3dF() {
        super(0, 0);
    }
}
