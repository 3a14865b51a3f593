package com.jalsalor.sb.ui.base;

import javax.swing.Action;

/**
 * Message returned by a {@link com.jalsalor.sb.ui.base.FileSelectionListener}
 * telling whether a selected file can be opened, and what to show to the user
 * when it cannot.
 */
public class FileChooserMessage
{
    /**
     * Predefined value for mean a valid file.
     */
	public static FileChooserMessage EMPTY_VALID_MESSAGE;
    
    /** message type **/
    private MessageType messageType;
                                              
    /** message title */
    private String title;
    
    /** headline of the dialog message */
    private String headline;
    
    /** message text */
    private String text;
    
    /** dialog message action */
    private Action action;
    
    /** constant strings */
    private static final String[] strings;
    static {
    strings = (new String[] {
    /*  0 */decode(""),
    /*  1 */decode("")
    });
    EMPTY_VALID_MESSAGE = new FileChooserMessage();
    }

    /** Decodes a string constant of this class. */
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 119;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 5;
                    break;
                case 3:
                    key = 111;
                    break;
                default:
                    key = 67;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars).intern();
    }

    
    private FileChooserMessage()
    {
        text = "";
        headline = strings[1];
    }
    
    /**
     * Initializes the information of the message to render.
     * @param title the title of the message
     * @param text the text to display
     * @param messageType the message type
     * @param action the action offered with the message
     */
    public FileChooserMessage(String title, String text, MessageType messageType, Action action)
    {
        this(title, text, messageType);
        this.action = action;
    }
    
    public FileChooserMessage(String title, String text, MessageType messageType)
    {
        this.text = text;
        this.title = title;
        this.messageType = messageType;
        this.headline = "";
    }

    public FileChooserMessage ( String title, String headline, String text, MessageType messageType, Action action )
    {
        this(title, text, messageType, action);
        this.headline = headline;
    }

    public FileChooserMessage ( String title, String headline, String text, MessageType messageType )
    {
        this(title, text, messageType);
        this.headline = headline;
    }

    /**
     * Returns the message type.
     * @return message type
     */
    public MessageType getMessageType()
    {
        return messageType;
    }
    
    /**
     * Returns the message title.
     * @return title
     */
    public String getTitle()
    {
        return title;
    }
    
    /**
     * Returns the message text.
     * @return text
     */
    public String getText()
    {
        return text;
    }
    
    /**
     * The Action to execute if it is a message box.
     * @return action
     */
    public Action getAction()
    {
        return action;
    }
    
    public String getHeadline()
    {
        return headline;
    }

    @Override
    public String toString()
    {
        return headline + strings[0] + text;
    }
    
    public static class MessageType
    {
        /** message shown in an error dialog */
        public static final MessageType MESSAGE_BOX = new MessageType(1);
        
        /** message type id */
        private int messageType;
        
        public MessageType(int messageType)
        {
            this.messageType = messageType;
        }
        
        @Override
        public boolean equals(Object o)
        {
            boolean equals = false;
            
            if(this == o)
                equals = true;
            else if(o instanceof MessageType)
                equals = (messageType == ((MessageType)o).messageType);
            
            return equals;
        }
    }


}
