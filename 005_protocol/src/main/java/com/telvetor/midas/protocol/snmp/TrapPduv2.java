package com.telvetor.midas.protocol.snmp;

public class TrapPduv2 extends AbstractSnmpPdu {

    public TrapPduv2(ISnmpContext ctx) {
        super(ctx);

        // The v3 listener accepts this same type as a v2 trap.
        setPduType(423);

        // Traps get no reply, so nothing waits after sending.
        waitingforResponse = false;
    }

    @Override
    boolean transmit() {
        return transmit(false);
    }

    @Override
    protected void new_value(int n, varbind res) {
    }

    /* this pdu cannot be made from a previous one. If it wishes to answer it will
     * create a concerning message.
     */
    @Override
    protected void tell_them() {
    }

    /**
     * @return false
     */
    @Override
    public boolean isExpectingResponse() {
        return false;
    }

}
