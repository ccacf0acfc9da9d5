/*
 * Option lists for rectangular boards: two sizes, and a range list that depends on the stored
 * operation, which setOperation replaces.
 */
package com.solnovia.mainMenuSwitchers;

public class RectangleMenuRepository implements MenuRepository {

    private static final String[] OPERATIONS = {"+", "X"};
    private static final String[] DIMENSIONS = {"7x5", "8x6"};
    private static final String[] RANGES = {"1-19", "2-4", "1-9", "1-5"};
    private static final String[] MULTIPLICATION_RANGES = {"2-4", "2-5"};
    private String operation;

    public RectangleMenuRepository(String operation){
        this.operation = operation;
    }

    @Override
    public String[] dimensionsRepository(String selectedRange) {
        return DIMENSIONS;
    }

    @Override
    public String[] rangesRepository() {
        // The check is case-insensitive: "x" or "X" gives the two multiplication ranges, and any
        // other operation gets the four general ones.
        if(operation.toLowerCase().equals("x"))
            return MULTIPLICATION_RANGES;
        else
            return RANGES;
    }

    @Override
    public String[] operationsRepository() {
        return OPERATIONS;
    }

    @Override
    public void setOperation(String operation) {
        this.operation = operation;
    }
}
