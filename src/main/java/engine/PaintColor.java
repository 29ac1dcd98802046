/*
 * Wraps an AWT Color built from red, green, blue and alpha components in 0–255, with factories for
 * opaque red and a blue.
 */
package engine;

import java.awt.Color;

public final class PaintColor {

    private Color color;

    public PaintColor(int r, int g, int b, int a) {
        this.color = new Color(r, g, b, a);
    }

    public final Color getColor() {
        return color;
    }

    public static PaintColor red() {
        return new PaintColor(255, 0, 0, 255);
    }

    public static PaintColor blue() {
        return new PaintColor(0, 102, 255, 255);
    }
}
