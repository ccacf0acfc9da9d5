/*
 * Chooses the background drawable and text color for one cell of the cross-sum grid from the
 * game's state for that cell and the current theme. backgroundFor tests its cases in a fixed
 * order: locked interior cells first, then corners, side edges, top or bottom edges, and finally
 * plain interior cells by their on or off state. Side and edge cells switch to a "solved" look
 * when the row or column they bound is solved. Each theme method returns a resource id that is
 * resolved through the Context's resources, and textColorFor follows the same approach for the
 * text color.
 */
package com.solnovia.cross_sum;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.solnovia.game.CrossSum;
import com.solnovia.themeProviders.ThemeBackgroundProvider;

public class BackgroundProvider
{
    public static Drawable backgroundFor(Context context, int row, int column, CrossSum game, ThemeBackgroundProvider themeProvider)
    {
        Drawable newBackground = null;
        // Locked interior cells are tested before anything else, so the lock look overrides the
        // plain on/off look. Edge cells are excluded here so that a locked state never hides the
        // border drawing.
        if (game.isLocked(row, column) && game.isActive(row, column) && !game.isTopOrBottomEdge(row, column) && !game.isSideEdge(row, column))
        {
            newBackground = context.getResources().getDrawable(themeProvider.lockedOnField());
        }
        else if(game.isLocked(row, column) && !game.isActive(row, column) && !game.isTopOrBottomEdge(row, column) && !game.isSideEdge(row, column))
        {
            newBackground = context.getResources().getDrawable(themeProvider.lockedOffField());
        }
        else if(game.isCorner(row, column))
        {
            // Only four corners exist, so bottom-right is the fallback once the other three have
            // been ruled out.
            if (game.isTopLeftCorner(row, column))
            {
                newBackground = context.getResources().getDrawable(themeProvider.cornerTopLeft());
            }
            else if (game.isTopRightCorner(row, column))
            {
                newBackground = context.getResources().getDrawable(themeProvider.cornerTopRight());
            }
            else if (game.isBottomLeftCorner(row, column))
            {
                newBackground = context.getResources().getDrawable(themeProvider.cornerBottomLeft());
            }
            else
            {
                newBackground = context.getResources().getDrawable(themeProvider.cornerBottomRight());
            }
        }
        else if (game.isSideEdge(row, column))
        {
            // A side edge shows its solved variant while the row it closes is solved. Column 0 is
            // the left border, and any other side-edge column is treated as the right border.
            if (game.isRowSolved(row))
            {
                if (column == 0)
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderLeftSolved());
                }
                else
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderRightSolved());
                }
            }
            else
            {
                if (column == 0)
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderLeft());
                }
                else
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderRight());
                }
            }
        }
        else if (game.isTopOrBottomEdge(row, column))
        {
            // This mirrors the side-edge case, using the column's solved state instead. Row 0 is
            // the top border, and any other top or bottom edge row is treated as the bottom.
            if (game.isColumnSolved(column))
            {
                if (row == 0)
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderTopSolved());
                }
                else
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderBottomSolved());
                }
            }
            else
            {
                if (row == 0)
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderTop());
                }
                else
                {
                    newBackground = context.getResources().getDrawable(themeProvider.borderBottom());
                }
            }
        }
        else
        {
            // An unlocked interior cell gets fieldOn or fieldOff from its active state. Between
            // this pair and the branches above, every path assigns a drawable.
            if (game.isActive(row, column))
            {
                newBackground = context.getResources().getDrawable(themeProvider.fieldOn());
            }
            else if (!game.isActive(row, column))
            {
                newBackground = context.getResources().getDrawable(themeProvider.fieldOff());
            }
        }
        return newBackground;
    }

    public static int textColorFor(Context context, int row, int column, CrossSum game, ThemeBackgroundProvider themeProvider)
    {
        // The starting 0 is always overwritten, because the final else covers the only combination
        // left: an inactive, locked interior cell.
        int newTextColor = 0;
        // Color related to borders / edges
        if (game.isSideEdge(row, column) || game.isTopOrBottomEdge(row, column))
        {
            newTextColor = context.getResources().getColor(themeProvider.textColorOff());
        }
        // Color related to active fields
        else if (game.isActive(row, column) && game.isLocked(row, column))
        {
            newTextColor = context.getResources().getColor(themeProvider.gameElementColor());
        }
        else if (game.isActive(row, column) && !game.isLocked(row, column))
        {
            newTextColor = context.getResources().getColor(themeProvider.textColorOn());
        }
        // Color related to inactive fields
        else if (!game.isActive(row, column) && !game.isLocked(row, column))
        {
            newTextColor = context.getResources().getColor(themeProvider.textColorOff());
        }
        else
        {
            newTextColor = context.getResources().getColor(themeProvider.textColorOffLocked());
        }
        return newTextColor;
    }

}
