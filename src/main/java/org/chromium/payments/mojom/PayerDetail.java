/*
 * Moves three text fields to and from a 32-byte struct body. decode reads name, email and phone at
 * offsets 8, 16 and 24, passing true for each, and a writes them in the same order at the same
 * offsets with the same flag.
 */
package org.chromium.payments.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class PayerDetail extends Struct {

    /**
     * Three 8-byte slots starting at offset 8 end at 8 + 3 * 8 = 32.
     */
    private static final int STRUCT_SIZE = 32;
    private static final DataHeader[] DATA_HEADERS = new DataHeader[] {new DataHeader(32, 0)};
    private static final DataHeader DATA_HEADER = DATA_HEADERS[0];

    public String email;
    public String name;
    public String phone;

    private PayerDetail(int version) {
        super(STRUCT_SIZE, version);
    }

    public static PayerDetail decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // The finally block pairs this call with decoder0.a(), which runs even when a read throws.
        decoder0.c();
        try {
            PayerDetail result = new PayerDetail(decoder0.d(DATA_HEADERS).b);
            result.name = decoder0.F(8, true);
            result.email = decoder0.F(16, true);
            result.phone = decoder0.F(24, true);
            return result;
        } finally {
            decoder0.a();
        }
    }

    @Override
    protected final void a(Encoder encoder0) {
        Encoder encoder1 = encoder0.K(DATA_HEADER);
        encoder1.k(name, 8, true);
        encoder1.k(email, 16, true);
        encoder1.k(phone, 24, true);
    }
}
