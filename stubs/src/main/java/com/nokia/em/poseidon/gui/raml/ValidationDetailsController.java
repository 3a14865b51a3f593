/*
 * Replacement of the Poseidon GUI library's validation details controller: a modal dialog with a table of the
 * findings of a prevalidation (managed object, parameter, finding) and a Close button. Works from any thread.
 */
package com.nokia.em.poseidon.gui.raml;

import com.nokia.em.poseidon.frameworks.raml.RAMLValidationContext;
import com.nokia.em.poseidon.frameworks.raml.RAMLValidationResult;
import com.nokia.em.poseidon.services.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

public class ValidationDetailsController {

    private static final Logger theLogger = Logger.getLogger(ValidationDetailsController.class);

    private final JFrame myOwner;
    private final String myTitle;
    private JDialog myDialog;
    private RAMLValidationContext myContext;

    ValidationDetailsController(JFrame owner, String title) {
        myOwner = owner;
        myTitle = title;
    }

    public void setValidationContext(RAMLValidationContext context) {
        myContext = context;
    }

    public void setVisible(final boolean visible) {
        Runnable show = new Runnable() {
            public void run() {
                if (visible) {
                    createDialog().setVisible(true);
                }
                else if (myDialog != null) {
                    myDialog.dispose();
                }
            }
        };
        try {
            UIUtil.runAndWaitOnEDT(show);
        }
        catch (RuntimeException e) {
            theLogger.error("Cannot show validation details", e);
        }
    }

    private JDialog createDialog() {
        DefaultTableModel model = new DefaultTableModel(new Object[] {"Managed object", "Parameter", "Finding"}, 0) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        int count = 0;
        if (myContext != null) {
            for (RAMLValidationResult result : myContext.getResults()) {
                model.addRow(new Object[] {result.getDistName(), result.getParameterName(), result.getText()});
            }
            count = model.getRowCount();
        }
        myDialog = new JDialog(myOwner, myTitle, true);
        myDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JLabel headline = new JLabel((myContext == null ? "" : myContext.getAppName() + ": ") + count
                + " prevalidation finding(s)");
        headline.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        JButton close = new JButton("Close");
        close.addActionListener(e -> myDialog.dispose());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(close);
        myDialog.getRootPane().setDefaultButton(close);
        myDialog.add(headline, BorderLayout.NORTH);
        JTable table = new JTable(model);
        table.getColumnModel().getColumn(2).setPreferredWidth(400);
        myDialog.add(new JScrollPane(table), BorderLayout.CENTER);
        myDialog.add(buttons, BorderLayout.SOUTH);
        myDialog.setSize(760, 320);
        myDialog.setLocationRelativeTo(myOwner);
        return myDialog;
    }
}
