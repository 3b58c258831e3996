package com.telvetor.midas.protocol.snmp;

/**
 * <p>
 * Interface for the UsmAgent.
 * </p>
 */
public interface UsmAgent {

    /**
     * use it as the host name to indicate that this usm agent is a constructed one.
     */
    public static final String MYFAKEHOSTNAME = "_myusmagent"; //$NON-NLS-1$

    /**
     * @return the engine id
     */
    public String getSnmpEngineId();

    /**
     * @return the engine boots
     */
    public int getSnmpEngineBoots();

    /**
     * @return the engine time
     */
    public int getSnmpEngineTime();

    /**
     * for USM reason, we need to keep the value of some mib variables. after a step of negotiation, the usm agent should be able to return a
     * value corresponding to a mib object. for instance,
     * 
     * @return the value of usmStatsUnknownEngineIDs, if this usm agent is not optimistic enough that the entity should not try again.
     */
    public long getUsmStatsUnknownEngineIDs();

    /**
     * for USM reason, we need to keep the value of some mib variables. after a step of negotiation, the usm agent should be able to return a
     * value corresponding to a mib object. for instance,
     * 
     * @return the value of usmStatsNotInTimeWindows, if this usm agent is not optimistic enough that the entity should not try again.
     */
    public long getUsmStatsNotInTimeWindows();

    /**
     * set snmpContext if this usm agent is under the control of a snmp context.
     * 
     * @param ctx
     */
    public void setSnmpContext(AbstractSnmpContext ctx);
}
