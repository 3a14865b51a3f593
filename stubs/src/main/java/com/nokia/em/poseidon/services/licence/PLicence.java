/*
 * Stand-in for the Poseidon host's licence: the opaque result of opening a licence file.
 */
package com.nokia.em.poseidon.services.licence;

public class PLicence {
}
