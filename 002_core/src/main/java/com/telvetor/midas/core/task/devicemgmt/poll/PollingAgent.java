package com.telvetor.midas.core.task.devicemgmt.poll;

import com.telvetor.midas.core.pojo.devicemgmt.MapComponent;

import java.util.List;

/**
 * <p><h2>MSM系統架構</h2></p>
 * 
 * <ul>
 * <li>接收MSM的Polling Objects資料</li>
 * <li>執行Polling功能</li>
 * <li>將Polling取得的資料回傳至MSM*
 * <li>當有Polling資料產生時,回報MSM</li>
 * </ul>
 * 
 */
public interface PollingAgent {

	/**
	 * 週期性地檢查設備及鏈路狀態
	 * 
	 */
	public void polling();
	
	/**
	 * 送出polling資料回MSM
	 * 
	 * @param pos	polling狀態的資料
	 */
	public void transmitPolledData(PollingObjects pos);

	/**
	 * 取得指定agent的Polling Objects資料
	 * 
	 * @param agentName		Polling object的狀態要指定到那個agent
	 * @return				該agent的Polling Objects資料
	 */
	public List<MapComponent> getPollingObjects(String agentName);
	
	
}
