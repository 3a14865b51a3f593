package com.jalsalor.sb.frameworks.operation;

import com.nokia.em.poseidon.frameworks.model.Model;
import com.jalsalor.sb.frameworks.SiteNode;
import com.jalsalor.sb.frameworks.connection.Connection;

import java.util.List;

/**
 * An operation run on a site over its connection. Observers are notified when its state changes.
 */
public interface Operation extends Model {

    void execute(SiteNode node, Connection conn);

    boolean abort();

    boolean isExecuted();

    boolean isAsync();

    void setToSyncMode();

    void addCoOperation(Operation coOperation);

    List<Operation> getCoOperations();

    void setParameters(OperationParameters params);

    void setStateInfoOn(boolean on);

    String getOperationText();

    <T> T getResult();

    void finishOperation();
}
