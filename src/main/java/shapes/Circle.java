/*
 * Outlines a circle inside the box a Shape derives from scale and reference, centred along the
 * longer side. The size is computed at construction and again in setBounds, and lastSize records
 * it so draw only recomputes when the two differ.
 */
package shapes;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import engine.Scene;
import engine.Shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;

public final class Circle extends Shape {

    private FloatVector lastSize;

    /**
     * Size is computed immediately, so reference and scale must be non-null.
     */
    public Circle(FloatVector origin, FloatVector reference, FloatVector offset, FloatVector scale, float strokeWidth) {
        super(origin, reference, offset, scale);
        this.computeSize();
        // lastSize holds the same size object that computeSize just produced.
        this.lastSize = this.size;
    }

    @Override
    public final void draw(Graphics2D g2d) {
        this.resizeIfChanged(lastSize);

        FloatVector pos = this.computePosition();

        if (this.paint != null) {
            g2d.setColor(this.paint.getColor());
        } else {
            g2d.setColor(Color.RED);
        }

        // The diameter is the shorter side; e.g. a 200 x 100 box gives d = 100, and the leftover
        // 100 on x becomes a 50 offset so the circle sits centred.
        float d = Math.min(this.size.x, this.size.y);

        float remainingWidth = this.size.x - d;
        float remainingHeight = this.size.y - d;

        float offsetX = remainingWidth / 2.0f;
        float offsetY = remainingHeight / 2.0f;

        Ellipse2D.Float ellipse = new Ellipse2D.Float(pos.x + offsetX, pos.y + offsetY, d, d);

        // Outline width is fixed at 3 pixels here.
        g2d.setStroke(new BasicStroke(3f));
        g2d.draw(ellipse);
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
        // The hit test uses the full box as an ellipse, recomputed from the current scale and
        // reference.
        this.computeSize();

        FloatVector pos = this.computePosition();
        Ellipse2D.Float ellipse = new Ellipse2D.Float(pos.x, pos.y, this.size.x, this.size.y);

        return ellipse.contains(point.width, point.height);
    }

    @Override
    public final void applyTo(Scene scene) {
    }
}
