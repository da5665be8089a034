/*
 * Float version of the start and end pair: start is written at offset 8 and end at 12, after the
 * 8-byte header, for a 16-byte struct.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class RangeF extends Struct {
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] headers = {new DataHeader(16, 0)};
    /**
     * A single version 0 header of 16 bytes is the only layout listed.
     */
    private static final DataHeader header = headers[0];
    public float start;
    public float end;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(start, 8);
        encoder0.encode(end, 12);
    }

    protected RangeF() {
        super(0, 0);
    }
}
