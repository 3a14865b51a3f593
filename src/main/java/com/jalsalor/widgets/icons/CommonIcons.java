/*
 * Paints six fixed icons once, when the class loads, each by paint into its own 16x16 image from a
 * colour and a shape character. The getters hand out those shared instances, so every call returns
 * the same object.
 */
package com.jalsalor.widgets.icons;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Icons of the widget library, painted as simple 16x16 shapes: progress states as green, red and grey dots.
 */
public final class CommonIcons {

    private static final int SIZE = 16;

    /**
     * Failed and cancel share the same red. Success, failed and ongoing are all dots and differ
     * only in colour.
     */
    private static final ImageIcon SAVE_AS = paint(new Color(60, 100, 170), 'S');
    private static final ImageIcon CANCEL = paint(new Color(200, 40, 40), 'X');
    private static final ImageIcon SUCCESS = paint(new Color(40, 160, 60), 'O');
    private static final ImageIcon FAILED = paint(new Color(200, 40, 40), 'O');
    private static final ImageIcon ONGOING = paint(new Color(140, 140, 140), 'O');
    private static final ImageIcon NAVI_SETTINGS = paint(new Color(80, 80, 80), '=');

    private CommonIcons() {
    }

    public static ImageIcon getSaveAsIcon() {
        return SAVE_AS;
    }

    public static ImageIcon getCancelIcon() {
        return CANCEL;
    }

    public static ImageIcon getProgressSuccessIcon() {
        return SUCCESS;
    }

    public static ImageIcon getProgressFailedIcon() {
        return FAILED;
    }

    public static ImageIcon getProgressOngoingIcon() {
        return ONGOING;
    }

    public static ImageIcon getNaviSettingsIcon() {
        return NAVI_SETTINGS;
    }

    /**
     * @param shape 'O' a dot, 'X' a cross, '=' three bars, 'S' a square (a disk)
     */
    private static ImageIcon paint(Color color, char shape) {
        // ARGB starts fully transparent, so only the painted shape shows over whatever is behind
        // the icon.
        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        // The 2-pixel stroke only affects drawLine, used by the cross and the bars; the fills
        // ignore it.
        g.setStroke(new BasicStroke(2));
        switch (shape) {
            case 'O':
                g.fillOval(3, 3, 10, 10);
                break;
            case 'X':
                g.drawLine(4, 4, 11, 11);
                g.drawLine(11, 4, 4, 11);
                break;
            case '=':
                // Draws three bars, at y 4, 8 and 12, each from x 3 to 12.
                for (int y = 4; y <= 12; y += 4) {
                    g.drawLine(3, y, 12, y);
                }
                break;
            // Reached by 'S' and by any other character: a 10x10 square with a white 6x4 block in
            // its upper part.
            default:
                g.fillRect(3, 3, 10, 10);
                g.setColor(Color.WHITE);
                g.fillRect(5, 4, 6, 4);
                break;
        }
        g.dispose();
        return new ImageIcon(image);
    }
}
