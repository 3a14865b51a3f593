package com.jalsalor.sb.ui.swupdate;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.ui.base.DefaultFileChooser;
import com.jalsalor.widgets.balloon.Balloon;

import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Controller for a file open dialog. The dialog acts according to configured
 * type of file.
 */
public class TargetBDFileChooser extends DefaultFileChooser {

	private ResourceBundle myBundle;

	private JCheckBox myActivateCheckbox;
	
	private SWUpdateFileHandler myFileHandler;

	private Balloon myBalloon;

	private JTextField myFilenameField;

	/**
	 * Constructor.
	 * @param listener listener to notify of file's selection
	 */
	public TargetBDFileChooser(SWUpdateFileHandler listener) {
		super(listener);

		myFileHandler = (SWUpdateFileHandler)listener;

		myBundle = I18n.getI18n().getBundle(getClass());

		myActivateCheckbox = new JCheckBox(myBundle.getString("SWUpdate.ActivateNow_Text"));
		myActivateCheckbox.setMnemonic((char) myBundle.getMnemonic("SWUpdate.ActivateNow_Mnemonic"));
		myActivateCheckbox.setSelected(true);

		addCheckbox();
	}

	/**
	 * Adds checkbox to a file chooser.
	 */
	private void addCheckbox() {
		JPanel containerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		containerPanel.add(myActivateCheckbox);
		myActivateCheckbox.setBorder(BorderFactory.createEmptyBorder(10, 0, 2, 0));

		JPanel lastPanel = (JPanel) getComponent(getComponentCount() - 1);
		lastPanel.add(containerPanel, 3);
	}

	/**
	 * Returns whether the activate-now checkbox is selected.
	 * @return 		true if the checkbox is selected
	 */
	public boolean willActivate() {
		return myActivateCheckbox.isSelected();
	}

	public void propertyChange(PropertyChangeEvent evt) {
		if ("SelectedFileChangedProperty".equals(evt.getPropertyName())) {
			File file = (File) evt.getNewValue();
			if (file != null) {
				updateCheckboxState(file.getName());
			}
		}
	}

	@Override
	protected boolean checkOpenFile(File file) {
		boolean result = super.checkOpenFile(file) && !myFileHandler.isInterrupted();
		if (result) {
			finalizeCheckboxState();
		}
		return result;
	}

	@Override
	protected void showInvalidOpenFileMessage() {
		if (!myFileHandler.isInterrupted()) {
			super.showInvalidOpenFileMessage();
		}
	}

	/**
	 * Sets checkbox state of ADA and EXD files
	 */
	private void finalizeCheckboxState() {
		File targetBD = myFileHandler.getTargetBDFile();
		if (targetBD != null) {
			String filename = targetBD.getName();
			
			if (SWUpdateFileHandler.isADAFilename(filename) ||
					SWUpdateFileHandler.isEXDFilename(filename)) {
				updateCheckboxState(filename);
			}
		}
	}

	/**
	 * Sets checkbox state depending on bundle filename. An ADA bundle disables
	 * and deselects the checkbox, an EXD bundle disables and selects it,
	 * any other bundle enables and selects it.
	 */
	private void updateCheckboxState(String filename) {
		if (SWUpdateFileHandler.isADAFilename(filename)) {
			myActivateCheckbox.setEnabled(false);
			myActivateCheckbox.setSelected(false);
		} else if (SWUpdateFileHandler.isEXDFilename(filename)) {
			myActivateCheckbox.setEnabled(false);
			myActivateCheckbox.setSelected(true);
		} else {
			myActivateCheckbox.setEnabled(true);
			myActivateCheckbox.setSelected(true);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.jalsalor.sb.ui.base.DefaultFileChooser#showBalloon()
	 */
	protected void showBalloon() {
		closeErrorBalloon();
        myBalloon = new Balloon(searchFileNameFieldComponent(), this, myMessage.getText(), myMessage.getHeadline(), 0, 0);
        myBalloon.showBalloon();
	}
	
	/**
	 * Close error balloon. 
	 */
	private void closeErrorBalloon() {
		if (myBalloon != null) {
			myBalloon.dispose();
			myBalloon = null;
		}
	}
	
	/**
	 * It is necessary to search for the inner text field component because
	 * of custom JFileChooser layout. The search is done once.
	 * @return JTextField for file search filed. 
	 */
	private JComponent searchFileNameFieldComponent(){
		//lazy
		if (myFilenameField == null) {
			Component[] comps = this.getComponents();
			for (int i = comps.length -1; i > -1 && myFilenameField == null; --i) {
				searchFileNameField(comps[i]);
			}
		}
		return myFilenameField;
	}
	
	/**
	 * Recursively searches the given component for the file name text field.
	 */
	private void searchFileNameField(Component c){
		if(c instanceof JTextField){
			myFilenameField = (JTextField) c;
		} else if (c instanceof Container) {
			Component[] comps = ((Container)c).getComponents();
			for (int i = 0; i < comps.length && myFilenameField == null; ++i) {
				searchFileNameField(comps[i]);
			}
		}
	}
}
