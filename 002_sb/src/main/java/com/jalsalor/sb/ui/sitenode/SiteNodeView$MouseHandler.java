/*
 * Mouse listener that moves the table selection to the clicked cell and then shows the view's
 * popup menu when the event is the platform's popup trigger.
 */
package com.jalsalor.sb.ui.sitenode;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class SiteNodeView$MouseHandler extends MouseAdapter {
    final SiteNodeView outerView;

    private SiteNodeView$MouseHandler(SiteNodeView view) {
        super();
        outerView = view;
    }

    @Override()
    public void mousePressed(MouseEvent e) {
        boolean isRightMouseButtonPressed = SwingUtilities.isRightMouseButton(e);
        // With invocationCount zero, only a right press reselects, using the clicked row and
        // column and keeping the Ctrl and Shift modifiers. Otherwise, row 1 is selected for a
        // right press and row 0 for any other press, in the clicked column.
        if (SiteNodeView.invocationCount == 0) {
            if (isRightMouseButtonPressed) {
                int row = SiteNodeView.getTable(outerView).rowAtPoint(
                        e.getPoint());
                int column = SiteNodeView.getTable(outerView).columnAtPoint(
                        e.getPoint());
                SiteNodeView.getTable(outerView).changeSelection(row, column,
                        e.isControlDown(), e.isShiftDown());
            }
        } else {
            SiteNodeView.getTable(outerView).changeSelection(
                    isRightMouseButtonPressed ? 1 : 0,
                    SiteNodeView.getTable(outerView).columnAtPoint(e.getPoint()),
                    e.isControlDown(), e.isShiftDown());
        }
        showPopupIfTriggered(e);
    }

    @Override()
    public void mouseReleased(MouseEvent e) {
        showPopupIfTriggered(e);
    }

    /**
     * This is called on both press and release because platforms differ on which of the two events
     * reports the popup trigger.
     */
    private void showPopupIfTriggered(MouseEvent e) {
        if (e.isPopupTrigger()) {
            SiteNodeView.getPopupMenu(outerView).show(e.getComponent(),
                    e.getX(), e.getY());
        }
    }

    /**
     * The second parameter is ignored; the view calls this form with null.
     */
    SiteNodeView$MouseHandler(SiteNodeView view, SiteNodeView$1 x1) {
        this(view);
    }
}
