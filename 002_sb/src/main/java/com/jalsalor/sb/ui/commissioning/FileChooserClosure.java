/*
 * Listens for property changes on a FileChooser. When an event's property name matches the second
 * entry of the string table, it rebuilds the chooser's ScfInformation from the chooser's current
 * state and stores it back on the chooser. Events with any other name are ignored.
 */
package com.jalsalor.sb.ui.commissioning;

import com.nokia.em.sitemgr.services.commission.ScfInformation;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class FileChooserClosure
    implements PropertyChangeListener
{
    
    @Override
    public void propertyChange(PropertyChangeEvent evt)
    {
        if(strings[1].equals(evt.getPropertyName()))
        {
            // With launchCount at zero and no file selected, the rebuild is skipped, so the
            // chooser keeps the file info it already had.
            if(FileChooser.launchCount == 0 && chooser.getSelectedFile() == null)
                return;
            
            ScfInformation fileInfo = FileChooser.buildInformationOf(chooser);
            fileInfo.getEntry(strings[0]);
            chooser.setFileInfo(fileInfo);
        }
            
    }
    
    /**
     * The chooser whose selection this listener reads and whose file info it replaces; it is fixed
     * when the listener is built.
     */
    final FileChooser chooser;
    
    FileChooserClosure(FileChooser onlook)
    {
        super();
        chooser = onlook;
    }

    /**
     * Both slots of the table are filled the same way, and the result of each is interned.
     */
    static
    {
        // XOR key used to decode the string table
        String key = "1__j\024";
        String decoded[] = new String[2];
        String s;
        char chars[];
        int length;

        s = "";
        length = (chars = s.toCharArray()).length;
        // Each character is XORed with the key character at its position modulo 5, so the
        // five-character key repeats along longer strings.
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[0] = (new String(chars)).intern();

        s = "";
        length = (chars = s.toCharArray()).length;
        for(int pos = 0; length > pos;)
            chars[pos] ^= key.charAt(pos++ % 5);

        decoded[1] = (new String(chars)).intern();
        strings = decoded;
    }

    private static final String strings[];
}
