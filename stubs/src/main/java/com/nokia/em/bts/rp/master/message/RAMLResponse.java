/*
 * Stand-in for the BTS library's RAML response message: the DOM node of the site's answer.
 */
package com.nokia.em.bts.rp.master.message;

import org.w3c.dom.Node;

public class RAMLResponse {

    private final Node myResponse;

    private final boolean myLastMessage;

    public RAMLResponse(Node response, boolean lastMessage) {
        myResponse = response;
        myLastMessage = lastMessage;
    }

    public Node getRAMLResponse() {
        return myResponse;
    }

    public boolean isLastMessage() {
        return myLastMessage;
    }
}
