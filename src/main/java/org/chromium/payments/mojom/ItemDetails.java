/*
 * Converts a record of six text fields and two PaymentCurrencyAmount values to and from a 72-byte
 * struct body whose fields sit at 8-byte offsets from 8 to 64. decode fills a new instance from
 * those offsets, and a writes the same fields back at the same offsets with the same boolean
 * flags. The two methods must change together if a field is added or moved.
 */
package org.chromium.payments.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class ItemDetails extends Struct {

    /**
     * Offsets 8 through 64 each take an 8-byte slot, so the last slot ends at 64 + 8 = 72, the
     * size also given to the header.
     */
    private static final int STRUCT_SIZE = 72;
    private static final DataHeader[] DATA_HEADERS = new DataHeader[] {new DataHeader(72, 0)};
    private static final DataHeader DATA_HEADER = DATA_HEADERS[0];

    public PaymentCurrencyAmount amount;
    public String description;
    public String errorMessage;
    public String id;
    public String label;
    public String note;
    public String status;
    public PaymentCurrencyAmount taxAmount;

    private ItemDetails(int version) {
        super(STRUCT_SIZE, version);
    }

    public static ItemDetails decode(Decoder decoder0) {
        if (decoder0 == null) {
            return null;
        }
        // The finally block pairs this call with decoder0.a(), which runs even when reading a
        // field throws.
        decoder0.c();
        try {
            // The second value of the header read becomes the instance's version.
            ItemDetails result = new ItemDetails(decoder0.d(DATA_HEADERS).b);
            result.id = decoder0.F(8, false);
            result.label = decoder0.F(16, false);
            result.description = decoder0.F(24, false);
            result.amount = PaymentCurrencyAmount.decode(decoder0.z(32, false));
            // From here on the second argument is true, unlike for the four fields above, and a
            // uses the same split.
            result.status = decoder0.F(40, true);
            result.errorMessage = decoder0.F(48, true);
            result.taxAmount = PaymentCurrencyAmount.decode(decoder0.z(56, true));
            result.note = decoder0.F(64, true);
            return result;
        } finally {
            decoder0.a();
        }
    }

    @Override
    protected final void a(Encoder encoder0) {
        Encoder encoder1 = encoder0.K(DATA_HEADER);
        encoder1.k(id, 8, false);
        encoder1.k(label, 16, false);
        encoder1.k(description, 24, false);
        encoder1.q(amount, 32, false);
        encoder1.k(status, 40, true);
        encoder1.k(errorMessage, 48, true);
        encoder1.q(taxAmount, 56, true);
        encoder1.k(note, 64, true);
    }
}
