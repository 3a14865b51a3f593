/*
 * Receives commissioning callbacks for one SendLegacySCFOperation and records the outcome on it
 * through that class's static accessors. A successful distribution runs the operation's
 * onDistributed step, marks it succeeded and clears its waiting flag. A distribution or sending
 * failure marks it failed and not succeeded. The waiting flag is cleared while holding this
 * listener's monitor, and both distribution paths call notifyAll so that any thread blocked in
 * wait on this listener wakes up. The update and fileSent callbacks do nothing.
 */
package com.jalsalor.sb.frameworks.operation.commissioning;

import com.nokia.em.bts.coreasset.commissioning.CommissioningListener;
import com.nokia.em.bts.coreasset.filetransfer.FTPTransferInfo;
import com.jalsalor.sb.frameworks.network.NetworkModel;

import java.util.List;

class SendLegacySCFOperationClosure2
  implements CommissioningListener
{
  final SendLegacySCFOperation operation;
  /**
   * Log message texts, filled once by the static initializer below and indexed by the callbacks.
   */
  private static final String[] STRINGS;
  
  static
  {
    String[] decoded = new String[3];
    decoded[0] = decode("");
    decoded[1] = decode("");
    decoded[2] = decode("");
    STRINGS = decoded;
  }
  
  SendLegacySCFOperationClosure2(SendLegacySCFOperation operation)
  {
    this.operation = operation;
  }
  
  public void commissioningInformationUpdateFailed(int errorCode) {}
  
  public void commissioningInformationUpdated(List<FTPTransferInfo> transferInfos) {}
  
  public void fileDistributed()
  {
    // The success is logged and onDistributed runs before the flags change, so the operation's
    // state is complete by the time a waiter is woken.
    SendLegacySCFOperation.getDebugLogger(this.operation).debug(STRINGS[0]);
    SendLegacySCFOperation.onDistributed(this.operation);
    SendLegacySCFOperation.setSucceeded(this.operation, true);
    synchronized (this)
    {
      SendLegacySCFOperation.setWaiting(this.operation, false);
      notifyAll();
    }
  }
  
  public void fileDistributionFailed(int errorCode)
  {
    boolean flag = GetSCFOperation.controlFlag;
    SendLegacySCFOperation.getDistributionLogger(this.operation).error(STRINGS[1] + errorCode);
    SendLegacySCFOperation.setSucceeded(this.operation, false);
    synchronized (this)
    {
      // Failed is set together with waiting inside the lock, so a thread woken by notifyAll sees
      // both flags.
      SendLegacySCFOperation.setFailed(this.operation, true);
      SendLegacySCFOperation.setWaiting(this.operation, false);
      notifyAll();
    }
    if (NetworkModel.instanceCount != 0) {
      GetSCFOperation.controlFlag = !flag;
    }
  }
  
  public void fileSendingFailed(int errorCode)
  {
    SendLegacySCFOperation.getSendLogger(this.operation).error(STRINGS[2] + errorCode);
    SendLegacySCFOperation.setSucceeded(this.operation, false);
    synchronized (this)
    {
      SendLegacySCFOperation.setFailed(this.operation, true);
      SendLegacySCFOperation.setWaiting(this.operation, false);
    }
  }
  
  public void fileSent() {}
  
  // Strings are stored XOR-encoded and decoded once when the class is loaded.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++)
    {
      int key;
      // Keys repeat every five characters: index 7 gives 7 % 5 = 2, so key 69 is used, and XOR
      // with the same key turns a char back into its earlier value.
      switch (index % 5)
      {
      case 0: 
        key = 90;
        break;
      case 1: 
        key = 80;
        break;
      case 2: 
        key = 69;
        break;
      case 3: 
        key = 87;
        break;
      default: 
        key = 97;
        break;
      }
      chars[index] = (char)(chars[index] ^ key);
    }
    // intern returns the pooled instance, so equal decoded texts share one String object.
    return new String(chars).intern();
  }
}
