/*
 * Holds only static constants in three groups: int collection-type codes, short usage-page codes,
 * and short usage IDs within the Generic Desktop page. A usage ID is read together with its page,
 * so GENERIC_DESKTOP_MOUSE and PAGE_SIMULATION both equal 2 without meaning the same thing. Within
 * a group the declaration order does not always follow the values.
 */
package org.chromium.device.mojom;

public final class HidConstants {
  /**
   * Collection types 0 to 6 are consecutive; values 7 to 127 have no constant here.
   */
  public static final int HID_COLLECTION_TYPE_PHYSICAL = 0;

  public static final int HID_COLLECTION_TYPE_APPLICATION = 1;

  public static final int HID_COLLECTION_TYPE_LOGICAL = 2;

  public static final int HID_COLLECTION_TYPE_REPORT = 3;

  public static final int HID_COLLECTION_TYPE_NAMED_ARRAY = 4;

  public static final int HID_COLLECTION_TYPE_USAGE_SWITCH = 5;

  public static final int HID_COLLECTION_TYPE_USAGE_MODIFIER = 6;

  /**
   * VENDOR_MIN and VENDOR_MAX bound a range rather than naming one type, so a check needs both >=
   * 128 and <= 255: for example 200 passes and 256 fails.
   */
  public static final int HID_COLLECTION_TYPE_VENDOR_MIN = 128;

  public static final int HID_COLLECTION_TYPE_VENDOR_MAX = 255;

  /**
   * Usage pages are 16-bit values held in short, and this list is not in ascending order.
   */
  public static final short PAGE_UNDEFINED = 0;

  public static final short PAGE_GENERIC_DESKTOP = 1;

  public static final short PAGE_SIMULATION = 2;

  public static final short PAGE_VIRTUAL_REALITY = 3;

  public static final short PAGE_SPORT = 4;

  public static final short PAGE_GAME = 5;

  public static final short PAGE_GENERIC_DEVICE = 6;

  public static final short PAGE_KEYBOARD = 7;

  public static final short PAGE_LED = 8;

  public static final short PAGE_BUTTON = 9;

  public static final short PAGE_ORDINAL = 10;

  public static final short PAGE_TELEPHONY = 11;

  public static final short PAGE_CONSUMER = 12;

  public static final short PAGE_DIGITIZER = 13;

  public static final short PAGE_ALPHANUMERIC_DISPLAY = 20;

  public static final short PAGE_MEDICAL_INSTRUMENTS = 64;

  /**
   * The four MONITOR pages (128 to 131) and four POWER pages (132 to 135) are consecutive, so one
   * range check covers each set.
   */
  public static final short PAGE_MONITOR0 = 128;

  public static final short PAGE_MONITOR1 = 129;

  public static final short PAGE_MONITOR2 = 130;

  public static final short PAGE_MONITOR3 = 131;

  public static final short PAGE_POWER0 = 132;

  public static final short PAGE_POWER1 = 133;

  public static final short PAGE_POWER2 = 134;

  public static final short PAGE_POWER3 = 135;

  /**
   * PID_PAGE (15) and UNICODE (16) are declared after the 128-range pages, so their position in
   * the list does not match their value.
   */
  public static final short PAGE_PID_PAGE = 15;

  public static final short PAGE_UNICODE = 16;

  public static final short PAGE_CAMERA_CONTROL = 144;

  public static final short PAGE_ARCADE = 145;

  /**
   * BAR_CODE_SCANNER through RESERVED_POINT_OF_SALE are 140 to 143, which is numerically before
   * CAMERA_CONTROL (144) and ARCADE (145) although they are declared after them.
   */
  public static final short PAGE_BAR_CODE_SCANNER = 140;

  public static final short PAGE_SCALE = 141;

  public static final short PAGE_MAGNETIC_STRIPE_READER = 142;

  public static final short PAGE_RESERVED_POINT_OF_SALE = 143;

  /**
   * A short holds at most 32767, so pages at 0x8000 or above appear negative and widening to int
   * sign-extends them; mask with 0xFFFF before comparing with an unsigned value, e.g. -68 & 0xFFFF
   * is 65468 (0xFFBC).
   */
  public static final short PAGE_MEDIA_CENTER = -68;

  public static final short PAGE_FIDO = -3632;

  /**
   * -256 & 0xFFFF is 65280 (0xFF00), the start of the vendor-defined page range 0xFF00 to 0xFFFF
   * in the HID usage tables, so it is a lower bound rather than one page.
   */
  public static final short PAGE_VENDOR = -256;

  /**
   * These usage IDs name Generic Desktop controls only when paired with PAGE_GENERIC_DESKTOP; no
   * constant is declared for 3.
   */
  public static final short GENERIC_DESKTOP_UNDEFINED = 0;

  public static final short GENERIC_DESKTOP_POINTER = 1;

  public static final short GENERIC_DESKTOP_MOUSE = 2;

  public static final short GENERIC_DESKTOP_JOYSTICK = 4;

