/*
 * Builds a .png path: directory /tmp and name logo give /tmp/logo.png.
 */
package app.checkout;

import java.io.File;

public final class PngPaths
{
    public static String pngPath(File file, String filename) {

        return file.getPath() + "/" + filename + ".png";
    }
}
