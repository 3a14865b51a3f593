/*
 * Defines site types as a Model and lists the manager kinds, each carrying a display label read
 * from the "SiteNode" resource bundle.
 */
package com.jalsalor.sb.frameworks;

import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.nokia.em.poseidon.frameworks.i18n.ResourceBundle;
import com.nokia.em.poseidon.frameworks.model.Model;

public interface SiteType extends Model {
	
	static final ResourceBundle theRB = I18n.getI18n().getBundle("SiteNode");

	enum Manager {
		WCDMAMGR(theRB.getString("WCDMA.BTS")),
		WCDMAULTRA(theRB.getString("WCDMA.ULTRA")),
		LTEMGR(theRB.getString("LTE.MGR")),
		AXCMGR(theRB.getString("AXC.MGR")),
		STANDALONEFTMMGR(theRB.getString("STANDALONE.FTM.MGR")),
		FZMMGR(theRB.getString("FZM.MGR")),
		FDSW(theRB.getString("FDSW.MGR"));

		/**
		 * Set once from the bundle when the enum constants are created; getType returns it
		 * unchanged.
		 */
		String myManagerType;

		private Manager(String mT) {
			myManagerType = mT;
		}
		
		public String getType(){
			return myManagerType;
		}

	}
}
