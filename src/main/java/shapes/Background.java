/*
 * Fills the area behind a scene with a wood image loaded from the classpath, or with solid black
 * when loading fails or the image is toggled off. It never reports containing a point and does
 * nothing when applied to a scene.
 */
package shapes;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import engine.Scene;
import engine.Shape;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class Background extends Shape {

    private boolean useImage = true;

    private BufferedImage image;

    public Background(FloatVector origin, FloatVector reference, boolean useImage) {
        super(origin, reference);
        // The flag starts on; an IOException while reading the image below turns it off so draw
        // falls back to the black fill.
        this.useImage = true;

        try (InputStream stream =
                     this.getClass().getClassLoader().getResourceAsStream("resources/mediumWoodBackground.jpg")) {
            this.image = ImageIO.read(stream);
        } catch (IOException e) {
            System.err.println("ERROR: " + e.getMessage());
            this.useImage = false;
        }
    }

    public final void toggleImage() {
        this.useImage = !this.useImage;
    }

    @Override
    public final void draw(Graphics2D g2d) {
        if (this.useImage) {
            // The image is stretched to reference at the window's top-left, ignoring origin.
            g2d.drawImage(this.image, 0, 0, (int) this.reference.x, (int) this.reference.y, null);
        } else {
            // The fallback fill starts at origin with reference as its width and height.
            Rectangle2D.Float rect = new Rectangle2D.Float(this.origin.x, this.origin.y, this.reference.x, this.reference.y);
            g2d.setPaint(Color.black);
            g2d.fill(rect);
        }
    }

    @Override
    public final boolean contains(IntSize point) {
        // Clicks never land on the background.
        return false;
    }

    @Override
    public final void applyTo(Scene scene) {
    }

    @Override
    public final void setBounds(FloatVector origin, FloatVector reference) {
        // reference sets the drawn size and origin the fill origin.
        this.reference = reference;
        this.origin = origin;
    }
}
