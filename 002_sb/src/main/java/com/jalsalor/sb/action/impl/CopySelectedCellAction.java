package com.jalsalor.sb.action.impl;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;

public class CopySelectedCellAction extends SBAction<SBExecutable> {

    /** The properties resource bundle. */
    private ResourceBundle bundle = I18n.getI18n().getBundle(this.getClass());

    /** Runtime property keys of the selected cell position */
    public static String SELECTED_CELL_ROW = "";
    public static String SELECTED_CELL_COLUMN = "";


    /**
     * Class Constructor
     */
    public CopySelectedCellAction() {
        super(CopySelectedCellAction.class);
    }



    /**
     * This method creates the cell copy controller instance
     */
    @Override
    protected SBExecutable createExecutable() {

        return new CopySelectedCellAction$SelectedCellCopyController(this);
    }

    static ResourceBundle getBundle(CopySelectedCellAction action) {
        return action.bundle;
    }

}
