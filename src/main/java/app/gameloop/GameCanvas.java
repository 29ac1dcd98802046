/*
 * Swing component that draws the game and turns keyboard, mouse and resize events into calls on
 * the owning game window. Each game callback runs inside a try block, and any throwable is passed
 * to logError with the callback name, so a failing handler does not stop event dispatch. Key
 * presses come through the global key dispatcher, while each release is held briefly in a
 * KeyReleaseTimer. A new press of the same key cancels the held release, so an auto-repeat release
 * and press pair never reaches the game. F12 and F11 act as shortcuts while shortcutsEnabled is
 * set, and their events are not passed to the game.
 */
package app.gameloop;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

final class GameCanvas extends JComponent implements KeyEventDispatcher, ComponentListener, KeyListener, MouseListener, MouseMotionListener, MouseWheelListener {
  private GameWindow game;

  /**
   * Set until the first resize, so the first paint can take its size from the clip bounds.
   */
  private boolean needsResize = true;
  /**
   * Latch that lets a held F11, which auto-repeats presses, toggle fullscreen only once until it
   * is released.
   */
  private boolean fullscreenKeyReady = true;

  /**
   * Releases waiting on their timer; a timer removes itself from this list when it fires or is
   * cancelled.
   */
  List pendingReleases = new ArrayList();

  public GameCanvas(GameWindow game) {
    super();
    this.game = game;

    this.setDoubleBuffered(true);
    this.setOpaque(true);
  }

  /**
   * Removes this canvas as a mouse, wheel and component listener and as a key dispatcher, after
   * which no events reach the game through it.
   */
  final void unregisterListeners() {
    this.removeMouseListener(this);
    this.removeMouseMotionListener(this);
    this.removeMouseWheelListener(this);
    this.removeComponentListener(this);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
  }

  /**
   * Clearing the flag first keeps later paints from resizing again from their clip bounds.
   */
  public final void resize(int w, int h) {
    this.needsResize = false;
    IntSize size = new IntSize(w, h);
    this.game.canvasSize = size;
    if (this.game.shortcutsEnabled) {
      this.game.showCanvasSize();
    }
    // windowSize only changes in windowed mode, so it keeps the last size seen before going
    // fullscreen.
    if (!this.game.fullscreen) {
      this.game.windowSize = size;
    }

    try {
      this.game.onResize(size);
    } catch (Throwable ex) {
      this.game.logError("onResize", ex);
    }
  }

  /**
   * Events are ignored unless the frame has focus and the event is not yet consumed; returning
   * true stops further dispatch of that key event.
   */
  public final boolean dispatchKeyEvent(KeyEvent e) {
    if (!this.game.frame.isFocused() || (e.isConsumed())) {
      return false;
    }

    switch (e.getID()) {
      case KeyEvent.KEY_PRESSED:  this.keyPressed(e); return true;
      // The release is deferred: the timer calls keyReleased about 5 ms later unless the same key
      // is pressed first.
      case KeyEvent.KEY_RELEASED: { this.pendingReleases.add(new KeyReleaseTimer(this, e)); return true; }
      case KeyEvent.KEY_TYPED:    this.keyTyped(e); return true;
    }
    return false;
  }

  public final void paint(Graphics g) {
    Rectangle clip = g.getClipBounds();
    // Only the clip rectangle is cleared before the game draws.
    g.clearRect(clip.x, clip.y, clip.width, clip.height);

    if (this.needsResize) {
      this.resize(clip.width, clip.height);
    }
    try {
      // draw
      this.game.draw((Graphics2D) g);
    } catch (Throwable ex) {
      this.game.logError("onDraw", ex);
    }
  }

  public final void keyTyped(KeyEvent e) {
    try {
      // keyTyped
      this.game.onKeyTyped(e);
    } catch (Throwable ex) {
      this.game.logError("onKeyTyped", ex);
    }
  }

