/*
 * Plain JUnit tests of MenuProvider, built on lists from MenuRepositoryFactory: each switcher
 * steps forward and back with wrap-around, the dimensions offered follow the chosen range, and
 * switching operation brings back the place kept for that operation.
 */
package com.solnovia.mainMenuSwitchers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuProviderTest {

    private static MenuProvider menu(String mode, String operation, String dimension, String range) {
        // The provider starts at the given operation, dimension and range, and takes its lists
        // from the repository for the mode and operation.
        return new MenuProvider(operation, dimension, range, MenuRepositoryFactory.repositoryFor(mode, operation));
    }

    @Test
    public void choicesWrapBothWays() {
        MenuProvider menu = menu("Square", "+", "8x8", "1-5");
        // The Square + sizes run from 5x5 to 8x8, so the next size after 8x8 wraps to 5x5; in the
        // range list, 1-19 comes right after 1-5.
        assertEquals("5x5", menu.nextDimension());
        assertEquals("8x8", menu.previousDimension());
        assertEquals("1-19", menu.nextRange());
        assertEquals("1-5", menu.previousRange());
        assertEquals("New game", menu.getGame());
        assertEquals("Load game", menu.previousGame());
        assertEquals("New game", menu.nextGame());
        assertEquals("X", menu.previousOperation());
        // There are two operations, so stepping back twice returns to +.
        assertEquals("+", menu.previousOperation());
    }

    @Test
    public void productRange2to9OffersOnlyTheTwoSmallSquares() {
        MenuProvider menu = menu("Square", "X", "6x6", "2-9");
        assertEquals("5x5", menu.nextDimension());
        assertEquals("6x6", menu.previousDimension());
        assertEquals("2-4", menu.nextRange());
        assertEquals("6x6", menu.getDimension());
        // Moving to 2-4 keeps 6x6 and offers 7x7 and 8x8 again; going back to 2-9 must move the
        // dimension into its two-square list.
        assertEquals("7x7", menu.nextDimension());
        assertEquals("8x8", menu.nextDimension());
        assertEquals("2-9", menu.previousRange());
        assertTrue(menu.getDimension().matches("5x5|6x6"));
    }

    @Test
    public void eachOperationKeepsItsOwnPlace() {
        MenuProvider menu = menu("Square", "+", "7x7", "1-9");
        // A fresh X starts at 2-4 and 5x5; after that, each operation brings back its own last
        // range and dimension.
        assertEquals("X", menu.nextOperation());
        assertEquals("2-4", menu.getRange());
        assertEquals("5x5", menu.getDimension());
        menu.nextRange();
        menu.nextDimension();
        assertEquals("+", menu.nextOperation());
        assertEquals("7x7", menu.getDimension());
        assertEquals("1-9", menu.getRange());
        menu.nextDimension();
        assertEquals("X", menu.previousOperation());
        assertEquals("2-5", menu.getRange());
        assertEquals("6x6", menu.getDimension());
    }

    @Test
    public void rectangleOffersTwoSizesAndItsOwnRanges() {
        assertArrayEquals(new String[] {"1-19", "2-4", "1-9", "1-5"},
                MenuRepositoryFactory.repositoryFor("Rectangle", "+").rangesRepository());
        MenuProvider menu = menu("Rectangle", "X", "7x5", "2-5");
        assertEquals("2-4", menu.nextRange());
        assertEquals("8x6", menu.previousDimension());
        assertEquals("2-5", menu.previousRange());
        assertEquals("7x5", menu.nextDimension());
    }
}
