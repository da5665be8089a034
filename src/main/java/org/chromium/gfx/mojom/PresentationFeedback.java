/*
 * Serializes presentation timing data into a 64-byte mojo struct: the header, then a 4-byte int
 * flags field and one pointer slot for each time value. Each pointer refers to a separately
 * encoded TimeTicks or TimeDelta struct, and every one is passed as non-nullable.
 */
package org.chromium.gfx.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.TimeDelta;
import org.chromium.mojo_base.mojom.TimeTicks;

public final class PresentationFeedback extends Struct {
    private static final int STRUCT_SIZE = 64;
    private static final DataHeader[] headers = {new DataHeader(64, 0)};
    private static final DataHeader header = headers[0];
    public TimeTicks timestamp;
    public TimeDelta interval;
    public int flags;
    public TimeTicks readyTime;
    public TimeTicks latchTime;
    public TimeTicks presentTime;
    public TimeTicks availableTime;

    @Override
    protected final void encode(Encoder encoder) {
        Encoder encoder0 = encoder.getEncoderAtDataOffset(header);
        encoder0.encode(timestamp, 8, false);
        encoder0.encode(interval, 16, false);
        // flags takes bytes 24 to 27; bytes 28 to 31 stay as padding so that the readyTime pointer
        // starts on an 8-byte boundary at 32.
        encoder0.encode(flags, 24);
        encoder0.encode(readyTime, 32, false);
        encoder0.encode(latchTime, 40, false);
        encoder0.encode(presentTime, 48, false);
        encoder0.encode(availableTime, 56, false);
    }

    protected PresentationFeedback() {
        super(0, 0);
    }
}
