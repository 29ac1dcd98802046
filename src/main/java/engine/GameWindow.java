/*
 * Hosts a stack of scenes in a window driven by the base loop and forwards each tick, frame, key
 * and mouse event and resize to whichever scene is current. pushScene and replaceScene keep
 * currentScene pointing at the stack top. Every forward is skipped while no scene has been pushed,
 * so a scene must be pushed before anything appears or reacts.
 */
package engine;

import app.gameloop.IntSize;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.Stack;

public final class GameWindow extends gameloop.BaseWindow {

    /**
     * Raw stack of scenes; after pushScene or replaceScene its top is the same object as
     * currentScene.
     */
    private Stack sceneStack = new Stack();
    private Scene currentScene;

    /**
     * Default 960x540 size, replaced by the constructor's size argument.
     */
    private IntSize screenSize = new IntSize(960, 540);

    public final IntSize getScreenSize() {
        return this.screenSize;
    }

    public final void pushScene(Scene s) {
        this.sceneStack.add(s);
        this.currentScene = s;
    }

    /**
     * Pops before pushing, so the stack must already hold a scene; on an empty stack pop throws
     * EmptyStackException.
     */
    public final void replaceScene(Scene s) {
        this.sceneStack.pop();
        this.sceneStack.push(s);
        this.currentScene = s;
    }

    public GameWindow(String title, IntSize size) {
        super(title, false, size);
        this.screenSize = size;
    }

    @Override
    protected final void update(long delta) {
        // Converts the loop's nanosecond delta to seconds, e.g. 16,666,667 ns gives about 0.0167
        // s.
        float deltaTime = delta / 1000000000f;

        if (this.currentScene != null) {
            this.currentScene.update(deltaTime);
        }
    }

    @Override
    protected final void render(Graphics2D g2d) {
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        if (this.currentScene != null) {
            this.currentScene.render(g2d);
        }
    }

    @Override
    protected final void onKeyPressed(KeyEvent e) {
    }

    @Override
    protected final void onKey(KeyEvent e) {
        if (this.currentScene != null) {
            this.currentScene.onKey(e);
        }
    }

    @Override
    protected final void onKeyReleased(KeyEvent e) {
    }

    @Override
    protected final void onMouse(MouseEvent e) {
        if (this.currentScene != null) {
            this.currentScene.onMouse(e);
        }
    }

    @Override
    protected final void onMouseClicked(MouseEvent e) {
    }

    @Override
    protected final void onMousePressed(MouseEvent e) {
    }

    @Override
    protected final void onMouseReleased(MouseEvent e) {
    }

    @Override
    protected final void onMouseMoved(MouseEvent e) {
    }

    @Override
    protected final void onMouseWheel(MouseWheelEvent e) {
    }

    @Override
    protected final void onResize(IntSize size) {
        // The stored screen size only changes while a scene is current, so a resize before the
        // first push keeps the constructor's size.
        if (this.currentScene != null) {
            this.screenSize = size;
            this.currentScene.onResize(size);
        }
    }
}
