/*
 * Robolectric tests of the CrossSum puzzle: generating a board for every menu choice, switching
 * cells off until every line meets its target, locks on cells, rows and columns, and cloning and
 * saving. The number cells sit inside border lines; a line's target is read at index 0 and
 * repeated at the far border. Helpers collect a line's cells, search all subsets to check that a
 * target can be made, and turn a whole board with its locks into one string for comparisons.
 */
package com.solnovia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.solnovia.mainMenuSwitchers.MenuRepository;
import com.solnovia.mainMenuSwitchers.MenuRepositoryFactory;
import com.solnovia.util.Range;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BiPredicate;

@RunWith(RobolectricTestRunner.class)
public class CrossSumTest {

    @Test
    public void everyMenuChoiceGeneratesInTimeAPuzzleWithTargetsMadeOfItsCells() throws Exception {
        // About 1 X game in 400 used to hang: 2000 of each choice catch that all but surely.
        ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task);
            thread.setDaemon(true);
            return thread;
        });
        for (String choice : menuChoices()) {
            try {
                // Each choice gets 5 s for all 2000 boards; a failed assert inside comes out of
                // get as an ExecutionException, which this method throws.
                executor.submit(() -> {
                    for (int i = 0; i < 2000; i++) {
                        assertTargetsAreMadeOfCells(choice, generate(choice));
                    }
                }).get(5, TimeUnit.SECONDS);
            } catch (TimeoutException e) {
                fail(choice + ": still generating after 5 s");
            }
        }
        executor.shutdown();
    }

    @Test
    public void switchingCellsOffSolvesLinesAndResetOrNewGameSwitchAllOn() {
        for (String operation : new String[] {"+", "X"}) {
            boolean x = operation.equals("X");
            // 4 x 4 numbers: few enough on/off states to try them all.
            CrossSum game = new CrossSum(4, 4, 2, 9, operation);
            assertFalse(operation, game.isRowSolved(1) || game.isColumnSolved(1));
            // Every on/off subset is tried, with bit k standing for row k / 4 + 1, column k % 4 +
            // 1; for example k = 6 is row 2, column 3. Each mask starts from reset, and the loop
            // stops at the first mask whose on cells meet every target.
            for (int mask = 0; mask < 1 << 16 && !met(game, x); mask++) {
                game.reset();
                for (int k = 0; k < 16; k++) {
                    if ((mask >> k & 1) == 1) {
                        game.toggle(k / 4 + 1, k % 4 + 1);
                    }
                }
            }
            assertTrue(operation, met(game, x));
            for (int i = 1; i <= 4; i++) {
                assertTrue(operation, game.isRowSolved(i) && game.isColumnSolved(i));
            }
            assertTrue(operation, game.isSolved());

            // Finds the first on cell of row 1; switching it off negates its number, which breaks
            // row 1 and that column but leaves row 2 solved.
            int c = 1;
            while (!game.isActive(1, c)) {
                c++;
            }
            int number = game.getField(1, c);
            game.toggle(1, c);
            assertEquals(-number, game.getField(1, c));
            assertFalse(operation, game.isActive(1, c) || game.isRowSolved(1) || game.isColumnSolved(c));
            assertFalse(operation, game.isSolved());
            assertTrue(operation, game.isRowSolved(2));

            // (3,0) is on the border, so it locks the whole of row 3 (see the lock test below);
            // reset must clear both kinds of lock.
            game.toggleLock(1, 1);
            game.toggleLock(3, 0);
            game.reset();
            assertEquals(number, game.getField(1, c));
            // In board, off cells show as negative numbers and locks as L, so neither may appear.
            assertFalse(board(game).matches(".*[-L].*"));
            game.toggle(2, 2);
            game.toggleLock(0, 2);
            game.newGame();
            // newGame keeps the 4x4 size: 4 + 2 = 6.
            assertEquals(6, game.getRowSize());
            assertFalse(board(game).matches(".*[-L].*"));
        }
    }

    @Test
    public void locksCoverACellOrARowOrColumnFromItsBorder() {
        CrossSum game = new CrossSum(7, 5, 1, 9, "+");
        // An inner coordinate locks one cell, while a border field locks its whole line. On this
        // 7x5 board the grid is 9 by 7, so (8,4) is the bottom border of column 4 and (2,6) is the
        // right border of row 2.
        game.toggleLock(3, 2);
        assertLocks(game, (r, c) -> r == 3 && c == 2);
        game.toggleLock(3, 2);
        game.toggleLock(2, 0);
        assertLocks(game, (r, c) -> r == 2);
        game.toggleLock(8, 4);
        assertLocks(game, (r, c) -> r == 2 || c == 4);
        // Unlocking the row keeps the cell of the locked column, and the other way round.
        game.toggleLock(2, 6);
        assertLocks(game, (r, c) -> c == 4);
        game.toggleLock(2, 0);
        game.toggleLock(0, 4);
        assertLocks(game, (r, c) -> r == 2);
    }

    @Test
    public void cloneAndSavedGameKeepTheBoardAsItWas() {
        Context context = RuntimeEnvironment.getApplication();
        CrossSum game = new CrossSum(5, 5, 1, 9, "+");
        game.toggle(1, 1);
        game.toggleLock(2, 0);
        String before = board(game);
        CrossSum copy = game.clone();
        // Saved after the clone and before the changes that follow, so both the copy and the saved
        // game must match before.
        game.serializeGame(context);
        game.toggle(1, 1);
        game.toggleLock(2, 0);

        assertEquals(before, board(copy));
        CrossSum template = new CrossSum(5, 5, 1, 9, "+");
        // deserializeGame is given a fresh board with the same size, range and operation.
        assertEquals(before, board(template.deserializeGame(context, template)));
        // Another size or operation has no saved game.
        CrossSum bigger = new CrossSum(6, 6, 1, 9, "+");
        assertNull(bigger.deserializeGame(context, bigger));
        CrossSum product = new CrossSum(5, 5, 1, 9, "X");
        assertNull(product.deserializeGame(context, product));
    }

    /** Each size, range and operation the menu offers, as "7x5 1-19 +". */
    private static List<String> menuChoices() {
        List<String> choices = new ArrayList<>();
        for (String mode : new String[] {"Square", "Rectangle"}) {
            for (String operation : new String[] {"+", "X"}) {
                MenuRepository menu = MenuRepositoryFactory.repositoryFor(mode, operation);
                // The dimensions offered depend on the range, so each range fetches its own list.
                for (String range : menu.rangesRepository()) {
                    for (String dimension : menu.dimensionsRepository(range)) {
                        choices.add(dimension + " " + range + " " + operation);
                    }
                }
            }
        }
        return choices;
    }

    /** As GameFragment builds it from the menu's "AxB". */
    private static CrossSum generate(String choice) {
        // Splitting "7x5 1-19 +" on space, x and dash gives 7, 5, 1, 19 and +, which are rows,
        // columns, min, max and operation.
        String[] parts = choice.split("[ x-]");
        return new CrossSum(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), parts[4]);
    }

    private static int[] cells(CrossSum game, int index, boolean row) {
        // A row spans columns 1 to columnSize - 2 and a column spans rows 1 to rowSize - 2, so the
        // two border fields are left out.
        int[] cells = new int[(row ? game.getColumnSize() : game.getRowSize()) - 2];
        for (int k = 0; k < cells.length; k++) {
            cells[k] = row ? game.getField(index, k + 1) : game.getField(k + 1, index);
        }
        return cells;
    }

    /** Whether made joined with some of the cells from from on gives target. */
    private static boolean fits(int[] cells, int from, int made, int target, boolean x) {
        // A branch stops when made reaches the target, runs out of cells or passes the target;
        // passing ends the branch because cells are checked to be at least the range minimum, 1 or
        // 2, so neither sums nor products can shrink.
        if (made == target || from == cells.length || made > target) {
            return made == target;
        }
        int joined = x ? made * cells[from] : made + cells[from];
        // The first call takes cells[from] into made and the second skips it, so every subset is
        // tried.
        return fits(cells, from + 1, joined, target, x) || fits(cells, from + 1, made, target, x);
    }

    private static int made(int[] cells, boolean x) {
        // Off cells are zero or negative and are skipped; a product starts from 1 and a sum from
        // 0.
        int made = x ? 1 : 0;
        for (int cell : cells) {
            made = cell <= 0 ? made : x ? made * cell : made + cell;
        }
        return made;
    }

    /** Whether the on cells of every row and column of a square board make its target. */
    private static boolean met(CrossSum game, boolean x) {
        // Square boards only, since the same index i walks both the rows and the columns.
        for (int i = 1; i < game.getRowSize() - 1; i++) {
            if (made(cells(game, i, true), x) != game.getField(i, 0)
                    || made(cells(game, i, false), x) != game.getField(0, i)) {
                return false;
            }
        }
        return true;
    }

    private static String board(CrossSum game) {
        StringBuilder board = new StringBuilder();
        for (int r = 0; r < game.getRowSize(); r++) {
            for (int c = 0; c < game.getColumnSize(); c++) {
                // Every field is written row by row, with L after each locked one, so two boards
                // compare equal as strings only if their numbers and locks all match.
                board.append(game.getField(r, c)).append(game.isLocked(r, c) ? "L " : " ");
            }
        }
        return board.toString();
    }

    private static void assertTargetsAreMadeOfCells(String choice, CrossSum game) {
        boolean x = choice.endsWith("X");
        Range range = Range.fromString(choice.split(" ")[1]);
        // rows and columns are the indices of the far border, where each target is repeated.
        int rows = game.getRowSize() - 1, columns = game.getColumnSize() - 1;
        long total = 0;
        for (boolean row : new boolean[] {true, false}) {
            for (int i = 1; i < (row ? rows : columns); i++) {
                int target = row ? game.getField(i, 0) : game.getField(0, i);
                assertEquals(choice, target, row ? game.getField(i, columns) : game.getField(rows, i));
                assertTrue(choice, target > 0 && target <= 999
                        && fits(cells(game, i, row), 0, x ? 1 : 0, target, x));
                for (int cell : cells(game, i, row)) {
                    assertTrue(choice, cell >= range.getMin() && cell <= range.getMax());
                }
                // Rows add and columns subtract: for sums, row targets and column targets both add
                // up the same on cells, so the total must be zero; products need not balance.
                total += row ? target : -target;
            }
        }
        assertTrue(choice, x || total == 0);
        // A freshly generated board, with all its cells on, must not count as solved.
        assertFalse(choice, game.isSolved());
    }

    private static void assertLocks(CrossSum game, BiPredicate<Integer, Integer> locked) {
        for (int r = 0; r < game.getRowSize(); r++) {
            for (int c = 0; c < game.getColumnSize(); c++) {
                // Every field, borders included, must be locked exactly where the predicate says
                // so.
                assertEquals(r + "," + c, locked.test(r, c), game.isLocked(r, c));
            }
        }
    }
}
