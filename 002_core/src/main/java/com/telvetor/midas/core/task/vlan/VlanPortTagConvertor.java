/*
 * Converts between a VLAN's tagged ports and a hex bit string. getHexValueFromUi packs the tagged
 * flags of the UI rows into hex digits, and setValue flags as tagged the rows whose position holds
 * '1' in portChars. The shared instance keeps the inherited arrays between calls.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;

import java.util.Arrays;
import java.util.List;

public class VlanPortTagConvertor extends VlanConvertorBase{

	private static VlanPortTagConvertor instance;
	
	private char[] portInChars = new char[64];
	
	private VlanPortTagConvertor(){}
	
	public static VlanPortTagConvertor getInstance(){
		if(instance == null){
			instance = new VlanPortTagConvertor();
		}
		return instance;
	}
	
	public String getHexValueFromUi(List<VlanMgmtPortInfoDetailBean> list, int portNumber){
		// Reset first so bits from an earlier call are dropped. Bits past the last row stay 0,
		// which pads a partial octet.
		Arrays.fill(portInInt, 0);
		//set port in a bit array to 1 when the port is checked
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).isTagged()){
				portInInt[i] = 1;
			}
		}
		
		int index = 0;
		int value = 0;
		String hexstr = "";
		String unitHex = "";
		int count = 0;
		
		//one hex value = 4 bits
		//portNumber / 4 = # of hex value
		if((portNumber%8) != 0)
		{
			// A partial octet adds two digits. For 12 ports, (12/8)*2+2 gives 4 digits, or 16
			// bits, and bits 12 to 15 stay 0.
			count = (((portNumber/8) * 2)+2) ;
		}
		else
		{
			count = ((portNumber/8) * 2);
		}
		for(int i=1; i<=count; i++){		//[1...count]
			value = 0;
			value =  8 * portInInt[index]
					+4 * portInInt[index+1]
					+2 * portInInt[index+2]
					+portInInt[index+3];
			index = index + 4;
			unitHex = Integer.toString(value, 16);			
			hexstr = hexstr + unitHex;
		}

		hexstr = "0x"+hexstr;
		return hexstr;
	}
	
	
	/**
	 * Row i must exist for every '1' in portChars; its port is set to the zero-based position i.
	 */
	public void setValue(List<VlanMgmtPortInfoDetailBean> result){
		for(int i=0; i<portChars.length; i++){
			if(portChars[i]=='1'){
				result.get(i).setPort(i);
				result.get(i).setTagged(true);
				logger.debug("-----------------------add by sam, 2011/03/09, tag value: port : "+i+" is true");
			}
		}

	}
}
