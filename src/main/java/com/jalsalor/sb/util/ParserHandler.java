/*
 * Records the most severe SAX problem reported during a parse and logs each one at debug level;
 * lower constants mean worse severity, and getStatus gives SUCCESS if nothing was reported.
 */
package com.jalsalor.sb.util;

import org.apache.log4j.Logger;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserHandler extends DefaultHandler {

	private int myType = SUCCESS;
	private static Logger theLogger = Logger.getLogger(ParserHandler.class);

	public static final int FATAL = 0;
	public static final int ERROR = 1;
	public static final int WARNING = 2;
	public static final int SUCCESS = 3;

	@Override
	public void fatalError(SAXParseException spe) {
		theLogger.debug("Parser fatal error:", spe);
		// FATAL is the lowest value, so it is set unconditionally.
		myType = FATAL;
	}

	@Override
	public void error(SAXParseException spe) {
		theLogger.debug("Parser error:", spe);
		// The status only ever moves down, so a later warning cannot hide an earlier error; it is
		// never reset.
		if (myType > ERROR) {
			myType = ERROR;
		}
	}

	@Override
	public void warning(SAXParseException spe) {
		theLogger.debug("Parser warning:", spe);
		if (myType > WARNING) {
			myType = WARNING;
		}
	}

	public int getStatus() {
		return myType;
	}

}
