/*
 * Encodes a selection bound in a 48-byte mojo struct: an int type, a boolean visibility flag and
 * four pointers to PointF structs. The writes follow byte offsets, not the order in which the
 * fields are declared.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class SelectionBound extends Struct {
    private static final int STRUCT_SIZE = 48;
    private static final DataHeader[] headers = {new DataHeader(48, 0)};
    private static final DataHeader header = headers[0];
    public int type;
    public PointF edgeStart;
    public PointF edgeEnd;
    public PointF startCenter;
    public PointF endCenter;
    public boolean visible;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(type, 8);
        // visible is packed into bit 0 of byte 12, sharing the first 8-byte word with type, so the
        // pointers can begin at 16.
        encoder0.encode(visible, 12, 0);
        encoder0.encode(edgeStart, 16, false);
        encoder0.encode(edgeEnd, 24, false);
        encoder0.encode(startCenter, 32, false);
        encoder0.encode(endCenter, 40, false);
    }

    protected SelectionBound() {
        super(0, 0);
    }
}
