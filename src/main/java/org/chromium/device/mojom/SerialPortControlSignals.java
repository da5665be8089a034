/*
 * Holds four boolean flags and converts them to and from a 16-byte encoded struct, packing all
 * four as bits of a single byte.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class SerialPortControlSignals extends Struct {


    private static final int STRUCT_SIZE = 16;


    private static final DataHeader[] f =
            new DataHeader[] {new DataHeader(STRUCT_SIZE, 0) };

    private static final DataHeader g = f[0];


    /**
     * Fields b, c, d and e sit in bits 0 to 3 of the byte at offset 8. The methods e and a must
     * use the same offsets, or the flags swap places on a round trip.
     */
    public boolean b;


    public boolean c;


    public boolean d;


    public boolean e;


    private   SerialPortControlSignals(int version) {
        super(STRUCT_SIZE, version);
    }


    public static SerialPortControlSignals e(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        // The call to c() and the a() in finally bracket the reads, so a() still runs if a read
        // throws.
        decoder.c();
        try {
            SerialPortControlSignals result = new SerialPortControlSignals(decoder.d(f).b);

            result.b = decoder.g(8, 0);

            result.c = decoder.g(8, 1);

            result.d = decoder.g(8, 2);

            result.e = decoder.g(8, 3);

            return result;
        } finally {
            decoder.a();
        }
    }


    @Override
    protected final void a(Encoder encoder0) {
        Encoder encoder1 = encoder0.K(g);

        encoder1.u(b, 8, 0);

        encoder1.u(c, 8, 1);

        encoder1.u(d, 8, 2);

        encoder1.u(e, 8, 3);
    }
}
