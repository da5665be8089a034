/*
 * Encodes one rounded-rectangle reference as a 16-byte mojo struct: the 8-byte header plus one
 * 8-byte pointer slot that refers to a separately encoded RRectF.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class MaskFilterInfo extends Struct {
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] headers = {new DataHeader(16, 0)};
    private static final DataHeader header = headers[0];
    public RRectF rrect;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        // The false argument marks this pointer as non-nullable.
        encoder0.encode(rrect, 8, false);
    }

    protected MaskFilterInfo() {
        super(0, 0);
    }
}
