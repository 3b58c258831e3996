/*
 * Converts between a VLAN's joined ports and a hex bit string. getHexValueFromUi packs the UI
 * rows' joined flags into hex digits, and setValue sets joined on rows whose position holds '1' in
 * portChars. The single shared instance keeps the inherited arrays between calls.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;

import java.util.Arrays;
import java.util.List;

public class VlanPortJoinConvertor extends VlanConvertorBase{

	private static VlanPortJoinConvertor instance;
	
	private char[] portInChars = new char[64];
	
	private VlanPortJoinConvertor(){}
	
	public static VlanPortJoinConvertor getInstance(){
		if(instance == null){
			instance = new VlanPortJoinConvertor();
		}
		return instance;
	}
	
	public String getHexValueFromUi(List<VlanMgmtPortInfoDetailBean> list, int portNumber){
		// Cleared first because the shared array still holds bits from the previous call.
		Arrays.fill(portInInt, 0);
		//set port in a bit array to 1
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).isJoined()){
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
			count = (((portNumber/8) * 2)+2) ;
		}
		else
		{
			count = ((portNumber/8) * 2);
		}
		// Two hex digits per octet of ports. With 8 ports count is 2, and joined rows 0 and 1 give
		// binary 1100 then 0000, so the result is "0xc0".
		for(int i=1; i<=count; i++){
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
				result.get(i).setJoined(true);
				logger.debug("-----------------------add by sam, 2011/03/09, join value: port : "+i+" is true");
			}
		}
	}
}
