/*
 * Stand-in for the BTS library's listener of a HW model object.
 */
package com.nokia.em.bts.coreasset.configuration;

public interface ObjectChangeListener {

    void objectChanged(BTSConfigObject btsConfigObject);
    void objectRemoveFailed(int nackReason);
    void childAdded(int intObjectId, int intObjectType);
    void childRemoved(int intObjectId, int intObjectType);
    void objectRemoveRequested();
    void objectRemoved();

}
