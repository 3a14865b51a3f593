/*
 * Stand-in for BTS Site Manager's exit state: the application state while the program is closing.
 */
package com.nokia.em.sitemgr.services.state;

import com.nokia.em.poseidon.services.state.PState;

public class ExitState extends PState {
}
