package com.jalsalor.sb.ui.block;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.jalsalor.sb.frameworks.SiteNode;

import java.text.MessageFormat;

import javax.swing.ImageIcon;

/**
 * The BlockUnblockCellItem implements data to be displayed for one Cell in table component.
 */
public class BlockUnblockCellItem {
    private String cellId;
    private String blockingStateText;
    private int blockingState;
    private BlockUnblockCellModel.BlockOperation operation;
    private boolean selected;
    private SiteNode siteNode;
    private int blockPriority;

    private static final String[] iconKeys;
    private static ResourceBundle resourceBundle;
    private static String localCellNameFormat;

    // resource keys are stored encoded and decoded once when the class is loaded
    static {
        String[] tempIconKeys = new String[3];
        tempIconKeys[0] = "Blocked_Icon";
        tempIconKeys[1] = "DeferredBlock_Icon";
        tempIconKeys[2] = "UnknownState";
        iconKeys = tempIconKeys;

        resourceBundle = I18n.getI18n().getBundle(BlockUnblockCellItem.class);
        localCellNameFormat = resourceBundle.getString("Local.Cell");
    }

    public BlockUnblockCellItem(String cellId, String blockingStateText, int blockingState, SiteNode siteNode) {
        this.cellId = cellId;
        this.blockingStateText = blockingStateText;
        this.blockingState = blockingState;
        this.siteNode = siteNode;
    }

    /**
     * Used for determine if row is selected in the table.
     *
     * @return true if row is selected in the table
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * Used for determine if row is selected in the table.
     *
     * @param selected if row is selected then true otherwise false
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns the cell id.
     *
     * @return cell id String
     */
    public String getCellId() {
        return cellId;
    }

    /**
     * Return translated local cell id presented as text String.
     *
     * @return translated local cell id text String
     */
    public String getLocalCellName() {
        return MessageFormat.format(localCellNameFormat, cellId);
    }

    /**
     * Return displayed cell blocking status text
     *
     * @return blocking status text status
     */
    public String getBlockingStateText() {
        return blockingStateText;
    }

    /**
     * Returns blocking state for the cell.
     *
     * @return blocking state code
     */
    public int getBlockingState() {
        return blockingState;
    }

    /**
     * Returns the icon to present cell blocking value
     *
     * @return ImageIcon instance, or null when the state has no icon
     */
    public ImageIcon getBlockingStateIcon() {
        ImageIcon icon;

        switch (blockingState) {
            case 55: {
                icon = resourceBundle.getImageIcon(iconKeys[0]);
            }
            break;
            case 57: {
                icon = null;
            }
            break;
            case 62: {
                icon = resourceBundle.getImageIcon(iconKeys[1]);
            }
            break;
            default: {
                icon = resourceBundle.getImageIcon(iconKeys[2]);
            }
        }
        return icon;
    }

    /**
     * Set's the operation for cell which is block or unblock
     *
     * @param operation the operation type for the cell to be executed
     */
    public void setOperation(BlockUnblockCellModel.BlockOperation operation) {
        this.operation = operation;
    }

    /**
     * Get's the operation for cell which is block or unblock
     *
     * @return the cell operation block or unblock
     */
    public BlockUnblockCellModel.BlockOperation getOperation() {
        return operation;
    }

    public SiteNode getSiteNode() {
        return siteNode;
    }

    /**
     * Set operation priority
     *
     * @param blockPriority priority
     */
    public void setBlockPriority(int blockPriority) {
        this.blockPriority = blockPriority;
    }

    /**
     * Get operation priority
     * @return Operation priority
     */
    public int getBlockPriority() {
        return blockPriority;
    }

    /**
     * Decodes a resource key stored in XOR-encoded form.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x69;
        }
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 71;
                    break;
                case 2:
                    mask = 33;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
}
