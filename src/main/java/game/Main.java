package game;

import app.gameloop.IntSize;
import engine.GameWindow;

public class Main {

    /**
     * Application entry point.
     * Creates the game window and pushes the initial scene (MenuScene).
     */
    public static void main(String[] args) {
        // Sizes the first scene from the window's reported screen size instead of reusing the
        // literal passed to the window.
        GameWindow window = new GameWindow("Tic-Tac-Toe", new IntSize(960, 540));
        window.pushScene(new MenuScene(window.getScreenSize(), window));
        window.run();
    }
}
