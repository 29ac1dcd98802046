/*
 * Fills a translucent rectangle at the Shape's position and size and optionally draws one child
 * shape inside it. On each draw the panel passes its own position and size to the child's
 * setBounds as offset and scale. A child whose origin is (0, 0) and reference is (1, 1) therefore
 * fills the panel exactly.
 */
package shapes;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import engine.PaintColor;
import engine.Scene;
import engine.Shape;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public final class Panel extends Shape {

    private FloatVector lastSize;

    private Shape child;

    private float strokeWidth;

    public Panel(FloatVector origin, FloatVector reference, FloatVector offset, FloatVector scale, float strokeWidth) {
        super(origin, reference, offset, scale);
        // The stroke width is set on the graphics context before filling and stays set while the
        // child draws.
        this.strokeWidth = strokeWidth;
        this.computeSize();
        this.lastSize = this.size;
    }

    public final void setChild(Shape child) {
        this.child = child;
    }

    @Override
    public final void draw(Graphics2D g2d) {
        this.resizeIfChanged(lastSize);

        FloatVector pos = this.computePosition();

        Rectangle2D.Float rect = new Rectangle2D.Float(pos.x, pos.y, this.size.x, this.size.y);

        g2d.setStroke(new BasicStroke(this.strokeWidth));

        if (this.paint != null) {
            g2d.setColor(this.paint.getColor());
        } else {
            // Default fill is grey at alpha 150, so it is partly transparent.
            g2d.setColor(new PaintColor(102, 102, 102, 150).getColor());
        }

        g2d.fill(rect);

        if (this.child != null) {
            // E.g. a panel at (240, 243) sized (480, 54) gives a Label with reference (0.8, 0.5)
            // and origin (0.1, 0.25) a box of (384, 27) at (288, 256.5).
            this.child.setBounds(pos, this.size);
            this.child.draw(g2d);
        }
    }

    @Override
    public final void setBounds(FloatVector offset, FloatVector scale) {
        this.offset = offset;
        this.scale = scale;

        this.computeSize();
        this.lastSize = this.size;
    }

    @Override
    public final boolean contains(IntSize point) {
        if (point != null) {
            FloatVector pos = this.computePosition();

            // Uses the size from the last recompute, so the bounds follow the most recent
            // setBounds or construction.
            boolean containsX = point.width >= pos.x && point.width <= pos.x + this.size.x;
            boolean containsY = point.height >= pos.y && point.height <= pos.y + this.size.y;

            return containsX && containsY;
        } else {
            return false;
        }
    }

    @Override
    public final void applyTo(Scene scene) {
    }
}
