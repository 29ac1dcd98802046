/*
 * Draws a text string centred in its Shape box with the largest SansSerif font that fits, and
 * hands the text to a scene as a button click. When the text is strictly smaller or larger than
 * the box, fitText doubles or halves the font size to bracket the fit and fitFontSize
 * binary-searches that bracket. The fitted font is kept in the field so the next draw starts from
 * it.
 */
package shapes;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import engine.Scene;
import engine.Shape;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public final class Label extends Shape {

    private String text;

    /**
     * Starts at size 1, so the first fit grows upward by doubling.
     */
    private Font font = new Font("SansSerif", Font.PLAIN, 1);

    /**
     * computeSize needs reference and scale to be non-null.
     */
    public Label(FloatVector origin, FloatVector reference, FloatVector offset, FloatVector scale, float strokeWidth,
                 String text) {
        super(origin, reference, offset, scale);
        this.text = text;
        this.computeSize();
    }

    public final void setText(String text) {
        this.text = text;
    }

    // Binary search for the largest font size whose text still fits the bounds.
    private int fitFontSize(int low, int high, Graphics2D g2d) {
        // low is returned when no size in the range fits, so the caller must pass a size already
        // known to fit.
        int bestSize = low;

        while (low <= high) {
            // Takes the upper middle without overflow: low 16, high 32 gives mid 24; a fit moves
            // low to 25 and the next mid is 29.
            int mid = high - (high - low) / 2;

            Font testFont = new Font("SansSerif", Font.PLAIN, mid);

            // Leaves the graphics font at the last tested size, which the caller overrides
            // afterwards.
            g2d.setFont(testFont);
            FontMetrics metrics = g2d.getFontMetrics();

            int textWidth = metrics.stringWidth(this.text);
            int textHeight = metrics.getMaxAscent() + metrics.getDescent();

            if (textWidth <= this.size.x && textHeight <= this.size.y) {
                bestSize = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }

        return bestSize;
    }

    // Doubles or halves the font size until the fit flips, then refines it with a binary search.
    private void fitText(Graphics2D g2d, boolean scaleUp) {
        Font baseFont = this.font;
        FontMetrics metrics = g2d.getFontMetrics();

        int textWidth = metrics.stringWidth(this.text);
        int textHeight = metrics.getMaxAscent() + metrics.getDescent();

        int scale = baseFont.getSize();

        // Growing stops at the first doubled size whose text no longer fits strictly; shrinking
        // stops at the first halved size that fits.
        while (scaleUp ? textWidth < this.size.x && textHeight < this.size.y
                : textWidth > this.size.x || textHeight > this.size.y) {

            scale = scaleUp ? scale << 1 : scale / 2;
            g2d.setFont(baseFont.deriveFont((float) scale));

            metrics = g2d.getFontMetrics();
            textWidth = metrics.stringWidth(this.text);
            textHeight = metrics.getMaxAscent() + metrics.getDescent();
        }

        // A halving from 1 reaches 0, which is bumped to 1 so the search range starts at a usable
        // size.
        if (scale == 0) {
            scale += 1;
        }

        // Growing from size 1, if 32 is the first size too large, the search covers 16..32;
        // shrinking, if 8 is the first fit, it covers 8..16.
        int size = scaleUp
                ? this.fitFontSize(scale / 2, scale, g2d)
                : this.fitFontSize(scale, scale << 1, g2d);

        Font fittedFont = baseFont.deriveFont((float) size);

        // Resets the graphics font because fitFontSize left its last trial size set.
        g2d.setFont(fittedFont);
        this.font = fittedFont;
    }

    @Override
    public final void draw(Graphics2D g2d) {
        g2d.setFont(this.font);

        // A null size never equals the current one, so the font is refitted on every draw.
        if (this.resizeIfChanged(null)) {
            FontMetrics metrics = g2d.getFontMetrics();

            int textWidth = metrics.stringWidth(this.text);
            int textHeight = metrics.getMaxAscent() + metrics.getDescent();

            // Exact equality on either dimension skips both branches and keeps the current font.
            if (textWidth < this.size.x && textHeight < this.size.y) {
                this.fitText(g2d, true);
            } else if (textWidth > this.size.x || textHeight > this.size.y) {
                this.fitText(g2d, false);
            }
        }

        FloatVector pos = this.computePosition();

        FontMetrics metrics = g2d.getFontMetrics();

        // Uses the plain ascent here, while fitting measures with the max ascent.
        int textHeight = metrics.getAscent() + metrics.getDescent();
        int textWidth = metrics.stringWidth(this.text);

        float offsetX = (this.size.x - textWidth) / 2.0f;
        float offsetY = (this.size.y - textHeight) / 2.0f;

        if (this.paint != null) {
            g2d.setColor(this.paint.getColor());
        } else {
            g2d.setColor(Color.ORANGE);
        }

        // E.g. box height 40, ascent 24, descent 6: offsetY is 5 and the baseline sits 29 below
        // pos.y, putting the text top 5 pixels down.
        float baseline = this.size.y - offsetY - metrics.getDescent();
        g2d.drawString(this.text, pos.x + offsetX, pos.y + baseline);
    }

    @Override
    public final void setBounds(FloatVector offset, FloatVector scale) {
        // Size is not recomputed here; draw's resizeIfChanged picks up the new scale.
        this.offset = offset;
        this.scale = scale;
    }

    @Override
    public final boolean contains(IntSize point) {
        if (point != null) {
            FloatVector pos = this.computePosition();

            // Edges count as inside; the IntSize width and height carry the point's x and y.
            boolean containsX = point.width >= pos.x && point.width <= pos.x + this.size.x;
            boolean containsY = point.height >= pos.y && point.height <= pos.y + this.size.y;

            return containsX && containsY;
        } else {
            return false;
        }
    }

    @Override
    public final void applyTo(Scene scene) {
        // Hands this label's text to the scene as a button click.
        scene.onButtonClicked(this.text);
    }
}
