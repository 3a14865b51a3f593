/*
 * Stand-in for the Poseidon host's alarm details controller; the program passes none (null).
 */
package com.nokia.em.poseidon.services.alarmsview;

public class PAlarmDetailsController {
}
