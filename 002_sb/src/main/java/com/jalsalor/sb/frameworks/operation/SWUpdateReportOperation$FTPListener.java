/*
 * Listens for the end of the report file transfer started by SWUpdateReportOperation and closes
 * that operation either way. On success it creates a temporary file, stores it in the operation's
 * myReportFile and calls PFileUtils.copyFile with that file and the transferred file. It then sets
 * the target site's icon to OK with a message from the operation's resource bundle. On failure it
 * sets the icon to FAILED. Both paths end with finishOperation, and getResult reads myReportFile
 * only after this listener has written it.
 */
package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.filetransfer.FileTransferAdapter;
import com.nokia.em.poseidon.util.file.PFileUtils;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;

import java.io.File;
import java.io.IOException;

class SWUpdateReportOperation$FTPListener extends FileTransferAdapter
{
    /**
     * Operation that this listener reports back to; its myReportFile field, target site, bundle
     * and finishOperation are all used below.
     */
    final SWUpdateReportOperation operation;
    /**
     * Seven-entry table filled once by the static block; each index from 0 to 6 is read exactly
     * once in the two callbacks.
     */
    private static final String[] strings;

    SWUpdateReportOperation$FTPListener(SWUpdateReportOperation operation)
    {
        this.operation = operation;
    }

    public void fileTransferSucceeded(String file)
    {
        SWUpdateReportOperation.log.trace(strings[5]);
        try
        {
            // strings[4] is the prefix and strings[3] the suffix for a file in the default temp
            // directory. The reference is stored on the operation before the copy, so it is kept
            // even if the copy fails.
            operation.myReportFile = File.createTempFile(strings[4], strings[3]);
            // The JVM removes the file on normal exit, so the report lasts only for this session.
            operation.myReportFile.deleteOnExit();

            PFileUtils.copyFile(operation.myReportFile, new File(file));
        }
        catch (IOException e)
        {
            // An I/O failure is only logged here; control still continues to the OK state below.
            SWUpdateReportOperation.log.error(strings[2]);
        }
        // This runs whether or not the copy worked, so a successful transfer always ends the
        // operation with OK.
        operation.getTargetSite().setState(ProcessIconState.OK, operation.myRB.getString(strings[6]));
        operation.finishOperation();
    }

    public void fileTransferFailed(String errorMessage)
    {
        SWUpdateReportOperation.log.trace(strings[1]);
        // errorMessage is not used, and myReportFile is not changed on this path.
        operation.getTargetSite().setState(ProcessIconState.FAILED, operation.myRB.getString(strings[0]));
        operation.finishOperation();
    }

    static
    {
        {
            // i starts at -1, so the first pass takes the default branch and fills tmp[0]. Each
            // later case k fills tmp[k+1] and moves i on by one, and case 5 fills tmp[6] and
            // leaves the loop.
            final String[] tmp = new String[7];
            String target = "";
            int i = -1;
            loop:
            do
            {
                final char[] chars = target.toCharArray();
                final int n = chars.length;
                int offset = 0;

                // unmask every character with a five-value key
                do
                {
                    // The key is chosen by offset % 5. For example, offset 7 gives 7 % 5 = 2 and
                    // uses 124.
                    chars[offset] ^= ((offset % 5 == 0) ? 18 :
                            (offset % 5 == 1) ? 36 :
                                    (offset % 5 == 2) ? 124 :
                                            (offset % 5 == 3) ? 9 :
                                                    25);
                }
                while (++offset < n);

                final String rv = new String(chars).intern();
                switch (i)
                {
                    case 0:
                        tmp[1] = rv;
                        target = "";
                        i = 1;
                        break;
                    case 1:
                        tmp[2] = rv;
                        target = "";
                        i = 2;
                        break;
                    case 2:
                        tmp[3] = rv;
                        target = "";
                        i = 3;
                        break;
                    case 3:
                        tmp[4] = rv;
                        target = "";
                        i = 4;
                        break;
                    case 4:
                        tmp[5] = rv;
                        target = "";
                        i = 5;
                        break;
                    case 5:
                        tmp[6] = rv;
                        break loop;
                    default:
                        tmp[0] = rv;
                        target = "";
                        i = 0;
                        break;
                }
            }
            while (true);
            strings = tmp;
        }
    }
}
