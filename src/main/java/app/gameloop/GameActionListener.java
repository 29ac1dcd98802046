/*
 * Hands each action event it receives, such as a Swing timer tick, to the game window's tick
 * method.
 */
package app.gameloop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GameActionListener implements ActionListener {
  private GameWindow game;

  GameActionListener(GameWindow game) {
    this.game = game;
  }

  public final void actionPerformed(ActionEvent e) {
    this.game.tick();
  }
}
