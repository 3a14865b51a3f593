package com.jalsalor.widgets.layout;

import java.awt.GridBagConstraints;

/**
 * GridBagConstraints that start at cell (0, 0) and step to the next row or column.
 */
public class ExtendedGridBagConstraints extends GridBagConstraints {

    private static final long serialVersionUID = 1L;

    public ExtendedGridBagConstraints() {
        gridx = 0;
        gridy = 0;
    }

    /**
     * Goes to the first column of the next row.
     */
    public void nextRow() {
        gridy++;
        gridx = 0;
    }

    /**
     * Goes to the next column of this row.
     */
    public void nextColumn() {
        gridx++;
    }
}
