/*
 * Plays whole games of tic-tac-toe through the engine window without showing it. Clicks and key
 * presses go straight to onMouse and onKey, time passes through update in nanoseconds, and each
 * frame is rendered into an image whose pixels are searched for colours. Scene state is read by
 * reflection from private fields: the current scene, its sprite list and the sprite texts. Each
 * test starts from a fresh window with the menu pushed, and most begin by clicking Start.
 */
package engine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.gameloop.IntSize;

import game.BoardScene;
import game.MenuScene;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives engine.GameWindow with the game's scenes the way the loop does, at 960x540. Cell index is
 * i * 3 + j, i counting columns from the left and j rows from the top.
 */
class TicTacToeTest {
    /**
     * These are click points for the cell centres at 960x540, indexed by column and by row. Each x
     * is its y plus 420, which is 960 − 540, because the board is a square flush with the right
     * edge, as the 1200x600 note below describes.
     */
    private static final int[] CELL_X = {514, 692, 871};
    private static final int[] CELL_Y = {94, 272, 451};
    private static final Color RED = PaintColor.red().getColor();
    private static final Color BLUE = PaintColor.blue().getColor();
    /**
     * Yellow is the clock colour expected between the blue at 6.0 s and the red at 2.5 s.
     */
    private static final Color YELLOW = new Color(255, 255, 0);

    private GameWindow window;

    @BeforeEach
    void start() {
        // As game.Main starts it.
        this.window = new GameWindow("Tic-Tac-Toe", new IntSize(960, 540));
        this.window.pushScene(new MenuScene(this.window.getScreenSize(), this.window));
    }

    @Test
    void menuShowsBackgroundPlayersAndButtons() {
        BufferedImage image = this.render(960, 540);
        // A fresh TYPE_INT_RGB image is black, so a corner that is not black shows the background
        // image was painted.
        assertFalse(this.has(image, 0, 0, 5, 5, Color.BLACK), "background image");
        assertTrue(this.has(image, 0, 150, 320, 440, RED), "Player 1 and X");
        assertTrue(this.has(image, 640, 150, 960, 440, BLUE), "Player 2 and O");
        assertTrue(this.has(image, 350, 150, 610, 440, Color.ORANGE), "Start and Quit");
    }

    @Test
    void startOpensTheBoard() {
        this.startGame();
        assertTrue(this.top() instanceof BoardScene);
        BufferedImage image = this.render(960, 540);
        assertEquals("Player 1", this.text(5));
        assertEquals("10.0", this.text(6));
        assertTrue(this.has(image, 84, 94, 294, 283, RED), "turn mark X");
        assertTrue(this.has(image, 84, 290, 340, 540, Color.ORANGE), "Time Left, Reset, Menu, Quit");
        assertFalse(image.getRGB(CELL_X[1], CELL_Y[1]) == image.getRGB(5, 5), "grid cell");
    }

    @Test
    void moveMarksTheCellAndPassesTheTurn() {
        this.startGame();
        // Four seconds pass before the move, yet Player 2's clock reads 10.0, so a move restarts
        // the clock.
        this.elapse(4f);
        this.play(0);
        BufferedImage image = this.render(960, 540);
        assertTrue(this.cellHas(image, 0, RED));
        assertEquals("Player 2", this.text(5));
        assertEquals("10.0", this.text(6));

        this.play(3);
        image = this.render(960, 540);
        assertTrue(this.cellHas(image, 3, BLUE));
        assertFalse(this.cellHas(image, 3, RED));
        assertEquals("Player 1", this.text(5));
    }

    @Test
    void clickOnOccupiedCellChangesNothing() {
        this.startGame();
        this.play(0);
        // The second click on cell 0 is Player 2's. It is rejected, so Player 2 keeps the turn and
        // the clock runs on from 10 − 2 = 8.0.
        this.elapse(2f);
        this.play(0);
        BufferedImage image = this.render(960, 540);
        assertFalse(this.cellHas(image, 0, BLUE));
        assertEquals("Player 2", this.text(5));
        assertEquals("8.0", this.text(6));
    }

