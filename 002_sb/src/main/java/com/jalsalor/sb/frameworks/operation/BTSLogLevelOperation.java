package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.bts.coreasset.scenario.Scenario;
import com.nokia.em.bts.coreasset.scenario.ScenarioManager;
import com.nokia.em.bts.coreasset.scenario.ScenarioManagerImpl;
import com.nokia.em.bts.coreasset.scenario.techlogfiles.RadParamsListener;
import com.nokia.em.poseidon.frameworks.i18n.I18n;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.SiteNode.ProcessIconState;
import com.jalsalor.sb.frameworks.connection.Connection;
import com.jalsalor.sb.ui.btslogsettings.BTSLogSettingsModel;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Executable BTS Log Level operation performs setting of the BTS log levels.
 * 
 */
public class BTSLogLevelOperation extends OperationBase implements
    RadParamsListener {

  /** Masked texts, unmasked when the class is loaded. */
  private static final String[] STRINGS = { unmask(toChars("")),
      unmask(toChars("")), unmask(toChars("")), unmask(toChars("")),
      unmask(toChars("")) };

  /**
   * Parameters keywords
   */
  public static String VALIDITY_KEY = unmask(toChars(""));
  public static String RAD_KEY = unmask(toChars(""));

  protected Connection myConnection;
  protected SiteNode myNode;
  private Scenario scenario = null;

  /**
   * Constructor for BTSLogLevelOperation
   * 
   * @param node on which the executable operation is starting
   */
  public BTSLogLevelOperation(SiteNode node) {
    myLogger = Logger.getLogger(this.getClass());
    myRB = I18n.getI18n().getBundle(this.getClass());
    this.myNode = node;
  }

  public void executeOperation(SiteNode node, Connection conn) {
    myConnection = conn;
    BTSLogSettingsModel.Validity validity = (BTSLogSettingsModel.Validity) getParameters()
        .getParameter(VALIDITY_KEY);
    List radParams = (List) getParameters().getParameter(RAD_KEY);
    int ignoreParams = validity == BTSLogSettingsModel.Validity.PERMANENT ? 3
        : 2;
    myNode.setState(ProcessIconState.RUNNING, myRB
        .getString(STRINGS[4]));
    ScenarioManager scManager = new ScenarioManagerImpl(conn
        .getBTSConnection());
    scenario = scManager.getRadParamsSetScenenario(this, ignoreParams,
        radParams);
    scenario.execute();
  }

  /**
   * @see RadParamsListener
   */
  public void paramsSet(int result) {
    if (result == 36) {
      myLogger.debug(STRINGS[2] + myNode.getName());

      String toolTip = myRB.getString(STRINGS[0]);
      ProcessIconState iconState = ProcessIconState.OK;

      myNode.setState(iconState, toolTip);
      finishOperation();
      return;
    }
    myLogger.debug(STRINGS[1] + myNode.getName());

    String toolTip = myRB.getString(STRINGS[3]);
    ProcessIconState iconState = ProcessIconState.FAILED;

    myNode.setState(iconState, toolTip);
    finishOperation();
  }

  /**
   * @see RadParamsListener
   */
  public void paramsGetFailed(int errorCode) {

  }

  /**
   * @see RadParamsListener
   */
  public void paramsGetSuccessful(Map<Integer, Integer> parameters) {

  }

  @Override
  public boolean doAbort() {
    return !isExecutionStarted();
  }

  public <T> T getResult() {
    return null;
  }

  /**
   * Flips the first character of strings shorter than two characters; an
   * empty string keeps this looping.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    int length;
    do {
      length = chars.length;
      if (length >= 2) {
        return chars;
      }
    } while (length == 0);
    chars[0] ^= 0x40;
    return chars;
  }

  /**
   * XORs every character with a five-step key; an array of at most one
   * character still has its first character processed.
   */
  private static String unmask(char[] chars) {
    int i = 0;
    do {
      int key;
      switch (i % 5) {
      case 0:
        key = 93;
        break;
      case 1:
        key = 85;
        break;
      case 2:
        key = 58;
        break;
      case 3:
        key = 125;
        break;
      default:
        key = 64;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    } while (i < chars.length);
    return new String(chars).intern();
  }
}
