/*
 * Encodes a rounded rectangle in a 56-byte mojo struct: an int type code, a pointer to a RectF and
 * four pointers to Vector2dF radii. The radii are written clockwise starting from the upper left,
 * and every pointer is passed as non-nullable.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class RRectF extends Struct {
    private static final int STRUCT_SIZE = 56;
    private static final DataHeader[] headers = {new DataHeader(56, 0)};
    private static final DataHeader header = headers[0];
    public int type;
    public RectF rect;
    public Vector2dF upperLeftRadius;
    public Vector2dF upperRightRadius;
    public Vector2dF lowerRightRadius;
    public Vector2dF lowerLeftRadius;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(type, 8);
        // type fills bytes 8 to 11, so the first pointer goes at 16 to stay 8-byte aligned,
        // leaving bytes 12 to 15 as padding.
        encoder0.encode(rect, 16, false);
        encoder0.encode(upperLeftRadius, 24, false);
        encoder0.encode(upperRightRadius, 32, false);
        encoder0.encode(lowerRightRadius, 40, false);
        encoder0.encode(lowerLeftRadius, 48, false);
    }

    protected RRectF() {
        super(0, 0);
    }
}