  public static final short GENERIC_DESKTOP_GAME_PAD = 5;

  public static final short GENERIC_DESKTOP_KEYBOARD = 6;

  public static final short GENERIC_DESKTOP_KEYPAD = 7;

  public static final short GENERIC_DESKTOP_MULTI_AXIS_CONTROLLER = 8;

  /**
   * Axis and control usages X through SELECT run consecutively from 48 to 62; values 9 to 47 and
   * 63 have no constant.
   */
  public static final short GENERIC_DESKTOP_X = 48;

  public static final short GENERIC_DESKTOP_Y = 49;

  public static final short GENERIC_DESKTOP_Z = 50;

  public static final short GENERIC_DESKTOP_RX = 51;

  public static final short GENERIC_DESKTOP_RY = 52;

  public static final short GENERIC_DESKTOP_RZ = 53;

  public static final short GENERIC_DESKTOP_SLIDER = 54;

  public static final short GENERIC_DESKTOP_DIAL = 55;

  public static final short GENERIC_DESKTOP_WHEEL = 56;

  public static final short GENERIC_DESKTOP_HAT_SWITCH = 57;

  public static final short GENERIC_DESKTOP_COUNTED_BUFFER = 58;

  public static final short GENERIC_DESKTOP_BYTE_COUNT = 59;

  public static final short GENERIC_DESKTOP_MOTION_WAKEUP = 60;

  public static final short GENERIC_DESKTOP_START = 61;

  public static final short GENERIC_DESKTOP_SELECT = 62;

  /**
   * The vector usages VX to VNO continue at 64 to 70.
   */
  public static final short GENERIC_DESKTOP_VX = 64;

  public static final short GENERIC_DESKTOP_VY = 65;

  public static final short GENERIC_DESKTOP_VZ = 66;

  public static final short GENERIC_DESKTOP_VBRX = 67;

  public static final short GENERIC_DESKTOP_VBRY = 68;

  public static final short GENERIC_DESKTOP_VBRZ = 69;

  public static final short GENERIC_DESKTOP_VNO = 70;

  /**
   * Every value in 128–147, 160–168 and 176–182 has a constant, and the values between those
   * ranges (148–159 and 169–175) have none.
   */
  public static final short GENERIC_DESKTOP_SYSTEM_CONTROL = 128;

  public static final short GENERIC_DESKTOP_SYSTEM_POWER_DOWN = 129;

  public static final short GENERIC_DESKTOP_SYSTEM_SLEEP = 130;

  public static final short GENERIC_DESKTOP_SYSTEM_WAKE_UP = 131;

  public static final short GENERIC_DESKTOP_SYSTEM_CONTEXT_MENU = 132;

  public static final short GENERIC_DESKTOP_SYSTEM_MAIN_MENU = 133;

  public static final short GENERIC_DESKTOP_SYSTEM_APP_MENU = 134;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_HELP = 135;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_EXIT = 136;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_SELECT = 137;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_RIGHT = 138;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_LEFT = 139;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_UP = 140;

  public static final short GENERIC_DESKTOP_SYSTEM_MENU_DOWN = 141;

  public static final short GENERIC_DESKTOP_SYSTEM_COLD_RESTART = 142;

  public static final short GENERIC_DESKTOP_SYSTEM_WARM_RESTART = 143;

  public static final short GENERIC_DESKTOP_D_PAD_UP = 144;

  public static final short GENERIC_DESKTOP_D_PAD_DOWN = 145;

  /**
   * RIGHT (146) is declared before LEFT (147); use the values, not the declaration order.
   */
  public static final short GENERIC_DESKTOP_D_PAD_RIGHT = 146;

  public static final short GENERIC_DESKTOP_D_PAD_LEFT = 147;

  public static final short GENERIC_DESKTOP_SYSTEM_DOCK = 160;

  public static final short GENERIC_DESKTOP_SYSTEM_UNDOCK = 161;

  public static final short GENERIC_DESKTOP_SYSTEM_SETUP = 162;

  public static final short GENERIC_DESKTOP_SYSTEM_BREAK = 163;

  public static final short GENERIC_DESKTOP_SYSTEM_DEBUGGER_BREAK = 164;

  public static final short GENERIC_DESKTOP_APPLICATION_BREAK = 165;

  public static final short GENERIC_DESKTOP_APPLICATION_DEBUGGER_BREAK = 166;

  public static final short GENERIC_DESKTOP_SYSTEM_SPEAKER_MUTE = 167;

  public static final short GENERIC_DESKTOP_SYSTEM_HIBERNATE = 168;

  /**
   * 182 is the highest usage declared here, so an array indexed directly by these usages needs
   * length 183.
   */
  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_INVERT = 176;

  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_INTERNAL = 177;

  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_EXTERNAL = 178;

  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_BOTH = 179;

  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_DUAL = 180;

  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_TOGGLE = 181;

  public static final short GENERIC_DESKTOP_SYSTEM_DISPLAY_SWAP = 182;

}
