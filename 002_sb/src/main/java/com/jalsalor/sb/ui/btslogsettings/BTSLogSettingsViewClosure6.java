/*
 * A table cell editor built on a text field that checks an entry when editing stops. It reads the
 * editing row from the view's table and parses the typed text as an integer. If the view's model
 * reports that row and value through contains, it shows a balloon message at column 0 of that row,
 * with two strings from the view's resource bundle. Editing then ends through the superclass,
 * whether or not the message was shown.
 */
package com.jalsalor.sb.ui.btslogsettings;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

class BTSLogSettingsViewClosure6 extends DefaultCellEditor {
    final BTSLogSettingsView view;
    private static final String[] strings;
    
    static {
        final String[] strings2 = new String[2];
        strings2[0] = decode("");
        strings2[1] = decode("");
        strings = strings2;
    }
    
    // XOR-decodes an obfuscated string constant with a five-value key
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 65;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 113;
                    break;
            }
            chars[index] = (char)(chars[index] ^ key);
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
    
    BTSLogSettingsViewClosure6(final BTSLogSettingsView view, final JTextField textField) {
        super(textField);
        this.view = view;
    }
    
    @Override
    public boolean stopCellEditing() {
        // The static guard is read once; when it is nonzero the row check and the parse are
        // skipped, value stays equal to the editing row, and the balloon is always shown.
        final int guard = BTSLogSettingsModel.guard;
        final int editingRow = BTSLogSettingsView.getTable(this.view).getEditingRow();
        int value = editingRow;
        if (guard == 0) {
            if (editingRow < 0) {
                // With no row being edited, this returns true without calling the superclass, so
                // nothing is committed.
                return true;
            }
            try {
                // The editor value is cast to String, which holds for the text field passed to the
                // constructor.
                value = Integer.parseInt((String)this.getCellEditorValue());
            }
            catch (Exception ex) {
                // Text that is not a number, such as "abc", ends editing with no message shown.
                return super.stopCellEditing();
            }
        }
        try {
            // For example, typing "5" in row 2 calls contains(2, 5).
            if (guard != 0 || BTSLogSettingsView.getModel(this.view).contains(editingRow, value)) {
                this.view.showBalloonMessage(BTSLogSettingsView.getTable(this.view), editingRow, 0, BTSLogSettingsView.getBundle5(this.view).getString(strings[1]), BTSLogSettingsView.getBundle5(this.view).getString(strings[0]), 0, 0);
            }
        }
        catch (Exception ex2) {}
        return super.stopCellEditing();
    }
}
