/*
 * Encodes the start and end of a swap as two pointers to TimeTicks structs at offsets 8 and 16,
 * giving a 24-byte mojo struct.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.TimeTicks;

public final class SwapTimings extends Struct {
    private static final int STRUCT_SIZE = 24;
    private static final DataHeader[] headers = {new DataHeader(24, 0)};
    private static final DataHeader header = headers[0];
    public TimeTicks swapStart;
    public TimeTicks swapEnd;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        // Both pointers are passed as non-nullable.
        encoder0.encode(swapStart, 8, false);
        encoder0.encode(swapEnd, 16, false);
    }

    protected SwapTimings() {
        super(0, 0);
    }
}
