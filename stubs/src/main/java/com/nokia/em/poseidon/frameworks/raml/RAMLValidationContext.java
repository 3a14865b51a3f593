/*
 * Replacement of the Poseidon RAML library's validation context: the findings of a BTS Site Manager CL
 * prevalidation, read from the feedback file that the CL (PoseidonStarter) writes:
 * <feedback planfile=".."><result distName=".." parameter="..">text</result>...</feedback>
 * (distName and parameter are left out where a finding has none).
 */
package com.nokia.em.poseidon.frameworks.raml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class RAMLValidationContext {

    private final String myAppName;
    private final List<RAMLValidationResult> myResults = new ArrayList<RAMLValidationResult>();

    public RAMLValidationContext(String appName, String feedbackXml) throws SAXException, IOException {
        myAppName = appName;
        Element root = RAMLFile.parse(new InputSource(new StringReader(feedbackXml)));
        if (!"feedback".equals(root.getTagName())) {
            throw new SAXException("Not a prevalidation feedback: " + root.getTagName());
        }
        for (Element result : RAMLFile.children(root, "result")) {
            myResults.add(new RAMLValidationResult(result.getTextContent().trim(), attribute(result, "distName"),
                    attribute(result, "parameter")));
        }
    }

    public String getAppName() {
        return myAppName;
    }

    public List<RAMLValidationResult> getResults() {
        return new ArrayList<RAMLValidationResult>(myResults);
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
