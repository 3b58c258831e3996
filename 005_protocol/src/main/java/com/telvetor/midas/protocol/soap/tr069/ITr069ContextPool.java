package com.telvetor.midas.protocol.soap.tr069;

/**
 * Context Pool has a reference to each PDU context,
 * it is keeping even a transaction done
 */
public interface ITr069ContextPool {
    /**
     * Looks up contexts by id. The boolean overload can also create one when asked.
     */
    Tr069Context getContext(String contextId);
    Tr069Context getContext(String sessionId, boolean createNew);
    int size();
    Tr069Context removeContext(String contextId);
    void destroy();

}
