/*
 * Lets a file chooser check the chosen file before accepting it. When the user approves,
 * approveSelection shows an indeterminate progress dialog and starts a worker thread that passes
 * the selected file to checkSelection on the owning SendVendorParameters. If the result equals
 * FileChooserMessage.EMPTY_VALID_MESSAGE, the normal approval finishes on the Swing event thread.
 * Any other message is shown there as an error dialog by ErrorDialogTask, with this chooser as its
 * parent. Both classes read resource keys from KEYS arrays that are filled once in static
 * initializers.
 */
package com.jalsalor.sb.frameworks.commissioning;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.gui.common.PStaticDialogs;
import com.nokia.em.poseidon.gui.common.file.FileChooserBase;
import com.jalsalor.sb.ui.base.FileChooserMessage;
import com.jalsalor.sb.util.SBProgressFactory;
import com.jalsalor.widgets.progress.ProgressDialogController;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Extension of FileChooser to be able to override approveSelection.
 */
class SendVendorParametersClosure extends FileChooserBase {
    /**
     * Two resource keys, set by the static block below. approveSelection passes the text for slot
     * 1 as the first argument of the progress-dialog factory and the text for slot 0 as the
     * second.
     */
    private static final String[] KEYS;

    static {
        // The array is filled in two passes of the labelled loop. The first pass (state -1) writes
        // slot 0, then switches to slot 1 with state 0 and restarts. The second pass writes slot
        // 1, publishes the array to KEYS and leaves.
        String[] decoded = new String[2];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int next = -1;
        strings: while (true) {
            int state = next;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            int skip;
            // A string longer than one character starts at the end-of-string check. After that,
            // skip toggles, so each single-character XOR is followed by a check of whether pos has
            // reached limit.
            if (length <= 1) {
                skip = 0;
            } else {
                skip = 1;
            }
            while (true) {
                if (skip == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char c = work[at];
                        int key;
                        // The key repeats every five characters. For example, position 7 gives 7 %
                        // 5 = 2, so key 53, and position 10 gives key 48 again.
                        switch (pos % 5) {
                            case 0:
                                key = 48;
                                break;
                            case 1:
                                key = 70;
                                break;
                            case 2:
                                key = 53;
                                break;
                            case 3:
                                key = 78;
                                break;
                            default:
                                key = 15;
                                break;
                        }
                        // The XOR changes the char array in place, so buffer holds the converted
                        // text when the check below builds the String.
                        work[at] = (char) (c ^ key);
                        pos++;
                        if ((limit = limit) != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    skip = 1;
                    continue;
                }
                // Once every character is converted, the buffer becomes an interned String, and
                // state decides whether another pass follows.
                if ((limit = limit) <= pos) {
                    String value = new String(buffer).intern();
                    int end = limit;
                    switch (state) {
                        case 0:
                            target[index] = value;
                            KEYS = decoded;
                            break strings;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            next = 0;
                            continue strings;
                    }
                }
                skip = 0;
            }
        }
    }

    SendVendorParametersClosure(SendVendorParameters this$0, String stringKey) {
        super(stringKey);
        this.outer = this$0;
    }

    @Override
    public void approveSelection() {
        // The dialog is built on the calling thread before the worker starts, so the worker can
        // close it with destroy when the check is done.
        final ProgressDialogController controller = SBProgressFactory
                .createIndeterminatedProgressBarDialog(SendVendorParameters.getBundle().getString(
                        KEYS[1]), SendVendorParameters.getBundle().getString(
                        KEYS[0]));
        new Thread() {
            public void run() {
                // checkSelection runs on this worker thread, which keeps the check off the event
                // dispatch thread while the progress dialog is shown.
                FileChooserMessage m = SendVendorParametersClosure.this.outer.checkSelection(getSelectedFile());
                // The progress dialog is destroyed before either outcome is scheduled, so it is
                // closed whether the file is accepted or rejected.
                controller.destroy();
                // Only a result equal to EMPTY_VALID_MESSAGE counts as acceptance. Every other
                // message leads to the error dialog, and super.approveSelection is not reached.
                if (FileChooserMessage.EMPTY_VALID_MESSAGE.equals(m)) {
                    // Both outcomes go through invokeLater because they use Swing components,
                    // which belong on the event dispatch thread.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SendVendorParametersClosure.this.approveSelectionSuper();
                        }
                    });
                } else {
                	SwingUtilities.invokeLater(new ErrorDialogTask(SendVendorParametersClosure.this, m));
                }
            }
        }.start();
        // This is called after the worker has started, and the worker, not this method, ends the
        // dialog.
        controller.show();
    }

    /**
     * Need to create small wrapper to bypass scope restrictions of inner class.
     */
    private void approveSelectionSuper() {
        super.approveSelection();
    }

    /**
     * Needed for PStaticDialogs.
     * 
     * @return inner class represented as JComponent
     */
    private JComponent asComponent() {
        JComponent c = this;
        return c;
    }

    /**
     * The owning instance, read from the worker thread for checkSelection and used statically for
     * the bundle.
     */
    final SendVendorParameters outer;

    /**
     * Helper class to show error message on EDT.
     */
    private static class ErrorDialogTask implements Runnable {
        /**
         * Keys for the extra error-dialog button: slot 0 is its label and slot 1 its mnemonic,
         * both looked up in the bundle for this class. The array is filled by the same two-pass
         * scheme as the outer KEYS, with its own five keys.
         */
        private static final String[] KEYS;

        static {
            String[] decoded = new String[2];
            String[] target = decoded;
            int index = 0;
            String encoded = "";
            int next = -1;
            strings: while (true) {
                int state = next;
                char[] chars = encoded.toCharArray();
                int length = chars.length;
                int pos = 0;
                int limit = length;
                char[] buffer = chars;
                int skip;
                if (length <= 1) {
                    skip = 0;
                } else {
                    skip = 1;
                }
                while (true) {
                    if (skip == 0) {
                        char[] work = buffer;
                        int at = pos;
                        while (true) {
                            char c = work[at];
                            int key;
                            // For example, position 3 uses 3 % 5 = 3, so key 123.
                            switch (pos % 5) {
                                case 0:
                                    key = 45;
                                    break;
                                case 1:
                                    key = 119;
                                    break;
                                case 2:
                                    key = 23;
                                    break;
                                case 3:
                                    key = 123;
                                    break;
                                default:
                                    key = 16;
                                    break;
                            }
                            work[at] = (char) (c ^ key);
                            pos++;
                            if ((limit = limit) != 0) {
                                break;
                            }
                            work = buffer;
                            at = limit;
                        }
                        skip = 1;
                        continue;
                    }
                    if ((limit = limit) <= pos) {
                        String value = new String(buffer).intern();
                        int end = limit;
                        switch (state) {
                            case 0:
                                target[index] = value;
                                KEYS = decoded;
                                break strings;
                            default:
                                target[index] = value;
                                target = decoded;
                                index = 1;
                                encoded = "";
                                next = 0;
                                continue strings;
                        }
                    }
                    skip = 0;
                }
            }
        }

        final SendVendorParametersClosure owner;

        final FileChooserMessage message;

        /**
         * Holds the chooser, which becomes the dialog parent, and the message returned by the
         * failed check.
         */
        ErrorDialogTask(SendVendorParametersClosure owner, FileChooserMessage fileChooserMessage) {
            this.owner = owner;
            this.message = fileChooserMessage;
        }

        @Override
        public void run() {
            // A message that carries an action gets two buttons: the message's own action first,
            // then an empty action labelled from KEYS[0] with the mnemonic from KEYS[1].
            Action action = this.message.getAction();
            if (action != null) {
                action = PStaticDialogs.getEmptyAction(I18n.getI18n().getBundle(this.getClass()).getString(KEYS[0]), (char) I18n.getI18n().getBundle(this.getClass()).getMnemonic(KEYS[1]));
                // The local variable now holds the empty action, so the message's action is
                // fetched again for the array.
                PStaticDialogs.showErrorDialog(this.owner.asComponent(), this.message.getTitle(), this.message.getHeadline(), this.message.getText(), null, new Action[] { this.message.getAction(), action });
            } else {
                // Without an action, the overload that takes no action array is called.
                PStaticDialogs.showErrorDialog(this.owner.asComponent(), this.message.getTitle(), this.message.getHeadline(), this.message.getText(), null);
            }
        }
    }
}
