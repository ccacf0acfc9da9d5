/*
 * Option lists for square boards. Under multiplication the range list grows to three entries, and
 * the chosen range also limits which board sizes are offered.
 */
package com.solnovia.mainMenuSwitchers;

import com.solnovia.util.Util;

public class SquareMenuRepository implements MenuRepository {

    private static final String[] OPERATIONS = {"+", "X"};
    private static final String[] DIMENSIONS = {"5x5", "6x6", "7x7", "8x8"};
    private static final String[] RANGES = {"1-19", "2-4", "1-9", "1-5"};
    private static final String[] MULTIPLICATION_DIMENSIONS = {"5x5", "6x6"};
    private static final String[] MULTIPLICATION_RANGES_EXTENDED = {"2-4", "2-5", "2-9"};
    private static final String[] MULTIPLICATION_RANGES_REDUCED = {"2-4", "2-5"};
    private String operation;

    public SquareMenuRepository(String operation){
        this.operation = operation;
    }

    @Override
    public String[] dimensionsRepository(String selectedRange) {
        // Only multiplication narrows the sizes; addition always gets all four.
        if(operation.toLowerCase().equals("x")){
            // When indexOf does not find the range in the reduced list, only the 5x5 and 6x6
            // boards remain; a range found there keeps all four sizes.
            if(Util.indexOf(MULTIPLICATION_RANGES_REDUCED, selectedRange) == -1) //2-4 and 2-5
                return MULTIPLICATION_DIMENSIONS;
            else
                return DIMENSIONS;
        }
        else
            return DIMENSIONS;
    }

    @Override
    public String[] rangesRepository() {
        // Case-insensitive check, as in dimensionsRepository.
        if(operation.toLowerCase().equals("x"))
            return MULTIPLICATION_RANGES_EXTENDED;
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
