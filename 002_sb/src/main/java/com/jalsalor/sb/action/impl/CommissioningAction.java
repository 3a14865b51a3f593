package com.jalsalor.sb.action.impl;

import com.jalsalor.sb.action.SBAction;
import com.jalsalor.sb.action.SBExecutable;

/**
 * This class provides an action that starts the commissioning
 */
public class CommissioningAction extends SBAction<SBExecutable> {

    /**
     * Constructor method for the Commission Action object.
     * 
     */
    public CommissioningAction() {
        super(CommissioningAction.class);
    }



    /* (non-Javadoc)
     * @see com.jalsalor.sb.action.SBAction#createExecutable()
     */
    @Override
    protected SBExecutable createExecutable() {
        return new CommissioningAction$CommissionActionController(this);
    }


}
