package com.telvetor.midas.protocol.snmp;

/**
 * "a thread for sending".
 */
class Transmitter implements Runnable {
    AbstractSnmpPdu pdu;

    /**
     * constructor.
     */
    Transmitter() {
        pdu = null;
    }

    /**
     * do it.
     */
    @Override
    public void run() {
        // pdu is cleared after the transmit, so each setPdu leads to at most one send per run.
        while (pdu != null) {
            pdu.transmit();
            pdu = null;
        }
    }

    /**
     * @param p
     *            the pdu to send.
     */
    void setPdu(AbstractSnmpPdu p) {
        pdu = p;
    }
}
