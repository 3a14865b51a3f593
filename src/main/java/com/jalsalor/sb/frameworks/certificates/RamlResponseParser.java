/*
 * Parses a RAML XML response node once, at construction, and exposes whether it succeeded plus an
 * error message. parse reads the top-level _errorText and _errorCode with XPath, then finds the
 * newValue of the parameter named result and hands it to parseNewValue. Each CDATA child there is
 * parsed as its own XML document, whose status and details entries fill myStatus and
 * myErrorMessage. Exceptions are logged rather than thrown, so any field not reached stays null.
 */
package com.jalsalor.sb.frameworks.certificates;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class RamlResponseParser {

    private String myErrorCode;

    private String myErrorText;

    private final Logger myLogger = Logger.getLogger(getClass());

    private String myErrorMessage;

    private String myStatus;

    public boolean isOkResponse() {
        // The status comparison ignores case and both error fields may be null or empty; for
        // example status "ok" with errorCode "" passes, while a response without CDATA leaves
        // myStatus null and yields false.
        return "OK".equalsIgnoreCase(myStatus)
               && (myErrorCode == null || myErrorCode.isEmpty())
               && (myErrorText == null || myErrorText.isEmpty());
    }

    public RamlResponseParser(Node ramlResponse) {
        parse(ramlResponse);
    }

    private void parse(Node ramlResponse) {
        XPathFactory factory = XPathFactory.newInstance();
        XPath xpath = factory.newXPath();
        // add to report if we have any errors. Use XPath to parse response.
        // Xpath expression /RAMLResponse/managedObject/parameter[parameterName='result']/newValue/[CDATA into msgml/message/p[@name='status']
        try {
            // An XPath STRING result for an absent element is an empty string, so these fields end
            // up empty rather than null when the elements are missing.
            myErrorText = getTrimedString(xpath.evaluate("//RAMLResponse/_errorText/text()", ramlResponse,
                                                         XPathConstants.STRING));
            myErrorCode =

            getTrimedString(xpath.evaluate("//RAMLResponse/_errorCode/text()", ramlResponse,
                                                         XPathConstants.STRING));
            Node newValueNode =

            (Node)xpath.evaluate("//RAMLResponse/managedObject/parameter[parameterName='result']/newValue",
                                                    ramlResponse, XPathConstants.NODE);
            // When no result parameter exists, newValueNode is null and the exception from
            // parseNewValue lands in the catch below, leaving myStatus null.
            parseNewValue(xpath, newValueNode);
        } catch (Exception e) {
                myLogger.error("Failed to parse result.", e);
        }
    }

    private String getTrimedString(Object result) {
        if (result == null) {
            return null;
        }
        return ((String)result).trim();
    }

    private void parseNewValue(XPath xpath, Node newValueNode) {
        NodeList newValueChildren = newValueNode.getChildNodes();
        for (int i = 0; i < newValueChildren.getLength(); i++) {
            Node node = newValueChildren.item(i);
            // Only CDATA children are parsed; if several are present, the last one's status and
            // details overwrite earlier values.
            if (node instanceof CDATASection) {

                try {
                    // nested message comes from the response, so external entities are not resolved
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                    builderFactory.setExpandEntityReferences(false);
                    Document nestedMessage =

                    builderFactory.newDocumentBuilder().parse(new InputSource(new StringReader(((CDATASection)node).getData().trim())));

                    myStatus = (String)xpath.evaluate("/msgml/message/p[@name='status']/text()", nestedMessage, XPathConstants.STRING);
                    parseDetails((String)xpath.evaluate("/msgml/message/p[@name='details']/text()",
                                                        nestedMessage, XPathConstants.STRING));
                } catch (Exception e) {
                    myLogger.error("CDATASection parsing failed:", e);
                }

            }
        }

    }

    private void parseDetails(String details) {
        // the error message is the last ':' separated token of the details
        String[] tokens = details.split(":");
        // For details "a:b:Cert expired" the tokens are [a, b, Cert expired], giving "Cert
        // expired"; text without a colon is kept whole, and "a:b:" gives "b" because split drops
        // trailing empty tokens.
        myErrorMessage = tokens[tokens.length - 1];
    }

    public String getErrorMessage() {
        return myErrorMessage;
    }

}
