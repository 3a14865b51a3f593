/*
 * Runs SendLegacySCFOperation.sendScf for the stored operation and connection as a CoreAssetThread
 * task, and returns its boolean outcome from construct.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.scenario.tool.CoreAssetThread;
import com.jalsalor.sb.frameworks.connection.Connection;

class SendLegacySCFOperationClosure
  extends CoreAssetThread
{
  final Connection connection;
  final SendLegacySCFOperation operation;
  
  SendLegacySCFOperationClosure(SendLegacySCFOperation operation, Connection connection)
  {
    super();
    this.operation = operation;
    this.connection = connection;
  }
  
  protected Object construct()
  {
    // The primitive result is boxed because construct must return an Object.
    return new Boolean(SendLegacySCFOperation.sendScf(this.operation, this.connection));
  }
}
