/*
 * Reset listener bound to a SendLegacySCFOperation whose four callbacks are all empty, so reset
 * and initialization events are accepted and ignored without touching the operation.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.btstests.ResetListener;

class SendLegacySCFOperationClosure3
  implements ResetListener
{
  final SendLegacySCFOperation operation;
  
  SendLegacySCFOperationClosure3(SendLegacySCFOperation operation)
  {
    this.operation = operation;
  }
  
  public void initializingCompleted(int status) {}
  
  public void initializingFailed(int errorCode) {}
  
  public void resetFailed(int errorCode) {}
  
  public void resetStarted() {}
}
