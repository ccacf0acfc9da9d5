/*
 * Supplies the option lists behind the menu switchers and accepts the chosen operation.
 */
package com.solnovia.mainMenuSwitchers;

public interface MenuRepository {
    public String[] dimensionsRepository(String selectedRange);
    public String[] rangesRepository();
    public String[] operationsRepository();

    public void setOperation(String operation);
}
