/*
 * Replacement of the Poseidon framework's edit table: the widget library's table (sorting, inline filter,
 * validation marks) for editable models.
 */
package com.nokia.em.poseidon.gui.common.edittable;

import com.jalsalor.widgets.table.PTable;

import javax.swing.table.TableModel;

public class PEditTable extends PTable {

    public PEditTable(TableModel model) {
        super(model);
    }
}
