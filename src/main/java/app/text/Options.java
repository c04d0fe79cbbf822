/*
 * Holds mode and padding settings plus a label, and packs the settings into bit flags.
 */
package app.text;

import nts.Resources2;

public class Options {

    public int mode = 0;
    public int padding = 0;
    public boolean strict = false;
    public boolean debug = false;
    public String label;
    {
        label = Resources2.joinInts(5217, 64, 115);
    }

    /**
     * Mode 1 or 2 sets 1 or 2, and padding 1 or 2 adds 4 or 8; mode 2 with padding 1 gives 6, and
     * other values add nothing.
     */
    public int computeFlags() {
        int flags = 0;
        if (mode == 1) {
            flags = 1;
        } else if (mode == 2) {
            flags = 2;
        }
        if (padding == 1) {
            flags = 4 | flags;
        } else if (padding == 2) {
            flags = 8 | flags;
        }
        return flags;
    }
}
