/*
 * Stand-in for BTS Site Manager's SCF validity: whether an element of a chosen SCF can be commissioned to the site.
 */
package com.nokia.em.sitemgr.services.commission;

public enum ScfValidity {
    VALID, INVALID, INCORRECT_FORMAT
}
