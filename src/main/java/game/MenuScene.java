/*
 * Shows the start menu. The constructor builds a fixed list of shapes, each bounded by the full
 * screen from (0,0). render draws them in list order, and onMouse hands the scene to every shape
 * under the pointer through applyTo. onButtonClicked turns the "Start" text into a new BoardScene
 * and "Quit" into quitting the scene. The F key toggles the background image, and a resize rebinds
 * every shape to the new window size.
 */
package game;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import engine.GameWindow;
import engine.PaintColor;
import engine.Scene;
import engine.Shape;

import shapes.Background;
import shapes.Circle;
import shapes.Label;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Displays the initial screen of the application.
 * */
public final class MenuScene extends Scene {

    /** List of every {@code Shape} that is part of this scene. */
    private List buttons;

    public MenuScene(final IntSize SCREEN_SIZE, GameWindow window) {
        super(SCREEN_SIZE, window);
        this.buttons = new ArrayList();
        Background background = new Background(new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                true);
        Label start = new Label(new FloatVector(0.375f, 0.3f),
                new FloatVector(0.25f, 0.15f),
                new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                1.0f,
                "Start");
        Label quit = new Label(new FloatVector(0.4f, 0.5f),
                new FloatVector(0.2f, 0.3f),
                new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                1.0f,
                "Quit");
        Label player1 = new Label(new FloatVector(0.025f, 0.3f),
                new FloatVector(0.3f, 0.15f),
                new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                1.0f,
                "Player 1");
        player1.setPaint(PaintColor.red());
        Label player1Sym = new Label(new FloatVector(0.025f, 0.5f),
                new FloatVector(0.3f, 0.3f),
                new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                1.0f,
                "X");
        player1Sym.setPaint(PaintColor.red());
        Label player2 = new Label(new FloatVector(0.675f, 0.3f),
                new FloatVector(0.3f, 0.15f),
                new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                1.0f,
                "Player 2");
        player2.setPaint(PaintColor.blue());
        Circle o = new Circle(new FloatVector(0.675f, 0.5f),
                new FloatVector(0.3f, 0.3f),
                new FloatVector(0.0f, 0.0f),
                new FloatVector(SCREEN_SIZE),
                1.0f);
        o.setPaint(PaintColor.blue());
        // List order is draw order, so the background goes first and later shapes paint over it;
        // onKey also expects the background at index 0.
        this.buttons.add(background);
        this.buttons.add(start);
        this.buttons.add(quit);
        this.buttons.add(player1);
        this.buttons.add(player2);
        this.buttons.add(o);
        this.buttons.add(player1Sym);
    }

    @Override
    public final void onButtonClicked(String text) {
        // The texts match the Start and Quit labels; any other text, including the player labels,
        // does nothing.
        switch (text) {
            case "Start":
                // The new board takes this.size, which onResize keeps current. The 3 is only
                // BoardScene's N argument, because BoardScene's constructor sets its grid size to
                // 3 itself.
                this.switchTo(new BoardScene(this.size, 3, this.window));
                break;
            case "Quit":
                this.quit();
                break;
        }
    }

    /**
     * The menu has no timers or animation, so there is nothing to advance per frame.
     */
    @Override
    protected final void update(float deltaTime) {
    }

    @Override
    protected final void render(Graphics2D g) {
        for (Shape b : (List<Shape>) this.buttons) {
            b.draw(g);
        }
    }

    @Override
    protected final void onKey(KeyEvent e) {
        int keyCode = e.getKeyCode();

        if (keyCode == KeyEvent.VK_F) {
            // This cast holds only while the constructor keeps adding the background before any
            // other shape.
            Background background = ((Background) this.buttons.get(0));
            background.toggleImage();
        }
    }

    @Override
    protected final void onMouse(MouseEvent e) {
        IntSize pos = new IntSize(e.getX(), e.getY());

        // The loop does not stop at the first hit, so every shape containing the point gets
        // applyTo, including overlapping ones.
        for (Shape b : (List<Shape>) this.buttons) {
            if (b.contains(pos)) {
                b.applyTo(this);
            }
        }
    }

    @Override
    protected final void onResize(IntSize newSize) {
        for (Shape b : (List<Shape>) this.buttons) {
            // Each shape, the background included, gets the same full-window bounds from (0,0)
            // that it was built with, now at the new size.
            b.setBounds(new FloatVector(0.0f, 0.0f), new FloatVector(newSize));
        }

        // The loop reads newSize directly, so assigning the field afterwards changes nothing for
        // it.
        this.size = newSize;
    }
}
