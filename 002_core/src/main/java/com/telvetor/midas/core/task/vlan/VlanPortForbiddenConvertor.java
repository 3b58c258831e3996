/*
 * Builds the hex bit string of a VLAN's forbidden ports from UI rows, and marks rows forbidden
 * from an already parsed port string. One shared instance is reused, so the portInInt and
 * portChars state inherited from VlanConvertorBase carries over between calls.
 */
package com.telvetor.midas.core.task.vlan;

import com.telvetor.midas.core.bean.vlan.VlanMgmtPortInfoDetailBean;

import java.util.Arrays;
import java.util.List;

public class VlanPortForbiddenConvertor extends VlanConvertorBase{
	private static VlanPortForbiddenConvertor instance;
	
	private char[] portInChars = new char[64];
	
	private VlanPortForbiddenConvertor(){}
	
	public static VlanPortForbiddenConvertor getInstance(){
		if(instance == null){
			instance = new VlanPortForbiddenConvertor();
		}
		return instance;
	}
	
	/**
	 * List position i becomes bit i, with the highest bit of each hex digit first, and the digits
	 * cover whole octets of ports. For example, 10 ports round up to 4 digits, and forbidden rows
	 * 0 and 9 give "0x8040".
	 */
	public String getHexValueFromUi(List<VlanMgmtPortInfoDetailBean> list, int portNumber){
		Arrays.fill(portInInt, 0);
		for(int i = 0; i < list.size(); i++){
			if(list.get(i).isForbidden()){
				portInInt[i] = 1;
			}
		}
		
		int index = 0;
		int value = 0;
		String hexstr = "";
		String unitHex = "";
		int count = 0;
		/**one hex value = 4 bits
		 * portNumber / 4 = # of hex value
		 */
		if((portNumber%8) != 0)
		{
			//round up to a whole octet of ports
			count = (((portNumber/8) * 2)+2) ;
		}
		else
		{
			count = ((portNumber/8) * 2);
		}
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
	 * A '1' at position i of portChars marks result row i forbidden with port i. result must hold
	 * a row at every such position.
	 */
	public void setValue(List<VlanMgmtPortInfoDetailBean> result){
		for(int i=0; i<portChars.length; i++){
			if(portChars[i]=='1'){
				result.get(i).setPort(i);
				result.get(i).setForbidden(true);
				logger.debug("-----------------------add by sam, 2011/03/09, forbidden value: port : "+i+" is true");
			}
		}

	}

}
