/*
 * Turns a port bit string read from a device into per-port detail beans. fillInPortChars copies
 * the bits into the shared portChars buffer, right-aligned to a whole byte. getDetailBean then
 * builds one empty bean per buffer slot and hands the list to the subclass's setValue to fill.
 * Because portChars and portInInt are instance fields, concurrent calls on one instance share and
 * overwrite them.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class VlanConvertorBase {
    public static final Logger logger = LoggerFactory.getLogger(VlanConvertorBase.class);

    /**
     * Fixed at 128 slots; the input length plus its front padding must fit, or the copy throws
     * ArrayIndexOutOfBoundsException.
     */
    public char[] portChars = new char[32 * 4];
    public int[] portInInt = new int[32 * 4];

    public static final int DEFAULT_LENGTH = 32;
    public static final int DEFAULT_LENGTH_LARGER = 32 * 2;


    public List<VlanMgmtPortInfoDetailBean> getDetailBean(char[] portCharArray) {
        fillInPortChars(portCharArray);

        for (int i = 0; i < portInInt.length; i++) {
            logger.debug("-----------------------add by jordan, 2011/03/09, i: " + i + ", value:" + portInInt[i]);
        }

        // The list size comes from the buffer, not the input, so 128 beans are made whatever the
        // device's port count.
        int portNumber = portChars.length;

        List<VlanMgmtPortInfoDetailBean> result = new ArrayList<VlanMgmtPortInfoDetailBean>(portNumber);
        for (int i = 0; i < portNumber; i++) {
            result.add(new VlanMgmtPortInfoDetailBean());
        }

        setValue(result);

        return result;

    }

    public void fillInPortChars(char[] portCharArray) {

        // pad the front so the bits fill whole bytes
        int restHighBitNumber = 0;
        if (portCharArray.length % 8 != 0) {
            // For 26 input chars, 26 % 8 = 2, so 6 zeros lead and the bits land at indexes 6 to
            // 31; a length that is a multiple of 8 gets no padding.
            restHighBitNumber = (8 - (portCharArray.length % 8));
            System.out.println("restHighBitNumber: " + restHighBitNumber);
        }

        // Resetting every slot to '0' on each call clears bits left over from a longer earlier
        // input.
        Arrays.fill(portChars, '0');

        for (int i = 0; i < portCharArray.length; i++) {
            portChars[restHighBitNumber + i] = portCharArray[i];
        }

    }

    public abstract void setValue(List<VlanMgmtPortInfoDetailBean> beans);

}
