/*
 * Decodes and encodes an integer width and height held at offsets 8 and 12 of a 16-byte mojo
 * struct. Both methods use the same offsets, so a change to one must be mirrored in the other.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class Size extends Struct {
    private static final int STRUCT_SIZE = 16;
    private static final DataHeader[] headers = {new DataHeader(16, 0)};
    private static final DataHeader header = headers[0];
    public int width;
    public int height;

    private Size(int version) {
        super(16, version);
    }

    /**
     * Returns null for a null decoder. Otherwise the header must match an entry in headers, or
     * readAndValidateDataHeader rejects it before any field is read.
     */
    public static Size decode(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.increaseStackDepth();
        try {
            DataHeader si = decoder.readAndValidateDataHeader(headers);
            Size result = new Size(si.elementsOrVersion);
            result.width = decoder.readInt(8);
            result.height = decoder.readInt(12);
            return result;
        } finally {
            // Runs even when a read throws, so the depth raised above is always restored.
            decoder.decreaseStackDepth();
        }
    }

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(width, 8);
        encoder0.encode(height, 12);
    }
}
