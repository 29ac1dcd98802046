/*
 * Places a drawable in screen space from relative vectors: size is scale times reference and the
 * top-left position is offset plus scale times origin, each component-wise. Subclasses call
 * computeSize or resizeIfChanged before drawing, and setBounds feeds in a new offset and scale,
 * for example from a parent panel.
 */
package engine;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import java.awt.Graphics2D;

public abstract class Shape {
    protected FloatVector scale;
    protected FloatVector offset;
    protected FloatVector origin;
    protected FloatVector reference;
    protected FloatVector size;
    protected PaintColor paint;

    public Shape(FloatVector origin, FloatVector reference, FloatVector offset, FloatVector scale) {
        this.origin = origin;
        this.reference = reference;
        this.scale = scale;
        this.offset = offset;
    }

    /**
     * Leaves scale, offset and size null, so computeSize and computePosition fail until a subclass
     * sets them.
     */
    public Shape(FloatVector origin, FloatVector reference) {
        this.origin = origin;
        this.reference = reference;
    }

    public final void setPaint(PaintColor paint) {
        this.paint = paint;
    }

    protected final void computeSize() {
        // E.g. scale (960, 540) and reference (0.5, 0.1) give size (480, 54).
        float width = this.scale.x * this.reference.x;
        float height = this.scale.y * this.reference.y;
        this.size = new FloatVector(width, height);
    }

    // Recomputes the size when the current one differs from the given one.
    protected final boolean resizeIfChanged(FloatVector size) {
        // The argument only triggers the refresh; the new size is recomputed from scale and
        // reference, not copied from it.
        if (!this.size.equals(size)) {
            float width = this.scale.x * this.reference.x;
            float height = this.scale.y * this.reference.y;
            this.size = new FloatVector(width, height);
            return true;
        } else {
            return false;
        }
    }

    protected final FloatVector computePosition() {
        // E.g. offset (0, 0), scale (960, 540) and origin (0.25, 0.45) give position (240, 243).
        float x = this.offset.x + this.scale.x * this.origin.x;
        float y = this.offset.y + this.scale.y * this.origin.y;

        return new FloatVector(x, y);
    }

    public abstract boolean contains(IntSize point);

    public abstract void draw(Graphics2D g2d);

    public abstract void setBounds(FloatVector offset, FloatVector scale);

    public abstract void applyTo(Scene scene);
}
