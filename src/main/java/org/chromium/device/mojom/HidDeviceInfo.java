/*
 * Carries the description of one HID device and converts it to and from the Mojo wire form. decode
 * fills a new instance field by field from fixed byte offsets, and encode writes the same fields
 * at the same offsets, so the two must change together. The header version controls the tail of
 * the struct: the three extraData arrays are read only from the later layout.
 */
package org.chromium.device.mojom;

import org.chromium.mojo.bindings.DataHeader;
import org.chromium.mojo.bindings.Decoder;
import org.chromium.mojo.bindings.Encoder;
import org.chromium.mojo.bindings.Struct;

public final class HidDeviceInfo extends Struct {

  private static final int STRUCT_SIZE = 128;
  /**
   * The layouts pair 104 with 0 and 128 with 1; 128 equals STRUCT_SIZE, and offsets 104 to 120
   * hold the fields that are read only when the header's b is at least 1.
   */
  private static final DataHeader[] VERSION_ARRAY =
      new DataHeader[] {new DataHeader(104, 0), new DataHeader(128, 1)};
  private static final DataHeader DEFAULT_STRUCT_INFO = VERSION_ARRAY[1];

  public String guid;

  public String physicalDeviceId;

  public short vendorId;

  public short productId;

  public int busType;

  public String productName;

  public String serialNumber;

  public byte[] reportDescriptor;

  public HidCollectionInfo[] collections;

  public boolean protectedFlag;

  public long maxInputReportSize;

  public long maxOutputReportSize;

  public long maxFeatureReportSize;

  public String devicePath;

  public byte[] extraData1;

  public byte[] extraData2;

  public byte[] extraData3;

  private HidDeviceInfo(int version) {
    super(STRUCT_SIZE, version);
  }

  public static HidDeviceInfo decode(Decoder decoder) {
    if (decoder == null) {
      return null;
    }
    // A null decoder already returned null above; the finally block pairs decoder.a() with this
    // call, so it runs on both a return and an exception.
    decoder.c();
    try {
      DataHeader mainDataHeader = decoder.d(VERSION_ARRAY);
      // The header's b becomes this instance's version and also gates the extraData reads below.
      HidDeviceInfo result = new HidDeviceInfo(mainDataHeader.b);
      result.guid = decoder.F(8, false);
      result.physicalDeviceId = decoder.F(16, false);
      // vendorId and productId are two-byte shorts at 24 and 26, and busType is a four-byte int at
      // 28, so together they fill bytes 24 to 31.
      result.vendorId = decoder.D(24);
      result.productId = decoder.D(26);
      result.busType = decoder.u(28);
      // validate runs on the raw value; swapping these two calls would validate the converted
      // value instead.
      HidBusType.validate(result.busType);
      result.busType = HidBusType.toKnownValue(result.busType);
      result.productName = decoder.F(32, false);
      result.serialNumber = decoder.F(40, false);
      result.reportDescriptor = decoder.i(48, 0, -1);

      {
        Decoder decoder1 = decoder.z(56, false);
        DataHeader si1 = decoder1.o(-1);
        result.collections = new HidCollectionInfo[si1.b];
        for (int i1 = 0; i1 < si1.b; ++i1) {
          // Element i's reference is at 8 + i * 8 within the array block, so element 2 is at 24.
          Decoder decoder2 = decoder1.z(8 + i1 * 8, false);
          result.collections[i1] = HidCollectionInfo.decode(decoder2);
        }
      }
      result.protectedFlag = decoder.g(64, 0);
      result.maxInputReportSize = decoder.x(72);
      result.maxOutputReportSize = decoder.x(80);
      result.maxFeatureReportSize = decoder.x(88);
      result.devicePath = decoder.F(96, false);

      // For a version-0 header all three reads are skipped, so extraData1 to extraData3 keep
      // Java's default of null.
      if (mainDataHeader.b >= 1) {

        result.extraData1 = decoder.i(104, 1, -1);
      }
      if (mainDataHeader.b >= 1) {

        result.extraData2 = decoder.i(112, 1, -1);
      }
      if (mainDataHeader.b >= 1) {

        result.extraData3 = decoder.i(120, 1, -1);
      }

      return result;
    } finally {
      decoder.a();
    }
  }

  @SuppressWarnings("unchecked")
  @Override
  protected final void encode(Encoder encoder) {
    // Always writes the version-1 header, so the output includes offsets 104 to 120 even for an
    // instance decoded from a version-0 message.
    Encoder encoder0 = encoder.K(DEFAULT_STRUCT_INFO);
    encoder0.k(guid, 8, false);
    encoder0.k(physicalDeviceId, 16, false);
    encoder0.t(vendorId, 24);
    encoder0.t(productId, 26);
    encoder0.i(busType, 28);
    encoder0.k(productName, 32, false);
    encoder0.k(serialNumber, 40, false);
    encoder0.v(reportDescriptor, 48, 0, -1);

    // Null and empty arrays take different branches: null goes to D at 56, while an empty array
    // goes to E with length 0 and writes no elements.
    if (collections == null) {

        encoder0.D(56, false);
    } else {

        Encoder encoder1 = encoder0.E(collections.length,  56, -1);
        for (int i0 = 0; i0 < collections.length; ++i0) {

            encoder1.q(collections[i0], 8 + i0 * 8,  false);
        }


    }
    encoder0.u(protectedFlag, 64, 0);
    encoder0.j(maxInputReportSize, 72);
    encoder0.j(maxOutputReportSize, 80);
    encoder0.j(maxFeatureReportSize, 88);
    encoder0.k(devicePath, 96, false);
    encoder0.v(extraData1, 104, 1, -1);
    encoder0.v(extraData2, 112, 1, -1);
    encoder0.v(extraData3, 120, 1, -1);
  }
}
