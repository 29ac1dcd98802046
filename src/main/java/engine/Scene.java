/*
 * Base for screens that the window updates, renders and feeds key, mouse and resize events, with
 * helpers to end the program or replace itself on the window's scene stack.
 */
package engine;

import app.gameloop.IntSize;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class Scene {
    protected IntSize size;
    protected GameWindow window;

    public Scene(IntSize size, GameWindow window) {
        this.size = size;
        this.window = window;
    }

    /**
     * Stops the window loop first, then ends the JVM with status 0.
     */
    public final void quit() {
        this.window.stop();
        System.exit(0);
    }

    /**
     * Replaces the stack top, so the calling scene is dropped rather than kept beneath the new
     * one.
     */
    public final void switchTo(Scene scene) {
        this.window.replaceScene(scene);
    }

    public abstract void onButtonClicked(String text);

    protected abstract void update(float deltaTime);

    protected abstract void render(Graphics2D g2d);

    protected abstract void onKey(KeyEvent e);

    protected abstract void onMouse(MouseEvent e);

    protected abstract void onResize(IntSize size);
}
