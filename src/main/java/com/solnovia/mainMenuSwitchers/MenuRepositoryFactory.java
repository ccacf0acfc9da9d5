/*
 * Picks the menu option source by board shape name.
 */
package com.solnovia.mainMenuSwitchers;

public class MenuRepositoryFactory {

    public static MenuRepository repositoryFor(String dimension, String operation){
        switch (dimension){
            case "Rectangle":
                return new RectangleMenuRepository(operation);
            // Any name other than exactly "Rectangle" gets square options.
            default:
                return new SquareMenuRepository(operation);
        }
    }
}
