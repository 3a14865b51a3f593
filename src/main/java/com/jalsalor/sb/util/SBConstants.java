package com.jalsalor.sb.util;

/**
 * This interface class is used to provide shared constants on whole SBT.<br>
 */
public interface SBConstants {

	/* MO types under BTS */
	final String LTEBTSSCL = "BTSSCL";
	final String LTEBTSSC = "BTSSC";

	final String FLEXIBTSSC = "BTSSCW";

	/* SMOD parameters */
	final String LTESMOD = "SMOD";
	final String LTESMOD_MODULATION = "moduleLocation";

	/* BTS Parameters */
	final String BTSID = "btsId";
	final String BTSNAME = "btsName";

	/* BTSSC MO parameters */

	final String BTSCONFIGURATION = "btsConfiguration";

	final String LTECELLMO = "LCELL";
	final String WCDMACELLMO = "LCELW";

	final String MODULELISTPARAMETER = "moduleList";

	final String MODULELOCATIONPARAMETER = "modLocation";
	final String MODPARAMETER = "mod";

	/* FLEXI Outdoor BTS MO parameters */
	final String MASTERFSM = "FSM";

}
