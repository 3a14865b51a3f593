/*
 * Builds the priority section of the non-LTE block/unblock cell view: a title label and three
 * radio buttons in one ButtonGroup, each of which pushes its own fixed priority value into the
 * model when the user picks it.
 */
package com.jalsalor.sb.ui.block.nonlte;

import com.nokia.em.poseidon.frameworks.mvc.Controller;
import com.jalsalor.sb.ui.block.BlockUnblockCellView;
import com.jalsalor.widgets.labels.PLabel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class NonLTEBlockUnblockCellView extends BlockUnblockCellView {
    
    public NonLTEBlockUnblockCellView(Controller aController) {
        super(aController);
    }

    protected void createLowerPanel(JPanel aPanel) {
        PLabel myPriorityLabel = PLabel.createSystemText( myResourceBundle.getString("BlockUnblock.PriorityTitle_Text"));

        aPanel.add(myPriorityLabel, "wrap 0");

        // The group keeps the three choices mutually exclusive, so only the last clicked priority
        // stays selected.
        ButtonGroup myPriorityButtonGroup = new ButtonGroup();
        JRadioButton myDropCallsButton = createOptionButton("BlockUnblock.DropCalls", 63);
        JRadioButton myHandToCallsButton = createOptionButton("BlockUnblock.HandoverCalls", 50);
        JRadioButton myWaitToCallsButton = createOptionButton("BlockUnblock.WaitForCallsToFinish", 49);

        // JRadioButton.setSelected fires no ActionEvent, so this preselection does not itself call
        // setPriority.
        myHandToCallsButton.setSelected(true);

        myPriorityButtonGroup.add(myDropCallsButton);
        myPriorityButtonGroup.add(myHandToCallsButton);
        myPriorityButtonGroup.add(myWaitToCallsButton);

        aPanel.add(myDropCallsButton, "wrap 0");
        aPanel.add(myHandToCallsButton, "wrap 0");
        aPanel.add(myWaitToCallsButton, "wrap");
    }

    /**
     * The button gets no text here; its component name is set to the given resource key, and
     * aPriority is final so the listener can capture it.
     */
    private JRadioButton createOptionButton(String aFieldName, final int aPriority) {
        JRadioButton myButton = new JRadioButton();
        myButton.setName(aFieldName);
        myButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                getModel().setPriority(aPriority);
            }
        });

        return myButton;
    }
}