  public final void keyPressed(KeyEvent e) {
    final int count = this.pendingReleases.size();
    final int keyCode = e.getKeyCode();
    // parcours à rebours : release() retire l'élément de la liste
    for (int i = count - 1 ; i >= 0 ; i--) {
      KeyReleaseTimer r = (KeyReleaseTimer) this.pendingReleases.get(i);
      if (keyCode == r.getKeyCode()) {
        r.release();
      }
    }

    if (this.game.shortcutsEnabled) {
      // ouverture du panneau de déverminage
      if (e.getKeyCode() == KeyEvent.VK_F12) {
        this.game.showPropertiesAndDebug();
        return;
      }

      // bascule en mode fenêtré ou en plein-écran
      if (e.getKeyCode() == KeyEvent.VK_F11) {
        // Only the first F11 press toggles; the latch stays false until keyReleased sees F11.
        if (this.fullscreenKeyReady) {
          this.fullscreenKeyReady = false;
          boolean nextFullscreen = !this.game.fullscreen;
          if (nextFullscreen != this.game.fullscreen) {
            this.game.fullscreen = nextFullscreen;
            this.game.onFullscreenChanged();
          }
        }
        return;
      }
    }

    try {
      // keyPressed
      this.game.onKeyPressed(e);
    } catch (Throwable ex) {
      this.game.logError("onKeyPressed", ex);
    }
  }

  /**
   * Reached from a KeyReleaseTimer, not straight from the dispatcher.
   */
  public final void keyReleased(KeyEvent e) {
    if (this.game.shortcutsEnabled) {
      switch (e.getKeyCode()) {
        // le relâchement de F12 n'est pas transmis au jeu
        case KeyEvent.VK_F12: { } return;
        // Réactive la possibilité de changer de mode après avoir relâché la touche
        case KeyEvent.VK_F11: { this.fullscreenKeyReady = true; } return;
      }
    }

    try {
      // keyReleased
      this.game.onKeyReleased(e);
    } catch (Throwable ex) {
      this.game.logError("onKeyReleased", ex);
    }
  }

  public final void mouseClicked(MouseEvent e) {
    try {
      // mouseClicked
      this.game.onMouseClicked(e);
    } catch (Throwable ex) {
      this.game.logError("onMouseClicked", ex);
    }
  }

  public final void mousePressed(MouseEvent e) {
    try {
      // mousePressed
      this.game.onMousePressed(e);
    } catch (Throwable ex) {
      this.game.logError("onMousePressed", ex);
    }
  }

  public final void mouseReleased(MouseEvent e) {
    try {
      // mouseReleased
      this.game.onMouseReleased(e);
    } catch (Throwable ex) {
      this.game.logError("onMouseReleased", ex);
    }
  }

  public final void mouseEntered(MouseEvent e) { }

  public final void mouseExited(MouseEvent e) { }

  public final void mouseDragged(MouseEvent e) {
    try {
      // mouseDragged
      this.game.onMouseDragged(e);
    } catch (Throwable ex) {
      this.game.logError("onMouseDragged", ex);
    }
  }

  public final void mouseMoved(MouseEvent e) {
    try {
      // mouseMoved
      this.game.onMouseMoved(e);
    } catch (Throwable ex) {
      this.game.logError("onMouseMoved", ex);
    }
  }

  public final void mouseWheelMoved(MouseWheelEvent e) {
    try {
      // mouseWheelMoved
      this.game.onMouseWheelMoved(e);
    } catch (Throwable ex) {
      this.game.logError("onMouseWheelMoved", ex);
    }
  }

  /**
   * Uses the component's full size, unlike paint, which uses the clip bounds.
   */
  public final void componentResized(ComponentEvent e) {
    Dimension size = e.getComponent().getSize();
    this.resize(size.width, size.height);
  }

  public final void componentMoved(ComponentEvent e) { }

  public final void componentShown(ComponentEvent e) { }

  public final void componentHidden(ComponentEvent e) { }
}
