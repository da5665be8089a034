/*
 * An ArrayList of color ints filled in a fixed order when constructed; ThemeColors creates one as
 * its colorPalette field.
 */
package alook.browser.utils;

import java.util.ArrayList;

class ColorPalette extends ArrayList<Integer> {
    /**
     * The fixed insertion order means the same index gives the same color on every instance. The
     * list holds 41 entries, and -16731905 and -16739862 each appear twice, so entries are not all
     * distinct.
     */
    ColorPalette() {
        super();
        this.add(-2105377);
        this.add(-7434606);
        this.add(-9803158);
        this.add(-11629577);
        this.add(-12751641);
        this.add(-1271498);
        this.add(-2334164);
        this.add(-1562083);
        this.add(-30080);
        this.add(-59580);
        this.add(-2818048);
        this.add(-4589878);
        this.add(-16718218);
        this.add(-16725933);
        this.add(-1408772);
        this.add(-2817799);
        this.add(-5635841);
        this.add(-115);
        this.add(-5632);
        this.add(-10752);
        this.add(-5011201);
        this.add(-10149889);
        this.add(-10354454);
        this.add(-11904);
        this.add(-28416);
        this.add(-37632);
        this.add(-7561473);
        this.add(-16731905);
        this.add(-16739862);
        this.add(-24960);
        this.add(-49920);
        this.add(-2282496);
        this.add(-8333057);
        this.add(-16731905);
        this.add(-16739862);
        this.add(-4412764);
        this.add(-8825528);
        this.add(-11652050);
        this.add(-8060929);
        this.add(-16718337);
        this.add(-16729900);
    }
}
