/*
 * Save button handler: asks the view for a target file and, when one is returned, has the model
 * write its reports there.
 */
package com.jalsalor.sb.ui.testreport;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

class SaveButtonListener implements ActionListener
{
  final TestReportView view;
	  SaveButtonListener(TestReportView view)
	      { this.view = view; }
	  public void actionPerformed( ActionEvent actionEvent)
	  {
	    File f = view.getSavingLocation();
	    if( f != null )
	    {
	      view.getModel().save( f );
	    }
	  }
}
