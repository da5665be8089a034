/*
 * A float x and y pair that is decoded from and encoded to a 16-byte mojo struct, with x at offset
 * 8 and y at 12. RRectF uses it for its corner radii.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class Vector2dF extends Struct {
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] headers = {new DataHeader(16, 0)};
    private static final DataHeader header = headers[0];
    public float x;
    public float y;

    private Vector2dF(int version) {
        super(16, version);
    }

    /**
     * A null decoder yields null rather than an error. Otherwise the header is checked against
     * headers before any field is read.
     */
    public static Vector2dF decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        try {
            DataHeader si = decoder.readAndValidateDataHeader(headers);
            Vector2dF result = new Vector2dF(si.elementsOrVersion);
            result.x = decoder.readFloat(8);
            result.y = decoder.readFloat(12);
            return result;
        } finally {
            // Restores the stack depth on every exit, including a failed header check.
            decoder.decreaseStackDepth();
        }
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(x, 8);
        encoder0.encode(y, 12);
    }
}
