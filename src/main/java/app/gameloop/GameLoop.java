package app.gameloop;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * GameLoop à utiliser comme base pour les jeux basiques. Suit automatiquement la
 * taille de la fenêtre et implémente des raccourcis basiques (F12 pour le panneau de
 * déverminage et F11 pour basculer entre le mode fenêtré et le plein-écran).
 */
public abstract class GameLoop {
  boolean fullscreen;
  /**
   * Last size seen in windowed mode; resizes made while fullscreen leave it unchanged.
   */
  IntSize windowSize;

  GameLoop(boolean fullscreen, IntSize windowSize) {
    this.fullscreen = fullscreen;
    this.windowSize = windowSize;
  }

  /**
   * Appelé après un changement du mode plein-écran
   */
  abstract void onFullscreenChanged();

  /**
   * Appelé au démarrage de la boucle
   */
  abstract void onStart();

  /**
   * Appelé à l'arrêt de la boucle
   */
  abstract void onStop();

  /** Code de mise à jour du jeu */
  protected abstract void update(long delta);

  /** Code exécuté à chaque frame */
  protected abstract void draw(Graphics2D g);

  /** Code exécuté associé à un évènement clavier */
  protected abstract void onKeyTyped(KeyEvent e);

  /** Code exécuté associé à un évènement clavier */
  protected abstract void onKeyPressed(KeyEvent e);

  /** Code exécuté associé à un évènement clavier */
  protected abstract void onKeyReleased(KeyEvent e);

  /** Code exécuté associé à un évènement souris */
  protected abstract void onMouseClicked(MouseEvent e);

  /** Code exécuté associé à un évènement souris */
  protected abstract void onMousePressed(MouseEvent e);

  /** Code exécuté associé à un évènement souris */
  protected abstract void onMouseReleased(MouseEvent e);

  /** Code exécuté associé à un évènement souris */
  protected abstract void onMouseDragged(MouseEvent e);

  /** Code exécuté associé à un évènement souris */
  protected abstract void onMouseMoved(MouseEvent e);

  /** Code exécuté associé à un évènement souris */
  protected abstract void onMouseWheelMoved(MouseWheelEvent e);

  /** Code exécuté associé à un redimensionnement de la fenêtre */
  protected abstract void onResize(IntSize size);

  /**
   * Volatile so that a change made on one thread is seen by the others.
   */
  volatile boolean running = false;

  /**
   * Repeated calls do nothing while running, and the flag is set before onStart runs.
   */
  public final void start() {
    if (!this.running) {
      this.running = true;

      // onStart
      this.onStart();
    }
  }

  /**
   * onStop runs while running is still true; the flag is cleared only afterwards.
   */
  public final void stop() {
    if (this.running) {
      
      // onStop
      this.onStop();
      
      this.running = false;
    }
  }

  static final IntSize RESOLUTION;

  static {
    RESOLUTION = new IntSize(960, 540);
  }

  /**
   * When false, F11 and F12 reach the game like any other key, and resizes do not show the canvas
   * size.
   */
  boolean shortcutsEnabled = true;
}
