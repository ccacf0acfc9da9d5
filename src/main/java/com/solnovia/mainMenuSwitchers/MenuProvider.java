/*
 * Tracks the positions of the menu switchers for game, operation, range and board size, and turns
 * each step into the label to show. "+" and "X" keep separate range and dimension indices, and the
 * current operation decides which pair moves and is read. Switching operation pushes the new value
 * into the MenuRepository so its lists follow it, and the size list is fetched for the current
 * range. Indices may run past either end of a list, and the getters wrap them.
 */
package com.solnovia.mainMenuSwitchers;

import com.solnovia.util.Util;

public class MenuProvider {

    private static final String[] GAMES = {
            "New game",
            "Load game"
    };

    protected int dimensionMultiplicationIndex;
    protected int rangeMultiplicationIndex;

    protected int dimensionIndex;
    protected int rangeIndex;
    protected int operationIndex;

    protected String operation;
    protected MenuRepository repository;
    protected int gameIndex;

    /**
     * The operation is upper-cased first, so "x" works like "X". Only that operation's index pair
     * is seeded from the selected values, and the other pair stays 0.
     */
    public MenuProvider(String operation, String selectedDimension, String selectedRange, MenuRepository repository){
        String operationUpper = operation.toUpperCase();
        if(operationUpper.equals("X")){
            dimensionMultiplicationIndex = Util.indexOf(repository.dimensionsRepository(selectedRange), selectedDimension);
            rangeMultiplicationIndex = Util.indexOf(repository.rangesRepository(), selectedRange);
        }
        else if(operationUpper.toLowerCase().equals("+")){
            dimensionIndex = Util.indexOf(repository.dimensionsRepository(selectedRange), selectedDimension);
            rangeIndex = Util.indexOf(repository.rangesRepository(), selectedRange);
        }

        operationIndex = Util.indexOf(repository.operationsRepository(), operationUpper);

        this.operation = operationUpper;
        this.repository = repository;

        this.gameIndex = 0;
    }

    public String nextDimension(){
        if(operation.equals("X"))
            dimensionMultiplicationIndex++;
        else if(operation.equals("+"))
            dimensionIndex++;

        return getDimension();
    }

    public String previousDimension(){
        if(operation.equals("X"))
            dimensionMultiplicationIndex--;
        else if(operation.equals("+"))
            dimensionIndex--;

        return getDimension();
    }

    /**
     * Wraps a copy of the index against the size list for the current range without storing it
     * back: with four sizes, 5 shows entry 1 and -1 shows entry 3. Any operation but "+" reads the
     * multiplication index.
     */
    public String getDimension(){
        String[] dims = repository.dimensionsRepository(getRange());

        int temp;

        if(operation.equals("+"))
            temp = dimensionIndex;
        else
            temp = dimensionMultiplicationIndex;

        if(temp >= dims.length) {
            temp = temp % dims.length;
        }
        else while(temp < 0){
            temp += dims.length;
        }

        return dims[temp];
    }

    /**
     * Anything other than "X" moves the addition index here, unlike nextDimension.
     */
    public String nextRange(){
        if(operation.equals("X"))
            rangeMultiplicationIndex++;
        else
            rangeIndex++;

        return getRange();
    }

    public String previousRange(){
        if(operation.equals("X"))
            rangeMultiplicationIndex--;
        else
            rangeIndex--;

        return getRange();
    }

    public String nextGame(){
        gameIndex++;
        return getGame();
    }

    public String previousGame(){
        gameIndex--;
        return getGame();
    }

    /**
     * Writes the wrapped value back, which keeps gameIndex within the two entries.
     */
    public String getGame(){
        if(gameIndex >= GAMES.length)
            gameIndex = gameIndex % GAMES.length;
        else while(gameIndex < 0){
            gameIndex += GAMES.length;
        }

        return GAMES[gameIndex];
    }

    public String getRange(){
        String[] ranges = repository.rangesRepository();

        int temp;

        if(operation.equals("+"))
            temp = rangeIndex;
        else
            temp = rangeMultiplicationIndex;

        if(temp >= ranges.length) {
            temp = temp % ranges.length;
        }
        else while(temp < 0){
            temp += ranges.length;
        }

        return ranges[temp];
    }

    /**
     * The repository is told before returning, so the range and size reads that follow use the new
     * operation's lists.
     */
    public String nextOperation(){
        operationIndex++;
        String op = getOperation();
        repository.setOperation(op);

        return getOperation();
    }

    public String previousOperation(){
        operationIndex--;
        String op = getOperation();
        repository.setOperation(op);

        return getOperation();
    }

    public String getOperation(){
        String[] operations = repository.operationsRepository();
        // Math.abs turns a negative remainder into a slot: with two operations, -1 % 2 = -1 gives
        // slot 1, "X". Reading also overwrites the operation field that the other getters test.
        operation = operations[Math.abs(operationIndex % operations.length)];
        return operation;
    }
}
