/*
 * Holds a record made of a token, a path, an int kind, two shorts, two flags and two strings, and
 * converts it to and from a 56-byte struct. The method e reads each field at a fixed offset, and a
 * writes it back at the same offset.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;
import org.chromium.mojo_base.mojom.FilePath;
import org.chromium.mojo_base.mojom.UnguessableToken;

public final class SerialPortInfo extends Struct {


    private static final int STRUCT_SIZE = 56;


    private static final DataHeader[] k =
            new DataHeader[] {new DataHeader(STRUCT_SIZE, 0) };

    private static final DataHeader l = k[0];


    public UnguessableToken b;


    public FilePath c;


    /**
     * The defaults for d, f and h are overwritten on every decode. Because the constructor is
     * private, the shown code builds instances only through e.
     */
    public int d = 0;


    public short e;


    public short g;


    public boolean f = false;


    public boolean h = false;


    public String i;


    public String j;


    private   SerialPortInfo(int version) {
        super(STRUCT_SIZE, version);
    }


    public static SerialPortInfo e(Decoder decoder) {
        if (decoder == null) {
            return null;
        }
        decoder.c();
        try {
            SerialPortInfo result = new SerialPortInfo(decoder.d(k).b);

            result.b = UnguessableToken.e(decoder.z(8, false));

            result.c = FilePath.e(decoder.z(16, false));

            int enumVal;
            enumVal = decoder.u(24);
            DeviceType.c(enumVal);
            result.d = enumVal;
            enumVal = result.d;
            DeviceType.b(enumVal);
            result.d = enumVal;

            // The shorts sit at 28 and 32, and flags f and h take bits 0 and 1 of byte 30, so g is
            // read after them. The strings at 40 and 48 end at byte 56, which is the struct size.
            result.e = decoder.D(28);

            result.f = decoder.g(30, 0);

            result.h = decoder.g(30, 1);

            result.g = decoder.D(32);

            result.i = decoder.F(40, true);

            result.j = decoder.F(48, true);

            return result;
        } finally {
            decoder.a();
        }
    }


    @Override
    protected final void a(Encoder encoder0) {
        Encoder encoder1 = encoder0.K(l);

        encoder1.q(b, 8, false);

        encoder1.q(c, 16, false);

        encoder1.i(d, 24);

        encoder1.t(e, 28);

        encoder1.u(f, 30, 0);

        encoder1.u(h, 30, 1);

        encoder1.t(g, 32);

        encoder1.k(i, 40, true);

        encoder1.k(j, 48, true);
    }
}
