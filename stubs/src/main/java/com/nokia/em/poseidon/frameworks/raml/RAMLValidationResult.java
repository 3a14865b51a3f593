/*
 * Replacement of the Poseidon RAML library's validation result: one finding of a plan file prevalidation, with the
 * managed object and parameter it concerns.
 */
package com.nokia.em.poseidon.frameworks.raml;

public class RAMLValidationResult {

    private String myText;
    private String myDistName;
    private String myParameterName;

    RAMLValidationResult(String text, String distName, String parameterName) {
        myText = text;
        myDistName = distName;
        myParameterName = parameterName;
    }

    public String getText() {
        return myText;
    }

    public void setText(String text) {
        myText = text;
    }

    public String getDistName() {
        return myDistName;
    }

    public String getParameterName() {
        return myParameterName;
    }

    public void setParameterName(String parameterName) {
        myParameterName = parameterName;
    }
}
