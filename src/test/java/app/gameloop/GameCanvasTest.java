/*
 * Checks how GameCanvas routes paints and input to a GameWindow subclass, without showing anything
 * on screen. A throwing callback must be logged under its name and not passed on, shortcut key
 * releases must be filtered out, and a press must cancel that key's deferred release. A resize in
 * fullscreen must leave windowSize alone. Each test builds a fresh game and a canvas bound to it,
 * then compares the exact list of callbacks the game saw.
 */
package app.gameloop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * GameCanvas rules that run headless. The game only records which callbacks reach it. With no
 * frame to show the canvas size in, the resizing tests turn the shortcuts off.
 */
class GameCanvasTest {

  /**
   * Game that appends each callback's name to calls, with the key code or size where there is one,
   * so tests can compare the exact order; when throwing is set, each callback throws right after
   * recording.
   */
  static final class RecordingGame extends GameWindow {
    final List calls = new ArrayList();
    boolean throwing;

    RecordingGame() {
      // The 960x540 starting windowSize is what the resize test expects to be replaced by 800x600
      // while windowed.
      super("test", false, new IntSize(960, 540));
    }

    private void record(String callback) {
      this.calls.add(callback);
      if (this.throwing) {
        throw new IllegalStateException(callback);
      }
    }

    protected void update(long delta) { this.record("update"); }
    protected void draw(Graphics2D g) { this.record("draw"); }
    protected void onKeyTyped(KeyEvent e) { this.record("onKeyTyped"); }
    protected void onKeyPressed(KeyEvent e) { this.record("onKeyPressed " + e.getKeyCode()); }
    protected void onKeyReleased(KeyEvent e) { this.record("onKeyReleased " + e.getKeyCode()); }
    protected void onMouseClicked(MouseEvent e) { this.record("onMouseClicked"); }
    protected void onMousePressed(MouseEvent e) { this.record("onMousePressed"); }
    protected void onMouseReleased(MouseEvent e) { this.record("onMouseReleased"); }
    protected void onMouseDragged(MouseEvent e) { this.record("onMouseDragged"); }
    protected void onMouseMoved(MouseEvent e) { this.record("onMouseMoved"); }
    protected void onMouseWheelMoved(MouseWheelEvent e) { this.record("onMouseWheelMoved"); }
    protected void onResize(IntSize size) { this.record("onResize " + size); }
  }

  private final RecordingGame game = new RecordingGame();
  private final GameCanvas canvas = new GameCanvas(this.game);

  private KeyEvent key(int id, int keyCode) {
    return new KeyEvent(this.canvas, id, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED);
  }

  @Test
  void throwingCallbackIsLoggedWithItsNameAndNotPassedOn() {
    this.game.throwing = true;
    this.game.shortcutsEnabled = false;
    BufferedImage image = new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    // Paint takes the clip as the canvas size, so the expected calls begin with onResize (800,
    // 600) before draw.
    g.setClip(0, 0, 800, 600);
    PrintStream err = System.err;
    ByteArrayOutputStream log = new ByteArrayOutputStream();
    // Standard error is captured so the logged callback names and the exception class can be
    // searched after the calls.
    System.setErr(new PrintStream(log, true));
    try {
      this.canvas.paint(g);
      this.canvas.keyPressed(this.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_F));
      this.canvas.mouseClicked(new MouseEvent(this.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
    } finally {
      System.setErr(err);
    }
    assertEquals(Arrays.asList("onResize (800, 600)", "draw", "onKeyPressed " + KeyEvent.VK_F, "onMouseClicked"), this.game.calls);
    // The canvas logs the draw callback as onDraw, so that is the name searched for here, unlike
    // the recorded draw.
    for (String callback : new String[] {"onResize", "onDraw", "onKeyPressed", "onMouseClicked"}) {
      assertTrue(log.toString().contains(callback), callback);
    }
    assertTrue(log.toString().contains("IllegalStateException"));
  }

  @Test
  void shortcutReleasesDoNotReachTheGame() {
    // Shortcuts stay enabled in this test: releases of F12 and F11 are swallowed, while F passes
    // through to the game.
    this.canvas.keyReleased(this.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F12));
    this.canvas.keyReleased(this.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F11));
    this.canvas.keyReleased(this.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_F));
    assertEquals(Arrays.asList("onKeyReleased " + KeyEvent.VK_F), this.game.calls);
  }

  @Test
  void pressOfTheSameKeyCancelsTheDeferredRelease() throws Exception {
    // The pending releases are set up and the keys pressed on the Swing event thread, where key
    // events arrive.
    SwingUtilities.invokeAndWait(() -> {
      // As dispatchKeyEvent defers a release; auto-repeat then presses the same key again.
      this.canvas.pendingReleases.add(new KeyReleaseTimer(this.canvas, this.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A)));
      // Pressing A while A's release is pending cancels that release, so A reads as held rather
      // than released and pressed again.
      this.canvas.keyPressed(this.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_A));
      this.canvas.pendingReleases.add(new KeyReleaseTimer(this.canvas, this.key(KeyEvent.KEY_RELEASED, KeyEvent.VK_A)));
      // Pressing B leaves the second pending A release in place; it is expected to fire after B's
      // press.
      this.canvas.keyPressed(this.key(KeyEvent.KEY_PRESSED, KeyEvent.VK_B));
    });
    // The sleep lets the remaining release timer fire; the empty invokeAndWait then drains the
    // event queue so that release is recorded before the assertions.
    Thread.sleep(100);
    SwingUtilities.invokeAndWait(() -> { });
    assertEquals(Arrays.asList("onKeyPressed " + KeyEvent.VK_A, "onKeyPressed " + KeyEvent.VK_B, "onKeyReleased " + KeyEvent.VK_A), this.game.calls);
    assertTrue(this.canvas.pendingReleases.isEmpty());
  }

  @Test
  void resizeInFullscreenKeepsTheLastWindowedSize() {
    this.game.shortcutsEnabled = false;
    this.canvas.resize(800, 600);
    // Once fullscreen, a resize still updates canvasSize and calls onResize, but no longer writes
    // windowSize.
    this.game.fullscreen = true;
    this.canvas.resize(1280, 800);
    assertEquals(new IntSize(800, 600), this.game.windowSize);
    assertEquals(new IntSize(1280, 800), this.game.canvasSize);
    assertEquals(Arrays.asList("onResize (800, 600)", "onResize (1280, 800)"), this.game.calls);
  }
}
