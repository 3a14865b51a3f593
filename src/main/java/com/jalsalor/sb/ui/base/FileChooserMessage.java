package com.jalsalor.sb.ui.base;

import javax.swing.Action;

/**
 * This class is used to represent information about
 * messages shown by FileChooserBase implementations.
 */
public class FileChooserMessage
{
	public static enum MessageType { BALLOON, MESSAGE_BOX }
	
	/**
	 * EMPTY message
	 */
	public static FileChooserMessage EMPTY_VALID_MESSAGE = 
		new FileChooserMessage();
	
	/**
	 * Message type
	 */
	private MessageType myMessageType;
	
	/**
	 * Messagebox title (if Message type is messagebox)
	 */
	private String myTitle;
	
	/**
	 * messagebox text
	 */
	private String myText;
	
	/**
	 * messagebox headline
	 */
	private String myHeadLine;
	
	/**
	 * Action 
	 */
	private Action myAction;

	/**
	 * Private constructor for the EMPTY / VALID message.
	 */
	private FileChooserMessage()
	{
		myText = "";
		myHeadLine = "Valid";
	}
	
	/**
	 * Constructor for Message box and action
	 * 
	 * @param title messagebox title
	 * @param text messagebox text
	 * @param type messagetype
	 * @param action Action
	 */
    public FileChooserMessage(String title, String text, MessageType type, Action action)
    {
    	this(title, text, type);
    	myAction = action;
    }
    
	/**
	 * Constructor message box
	 * 
	 * @param title messagebox title
	 * @param text messagebox text
	 * @param type messagetype
	 */
	public FileChooserMessage(String title, String text, MessageType type)
	{
		myText = text;
		myTitle = title;
		myMessageType = type;
		myHeadLine = "";
	}
	
	/**
	 * Constructor for Message box and action
	 * 
	 * @param title messagebox title
	 * @param headLine messagebox headline
	 * @param text messagebox text
	 * @param type messagetype
	 * @param action Action
	 */
    public FileChooserMessage(String title, String headLine, String text, MessageType type, Action action)
    {
    	this(title, text, type, action);
    	myHeadLine = headLine;
    }
    
	/**
	 * Constructor message box
	 * 
	 * @param title messagebox title
	 * @param headLine messagebox headline
	 * @param text messagebox text
	 * @param type messagetype
	 */
	public FileChooserMessage(String title, String headLine, String text, MessageType type)
	{
		this(title, text, type);
		myHeadLine = headLine;
	}
	
	/**
	 * Getter for MessageType
	 * 
	 * @return MessageType
	 */
	public MessageType getMessageType()
	{
		return myMessageType;
	}
	
	/**
	 * Getter for message box title (if MessageType is MESSAGE_BOX).
	 * 
	 * @return message box title
	 */
	public String getTitle()
	{
		return myTitle;
	}
	
	/**
	 * Getter for costumer message box text (if MessageType is MESSAGE_BOX).
	 * 
	 * @return costumer message box text
	 */
	public String getText()
	{
		return myText;
	}
	
	/**
	 * Getter for Action
	 * 
	 * @return Action
	 */
	public Action getAction()
	{
		return myAction;
	}
	
	
	/**
	 * HeadLine getter
	 * 
	 * @return headline
	 */
	public String getHeadline()
	{
		return myHeadLine;
	}
	
	/**
	 * toString method
	 * @return Headline - Text
	 */
	public String toString()
	{
		return myHeadLine + " - " + myText;
	}
}
