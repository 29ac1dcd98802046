package game;

import app.gameloop.FloatVector;
import app.gameloop.IntSize;

import engine.GameWindow;
import engine.PaintColor;
import engine.Scene;
import engine.Shape;

import shapes.Background;
import shapes.Circle;
import shapes.Label;
import shapes.Panel;

import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Scene that contains the game's board.
 */
public final class BoardScene extends Scene {

    /** Number of cells in each row, column or diagonal. */
    private int gridSize;

    /** Flag that indicates whether the first player won. */
    private boolean playerOneWon;

    /** Flag that indicates whether the second player won. */
    private boolean playerTwoWon;

    /** Flag that indicates whether the game was over. */
    private boolean over;

    /** Array of {@code int} that indicates the players' moves.
     *  X=1
     *  O=0
     *  Empty cell=-1
     * */
    private int[] cells;

    /** Flag that indicates whether the board was not full yet. */
    private boolean hasEmptyCell;

    /** Remaining time for the current turn in seconds. */
    private float timeLeft;

    /** Flag that indicates which player's turn it is. */
    private boolean playerOneTurn;

    /** List of regular {@code Shape}s that are present in this scene. */
    private List sprites;

    /**
     * List of {@code Panel}s that represent the cells of
     * the board and are interactable.
     * */
    private List cellSprites;

    /**
     * Contains the top-left vertex and the size of the board's
     * bounding rectangle, in this order.
     * */
    private List bounds;

