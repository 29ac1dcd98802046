/*
 * Holds one key release for about 5 ms, then sends it to the canvas unless a new press of the same
 * key cancels it first.
 */
package app.gameloop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

final class KeyReleaseTimer implements ActionListener {
  private boolean released;
  private KeyEvent keyEvent;
  private Timer timer;

  private GameCanvas canvas;

  public KeyReleaseTimer(GameCanvas canvas, KeyEvent keyEvent) {
    this.canvas = canvas;
    this.released = false;
    this.keyEvent = keyEvent;
    // The timer repeats every 5 ms, but the first tick calls release, which stops it.
    this.timer = new Timer(5, this);
    this.timer.start();
  }

  public final int getKeyCode() { return this.keyEvent.getKeyCode(); }

  public final void release() {
    this.released = true;
    this.timer.stop();
    this.canvas.pendingReleases.remove(this);
  }

  public final void actionPerformed(ActionEvent e) {
    // A tick already queued before release stopped the timer is dropped here.
    if (this.released) {
      return;
    }
    // Releasing first removes this timer from the pending list before the game sees the release.
    this.release();
    this.canvas.keyReleased(this.keyEvent);
  }
}
