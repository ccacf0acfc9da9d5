/*
 * Generates and holds one cross-sum puzzle: a grid of random numbers whose border cells store, for
 * each row and column, the sum or product (by operation mode) of the cells chosen as the solution.
 * Generation runs in a fixed order: initializeBoard places solution ("active") numbers in two
 * passes under per-row and per-column caps, calling redistribute when placement stalls, then
 * setRowColumnSolveValues writes the targets, and only then populateInactiveNumbers fills the
 * remaining zeros with decoys. Play works on the same arrays: toggle negates a cell to cross it
 * out, toggleLock flips lock flags, and isRowSolved, isColumnSolved and isSolved compare the
 * uncrossed cells with the targets. The whole object can be written to and read back from a file
 * in the app's files directory.
 */
package com.solnovia.game;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class CrossSum implements Serializable {
    /**
     * Padded grid: rows 1..n-2 and columns 1..m-2 are the puzzle; row 0 and the last row hold
     * column targets, column 0 and the last column hold row targets, and generation leaves the
     * corners zero. A negative interior cell is crossed out.
     */
    private int[][] board;
    /**
     * One lock flag per board cell, same shape as board; reset clears them all.
     */
    private boolean[][] boardLocks;
    /**
     * Inclusive range for every drawn number; lowerBound must not exceed upperBound, or the
     * nextInt calls throw.
     */
    private int upperBound;
    private int lowerBound;
    /**
     * Compared upper-cased: "+" and "X" drive targets and solving, while the save-file name also
     * maps "-" and "/".
     */
    private String operationMode;
    private static final Random random = new Random();
    /**
     * Share of interior cells the two generation passes aim to make active; 0.50 of a 5x5 grid is
     * floor(12.5) = 12 cells.
     */
    private double workingPercent = 0.50;
    /**
     * Per-row and per-column active limits: the min value (floored) caps the first pass, the max
     * value (ceiled) the second.
     */
    private double minRowColActivePrc = 0.40;
    private double maxRowColActivePrc = 0.60;

    private CrossSum() {
    }

    /**
     * rows and columns are the playable size; both arrays get two extra rows and columns for the
     * targets, and the puzzle is generated at once.
     */
    public CrossSum(int rows, int columns, int min, int max, String operationMode) {
        board = new int[rows + 2][columns + 2];   // border cells hold the row and column targets
        boardLocks = new boolean[rows + 2][columns + 2];
        lowerBound = min;
        upperBound = max;
        this.operationMode = operationMode;
        initializeBoard(minRowColActivePrc, maxRowColActivePrc);
    }

    /**
     * Deep copy of both arrays and the settings; the two limit percentages come from their field
     * initializers rather than from this instance.
     */
    public CrossSum clone() {
        CrossSum that = new CrossSum();
        that.upperBound = upperBound;
        that.lowerBound = lowerBound;
        that.workingPercent = workingPercent;
        that.operationMode = operationMode;
        that.board = new int[board.length][board[0].length];
        that.boardLocks = new boolean[board.length][board[0].length];
        for (int i = 0; i < board.length; i++) {
            for (int j = 0; j < board[i].length; j++) {
                that.board[i][j] = this.board[i][j];
                that.boardLocks[i][j] = this.boardLocks[i][j];
            }
        }
        return that;
    }

    /**
     * Generates a new puzzle of the same size, bounds and mode, dropping all cross-outs and locks.
     */
    public void newGame() {
        board = new int[board.length][board[0].length];   // border cells hold the row and column targets
        boardLocks = new boolean[board.length][board[0].length];
        initializeBoard(minRowColActivePrc, maxRowColActivePrc);
    }

    /**
     * Saves this object under a name built from the padded size, the bounds and a mode code, so
     * each configuration has one save slot and a later save replaces it; a 5x5 game over 1..9 in
     * "+" mode goes to game-7-7-1-9-add.ser.
     */
    public void serializeGame(Context context) {
        String opMode;
        // Upper-casing lets a lower-case "x" still map to mul; any other unlisted mode yields an
        // empty code.
        String operationModeString = operationMode.toUpperCase();
        switch (operationModeString) {
            case "+":
                opMode = "add";
                break;
            case "-":
                opMode = "sub";
                break;
            case "X":
                opMode = "mul";
                break;
            case "/":
                opMode = "div";
                break;
            default:
                opMode = "";
                break;
        }

        String filePath = "game-" + this.board.length + "-" + this.board[0].length + "-" + this.lowerBound + "-" + this.upperBound + "-" + opMode + ".ser";
        String location = context.getFilesDir().getPath() + File.separator + filePath;
        try (FileOutputStream fileOut = new FileOutputStream(location);
             ObjectOutputStream out = new ObjectOutputStream(fileOut)) {
            out.writeObject(this);
        } catch (IOException i) {
        }
    }

    /**
     * Loads a game saved by serializeGame. The size and bounds in the file name come from this
     * instance and the mode code from game's operationMode, so both must match the saved
     * configuration; the result is null when the file is missing, unreadable or not a CrossSum.
     */
    public CrossSum deserializeGame(Context context, CrossSum game) {
        String opMode;
        String operationModeString = game.operationMode.toUpperCase();

        switch (operationModeString) {
            case "+":
                opMode = "add";
                break;
            case "-":
                opMode = "sub";
                break;
            case "X":
                opMode = "mul";
                break;
            case "/":
                opMode = "div";
                break;
            default:
                opMode = "";
                break;
        }

        String filePath = "game-" + this.board.length + "-" + this.board[0].length + "-" + this.lowerBound + "-" + this.upperBound + "-" + opMode + ".ser";
        String location = context.getFilesDir().getPath() + File.separator + filePath;
        game = null;
        try (FileInputStream fileIn = new FileInputStream(location);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            game = (CrossSum) in.readObject();
        } catch (Exception i) {
        }
        return game;
    }

    /**
     * The first pass gives every row the same number of actives (floor of 40% of the columns),
     * each column capped at floor of 40% of the rows; the second pass tops the total up to
     * floor(workingPercent × cells) under the looser ceiled 60% caps. For 7 rows by 5 columns the
     * first pass needs 7 × 2 = 14 actives, but five columns capped at floor(2.8) = 2 hold only 10,
     * so that shape takes ceil(2.8) = 3 per column, room for 15.
     */
    private void initializeBoard(double minRowColActivePrc, double maxRowColActivePrc) {
        int gameRows = getRowSize() - 2;
        int gameColumns = getColumnSize() - 2;

        double activeInRow = Math.floor(gameColumns * minRowColActivePrc);
        // special condition 7x5 ROWS x COLUMNS
        double activeInColumn = (gameRows == 7 && gameColumns == 5)
                ? Math.ceil(gameRows * minRowColActivePrc) : Math.floor(gameRows * minRowColActivePrc);

        int initialActiveCount = (int) (gameRows * activeInRow);
        populateActiveNumbers(initialActiveCount, (int) activeInRow, (int) activeInColumn);

        activeInRow = Math.ceil(gameColumns * maxRowColActivePrc);
        activeInColumn = Math.ceil(gameRows * maxRowColActivePrc);

        // For 7x5, floor(35 × 0.50) = 17 actives are wanted, so 17 − 14 = 3 more are placed; a
        // zero or negative result skips the pass.
        int secondPassCount = (int) Math.floor(gameRows * gameColumns * workingPercent) - initialActiveCount;
        if (secondPassCount > 0)
            populateActiveNumbers(secondPassCount, (int) activeInRow, (int) activeInColumn);
        // Targets must be computed while only actives are on the board, which is why fillers come
        // last.
        setRowColumnSolveValues();
        populateInactiveNumbers();
    }

    /**
     * Fills every remaining zero cell with a random value in [lowerBound, upperBound]. The loop
     * keeps drawing until a value no larger than both the current row and column sums appears, or
     * stores the first draw when lowerBound exceeds either sum (a row or column left with no active
     * number), since no draw can then be small enough.
     */
    private void populateInactiveNumbers() {
        Random rand = new Random();
        for (int i = 1; i < getRowSize() - 1; i++) {
            for (int j = 1; j < getColumnSize() - 1; j++) {
                int inactiveNumber;
                // Sums are read per cell, so they include fillers already written earlier in this
                // row and in earlier rows of this column; the limit grows as the grid fills.
                int rowSum = getRowSum(i);
                int columnSum = getColumnSum(j);

                do {
                    inactiveNumber = rand.nextInt(upperBound - lowerBound + 1) + lowerBound;

                } while ((inactiveNumber > rowSum || inactiveNumber > columnSum)
                        && lowerBound <= rowSum && lowerBound <= columnSum);
                // A value is drawn for active cells too, but only zero cells take it, so actives
                // and targets stay unchanged.
                if (board[i][j] == 0)
                    board[i][j] = inactiveNumber;
            }
        }
    }

    /**
     * Sorts both caller lists in place and returns a one-element list holding the larger of the
     * two indexes.
     */
    private List<Integer> findBestInactive(int rowIndex, int columnIndex, List<Integer> currentRowActiveNumb, List<Integer> currentColActiveNumb) {
        List<Integer> inactive = new ArrayList<>();

        Collections.sort(currentRowActiveNumb);
        Collections.sort(currentColActiveNumb);

        inactive.add(rowIndex < columnIndex ? columnIndex : rowIndex);

        return inactive;
    }

    /**
     * Replaces both lists' contents with the interior cells of row i and of column j, zeros
     * included.
     */
    private void populateListWithActiveNumbs(int i, int j, List<Integer> currentRowActiveNumb, List<Integer> currentColActiveNumb) {
        currentRowActiveNumb.clear();
        currentColActiveNumb.clear();

        for (int k = 1; k < getColumnSize() - 1; k++) {
            currentRowActiveNumb.add(board[i][k]);
        }
        for (int k = 1; k < getRowSize() - 1; k++) {
            currentColActiveNumb.add(board[k][j]);
        }
    }

    /**
     * Places count actives one at a time; rowItems and colItems hold candidate rows and columns
     * not yet found full in this pass.
     */
    private void populateActiveNumbers(int count, int activeInRow, int activeInColumn) {
        List<Integer> rowItems = new ArrayList<>();
        List<Integer> colItems = new ArrayList<>();

        // Passing size − 1 makes populateList add 1..size − 2, the interior indexes.
        populateList(rowItems, getRowSize() - 1);
        populateList(colItems, getColumnSize() - 1);

        Random rand = new Random();
        for (int i = 0; i < count; i++) {
            // Each attempt, including a retry after redistribute, draws a fresh value.
            int activeNumber = rand.nextInt(upperBound - lowerBound + 1) + lowerBound;

            // select random row and column and populate them with one active number
            while (rowItems.size() > 0) {
                int listNumb = randomListNumber(rowItems);
                // A full row or column is dropped from its list: cells only get filled here, so it
                // cannot free up again until redistribute runs and the lists are rebuilt.
                if (isRowFull(listNumb, activeInRow, activeInColumn)) {
                    // indexOf turns the value into a position, since remove with an int argument
                    // takes an index, not an element.
                    rowItems.remove(rowItems.indexOf(listNumb));
                    continue;
                }
                while (colItems.size() > 0) {
                    int colListNumb = randomListNumber(colItems);
                    if (isColumnFull(colListNumb, activeInRow, activeInColumn)) {
                        colItems.remove(colItems.indexOf(colListNumb));
                        continue;
                    }
                    // An occupied cell keeps the loop running to draw another column.
                    if (board[listNumb][colListNumb] == 0) {
                        board[listNumb][colListNumb] = activeNumber;
                        break;
                    }
                }
                // Leaves after one row whether the number was placed or colItems ran out.
                break;
            }

            // we need to try insert on different row or column
            if (rowItems.size() == 0 || colItems.size() == 0) {
                redistribute(rand, activeInRow, activeInColumn);
                populateList(rowItems, getRowSize() - 1);
                populateList(colItems, getColumnSize() - 1);
                --i;
            }

        }
    }

    private void populateList(List<Integer> listToPopulate, int value) {
        for (int i = 1; i < value; i++) {
            listToPopulate.add(i);
        }
    }

    /**
     * Picks random rows until one has at least activeInRow actives, then random source columns
     * holding a number in that row and random target columns below activeInColumn. If the row's
     * target cell is empty the number moves there, keeping the row count while lowering the source
     * column's count by one and raising the target's; otherwise a new row is tried.
     */
    private void redistribute(Random rand, int activeInRow, int activeInColumn) {
        int usedRow;
        int rowListIndex, colListIndex;

        // pick a row that already has enough filled slots and move one of its numbers to another column
        while (true) {
            usedRow = rand.nextInt(getRowSize() - 2) + 1;
            int rowNumb = getRowActiveNmbCount(usedRow);
            if (rowNumb >= activeInRow) {
                do {
                    rowListIndex = rand.nextInt(getColumnSize() - 2) + 1;
                    colListIndex = rand.nextInt(getColumnSize() - 2) + 1;
                } while (board[usedRow][rowListIndex] == 0 || getColumnActiveNmbCount(colListIndex) >= activeInColumn);

                if (board[usedRow][colListIndex] == 0) {
                    board[usedRow][colListIndex] = board[usedRow][rowListIndex];
                    board[usedRow][rowListIndex] = 0;
                    return;
                }
            }
        }
    }

    /**
     * A row is full when it already has activeInRow actives, or when every empty cell in it lies
     * in a column at activeInColumn, so none of its cells can take a number.
     */
    private boolean isRowFull(int row, int activeInRow, int activeInColumn) {

        if (getRowActiveNmbCount(row) >= activeInRow)
            return true;

        // special case
        for (int col = 1; col < getColumnSize() - 2 + 1; col++) {
            if (board[row][col] != 0)
                continue;

            // empty spot found, check if that column is already used
            if (getColumnActiveNmbCount(col) < activeInColumn)
                return false;
        }

        return true;
    }

    /**
     * Mirror of isRowFull: full at activeInColumn actives, or when every empty cell sits in a row
     * already at activeInRow.
     */
    private boolean isColumnFull(int column, int activeInRow, int activeInColumn) {
        if (getColumnActiveNmbCount(column) >= activeInColumn)
            return true;

        // special case
        for (int row = 1; row < getRowSize() - 2 + 1; row++) {
            if (board[row][column] != 0)
                continue;

            // empty spot found, check if that row is already used
            if (getRowActiveNmbCount(row) < activeInRow)
                return false;
        }

        return true;
    }

    // fill the border cells with the target value of each row and column
    private void setRowColumnSolveValues() {
        for (int k = 1; k < getColumnSize() - 1; k++) {
            if (operationMode.toUpperCase(Locale.US).equals("X")) {
                // Trims the column first. Its target is written after the row trims below.
                normalizeColumnProduct(k);

            } else if (operationMode.toUpperCase(Locale.US).equals("+")) {
                // Both ends of a line carry the same target.
                board[0][k] = getColumnSum(k);
                board[getRowSize() - 1][k] = getColumnSum(k);
            }
        }

        for (int k = 1; k < getRowSize() - 1; k++) {
            if (operationMode.toUpperCase(Locale.US).equals("X")) {
                // The row is trimmed before its target is written, so the target matches the cells
                // kept.
                normalizeRowProduct(k);
                board[k][0] = getRowProduct(k);
                board[k][getColumnSize() - 1] = getRowProduct(k);

            } else if (operationMode.toUpperCase(Locale.US).equals("+")) {
                board[k][0] = getRowSum(k);
                board[k][getColumnSize() - 1] = getRowSum(k);
            }

        }

        // Row trims may clear column cells, so the X column targets come once all trims are done.
        for (int k = 1; k < getColumnSize() - 1 && operationMode.toUpperCase(Locale.US).equals("X"); k++) {
            board[0][k] = getColumnProduct(k);
            board[getRowSize() - 1][k] = getColumnProduct(k);
        }
    }

    /**
     * Zeros the largest cell (topmost on ties) until the product, with zeros counted as 1, is at
     * most 999; a column of 9, 8, 20 gives 1440, so 20 is cleared and 72 remains. A zeroed cell
     * later receives a filler.
     */
    private void normalizeColumnProduct(int col) {
        int colProductValue = getColumnProduct(col);
        while (colProductValue > 999) {
            int max = 0, maxIndex = -1;
            for (int k = 1; k < getRowSize() - 1; k++) {
                if (board[k][col] > max) {
                    max = board[k][col];
                    maxIndex = k;
                }
            }

            // maxIndex is always set here, since a product above 999 needs some cell above 1.
            board[maxIndex][col] = 0;
            colProductValue = getColumnProduct(col);
        }
    }

    /**
     * Row counterpart of normalizeColumnProduct, clearing the leftmost largest cell first.
     */
    private void normalizeRowProduct(int row) {
        int rowProductValue = getRowProduct(row);
        while (rowProductValue > 999) {
            int max = 0, maxIndex = -1;
            for (int k = 1; k < getColumnSize() - 1; k++) {
                if (board[row][k] > max) {
                    max = board[row][k];
                    maxIndex = k;
                }
            }

            board[row][maxIndex] = 0;

            rowProductValue = getRowProduct(row);
        }
    }

    /**
     * Cells at or below zero (empty or crossed out) count as 1, so a row with nothing kept gives
     * 1.
     */
    private int getRowProduct(int rowIndex) {
        // calculate row value
        int rowProductValue = 1;
        for (int i = 1; i < getColumnSize() - 1; i++) {
            rowProductValue = rowProductValue * (board[rowIndex][i] > 0 ? board[rowIndex][i] : 1);
        }
        return rowProductValue;
    }

    private int getColumnProduct(int columnIndex) {
        // calculate column value
        int columnProductValue = 1;
        for (int i = 1; i < getRowSize() - 1; i++) {
            columnProductValue = columnProductValue * (board[i][columnIndex] > 0 ? board[i][columnIndex] : 1);
        }
        return columnProductValue;
    }

    /**
     * Empty and crossed-out cells add nothing.
     */
    private int getRowSum(int rowIndex) {
        // calculate row value
        int rowSumValue = 0;
        for (int i = 1; i < getColumnSize() - 1; i++) {
            rowSumValue = rowSumValue + (board[rowIndex][i] > 0 ? board[rowIndex][i] : 0);
        }
        return rowSumValue;
    }

    private int getColumnSum(int columnIndex) {
        // calculate column value
        int columnSumValue = 0;
        for (int i = 1; i < getRowSize() - 1; i++) {
            columnSumValue = columnSumValue + (board[i][columnIndex] > 0 ? board[i][columnIndex] : 0);
        }
        return columnSumValue;
    }

    /**
     * Returns an element of list, not its index, which is why callers remove it through indexOf.
     */
    private int randomListNumber(List<Integer> list) {
        Random random = new Random();
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    /**
     * Counts nonzero interior cells, so a crossed-out (negative) cell still counts.
     */
    private int getRowActiveNmbCount(int row) {
        int rowCount = 0;
        for (int col = 1; col < getColumnSize() - 2 + 1; col++) {
            if (board[row][col] != 0)
                ++rowCount;
        }
        return rowCount;
    }

    private int getColumnActiveNmbCount(int column) {
        int colCount = 0;
        for (int row = 1; row < getRowSize() - 2 + 1; row++) {
            if (board[row][column] != 0)
                ++colCount;
        }
        return colCount;
    }

    /**
     * Flips one cell; toggleLock uses it for interior cells and corners.
     */
    private void setFieldLock(int row, int column) {
        boardLocks[row][column] = !boardLocks[row][column];
    }

    // for solved fields or adding locks to operators
    private void setRowLock(int row, boolean toggle) {
        for (int col = 0; col < getColumnSize(); col++) {
            // Locking sets every cell in the row, targets included; unlocking keeps a cell locked
            // when the top target of its column is locked, so a locked column survives.
            boardLocks[row][col] = toggle || boardLocks[0][col];
        }
    }

    // for solved fields or adding locks to operators
    private void setColumnLock(int column, boolean toggle) {
        for (int row = 0; row < getRowSize(); row++) {
            // Same rule down a column, keeping locked those cells whose row's left target is
            // locked.
            boardLocks[row][column] = toggle || boardLocks[row][0];
        }
    }

    /**
     * The clicked edge cell's current flag decides the whole line: a locked edge cell leads to
     * unlocking, an unlocked one to locking. Corners are neither side nor top edges, so they flip
     * alone.
     */
    public void toggleLock(int row, int column) {
        if (isSideEdge(row, column)) {
            setRowLock(row, !boardLocks[row][column]);
        } else if (isTopOrBottomEdge(row, column)) {
            setColumnLock(column, !boardLocks[row][column]);
        } else {
            setFieldLock(row, column);
        }
    }

    public boolean isLocked(int row, int column) {
        return boardLocks[row][column];
    }

    public int getField(int row, int column) {
        return board[row][column];
    }

    /**
     * Crossing out and restoring share this negation; zero stays zero.
     */
    public void toggle(int row, int col) {
        board[row][col] = -board[row][col];
    }

    public boolean isActive(int row, int col) {
        return board[row][col] > 0;
    }

    public int getRowSize() {
        return board.length;
    }

    public int getColumnSize() {
        return board[0].length;
    }

    /**
     * True when the uncrossed cells of the row meet its left target; a crossed-out target is first
     * turned back positive, so this call can change the board.
     */
    public boolean isRowSolved(int row) {
        boolean isValid = false;

        if (board[row][0] < 0) {
            toggle(row, 0);
        }

        if (operationMode.toUpperCase(Locale.US).equals("+")) {
            // Subtracts every non-negative cell: target 7 with cells 3, 4, −5 ends at 0 and is
            // solved.
            int total = board[row][0];
            for (int col = 1; col < getColumnSize() - 1; col++) {
                total -= (board[row][col] >= 0) ? board[row][col] : 0;
            }

            isValid = total == 0;
        } else if (operationMode.toUpperCase(Locale.US).equals("X")) {
            // Cells left in count through getRowProduct: target 24 with 4, 6, −9 is solved since 4
            // × 6 = 24.
            isValid = board[row][0] == getRowProduct(row);
        }

        return isValid;
    }

    /**
     * Column counterpart of isRowSolved, checked against the top target.
     */
    public boolean isColumnSolved(int column) {
        boolean isValid = false;

        if (board[0][column] < 0) {
            toggle(0, column);
        }

        if (operationMode.toUpperCase(Locale.US).equals("+")) {
            int total = board[0][column];
            for (int row = 1; row < getRowSize() - 1; row++) {
                total -= (board[row][column] >= 0) ? board[row][column] : 0;
            }

            isValid = total == 0;
        } else if (operationMode.toUpperCase(Locale.US).equals("X")) {
            isValid = board[0][column] == getColumnProduct(column);
        }

        return isValid;
    }

    /**
     * Absolute values undo every cross-out, targets included, and all locks are cleared.
     */
    public void reset() {
        for (int row = 0; row < board.length; row++) {
            for (int col = 0; col < board[row].length; col++) {
                board[row][col] = Math.abs(board[row][col]);
                boardLocks[row][col] = false;
            }
        }
    }

    /**
     * Stops at the first unsolved line, so only targets checked up to there are turned back
     * positive.
     */
    public boolean isSolved() {
        for (int row = 1; row < getRowSize() - 1; row++) {
            if (!isRowSolved(row)) {
                return false;
            }
        }

        for (int col = 1; col < getColumnSize() - 1; col++) {
            if (!isColumnSolved(col)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Corners hold no target; the edge checks below exclude them.
     */
    public boolean isCorner(int row, int col) {
        return (row == 0 && col == 0)
                || (row == 0 && col == (getColumnSize() - 1))
                || (row == (getRowSize() - 1) && col == 0)
                || (row == (getRowSize() - 1) && col == (getColumnSize() - 1));
    }

    public boolean isSideEdge(int row, int col) {
        return !isCorner(row, col) && (col == 0 || col == (getColumnSize() - 1));
    }

    public boolean isTopOrBottomEdge(int row, int col) {
        return !isCorner(row, col) && (row == 0 || row == (getRowSize() - 1));
    }

    public boolean isTopRightCorner(int row, int col) {
        return row == 0 && col == (getColumnSize() - 1);
    }

    public boolean isBottomLeftCorner(int row, int col) {
        return row == (getRowSize() - 1) && col == 0;
    }

    public boolean isBottomRightCorner(int row, int col) {
        return row == (getRowSize() - 1) && col == (getColumnSize() - 1);
    }

    public boolean isTopLeftCorner(int row, int col) {
        return row == 0 && col == 0;
    }
}