    /**
     * Builds a fresh game with every cell empty (-1), player one to move and 10 seconds on the
     * clock.
     */
    public BoardScene(final IntSize SCREEN_SIZE, int N, GameWindow window) {
        super(SCREEN_SIZE, window);
        this.gridSize = 3;
        this.hasEmptyCell = true;
        this.timeLeft = 10.0f;
        this.playerOneTurn = true;
        // One int per cell, indexed i * gridSize + j; -1 marks empty, so it never matches X (1) or
        // O (0).
        this.cells = new int[this.gridSize * this.gridSize];
        Arrays.fill(this.cells, -1);

        // Initialise the board (grid)
        this.bounds = this.computeScreenBounds();
        this.cellSprites = new ArrayList();
        FloatVector cellSize = new FloatVector(0.3f, 0.3f);

        // The outer index i sets the horizontal offset, so panel index i * gridSize + j matches
        // the index onMouse uses for cells. Offsets step by 0.33 with size 0.3, so the third panel
        // spans 0.685 to 0.985 of the board.
        for (int i = 0; i < this.gridSize; ++i) {
            for (int j = 0; j < this.gridSize; ++j) {
                this.cellSprites.add(
                        new Panel(
                                new FloatVector(0.025f + i * 0.33f, 0.025f + j * 0.33f),
                                cellSize,
                                (FloatVector) this.bounds.get(0),
                                (FloatVector) this.bounds.get(1),
                                1.0f));
            }
        }

        this.sprites = new ArrayList();
        // Labels live in the strip beside the board, which is derived from the board bounds.
        List newBounds = this.computeBounds(this.bounds);
        Background background = new Background(
                new FloatVector(0.0f, 0.0f),
                new FloatVector(this.size),
                true);
        Label reset = new Label(
                new FloatVector(0.2f, 0.65f),
                new FloatVector(0.5f, 0.1f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                "Reset");
        Label menu = new Label(
                new FloatVector(0.2f, 0.75f),
                new FloatVector(0.5f, 0.1f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                "Menu");
        Label quit = new Label(
                new FloatVector(0.2f, 0.85f),
                new FloatVector(0.5f, 0.1f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                "Quit");
        Label timeStrLabel = new Label(
                new FloatVector(0.18f, 0.54f),
                new FloatVector(0.4f, 0.1f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                "Time Left:");
        Label timeLabel = new Label(
                new FloatVector(0.6f, 0.54f),
                new FloatVector(0.2f, 0.1f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                Float.toString(this.timeLeft));
        Label playerStrLabel = new Label(
                new FloatVector(0.2f, 0.05f),
                new FloatVector(0.5f, 0.1f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                "Player 1");
        // Placeholder for index 7; the first render call removes it and appends the real turn
        // indicator.
        Circle indicator = new Circle(new FloatVector(0.25f, 0.15f),
                new FloatVector(0.5f, 0.35f),
                new FloatVector(0.0f, 0.0f),
                (FloatVector) newBounds.get(1),
                1.0f);
        // Other methods depend on this order by index: 0 is the background (onKey, onResize), 5
        // the player label, 6 the time label and 7 the indicator that render replaces every frame.
        // Inserting a sprite earlier shifts those indices.
        this.sprites.add(background);
        this.sprites.add(reset);
        this.sprites.add(menu);
        this.sprites.add(quit);
        this.sprites.add(timeStrLabel);
        this.sprites.add(playerStrLabel);
        this.sprites.add(timeLabel);
        this.sprites.add(indicator);
    }

    /**
     * Creates a {@code Label} that displays a message to the user.
     * @param str the message to display
     * @return the {@code Label} that displays the message
     * */
    private Label createMessage(String str) {
        // Uses the same slot as the player-two circle in render, so the X, the O and the result
        // message all appear in one place.
        List newBounds = this.computeBounds(this.bounds);
        Label label = new Label(
                new FloatVector(0.2f, 0.175f),
                new FloatVector(0.5f, 0.35f),
                (FloatVector) newBounds.get(0),
                (FloatVector) newBounds.get(1),
                1.0f,
                str);
        label.setPaint(PaintColor.red());
        return label;
    }

    /**
     * Computes the bounding rectangle of the screen area that is
     * left beside the board.
     * @param bounds the bounding rectangle of the board
     * @return the top-left vertex and the size of the remaining area
     * */
    private List computeBounds(List bounds) {
        float startX, startY, width, height;
        FloatVector parentStart = (FloatVector) bounds.get(0);
        FloatVector parentSize = (FloatVector) bounds.get(1);

        // A board starting at x = 0 means the free strip lies below the board; otherwise it lies
        // to its left. At 960x540 the board starts at (420,0) with size (540,540), and this returns
        // (0,0) with size (420,540), the 420-pixel strip left of the board. A square window takes
        // the first branch and gets a zero-height strip.
        if (parentStart.x == 0.0f) {
            startX = 0.0f;
            startY = parentSize.y;

            width = parentSize.x;
            height = this.size.height - parentSize.y;
        } else {
            startX = 0.0f;
            startY = 0.0f;

            width = this.size.width - parentSize.x;
            height = parentSize.y;
        }

        FloatVector newStart = new FloatVector(startX, startY);
        FloatVector newSize = new FloatVector(width, height);
        return new ArrayList(Arrays.asList(newStart, newSize));
    }

    /**
     * Calculates the correct dimensions to be applied to the shapes
     * so that the game keeps looking perfect no matter what the screen
     * size and resolution are.
     * @return the top-left vertex and the size of a rectangle in a list
     * */
    private List computeScreenBounds() {
        float smallest = Math.min(this.size.width, this.size.height);
        float startX, startY, width, height;

        // A square window also takes this branch, and the board then starts at x = 0. At 960x540
        // the board square has side 540 and start x 420, so 420 + 540 reaches the right edge.
        if (smallest == this.size.height) {
            // Less vertical space than horizontal
            startX = this.size.width - this.size.height;
            startY = 0.0f;
            width = this.size.height;
            height = this.size.height;
        } else {
            // Less horizontal space than vertical
            startX = 0.0f;
            startY = 0.0f;
            width = this.size.width;
            height = this.size.width;
        }

        FloatVector start = new FloatVector(startX, startY);
        FloatVector size = new FloatVector(width, height);
        return new ArrayList(Arrays.asList(start, size));
    }

    /**
     * Checks whether the indicated cell is owned by the given player.
     * @param index the index of the cell to investigate
     * @param toCheckFor the cell receiver who is checked against the current owner
     * @return {@code true} if the given player owns the chosen cell, {@code false} otherwise
     * */
    private boolean isCellOwnedBy(int index, boolean toCheckFor) {
        // true checks for X (1) and false checks for O (0); an empty cell (-1) never counts as
        // owned by either player.
        return this.cells[index] == (toCheckFor ? 1 : 0);
    }

    /**
     * Checks whether the indicated row is owned by a player and
     * whether it conforms to the game's winning condition.
     * @param index the index of a row in the board
     * @param toCheckFor the cell receiver who is checked against the current owner
     * @return {@code true} if the specified player has met the
     * winning conditions of the game, {@code false} otherwise
     * */
    private boolean isRowOwnedBy(int index, boolean toCheckFor) {
        // A "row" here is a run of N consecutive indices. Because the constructor maps i to
        // horizontal position, this run is a vertical line on screen. onMouse checks both
        // directions, so every line is covered.
        int N = this.gridSize;
        final int START = index * N;
        final int END = START + N;

        for (int i = START; i < END; ++i) {
            // An empty cell reached during the scan marks the board as not full before the
            // ownership test fails on it.
            if (this.cells[i] == -1) {
                this.hasEmptyCell = true;
            }

            if (!this.isCellOwnedBy(i, toCheckFor)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the indicated column is owned by a player and
     * whether it conforms to the game's winning condition.
     * @param index the index of a column in the board
     * @param toCheckFor the cell receiver who is checked against the current owner
     * @return {@code true} if the specified player has met the
     * winning conditions of the game, {@code false} otherwise
     * */
    private boolean isColumnOwnedBy(int index, boolean toCheckFor) {
        int N = this.gridSize;
        // Last index of the column. For N = 3 and index 1 that is 7, so the loop visits 1, 4, 7.
        final int END = N * (N - 1) + index;

        for (int i = index; i <= END; i += N) {
            if (this.cells[i] == -1) {
                this.hasEmptyCell = true;
            }

            if (!this.isCellOwnedBy(i, toCheckFor)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks whether the specified diagonal is owned by a player and
     * whether it conforms to the game's winning condition.
     * @param toCheckFor the cell receiver who is checked against the current owner
     * @return {@code true} if the specified player has met the
     * winning conditions of the game, {@code false} otherwise
     * */
    private boolean isDiagonalOwnedBy(boolean toCheckFor) {
        int N = this.gridSize;
        final int END = N * N;
        final int STEP = N + 1;
        boolean leftMost = true;
        boolean rightMost = true;

        // Left-most diagonal = 0, 4, 8 (STEP=4)
        for (int i = 0; i < END; i += STEP) {
            if (!this.isCellOwnedBy(i, toCheckFor)) {
                leftMost = false;
                break;
            }
        }

        // Right-most diagonal = 2, 4, 6 (STEP=2)
        final int START = N - 1;
        // Stops just past N * (N - 1), the bottom-left corner. For N = 4 the loop visits 3, 6, 9,
        // 12.
        final int CHECK_TO = N * (N - 1) + 1;

        for (int i = START; i < CHECK_TO; i += START) {
            if (!this.isCellOwnedBy(i, toCheckFor)) {
                rightMost = false;
                break;
            }
        }

        // True when either diagonal is fully owned.
        return leftMost || rightMost;
    }

    /**
     * Records the outcome of the players' current positions.
     * @param playerOne flag that indicates whether the first player won
     * @param playerTwo flag that indicates whether the second player won
     * */
    private void updateWinner(boolean playerOne, boolean playerTwo) {
        // If both flags are true, player one is recorded as the winner. Two false flags leave the
        // earlier result and the over flag unchanged, so later calls never clear a recorded win.
        if (playerOne) {
            this.playerOneWon = playerOne;
            this.playerTwoWon = false;
        } else if (playerTwo) {
            this.playerOneWon = false;
            this.playerTwoWon = true;
        }

        if (playerOne || playerTwo) {
            this.over = true;
        }
    }

    @Override
    protected final void update(float deltaTime) {
        // The clock only runs while the game is on; render also stops updating the time label once
        // the game is over.
        if (!this.over) {
            this.timeLeft -= deltaTime;
            boolean changeTurn = false;

            // Running out of time passes the turn without a move and restarts the clock at 10
            // seconds.
            if (this.timeLeft <= 0.0f) {
                this.timeLeft = 10.0f;
                changeTurn = true;
            }

            if (changeTurn) {
                this.playerOneTurn = !this.playerOneTurn;
            }
        }
    }


    @Override
    public final void onButtonClicked(String text) {
        // The texts match the Reset, Menu and Quit labels; any other text does nothing.
        switch (text) {
            case "Reset":
                // Reset rebuilds the scene at the current size, so a resized window keeps its
                // layout.
                this.switchTo(new BoardScene(this.size, 3, this.window));
                break;
            case "Menu":
                this.switchTo(new MenuScene(this.size, this.window));
                break;
            case "Quit":
                this.quit();
                break;
            default:
        }
    }

    @Override
    protected final void render(Graphics2D g) {
        Label playerStr = (Label) this.sprites.get(5);
        int indicatorIndex = 7;
        // Drops the indicator from the previous frame (or the constructor's placeholder) so only
        // one is present; the replacement is appended and lands at index 7 again.
        this.sprites.remove(indicatorIndex);

        if (this.playerOneTurn && !this.over) {
            // Current turn belongs to the first player
            playerStr.setText("Player 1");
            playerStr.setPaint(PaintColor.red());
            this.sprites.add(this.createMessage("X"));
        } else if (!this.playerOneTurn && !this.over) {
            // Current turn belongs to the second player
            playerStr.setText("Player 2");
            List newBounds = this.computeBounds(this.bounds);
            Circle circle = new Circle(
                    new FloatVector(0.2f, 0.175f),
                    new FloatVector(0.5f, 0.35f),
                    (FloatVector) newBounds.get(0),
                    (FloatVector) newBounds.get(1),
                    1.0f);
            circle.setPaint(PaintColor.blue());
            this.sprites.add(circle);
            playerStr.setPaint(PaintColor.blue());
        } else {
            // The game is over
            if (this.playerTwoWon && !this.playerOneWon && this.over) {
                playerStr.setText("Player 2");
                playerStr.setPaint(PaintColor.blue());
                Label label = this.createMessage("Wins!");
                label.setPaint(PaintColor.blue());
                this.sprites.add(label);
            } else if (!this.playerTwoWon && this.playerOneWon && this.over) {
                playerStr.setText("Player 1");
                Label label = this.createMessage("Wins!");
                label.setPaint(PaintColor.red());
                this.sprites.add(label);
                playerStr.setPaint(PaintColor.red());
            } else {
                if (!this.hasEmptyCell && this.over) {
                    playerStr.setText("It's a");
                    this.sprites.add(this.createMessage("Draw!"));
                } else {
                    // Clear the message
                    this.sprites.add(this.createMessage(""));
                }
            }
        }

        if (!this.over) {
            Label timeLabel = (Label) this.sprites.get(6);
            // Going through Float.toString avoids the float's long binary expansion. Rounding to 3
            // places is written back to timeLeft, so 9.98333 becomes 9.983 and the label stays
            // short.
            BigDecimal timeDec = new BigDecimal(Float.toString(this.timeLeft));
            this.timeLeft = timeDec.setScale(3, BigDecimal.ROUND_HALF_UP).floatValue();
            timeLabel.setText(Float.toString(this.timeLeft));

            // Colour thresholds: below 3 s red, below 6 s yellow, otherwise blue.
            if (this.timeLeft < 3.0f) {
                // Remaining time is low
                timeLabel.setPaint(PaintColor.red());
            } else if (this.timeLeft < 6.0f) {
                // Remaining time is not high
                timeLabel.setPaint(new PaintColor(255, 255, 0, 255));
            } else {
                // Remaining time is high
                timeLabel.setPaint(PaintColor.blue());
            }
        }

        // Fixed sprites draw before the cell panels, so the panels and their marks sit on top of
        // the background.
        for (Shape s : (List<Shape>) this.sprites) {
            s.draw(g);
        }

        for (Panel c : (List<Panel>) this.cellSprites) {
            c.draw(g);
        }
    }

    @Override
    protected final void onKey(KeyEvent e) {
        int keyCode = e.getKeyCode();

        // Relies on the background being sprites index 0.
        if (keyCode == KeyEvent.VK_F) {
            ((Background) this.sprites.get(0)).toggleImage();
        }
    }

    @Override
    protected final void onMouse(MouseEvent e) {
        IntSize pos = new IntSize(e.getX(), e.getY());

        // Side labels are hit-tested first, so a click on Reset, Menu or Quit is handled before
        // any cell check.
        for (Shape s : (List<Shape>) this.sprites) {
            if (s.contains(pos)) {
                s.applyTo(this);
            }
        }

        if (!this.over) {
            int i, j;
            int index;
            // The full turn length given to the next player after a valid move.
            float turnLength = 10.0f;
            boolean pressed = false;
            boolean boardFull = true;

            for (i = 0; i < this.gridSize; ++i) {
                for (j = 0; j < this.gridSize; ++j) {
                    index = i * this.gridSize + j;
                    Panel cell = (Panel) this.cellSprites.get(index);

                    if (cell.contains(pos)) {
                        // A cell received input from the user
                        int value = this.cells[index];
                        // Position and size of the mark, as fractions of the clicked cell.
                        FloatVector boundsStart = new FloatVector(0.25f, 0.25f);
                        FloatVector boundsEnd = new FloatVector(0.5f, 0.5f);

                        // Clicks on occupied cells are ignored, and the turn and clock stay as
                        // they are.
                        if (value == -1) {
                            // The cell is empty
                            pressed = true;
                            this.timeLeft = turnLength;

                            if (this.playerOneTurn) {
                                // Put an X cross in the cell
                                this.cells[index] = 1;
                                Label cross = new Label(boundsStart,
                                        boundsEnd,
                                        new FloatVector(this.size),
                                        new FloatVector(this.size),
                                        1.0f,
                                        "X");
                                cross.setPaint(PaintColor.red());
                                cell.setChild(cross);
                            } else {
                                this.cells[index] = 0;
                                Circle circle = new Circle(boundsStart,
                                        boundsEnd,
                                        new FloatVector(this.size),
                                        new FloatVector(this.size),
                                        1.0f);
                                circle.setPaint(PaintColor.blue());
                                cell.setChild(circle);
                            }
                        }
                    }

                    if (this.cells[index] == -1) {
                        boardFull = false;
                    }
                }
            }

            this.hasEmptyCell = !boardFull;

            // Diagonals are checked first; rows and columns are only checked if no diagonal win
            // was found.
            this.updateWinner(this.isDiagonalOwnedBy(true), this.isDiagonalOwnedBy(false));

            if (!this.over) {
                // Check whether a row or a column has met the winning condition
                for (i = 0; i < this.gridSize; ++i) {
                    boolean firstPlayerWon = this.isRowOwnedBy(i, true) || this.isColumnOwnedBy(i, true);
                    boolean secondPlayerWon = this.isRowOwnedBy(i, false) || this.isColumnOwnedBy(i, false);
                    this.updateWinner(firstPlayerWon, secondPlayerWon);
                    // Stop at the first winning line.
                    if (this.over) {
                        break;
                    }
                }

                if (!this.hasEmptyCell) {
                    // The board is full, game over.
                    this.over = true;
                }
            }

            // The turn passes only after a mark was placed and the game is still on. A winning
            // move leaves the turn flag unchanged.
            if (!this.over && pressed) {
                // Turn belongs to the other player now
                this.playerOneTurn = !this.playerOneTurn;
            }
        }
    }

    @Override
    protected final void onResize(IntSize newSize) {
        // size must be updated before computeScreenBounds, which reads it.
        this.size = newSize;
        this.bounds = this.computeScreenBounds();
        List newBounds = this.computeBounds(this.bounds);

        // Every sprite, including the background, first gets the side-strip bounds. The background
        // is then reset to the full window, so this order must be kept.
        for (Shape s : (List<Shape>) this.sprites) {
            s.setBounds((FloatVector) newBounds.get(0), (FloatVector) newBounds.get(1));
        }

        ((Shape) this.sprites.get(0)).setBounds(new FloatVector(0.0f, 0.0f), new FloatVector(this.size));

        // Cell panels follow the board square rather than the side strip.
        for (Panel c : (List<Panel>) this.cellSprites) {
            c.setBounds((FloatVector) this.bounds.get(0), (FloatVector) this.bounds.get(1));
        }
    }
}
