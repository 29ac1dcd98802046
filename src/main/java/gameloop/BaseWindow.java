package gameloop;

import app.gameloop.GameWindow;
import app.gameloop.IntSize;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Base of the engine's window. It holds an app.gameloop.GameWindow and forwards its callbacks to
 * the hooks below: a key press goes to onKeyPressed then onKey, a click to onMouseClicked then
 * onMouse. Typed keys and drags have no hook.
 */
public abstract class BaseWindow {
  private GameWindow loop;

  public BaseWindow(String title, boolean fullscreen, IntSize size) {
    this.loop = new GameWindow(title, fullscreen, size) {
      protected final void update(long delta) { BaseWindow.this.update(delta); }
      protected final void draw(Graphics2D g) { BaseWindow.this.render(g); }
      protected final void onKeyTyped(KeyEvent e) { }
      protected final void onKeyPressed(KeyEvent e) {
        BaseWindow.this.onKeyPressed(e);
        BaseWindow.this.onKey(e);
      }
      protected final void onKeyReleased(KeyEvent e) { BaseWindow.this.onKeyReleased(e); }
      protected final void onMouseClicked(MouseEvent e) {
        BaseWindow.this.onMouseClicked(e);
        BaseWindow.this.onMouse(e);
      }
      protected final void onMousePressed(MouseEvent e) { BaseWindow.this.onMousePressed(e); }
      protected final void onMouseReleased(MouseEvent e) { BaseWindow.this.onMouseReleased(e); }
      protected final void onMouseDragged(MouseEvent e) { }
      protected final void onMouseMoved(MouseEvent e) { BaseWindow.this.onMouseMoved(e); }
      protected final void onMouseWheelMoved(MouseWheelEvent e) { BaseWindow.this.onMouseWheel(e); }
      protected final void onResize(IntSize size) { BaseWindow.this.onResize(size); }
    };
  }

  /** Starts the loop: opens the window and the timer. */
  public final void run() {
    this.loop.start();
  }

  public final void stop() {
    this.loop.stop();
  }

  protected abstract void update(long delta);

  protected abstract void render(Graphics2D g2d);

  protected abstract void onKeyPressed(KeyEvent e);

  protected abstract void onKey(KeyEvent e);

  protected abstract void onKeyReleased(KeyEvent e);

  protected abstract void onMouse(MouseEvent e);

  protected abstract void onMouseClicked(MouseEvent e);

  protected abstract void onMousePressed(MouseEvent e);

  protected abstract void onMouseReleased(MouseEvent e);

  protected abstract void onMouseMoved(MouseEvent e);

  protected abstract void onMouseWheel(MouseWheelEvent e);

  protected abstract void onResize(IntSize size);
}
