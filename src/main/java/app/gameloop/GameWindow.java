package app.gameloop;

import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.KeyboardFocusManager;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * Hosts the loop in a Swing frame: the canvas receives the input and the paints, and a Swing timer
 * ticks the game about 60 times a second.
 */
public abstract class GameWindow extends GameLoop {
  JFrame frame;
  IntSize canvasSize;

  private String title;
  private GameCanvas canvas;
  private Timer timer;
  private long lastTick;

  public GameWindow(String title, boolean fullscreen, IntSize windowSize) {
    super(fullscreen, windowSize);
    this.title = title;
  }

  final void onStart() {
    this.frame = new JFrame(this.title);
    this.frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    this.canvas = new GameCanvas(this);
    this.canvas.addMouseListener(this.canvas);
    this.canvas.addMouseMotionListener(this.canvas);
    this.canvas.addMouseWheelListener(this.canvas);
    this.canvas.addComponentListener(this.canvas);
    KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.canvas);

    this.frame.add(this.canvas);
    // Sizes the frame: fullscreen, or the canvas at windowSize.
    this.onFullscreenChanged();
    this.frame.setVisible(true);

    this.lastTick = System.nanoTime();
    this.timer = new Timer(1000 / 60, new GameActionListener(this));
    this.timer.start();
  }

  final void onStop() {
    this.timer.stop();
    this.canvas.unregisterListeners();
    this.frame.dispose();
  }

  /**
   * Advances the game by the nanoseconds since the previous tick, then repaints the canvas.
   */
  final void tick() {
    long now = System.nanoTime();
    long delta = now - this.lastTick;
    this.lastTick = now;
    try {
      this.update(delta);
    } catch (Throwable ex) {
      this.logError("update", ex);
    }
    this.canvas.repaint();
  }

  final void onFullscreenChanged() {
    GraphicsDevice device = this.frame.getGraphicsConfiguration().getDevice();
    if (this.fullscreen) {
      device.setFullScreenWindow(this.frame);
    } else {
      device.setFullScreenWindow(null);
      this.canvas.setPreferredSize(new Dimension(this.windowSize.width, this.windowSize.height));
      this.frame.pack();
    }
  }

  final void logError(String callback, Throwable ex) {
    System.err.println("Error in " + callback + ":");
    ex.printStackTrace();
  }

  final void showCanvasSize() {
    this.frame.setTitle(this.title + " " + this.canvasSize);
  }

  final void showPropertiesAndDebug() {
    String properties = "running: " + this.running + "\nfullscreen: " + this.fullscreen
        + "\nwindowSize: " + this.windowSize + "\ncanvasSize: " + this.canvasSize;
    JOptionPane.showMessageDialog(this.frame, properties, "Debug", JOptionPane.PLAIN_MESSAGE);
    // Keys reach the game only while the frame is focused; hand the focus back from the dialog.
    this.frame.requestFocus();
  }
}
