/*
 * Presents the owner model's five fault-log trigger values as a one-column, five-row editable
 * integer table that reads and writes the owner's trigger list directly. A value of -1 marks an
 * empty trigger. It displays as an empty string, and entering an empty string stores -1 again.
 * After a successful edit, rows are reported updated and the owner's observers are notified, while
 * unparsable input is only logged. Rows are flagged missing when they hold -1, and invalid when
 * another row holds the same trigger.
 */
package com.jalsalor.sb.ui.btslogsettings;

import com.jalsalor.widgets.table.PValidatableTableModel;

import javax.swing.table.DefaultTableModel;

public class BTSLogSettingsModel$FaultLogTableModel extends DefaultTableModel implements PValidatableTableModel {

    /**
     * The model whose trigger list backs every cell; it is set once in the constructor.
     */
    final BTSLogSettingsModel owner;
    /**
     * Decoded at class load: index 0 is the resource key for the column header and index 1 is the
     * debug message for unparsable input.
     */
    private static final String[] strings;

    // The string table is stored XOR-encoded with a repeating five-value key.
    static {
        String[] encoded = new String[] { "", "" };
        String[] decoded = new String[encoded.length];
        // Each character is XORed with the key for its position modulo 5, so position 7 uses the
        // case 2 key.
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 109;
                        break;
                    case 1:
                        key = 31;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 45;
                        break;
                    default:
                        key = 13;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            // Interned so equal decoded strings share one instance.
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }

    protected BTSLogSettingsModel$FaultLogTableModel(BTSLogSettingsModel btsLogSettingsModel) {
        super();
        owner = btsLogSettingsModel;
    }

    @Override
    public String getColumnName(int column) {
        // Every column gets the same localized header, since there is only one column.
        return BTSLogSettingsModel.bundleOf(owner).getString(strings[0]);
    }

    @Override
    public int getColumnCount() {
        return 1;
    }

    @Override
    public int getRowCount() {
        // Fixed at five to match the five entries the owner puts in its trigger list.
        return 5;
    }

    @Override
    public boolean isCellEditable(int i, int i1) {
        return true;
    }

    @Override
    public Class<?> getColumnClass(int i) {
        return Integer.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        // The row indexes the owner's trigger list directly and the column is ignored; an unset -1
        // is shown as an empty cell.
        int value = (Integer) BTSLogSettingsModel.triggersOf(owner).get(row);
        if (BTSLogSettingsModel.guard == 0 && value == -1) {
            return "";
        } else {
            return value;
        }
    }

    @Override
    public void setValueAt(Object aValue, int row, int column) {
        // A null edit is ignored with no event or notification.
        if (aValue == null)
            return;
        try {
            if (BTSLogSettingsModel.guard == 0) {
                if ("".equals(aValue)) {
                    // Clearing a cell stores -1 and returns before any table event or observer
                    // notification.
                    BTSLogSettingsModel.triggersOf(owner).set(row, -1);
                    return;
                }
                // Concatenating with "" turns the value into text, so Integer 12 and "12" both
                // store 12, while "abc" throws and is caught below.
                BTSLogSettingsModel.triggersOf(owner).set(row, Integer.parseInt("" + aValue));
            }
            // Reports rows 0 through 5 as changed rather than just the edited row.
            fireTableRowsUpdated(0, this.getRowCount());
            BTSLogSettingsModel.notifyObserversOf(owner, owner);
        } catch (NumberFormatException _e) {
            BTSLogSettingsModel.loggerOf(owner).debug(strings[1]);
        }
    }

    public boolean isMandatory(int i, int i1) {
        return false;
    }

    public boolean isMissing(int i, int i1) {
        int value = (Integer) owner.getTriggers().get(i);
        if (BTSLogSettingsModel.guard != 0) {
            return (value & 1) != 0;
        }
        return value == -1;
    }

    /**
     * With guard zero, a -1 row is never invalid and any other row fails if another row holds the
     * same value, e.g. triggers 4, 7, 4 make rows 0 and 2 invalid.
     */
    public boolean isValid(int i, int i1) {
        for (int n = 0; n < owner.getTriggers().size(); n++) {
            int value = (Integer) owner.getTriggers().get(i);
            if (BTSLogSettingsModel.guard != 0) {
                return (value & 1) != 0;
            }
            if (value == -1) {
                continue;
            }
            if (n != i && owner.getTriggers().get(i).equals(owner.getTriggers().get(n))) {
                return false;
            }
        }
        return true;
    }
}