    @Test
    void winEndsTheGame() {
        this.startGame();
        // Player 1 takes cells 0, 1 and 2, the left column, while Player 2 holds only 3 and 4.
        this.play(0, 3, 1, 4, 2);
        this.render(960, 540);
        assertEquals("Player 1", this.text(5));
        assertEquals("Wins!", this.text(7));
        assertEquals(RED, this.sprite(7).paint.getColor());

        // After a win, three more seconds and a click on cell 8 change neither the clock nor the
        // board.
        this.elapse(3f);
        this.play(8);
        BufferedImage image = this.render(960, 540);
        assertEquals("10.0", this.text(6), "clock stopped");
        assertFalse(this.cellHas(image, 8, BLUE) || this.cellHas(image, 8, RED), "no move after the end");
    }

    @Test
    void everyLineWinsForEitherPlayer() {
        // The eight lines are three columns, three rows and two diagonals, in the i * 3 + j
        // indexing.
        int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
        for (int[] line : lines) {
            // others holds the six cells off the line, in ascending order. Player 2 plays two of
            // them in the first game, and Player 1 plays three in the second.
            int[] others = new int[6];
            int count = 0;
            for (int cell = 0; cell < 9; ++cell) {
                if (cell != line[0] && cell != line[1] && cell != line[2]) {
                    others[count++] = cell;
                }
            }
            // Player 1's three other cells must not make a line of their own.
            for (int[] other : lines) {
                if (other[0] == others[0] && other[1] == others[1] && other[2] == others[2]) {
                    others[2] = others[3];
                }
            }
            String name = line[0] + "-" + line[1] + "-" + line[2];

            // Each game gets a fresh window and menu, because the previous game has ended.
            this.start();
            this.startGame();
            this.play(line[0], others[0], line[1], others[1], line[2]);
            this.render(960, 540);
            assertEquals("Player 1 Wins!", this.text(5) + " " + this.text(7), name);

            this.start();
            this.startGame();
            this.play(others[0], line[0], others[1], line[1], others[2], line[2]);
            this.render(960, 540);
            assertEquals("Player 2 Wins!", this.text(5) + " " + this.text(7), name);
            assertEquals(BLUE, this.sprite(7).paint.getColor(), name);
        }
    }

    @Test
    void fullBoardIsDrawUnlessTheLastMoveMakesALine() {
        this.startGame();
        // Player 1 ends with 0, 1, 5, 6, 7 and Player 2 with 2, 3, 4, 8; no line is complete, so
        // the full board is a draw.
        this.play(0, 3, 6, 4, 1, 2, 7, 8, 5);
        this.render(960, 540);
        assertEquals("It's a Draw!", this.text(5) + " " + this.text(7));

        this.start();
        this.startGame();
        // The ninth move, cell 6, completes Player 1's diagonal 2-4-6, so a line wins even though
        // the board is full.
        this.play(0, 1, 2, 3, 7, 5, 4, 8, 6);
        this.render(960, 540);
        assertEquals("Player 1 Wins!", this.text(5) + " " + this.text(7));
    }

    @Test
    void turnClockCountsDownAndPassesTheTurnAtZero() {
        this.startGame();
        // Traced: after 4 s the clock shows 6.0 in blue; after 4.5 s it is yellow; after 7.5 s it
        // shows 2.5 in red, still on Player 1's turn; after 10.5 s the turn has passed to Player 2
        // with a fresh 10.0.
        this.elapse(4f);
        this.render(960, 540);
        assertEquals("6.0", this.text(6));
        assertEquals(BLUE, this.sprite(6).paint.getColor());

        this.elapse(0.5f);
        this.render(960, 540);
        assertEquals(YELLOW, this.sprite(6).paint.getColor());

        this.elapse(3f);
        this.render(960, 540);
        assertEquals("2.5", this.text(6));
        assertEquals(RED, this.sprite(6).paint.getColor());
        assertEquals("Player 1", this.text(5));

        this.elapse(3f);
        this.render(960, 540);
        assertEquals("Player 2", this.text(5));
        assertEquals("10.0", this.text(6));
    }

