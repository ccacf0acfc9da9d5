/*
 * Checks which drawable and text colour BackgroundProvider picks for each cell of a 7x5 "+" game
 * under the Ruby theme, without building any view. Each test changes the shared game field by
 * toggling, locking and solving lines. It then compares the resource id that Robolectric's shadow
 * recorded for the returned drawable with the theme provider's id for that case.
 */
package com.solnovia.cross_sum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.solnovia.game.CrossSum;
import com.solnovia.themeProviders.ThemeBackgroundProvider;
import com.solnovia.themeProviders.ThemeProviderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ThemeBackgroundProvider ruby = ThemeProviderFactory.themeProviderFor("Ruby");
    // 7 rows of 5 numbers: cells 0..8 x 0..6, borders on the outer ring.
    private final CrossSum game = new CrossSum(7, 5, 1, 9, "+");

    /**
     * Builds the background the provider returns for one cell and reads back the drawable resource
     * it was created from, so assertions compare resource ids rather than Drawable objects.
     */
    private int drawn(int row, int column) {
        return shadowOf(BackgroundProvider.backgroundFor(context, row, column, game, ruby)).getCreatedFromResId();
    }

    /**
     * textColorFor returns a resolved colour value, not a resource id, so the expected id is
     * resolved through the resources first.
     */
    private void assertColor(int colorId, int row, int column) {
        assertEquals(context.getResources().getColor(colorId),
                BackgroundProvider.textColorFor(context, row, column, game, ruby));
    }

    @Test
    public void bordersShowTheirSideAndWhetherTheirLineIsSolved() {
        // Corners are checked at the four extremes (rows 0 and 8, columns 0 and 6); sides are
        // checked at an inner position on each edge.
        assertEquals(ruby.cornerTopLeft(), drawn(0, 0));
        assertEquals(ruby.cornerTopRight(), drawn(0, 6));
        assertEquals(ruby.cornerBottomLeft(), drawn(8, 0));
        assertEquals(ruby.cornerBottomRight(), drawn(8, 6));
        assertEquals(ruby.borderLeft(), drawn(3, 0));
        assertEquals(ruby.borderRight(), drawn(3, 6));
        assertEquals(ruby.borderTop(), drawn(0, 2));
        assertEquals(ruby.borderBottom(), drawn(8, 2));

        // Solving row 3 changes both of its end borders to the solved look; solving column 2 then
        // does the same for the top and bottom borders.
        solve(3, true);
        assertEquals(ruby.borderLeftSolved(), drawn(3, 0));
        assertEquals(ruby.borderRightSolved(), drawn(3, 6));
        solve(2, false);
        assertEquals(ruby.borderTopSolved(), drawn(0, 2));
        assertEquals(ruby.borderBottomSolved(), drawn(8, 2));
    }

    @Test
    public void innerCellsShowOnOffAndLockedAndLockedBordersStayBorders() {
        assertEquals(ruby.fieldOn(), drawn(3, 2));
        assertColor(ruby.textColorOn(), 3, 2);
        // Cells start switched on; one toggle switches this cell off, and both its drawable and
        // its text colour follow.
        game.toggle(3, 2);
        assertEquals(ruby.fieldOff(), drawn(3, 2));
        assertColor(ruby.textColorOff(), 3, 2);

        // Locking keeps the cell's off state, so the locked-off look and colour are expected.
        game.toggleLock(3, 2);
        assertEquals(ruby.lockedOffField(), drawn(3, 2));
        assertColor(ruby.textColorOffLocked(), 3, 2);

        // A locked row (all on, so not solved) locks its borders too, which stay borders.
        game.toggleLock(4, 6);
        // Row 4's cells were never toggled, so they are on and locked, and their text takes the
        // theme's game element colour.
        assertEquals(ruby.lockedOnField(), drawn(4, 1));
        assertColor(ruby.gameElementColor(), 4, 1);
        assertEquals(ruby.borderLeft(), drawn(4, 0));
        assertEquals(ruby.borderRight(), drawn(4, 6));
        // Border text uses the same off colour resource as an unlocked off cell.
        assertColor(ruby.textColorOff(), 4, 0);
    }

    /** Switches cells of a row (or column) off until the game counts it solved. */
    private void solve(int index, boolean row) {
        // Brute force over one line: mask counts up from 1, each try starts from reset, and bit k
        // switches cell k+1 of the line. For example, mask 5 (binary 101) toggles cells 1 and 3.
        // For a row, bit k toggles (index, k+1); for a column, it toggles (k+1, index). The loop
        // stops at the first mask the game counts as solved.
        for (int mask = 1; !(row ? game.isRowSolved(index) : game.isColumnSolved(index)); mask++) {
            game.reset();
            for (int k = 0; mask >> k > 0; k++) {
                if ((mask >> k & 1) == 1) {
                    game.toggle(row ? index : k + 1, row ? k + 1 : index);
                }
            }
        }
    }
}
