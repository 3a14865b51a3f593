package com.jalsalor.sb.util;

import com.sun.org.apache.xerces.internal.jaxp.DocumentBuilderFactoryImpl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Static DOM parsing and lookup helpers. All element and attribute-value comparisons ignore case.
 */
public class XMLUtils {
	private final static String JAXP_SCHEMA_LANGUAGE = 
			"http://java.sun.com/xml/jaxp/properties/schemaLanguage";
	private final static String JAXP_SCHEMA_SOURCE = 
			"http://java.sun.com/xml/jaxp/properties/schemaSource";
	private final static String W3C_XML_SCHEMA = "http://www.w3.org/2001/XMLSchema";
	public static final Document parseDoc(InputStream myStream) {
		return parseDoc(myStream, false);
	}
	
	/**
	 * Read contents from an XML stream into a Document object
	 * @param myStream InputStream providing the XML content
	 * @param nameSpaceAware true if name spaces should be used in the parsing of the XML document.
	 * @return the Document object if the parsing was successful, null otherwise 
	 */
	public static final Document parseDoc(InputStream myStream, boolean nameSpaceAware) {
		Document doc = null;
		// create a parsers factory
		try {
			DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
			docBF.setNamespaceAware(nameSpaceAware);
			docBF.setValidating(false);
			// do not resolve external entities
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			 // create a parser
			DocumentBuilder docBuilder = docBF.newDocumentBuilder();
			// This is to make sure we don't try to fetch any DTD files
			// to validate the XML document
			docBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					// Any system id containing ".dtd" after its first character is answered with a
					// bare XML declaration, so no DTD is ever fetched. Returning null leaves other
					// entities to default resolution.
					if (systemId.indexOf(".dtd") > 0) {
						 return new InputSource(new ByteArrayInputStream(
								 "<?xml version='1.0' encoding='UTF-8'?>".getBytes()));
					}
	                return null;
					
				}
			});
			
			// parse the given stream
			doc = docBuilder.parse(myStream);
			// Merges adjacent text nodes, so getFirstChild later sees the full text of an element.
			doc.getDocumentElement().normalize ();
		} catch (Exception e) {
			// Any parse failure is logged, and the method returns null.
			Logger.getLogger(XMLUtils.class).warn("Failed to parse XML file <"
					+ myStream + "> to document."); 
		}
		
		return doc;
	}
	
	/**
	 * Retrieve a node from a document object where nodes are structured as:
	 *  parentNode
	 *  	- node1
	 *  	- node2
	 * @param doc Document where nodes are to be retrieved
	 * @param strName String defining the name of the node to be searched in the parentNode
	 * @param strParent String defining the name of the parent node
	 * @return the Node, or null if not found
	 */
	public static final Node getNode(Document doc, String strName, String strParent) {
		//Get parent node
		Node nodeParent = doc.getElementsByTagName(strParent).item(0);
		if (nodeParent == null) {
			return null; //not found
		}
		//Get node list
		NodeList nodes = nodeParent.getChildNodes();
		int numNodes = nodes.getLength();
		for (int j = 0; j < numNodes; j++) {
			Node candidate = nodes.item(j);
			//Is it the searched one?
			if (candidate.getNodeName().equalsIgnoreCase(strName)) {
				return candidate;
			}
		}
		
		return null; //not found
	}
	
	/**
	 * Get a list of child elements to a specified parent
	 * @param parentNode Node parent of the elements to be listed
	 * @param strNodeName String defining the expected node name
	 * @return List of child elements found, or an empty list if none
	 */
	public static final List getNodeList(Node parentNode, String strNodeName) {
		List toReturn = new ArrayList();
		//Get child nodes
		NodeList children = parentNode.getChildNodes();
		for (int i = 0; i < children.getLength(); i++ ) {
			Node n = children.item(i);
			//Is it the node expected?
			if (n.getNodeName().equalsIgnoreCase(strNodeName)) {
				toReturn.add(n);
			}
		}
		
		return toReturn;
	}
		
	/**
	 * Read the value of a node and return it as an integer
	 * @param nodeParent Node whose value is going to be searched
	 * @param strNodeName String defining the name of the node to be searched
	 * @return the value of the node
	 */
	public static int getIntNodeValue(Node nodeParent, 
			String strNodeName) {
		// The value is trimmed first, so " 42 " gives 42. A missing node yields "", which makes
		// valueOf throw NumberFormatException.
		return Integer.valueOf(getNodeValue(nodeParent, strNodeName, true));
	}
	
	/**
	 * Read the value of a node and return it as a long
	 * @param nodeParent Node whose value is going to be searched
	 * @param strNodeName String defining the name of the node to be searched
	 * @return the value of the node
	 */
	public static long getLongNodeValue(Node nodeParent, 
			String strNodeName) {
		// Same rules as getIntNodeValue, with long range.
		return Long.valueOf(getNodeValue(nodeParent, strNodeName, true));
	}
	
	
	/**
	 * Parse an XML document contained as a string and contructor a Document out of it
	 * @param document a String containing an XML document
	 * @return The parsed document as a visitable Document, or null if exception
	 */
	public static synchronized Document parseDoc(String document) {
		
		// getBytes uses the platform default charset, so non-ASCII text depends on the running
		// system.
		InputSource i = new InputSource(new ByteArrayInputStream(document.getBytes()));

		// create a parsers factory
		DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
		docBF.setNamespaceAware(false);
		 // create a parser
		DocumentBuilder docBuilder = null;
		Document doc = null;
		try {
			// do not resolve external entities
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = docBF.newDocumentBuilder();
			// The handler only logs, so recoverable errors do not stop parsing. A fatal error
			// still makes parse throw, and the method then returns null.
			docBuilder.setErrorHandler(new ErrorHandler() {
				
				@Override
				public void error(SAXParseException exception) {
					Logger.getLogger(getClass()).debug("XML error", exception);
					
				}

				@Override
				public void fatalError(SAXParseException exception) {
					Logger.getLogger(getClass()).debug("XML fatalError", exception);
					
				}

				@Override
				public void warning(SAXParseException exception) {
					Logger.getLogger(getClass()).debug("XML warning", exception);
					
				}
			});
		
			
			
			// parse the given string
			doc = docBuilder.parse(i);
		}
		catch (Exception x) {
			Logger.getLogger(XMLUtils.class).debug("Could not parse document: " + document, x);
			doc = null;
		}

		return doc;
	}
	
	/**
	 * Parse an XML document contained in a file and contructor a Document out of it
	 * @param document a File containing an XML document
	 * @return The parsed document as a visitable Document, or null if exception
	 */
	public static synchronized Document parseDoc(File document) {
		
		// create a parsers factory
		DocumentBuilderFactory docBF = DocumentBuilderFactory.newInstance();
		docBF.setNamespaceAware(false);
		 // create a parser
		DocumentBuilder docBuilder = null;
		Document doc = null;
		try {
			// do not resolve external entities
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			docBuilder = docBF.newDocumentBuilder();
			docBuilder.setErrorHandler(new ErrorHandler() {
				
				@Override
				public void error(SAXParseException exception) {
					Logger.getLogger(getClass()).debug("XML error", exception);
					
				}

				@Override
				public void fatalError(SAXParseException exception) {
					Logger.getLogger(getClass()).debug("XML fatalError", exception);
					
				}

				@Override
				public void warning(SAXParseException exception) {
					Logger.getLogger(getClass()).debug("XML warning", exception);
					
				}
			});
		
			
			
			// parse the given file
			doc = docBuilder.parse(document);
		}
		catch (Exception x) {
			Logger.getLogger(XMLUtils.class).debug("Could not parse document: " + document, x);
			doc = null;
		}

		return doc;
	}
	
	/**
	 * Tries to get the value of a provided attribute of a Node node
	 * @param node The Node
	 * @param attributeName The name of the attribute of the node
	 * @return The value of the attribute or null is the operation fails
	 */
	public static String getAttributeValue(Node node, String attributeName) {
		// Returns null when the node has no attributes or lacks the named one.
		if (node.hasAttributes()) {
			NamedNodeMap map = node.getAttributes();
			Node attribute = null;
			if (map != null) {
				attribute = map.getNamedItem(attributeName);
			}
			if (attribute != null) {
				return attribute.getNodeValue();
			}
		}
		return null;
	}
	
	public static List<String> getNodeValues(Document doc, String strNodeName) {
		List values = new ArrayList();
		// get a nodelist of elements
		NodeList n = doc.getElementsByTagName(strNodeName);
		for(int i = 0; i < n.getLength(); i++){
			// get the first child of the element
			Node node = n.item(i).getFirstChild();
			// Only the first child's value is collected. For mixed content such as "a<b/>c" that
			// is just "a".
			values.add(node.getNodeValue());
		}
		return values;
		
	}
	
	/**
	 * Read the value of a node
	 * @param nodeParent Node whose child is going to be searched
	 * @param strNodeName String defining the name of the node to be searched
	 * @return the value of the node, or an empty String if the node has not been found
	 */
	public static  String getNodeValue(Node nodeParent, 
			String strNodeName) {
		//Get child nodes
		NodeList children = nodeParent.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node n = children.item(i);
			//Is it the searched one?
			if (n.getNodeName().equalsIgnoreCase(strNodeName) && n.hasChildNodes()) {
				String retVal = n.getFirstChild().getNodeValue();
				return retVal.trim();
			}
		}
		return "";
	}
	
	/**
	 * pick node from given parentNode
	 * @param parentNode Node whose children are searched
	 * @param strNodeName String defining the name of the node to be searched
	 * @return the first matching child, or null if not found
	 */
	public static  Node getNode(Node parentNode, 
			String strNodeName) {
		//Get child nodes
		NodeList children = parentNode.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node n = children.item(i);
			//Is it the searched one?
			if (n.getNodeName().equalsIgnoreCase(strNodeName)) {
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Get an attribute of a node
	 * @param doc Document to be visitted
	 * @param strParentNode String defining the parent node
	 * @param strNodeName String defining the name of the Node
	 * @param intNodeIndex int defining the node index to be read
	 * @param strAttribute String defining the attribute to be retrieved
	 * @return the value of the searched node attribute, or an empty String if not present
	 */
	public static final String getAttributeValue(Document doc, String strParentNode, 
			String strNodeName, int intNodeIndex, 
			String strAttribute){
				
		// Passes 1 as the parent index, i.e. the first element named strParentNode.
		return getAttributeValue(doc, strParentNode, 1, strNodeName, intNodeIndex, strAttribute);
	}					
	
		/**
		 * Find the child of a root element whose name and attribute value match
		 * @param doc Document to be searched
		 * @param strElementRoot name of the root elements
		 * @param strElementName name of the child element
		 * @param strAttrName name of the attribute to compare
		 * @param strAttrValue expected attribute value (case-insensitive)
		 * @return the matching Node, or null if not found
		 */
	public static final Node getNodeByAttribute(Document doc,
			String strElementRoot, 
			String strElementName, 
			String strAttrName, String strAttrValue) {
		NodeList rootElements = doc.getElementsByTagName(strElementRoot);
		int numRootElements = rootElements.getLength();
		for (int i = 0; i < numRootElements; i++) {
			NodeList nodes = rootElements.item(i).getChildNodes();
			int numNodes = nodes.getLength();
			for (int j = 0; j < numNodes; j++) {
				Node n2 = nodes.item(j);
				if (n2.getNodeName().equalsIgnoreCase(strElementName)) {
					String attrValue = getAttributeValue(n2, strAttrName);
					// Only the document's attribute value is trimmed. strAttrValue is compared
					// exactly as given.
					if (attrValue != null && attrValue.trim().equalsIgnoreCase(strAttrValue)) {
							return n2;
					} 
				}
			}
		}
		return null;
	}
	
	/**
	 * This method gets nodeValue of an element $strTargetElement
	 * when elementRoot and elementName have certain values
	 * @param doc
	 * @param strElementRoot
	 * @param strElementName
	 * @param strElementValue
	 * @param strTargetElement
	 * @return String
	 */
	public static final String getNodeValueByNodeValue(Document doc,
			String strElementRoot, 
			String strElementName, 
			String strElementValue, String strTargetElement) {
		NodeList rootElements = doc.getElementsByTagName(strElementRoot);
		int numRootElements = rootElements.getLength();
		//iterate root elements
		for (int i = 0; i < numRootElements; i++) {
			NodeList nodes = rootElements.item(i).getChildNodes();
			int numNodes = nodes.getLength();
			//iterate over children of rootElements
			for (int j = 0; j < numNodes; j++) {
				Node n2 = nodes.item(j);
				// Once a child's text matches, the first sibling named strTargetElement among the
				// same children is returned, even if it comes before the match. For
				// <r><id>7</id><name>x</name></r> with root "r", name "id", value "7" and target
				// "name", the result is "x".
				if (n2.getNodeName().equalsIgnoreCase(strElementName)&& n2.getFirstChild().getNodeValue()!=null && n2.getFirstChild().getNodeValue().equalsIgnoreCase(strElementValue)) {
					int numN = nodes.getLength();
					for (int k = 0; k < numN; k++) {
						if (nodes.item(k).getNodeName().equalsIgnoreCase(strTargetElement)) {
							String retVal = nodes.item(k).getFirstChild().getNodeValue();
							return retVal;
						}
					}
				}
			}
		}
		return "";
	}
	
	
	/**
	 * Get an attribute of a node, defining the parent node index if necessary
	 * @param doc Document to be visitted
	 * @param strParentNode String defining the parent node
	 * @param intParentIndex int defining the parent index (1 is the first one)
	 * @param strNodeName String defining the name of the Node
	 * @param intNodeIndex int defining the node index to be read
	 * @param strAttribute String defining the attribute to be retrieved
	 * @return the value of the searched node attribute, or an empty String if not present
	 */
	public static final String getAttributeValue(Document doc, String strParentNode, 
			int intParentIndex, String strNodeName, int intNodeIndex, 
			String strAttribute){
		String toReturn = "";
		try {
			//Get the node
			Node node = searchNode(doc, strParentNode, intParentIndex, strNodeName, intNodeIndex);
			if (node == null) {
				return "";
			}
			
			//Get its attribute
			NamedNodeMap map = node.getAttributes();
			// A missing attribute throws here. It is caught below, and the method returns "".
			toReturn = map.getNamedItem(strAttribute).getNodeValue();
			toReturn = toReturn.trim();
		} catch (Exception e) {
			Logger.getLogger(XMLUtils.class).debug("Failed to read attribute " 
						+ strAttribute + " in XML-file: ", e);
			return "";
		}
		return toReturn;
	}
	
	
	/**
	 * Get a node's value
	 * @param doc Document to be visitted
	 * @param strParentNode String defining the parent node of the node
	 * @param intParentIndex int defining the parent index (1 is the first one)
	 * @param strNodeName String defining the name of the node whose value is going to be read
	 * @return the value of the searched node, or an <code>Empty String</code>if not found
	 */
	public static final String getNodeValue(Document doc, String strParentNode, 
			int intParentIndex, String strNodeName) {
		return getNodeValue(doc, strParentNode, intParentIndex, strNodeName, 1);
	}
	
	/**
	 * Get the value of a node, defining the parent node index if necessary
	 * @param doc Document to be visitted
	 * @param strParentNode String defining the parent node
	 * @param intParentIndex int defining the parent index (1 is the first one)
	 * @param strNodeName String defining the name of the Node
	 * @param intNodeIndex int defining the node index to be read
	 * @return the value of the searched node, or an empty String if not present
	 */
	public static final String getNodeValue(Document doc, String strParentNode, 
			int intParentIndex, String strNodeName, int intNodeIndex) {
		try {
			//Get the node
			Node node = searchNode(doc, strParentNode, intParentIndex, strNodeName, intNodeIndex);
			// An element with no content returns "" rather than null.
			if (node == null || node.getFirstChild() == null) {
				return "";
			}
			
			//Get its childNode
			String nodeValue = node.getFirstChild().getNodeValue();
			String toReturn = nodeValue.trim();
			return toReturn;
		} catch (Exception e) {
			Logger.getLogger(XMLUtils.class).debug("Failed to read node " 
					+ strNodeName + ". Exception : ", e);
			return "";
		}
	}
	
	/**
	 * Read the value of a node
	 * @param nodeParent Node whose child is going to be searched
	 * @param strNodeName String defining the name of the node to be searched
	 * @param trim True if the retrieved value should be trimmed
	 * @return the value of the node, or an empty String if the node has not been found
	 */
	public static final String getNodeValue(Node nodeParent, 
			String strNodeName, boolean trim) {
		//Get child nodes
		NodeList children = nodeParent.getChildNodes();
		int numChildren = children.getLength();
		for (int i = 0; i < numChildren; i++) {
			Node n = children.item(i);
			//Is it the searched one?
			if (n.getNodeName().equalsIgnoreCase(strNodeName) && n.hasChildNodes()) {
				String retVal = n.getFirstChild().getNodeValue();
				// The untrimmed form keeps leading and trailing whitespace of the first text
				// child.
				return trim ? retVal.trim() : retVal;
			}
		}
		return "";
	}
	
	    
    public static Document parseDoc(InputStream inputStream, String schema, DefaultHandler handler) {
    	try {
			// The static newInstance is inherited from DocumentBuilderFactory, so this goes
			// through standard JAXP factory lookup.
			DocumentBuilderFactory docBF = DocumentBuilderFactoryImpl.newInstance();
			// do not resolve external entities
			docBF.setFeature("http://xml.org/sax/features/external-general-entities", false);
			docBF.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        if (null != handler) {
		        // Schema validation is used only when a handler is given. It needs namespace
		        // awareness and validation on, with the language set before the source.
		        docBF.setNamespaceAware(true);
		        docBF.setValidating(true);
		        docBF.setAttribute(JAXP_SCHEMA_LANGUAGE, W3C_XML_SCHEMA);
				docBF.setAttribute(JAXP_SCHEMA_SOURCE, schema);
	        }
	        DocumentBuilder docBuilder  = docBF.newDocumentBuilder();
	        // A null handler leaves default error handling. Every failure is swallowed, and the
	        // method returns null.
	        docBuilder.setErrorHandler(handler);
	        return docBuilder.parse(new InputSource(inputStream));
		} catch (Exception e) {
		}
		return null;
    }
	
	/**
	 * Search a Node in the Document
	 * @param doc Document to be visitted
	 * @param strParentNode String defining the parent node
	 * @param intParentIndex int defining the parent index (1 is the first one)
	 * @param strNodeName String defining the name of the Node
	 * @param intNodeIndex int defining the node index to be read
	 * @return Node if the Node is found, null otherwise
	 * @throws Exception
	 */
	private static Node searchNode(Document doc, String strParentNode, 
			int intParentIndex, String strNodeName, int intNodeIndex) throws Exception {
		Node parentNode, retNode = null;
		
		try {
			//Get desired parent node
			parentNode = doc.getElementsByTagName(strParentNode).item(intParentIndex - 1);
			if (parentNode != null) {
				//Proceed to search child
				retNode = searchChildByIndex(parentNode, strNodeName, intNodeIndex);
			}
		} catch (Exception e) {
			Logger.getLogger(XMLUtils.class).debug("Error when searching node " + strNodeName 
					+ ". Exception: ", e);
			throw e;
		}
		
		return retNode;
	}
	
		
	/**
	 * Search for a parent's child taking into account its index. 
	 * E.g.: If name is "chapter" and index is "3" my be the thrid chapter in the parent
	 * @param parentNode Node that is parent of the desired node
	 * @param strNodeName String defining the name of the node to be searched
	 * @param intNodeIndex int defining the desired index of the node to be searched. 
	 * Index starts at first one
	 * @return the searched node or null if not found
	 * @throws Exception If failed to search for the node
	 */
	private static Node searchChildByIndex(Node parentNode, 
			String strNodeName, int intNodeIndex) throws Exception {
		Node retNode = null;
		//Make a copy of the index to be changed
		int myIntNodeIndex = intNodeIndex;
		
		try {
			//Get child nodes
			NodeList childNodes = parentNode.getChildNodes();
			int numChildren = childNodes.getLength();
			for (int i = 0; i < numChildren; i++) {
				Node node = childNodes.item(i);
				//Is it the one desired? and last occurrence?
				//(myIntNodeIndex - 1 == 0 ) is "is last occurrence"
				if (node.getNodeName().equalsIgnoreCase(strNodeName)) {
					//Found requested one?
					if (--myIntNodeIndex == 0) {
						retNode = node;
						break;
					}
				}
			}
			
		}catch (Exception e) {
			Logger.getLogger(XMLUtils.class).debug("Error when searching child " + strNodeName, e);
			throw e;
		}
		return retNode;
	}
			
}
