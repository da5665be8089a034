/*
 * Moves three error text fields to and from a 32-byte struct body at offsets 8, 16 and 24. Every
 * field passes false as the flag, whereas PayerDetail passes true. decode and a must keep the same
 * offset for each field.
 */
package org.chromium.payments.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class PayerErrors extends Struct {

    private static final int STRUCT_SIZE = 32;
    private static final DataHeader[] DATA_HEADERS = new DataHeader[] {new DataHeader(32, 0)};
    private static final DataHeader DATA_HEADER = DATA_HEADERS[0];

    public String emailError;
    public String nameError;
    public String phoneError;

    private PayerErrors(int version) {
        super(STRUCT_SIZE, version);
    }

    public static PayerErrors decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        decoder0.c();
        try {
            PayerErrors result = new PayerErrors(decoder0.d(DATA_HEADERS).b);
            // Email comes first here, at offset 8, while PayerDetail puts name there, so the two
            // layouts are not interchangeable.
            result.emailError = decoder0.F(8, false);
            result.nameError = decoder0.F(16, false);
            result.phoneError = decoder0.F(24, false);
            return result;
        } finally {
            decoder0.a();
        }
    }

    @Override
    protected final void a(Encoder encoder0) {
        Encoder encoder1 = encoder0.K(DATA_HEADER);
        encoder1.k(emailError, 8, false);
        encoder1.k(nameError, 16, false);
        encoder1.k(phoneError, 24, false);
    }
}