    @Test
    void resetAndMenuButtons() {
        this.startGame();
        this.play(0);
        Scene board = this.top();
        // Reset, in the left panel, must replace the board scene with a new instance and an empty
        // board.
        this.click(189, 378);
        assertTrue(this.top() instanceof BoardScene);
        assertNotSame(board, this.top());
        BufferedImage image = this.render(960, 540);
        assertFalse(this.cellHas(image, 0, RED), "fresh board");
        assertEquals("Player 1", this.text(5));

        this.click(189, 432);
        assertTrue(this.top() instanceof MenuScene);
    }

    @Test
    void keyFTogglesTheBackground() {
        // Runs once on the menu and once on the board; each F press switches between a plain black
        // background and the image.
        for (int scene = 0; scene < 2; ++scene) {
            if (scene == 1) {
                this.startGame();
            }
            this.key(KeyEvent.VK_F);
            assertEquals(Color.BLACK.getRGB(), this.render(960, 540).getRGB(5, 5));
            this.key(KeyEvent.VK_F);
            assertFalse(Color.BLACK.getRGB() == this.render(960, 540).getRGB(5, 5));
        }
    }

    @Test
    void resizeLaysTheBoardOutAgain() {
        this.startGame();
        // onResize is called directly, the same hook BaseWindow forwards a canvas resize to.
        this.window.onResize(new IntSize(1200, 600));
        // At 1200x600 the board is the square (600, 0)-(1200, 600) and cell 0 spans (615, 15)-(795, 195),
        // centred on (705, 105); (780, 105) lies between two cells of the 960x540 layout.
        this.click(780, 105);
        BufferedImage image = this.render(1200, 600);
        // The X mark is looked for in the middle of the new cell 0, well inside its (615,
        // 15)-(795, 195) span.
        assertTrue(this.has(image, 645, 45, 765, 165, RED));
        assertEquals("Player 2", this.text(5));
    }

    private void startGame() {
        // (480, 202) is the Start button on the 960x540 menu.
        this.click(480, 202);
    }

    private void play(int... cells) {
        for (int cell : cells) {
            // cell / 3 picks the column and cell % 3 the row; cell 5, for example, is clicked at
            // (692, 451).
            this.click(CELL_X[cell / 3], CELL_Y[cell % 3]);
        }
    }

    private void click(int x, int y) {
        // A JPanel serves as the event source, since the window has no canvas here; each click is
        // button 1 at (x, y).
        this.window.onMouse(new MouseEvent(new JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, MouseEvent.BUTTON1));
    }

    private void key(int keyCode) {
        this.window.onKey(new KeyEvent(new JPanel(), KeyEvent.KEY_PRESSED, 0, 0, keyCode, KeyEvent.CHAR_UNDEFINED));
    }

    private void elapse(float seconds) {
        // Seconds become the nanosecond delta that update takes, so 0.5 s is 500,000,000.
        this.window.update((long) (seconds * 1e9));
    }

    private BufferedImage render(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        this.window.render(g);
        g.dispose();
        return image;
    }

    private boolean cellHas(BufferedImage image, int cell, Color colour) {
        int x = CELL_X[cell / 3];
        int y = CELL_Y[cell % 3];
        // A cell counts as marked when the colour appears anywhere in the 120-pixel square around
        // its centre.
        return this.has(image, x - 60, y - 60, x + 60, y + 60, colour);
    }

    private boolean has(BufferedImage image, int x0, int y0, int x1, int y1, Color colour) {
        for (int x = x0; x < x1; ++x) {
            for (int y = y0; y < y1; ++y) {
                if (image.getRGB(x, y) == colour.getRGB()) {
                    return true;
                }
            }
        }
        return false;
    }

    private Scene top() {
        return (Scene) this.field(this.window, "currentScene");
    }

    /** Board sprites: 5 the player label, 6 the time label, 7 the turn mark or the message. */
    private Shape sprite(int index) {
        return (Shape) ((List) this.field(this.top(), "sprites")).get(index);
    }

    private String text(int index) {
        return (String) this.field(this.sprite(index), "text");
    }

    private Object field(Object object, String name) {
        try {
            // getDeclaredField searches only the runtime class, not its superclasses; a missing
            // field becomes an AssertionError that fails the test.
            Field field = object.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
