/*
 * Stand-in for the command line (CL) main of the BTS Site Manager install: prevalidates a plan file.
 *   PoseidonStarter -confFile CONF -planfile PLAN -feedbackfile FEEDBACK [-VendorPrevalidation]
 * The plan must be a RAML file that RAMLFile reads (root raml, cmData, each managedObject with class and distName),
 * each distName ending in "<class>-<id>", each parameter and list with a name. The findings go to the feedback file
 * (<feedback planfile=".."><result distName=".." parameter="..">text</result>...</feedback>, read by
 * RAMLValidationContext), which is written in every case, and each also to standard output. Exit code: 0 valid,
 * 1 findings, 2 wrong arguments or a CONF that is not XML. Built with the RAML classes into cl/cl.jar of the stand-in
 * install folder.
 */
package com.nokia.em.poseidon;

import com.nokia.em.poseidon.frameworks.raml.RAMLCMData;
import com.nokia.em.poseidon.frameworks.raml.RAMLFile;
import com.nokia.em.poseidon.frameworks.raml.RAMLList;
import com.nokia.em.poseidon.frameworks.raml.RAMLManagedObject;
import com.nokia.em.poseidon.frameworks.raml.RAMLParameter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PoseidonStarter {

    private final Document myFeedback;

    private PoseidonStarter(String plan) throws Exception {
        myFeedback = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element root = myFeedback.createElement("feedback");
        root.setAttribute("planfile", plan);
        myFeedback.appendChild(root);
    }

    public static void main(String[] args) throws Exception {
        Map<String, String> options = new HashMap<String, String>();
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if (arg.equals("-VendorPrevalidation")) {
                options.put(arg, "true");
            }
            else if (arg.startsWith("-") && i + 1 < args.length) {
                options.put(arg, args[++i]);
            }
            else {
                options.put("", arg);
            }
        }
        String conf = options.get("-confFile");
        String plan = options.get("-planfile");
        String feedback = options.get("-feedbackfile");
        if (conf == null || plan == null || feedback == null || options.containsKey("")) {
            System.err.println("Usage: PoseidonStarter -confFile CONF -planfile PLAN -feedbackfile FEEDBACK"
                    + " [-VendorPrevalidation]");
            System.exit(2);
        }
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(conf));
        }
        catch (Exception e) {
            System.err.println("Cannot read the CL configuration " + conf + ": " + e.getMessage());
            System.exit(2);
        }
        PoseidonStarter starter = new PoseidonStarter(plan);
        starter.validate(new File(plan));
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
        transformer.transform(new DOMSource(starter.myFeedback), new StreamResult(new File(feedback)));
        int findings = starter.myFeedback.getDocumentElement().getChildNodes().getLength();
        System.out.println((options.containsKey("-VendorPrevalidation") ? "Vendor prevalidation of " : "Prevalidation of ")
                + plan + ": " + findings + " finding(s)");
        System.exit(findings == 0 ? 0 : 1);
    }

    private void validate(File plan) {
        RAMLFile ramlFile;
        try {
            ramlFile = new RAMLFile(plan);
        }
        catch (Exception e) {
            // ": " is kept for "text: parameter" (the program splits findings there)
            add(null, null, "The plan is not a RAML file (" + String.valueOf(e.getMessage()).replace(": ", " - ") + ")");
            return;
        }
        for (RAMLCMData cmData : ramlFile.getCMData()) {
            for (RAMLManagedObject mo : cmData.getMOs()) {
                String distName = mo.getDistName();
                if (!distName.substring(distName.lastIndexOf('/') + 1).startsWith(mo.getMOClass() + "-")) {
                    add(distName, "distName", "The distName does not end in the class " + mo.getMOClass() + ": distName");
                }
                for (RAMLParameter parameter : mo.getParameters()) {
                    if (parameter.getName().isEmpty()) {
                        add(distName, "name", "A parameter has no attribute: name");
                    }
                }
                for (RAMLList<?> list : mo.getLists()) {
                    if (list.getName().isEmpty()) {
                        add(distName, "name", "A list has no attribute: name");
                    }
                }
            }
        }
    }

    private void add(String distName, String parameter, String text) {
        Element result = myFeedback.createElement("result");
        if (distName != null) {
            result.setAttribute("distName", distName);
            result.setAttribute("parameter", parameter);
        }
        result.setTextContent(text);
        System.out.println((distName == null ? "" : distName + " ") + text);
        myFeedback.getDocumentElement().appendChild(result);
    }
}
