/*
 * Builds the data behind a performance monitor's report view: it loads a stored monitor, sets the
 * time window and variable choices on a ViewReportBean, asks MonitorRetrieveManager for graph and
 * table data, and turns line points into chart XML strings. The public Tx, Rx and both entry
 * points all go through getGraph and getTable with a Boolean isRx, where null means both Tx and
 * Rx, false means Tx and true means Rx. Those methods work on the bean returned by DeepClone.copy,
 * set its variable to "Tx", "Rx" or "Both" by template, and set only the requested lists back on
 * the caller's bean. The export path overlays the UI's period, variable, delta flag and checkbox
 * lists on the stored monitor and then dispatches to PDF or CSV by export type. The save path
 * writes the same fields back through PerformanceMonitorDao. Chart building reads the start time,
 * end time and polling interval that initViewReportBean places on the bean, so that step comes
 * first.
 */
package com.telvetor.midas.core.service.performance.devicemonitor;

import com.telvetor.midas.core.bean.performance.LineChartValuesBean;
import com.telvetor.midas.core.bean.performance.LineChartXYBean;
import com.telvetor.midas.core.bean.performance.ViewReportBean;
import com.telvetor.midas.core.bean.performance.ViewReportBeanConstants;
import com.telvetor.midas.core.common.data.Color;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.PerformanceMonitorDao;
import com.telvetor.midas.core.flashsetting.LineChartParam;
import com.telvetor.midas.core.flashsetting.LineValueBean;
import com.telvetor.midas.core.flashsetting.SinglePointBean;
import com.telvetor.midas.core.pojo.ValidationResult;
import com.telvetor.midas.core.pojo.performance.PerformanceMonitor;
import com.telvetor.midas.core.service.Service;
import com.telvetor.midas.core.service.performance.MonitorRetrieveManager;
import com.telvetor.midas.core.util.DeepClone;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceMonitorViewReportManager  implements Service {
	
	private static final Logger logger = LoggerFactory.getLogger(PerformanceMonitorViewReportManager.class);

	/**
	 * Both collaborators are injected through the setters below and must be set before any method
	 * that loads, saves or retrieves data is called.
	 */
	private PerformanceMonitorDao performanceMonitorDao;
	private MonitorRetrieveManager retrieveManager ;
	

	public void getViewReportCondition(ViewReportBean condition) {
  
		// Reloads the monitor by the id the caller placed on the bean, so any other monitor fields
		// the UI sent are replaced by the stored ones.
		PerformanceMonitor performanceMonitor = this.performanceMonitorDao.findById(PerformanceMonitor.class, condition.getPerformanceMonitor().getId());
 	    PerformanceMonitor performanceMonitorClone = (PerformanceMonitor) DeepClone.copy(performanceMonitor);

		// Dashboard views use period 2, the same override initGraphCondition applies before graph
		// queries, and it is set on the object from DeepClone.copy rather than on the loaded
		// entity.
		if(condition.isDashboard()){
 		 	performanceMonitorClone.setPeriod(2); 
 		  }
 		
		initViewReportBean(condition,performanceMonitorClone);
 	}	
	
	/** get start time, end time, variable values 
	 * @param condition                                                                                                                      
	 * @param  performanceMonitorClone
	 */
	public void initViewReportBean(ViewReportBean condition,PerformanceMonitor performanceMonitorClone){
         
		// Installs the given monitor on the bean, so every later step reads this object's polling
		// interval, template and variable.
		condition.setPerformanceMonitor(performanceMonitorClone);
        
		//set start time and end time
        Long now = System.currentTimeMillis();   
 		// The window is anchored at the current time and derived by the bean from the polling
 		// interval, so two calls a moment apart give slightly different windows.
 		condition.setStartEndTime(now,performanceMonitorClone.getPoollingInterval());
 		
 		//set variable value
 		condition.setVariableValues(this.retrieveManager.getVariableList(performanceMonitorClone.getMonitorTemp(),false));
 		
 		//and set variable to server bean if variable is null
 		if(performanceMonitorClone.getVariable()==null||performanceMonitorClone.getVariable().equals("")){
 			 // Falls back to the first entry of the variable list just set on the bean, so that
 			 // list must hold at least one entry whenever the monitor has no variable.
 			 performanceMonitorClone.setVariable(condition.getVariableValues().get(0)); 
 		} 
	}
	

	/** get both Tx and Rx graph value include other
	 *  
	 * @param condition
	 */
	public void getBothGraph(ViewReportBean condition) {
 
		// Passing null makes getGraph fetch, sort and chart both the Tx and the Rx lines in one
		// query.
		getGraph(condition,null);		
	}
	
	/** get Tx graph value include other
	 * @param condition
	 */
	public void getTxGraph(ViewReportBean condition) {
		
		// False selects the Tx side only, and the bean's Rx line list is left as it was.
		getGraph(condition,false);
 	}
	
	/** get Rx graph value include other
	 * @param condition
	 */
	public void getRxGraph(ViewReportBean condition) {
		// True selects the Rx side only, and the bean's Tx line list is left as it was.
		getGraph(condition,true);
  	}
	
	/** get both Tx and Rx table value include other
	 *  
	 * @param condition
	 */
	public void getBothTable(ViewReportBean condition) {
		// Null makes getTable query with variable "Both" on the two-graph Tx/Rx template and set
		// both the Tx and Rx lists back on the bean.
		getTable(condition,null);
	}
	
	/** get Tx table value include other
	 *  
	 * @param condition
	 */
	public void getTxTable(ViewReportBean condition) {
		// On templates other than the customized one the table query variable becomes "Tx", and
		// only the Tx list is set back.
		getTable(condition,false);
	}
	
	/** get Rx table value include other
	 *  
	 * @param condition
	 */
	public void getRxTable(ViewReportBean condition) {
		// The Rx list is set back on the bean, while the Tx list keeps its earlier value.
		getTable(condition,true);
	}
	

	/** get Min,Max,total value
	 *  
	 * @param condition
	 */
	public void getMinMaxTotal(ViewReportBean condition){
		
 		// The monitor is read from the bean, not reloaded, so this reflects whatever export or
 		// initViewReportBean installed.
 		PerformanceMonitor monitor = condition.getPerformanceMonitor();
 		
 		PerformanceMonitor performanceMonitorClone = (PerformanceMonitor) DeepClone.copy(monitor);
          
   	 	// Summary data is fetched only for the two one-graph, no-table templates; for every other
   	 	// template this method only logs values already on the bean.
   	 	if(condition.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE || condition.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE){
    		this.retrieveManager.getSummaryData(condition);
    	 }
   	 	
    	if ( logger.isDebugEnabled()){ 
   	 	  // With a delta value on the bean, the total is logged only when the monitor is also in
   	 	  // delta mode; with no delta value, the min and max with their times and the average are
   	 	  // logged.
   	 	  if(condition.hasDeltaValue()){
         	
			 if(performanceMonitorClone.isDeltaValue()){

              logger.debug("total: "+condition.getTxMinMaxAvaValue().getTotal());

			   }
			 
        	}else if(condition.hasDeltaValue() && performanceMonitorClone.isDeltaValue() ){
  
         	 }else{
        		 logger.debug("min: "+condition.getTxMinMaxAvaValue().getMin()+"("+condition.getTxMinMaxAvaValue().getMinTime()+")");
       		 
          		 logger.debug("max: "+condition.getTxMinMaxAvaValue().getMax()+"("+condition.getTxMinMaxAvaValue().getMaxTime()+")");
        		
          		 logger.debug("avarage: "+condition.getTxMinMaxAvaValue().getAvarage());
        		 
         	}
 	    }
     }


	/** choose time, variable or delta value from UI
	 * @param condition bean
	 */
	public void export(ViewReportBean condition) {
		
		// Starts from the stored monitor and then overlays only the period, variable and delta
		// flag chosen in the UI, so other UI-side fields do not reach the export.
		PerformanceMonitor performanceMonitor = this.performanceMonitorDao.findById(PerformanceMonitor.class, condition.getPerformanceMonitor().getId());
  	   
 		PerformanceMonitor performanceMonitorClone = (PerformanceMonitor) DeepClone.copy(performanceMonitor);
 		
 		//set UI period, variable, deltaValue      			
 		performanceMonitorClone.setPeriod(condition.getPerformanceMonitor().getPeriod());
		performanceMonitorClone.setVariable(condition.getPerformanceMonitor().getVariable());
		performanceMonitorClone.setDeltaValue(condition.getPerformanceMonitor().isDeltaValue());
        
		// The UI checkbox lists are not copied here; initCheckBoxForPDF copies them only for the
		// customized and two-graph Tx/Rx templates and only when they are non-empty.
		logger.debug("UI check box list 1: "+condition.getPerformanceMonitor().getCheckBoxList1());
		logger.debug("UI check box list 2: "+condition.getPerformanceMonitor().getCheckBoxList2());
	
		//set template to condition bean
 		initCheckBoxForPDF( condition, performanceMonitorClone);
  
 		//export PDF msg
		if(condition.getExportType().equals("pdf")){
    		 		
			// The export type is compared case-sensitively, so a null type throws, and any value
			// other than "pdf" or "csv" ends after the checkbox setup.
			exportPDF(condition);		  
		}
	   
		//export for CSV
		if(condition.getExportType().equals("csv")){
			
			exportCSV(condition);   
		}
	} 
    
	/** export to PDF file
	 * @param condition server bean
	 */
    public void exportPDF(ViewReportBean condition){
    	
    	 // This is the monitor that initCheckBoxForPDF installed, so its checkbox lists hold the
    	 // stored values with the UI overrides applied.
    	 PerformanceMonitor performanceMonitorClone = condition.getPerformanceMonitor();
    	
    	 int jspTemplate =condition.getViewReportJSPTemplate();
    	 
    	 //export checkbox selected for template 4 & 1
    	  if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE||jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES){
    		  // These two templates export only the lines ticked in the checkbox lists; other
    		  // templates keep the bean's current selection flag.
    		  condition.setOnlyGetSelected(true);
    	  }                                    
    	 
    	 logger.debug("----------------server check box list 1: "+performanceMonitorClone.getCheckBoxList1());
    	 logger.debug("----------------server check box list 2: "+performanceMonitorClone.getCheckBoxList2());
     	     	 
     	 // Dispatch example: on the two-graph Tx/Rx template, "Both" fetches both tables and
     	 // graphs, "Rx" fetches the Rx table and graph, and "Tx" or any other value falls to the
     	 // last branch for the Tx table and graph.
     	 if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES && condition.getPerformanceMonitor().getVariable().equals("Both")){
     		 getBothTable(condition);
     		 getBothGraph(condition);
     	 }else if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES && condition.getPerformanceMonitor().getVariable().equals("Rx")){
     		 if(!(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES && condition.getPerformanceMonitor().getVariable().equals("Tx"))){
     			 getRxTable(condition);
     			 getRxGraph(condition);
     		 }
     	 }else{
     		 
     		 // Only the two templates with tables get Tx table data; the remaining templates get
     		 // only the Tx graph.
     		 if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES||jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE  ){
     			 getTxTable(condition); 
     		 }
     		 
     		 getTxGraph(condition);
     	 }
    	   
    	 // The no-Tx/Rx single-graph template also needs min, max and total figures for its
    	 // summary, which getMinMaxTotal retrieves.
    	 if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE ){
    		 getMinMaxTotal(condition);
     	 }
    	   
     }
  
    
    /** export to CSV file
     *  it includes time series table data and graph
	 * @param condition server bean
	 */
    public void exportCSV(ViewReportBean condition){
    
    	// CSV output covers every line, so this clears any selection flag left by an earlier PDF
    	// or graph call on the same bean.
    	condition.setOnlyGetSelected(false);
    	
    	// The retrieve manager writes the CSV files and returns their paths, which the caller
    	// reads from the bean.
    	condition.setFilePaths(this.retrieveManager.generateCsvForMonitor(condition));
    	 
    }
    
 
   
    /** click save button, save period, deltaValue, variable to this device
     */
  	public void saveCondition(ViewReportBean condition){
  		                                                  
  		PerformanceMonitor performanceMonitor = condition.getPerformanceMonitor();
		// The UI monitor is passed only as a source of values; update reloads the stored entity
		// and copies selected fields onto it.
		update(performanceMonitor ,condition.getViewReportJSPTemplate());
 		
 	}
  	 
  	/** update data to database
  	 */
  	private void update(PerformanceMonitor getFromUI ,int jspTemplate ) {
		 
 		// Loading by id means UI fields other than period, delta flag, variable and the checkbox
 		// lists are never persisted from this path.
 		PerformanceMonitor performanceMonitor = this.performanceMonitorDao.findById(PerformanceMonitor.class, getFromUI.getId());
		
		performanceMonitor.setPeriod(getFromUI.getPeriod());
		performanceMonitor.setDeltaValue(getFromUI.isDeltaValue());
		performanceMonitor.setVariable(getFromUI.getVariable());
 
		//when click save btn, the check box value would be saved in server bean, and update DB
		 if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE){
		 
			 // For the customized template, list 1 is saved as sent, including null or empty
			 // values.
			 performanceMonitor.setCheckBoxList1(getFromUI.getCheckBoxList1());
			 
		 }else if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES){
			 
 
			 
			 // For the two-graph Tx/Rx template a list is saved only when it is non-empty and its
			 // side is shown; for example variable "Rx" with list 1 "1,2" and list 2 "3" writes
			 // only list 2, and list 1 keeps its stored value.
			 if((getFromUI.getVariable().equals("Both")||getFromUI.getVariable().equals("Tx"))&& getFromUI.getCheckBoxList1()!=null && (!getFromUI.getCheckBoxList1().equals(""))){
	
				 performanceMonitor.setCheckBoxList1(getFromUI.getCheckBoxList1()); 

			 }
			 
			 if((getFromUI.getVariable().equals("Both")||getFromUI.getVariable().equals("Rx"))&& getFromUI.getCheckBoxList2()!=null && (!getFromUI.getCheckBoxList2().equals(""))){
	
				 performanceMonitor.setCheckBoxList2(getFromUI.getCheckBoxList2());  
			 }
		 }
		 
 		 // All changes above reach the database in this single update of the reloaded entity.
 		 this.performanceMonitorDao.update( performanceMonitor );  
 		 	 
	}


	public void setRetrieveManager(MonitorRetrieveManager retrieveManager) {
		this.retrieveManager = retrieveManager;
	}
	
	/**
	 * transfer data to chart
	 * @param bean
	 * @param isInDashboard
	 * Tx flash is set unless template 1 shows only Rx; Rx flash is set only for template 1
	 */
	public void setFlashInfo(ViewReportBean bean,boolean isInDashboard){

		// For example, with the two-graph Tx/Rx template and variable "Both" both charts are
		// built, with "Rx" only the Rx chart is built, and with any other template only the Tx
		// chart is built; the variable is read only when the template matches.
		if(!(bean.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES && bean.getPerformanceMonitor().getVariable().equals("Rx"))){
			
			setTxOrRxFlash(bean,false,isInDashboard);
		}
		
		if(bean.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES && !bean.getPerformanceMonitor().getVariable().equals("Tx")){
			setTxOrRxFlash(bean,true,isInDashboard);
		}
		
	}
	
	/**
	 * set Tx or Rx flash info
	 * @param bean
	 * @param isRx
	 */
	private void setTxOrRxFlash(ViewReportBean bean,Boolean isRx,boolean isInDashboard){
		
		// Timing values are used only for the debug lines that report how long each chart step
		// took.
		long time1 = System.currentTimeMillis();
		
		List<LineChartValuesBean> chartValues = bean.getTxLineChartValues();
		if(isRx){
			chartValues = bean.getRxLineChartValues();
		}
		logger.debug("----------chartValues: "+chartValues);
		// A null result means no line has points; the graph and XML fields on the bean are then
		// left untouched.
		Boolean isMulti = hasMulti(chartValues);

		if(isMulti!=null){
			logger.debug("----------chartValues size: "+chartValues.size());
			long startTime = bean.getStartTime();
			long endTime = bean.getEndTime();
			long intervalTime = bean.getIntervalTime();
			
			// The chart settings depend on the dashboard flag, the monitor template's type id, the
			// window, the bean's interval time and the period.
			Map<String,String> chartParamBean = getLineChartParamBean(isInDashboard,
					bean.getPerformanceMonitor().getMonitorTemp().getTypeid(),
					startTime,endTime,intervalTime,bean.getPerformanceMonitor().getPeriod());


			long setGraphXXMLTime1 = System.currentTimeMillis();
			
			if(isRx){
				// The graph header is single- or multi-line according to hasMulti, and the X
				// labels step by the polling interval, the same step getSingleDataSet uses, so
				// labels and values line up.
				bean.setRxGraph(LineChartParam.getGraphString(isMulti,chartParamBean));
				bean.setRxXXML(LineChartParam.getXXML(getXAxisValues(startTime, endTime, bean.getPerformanceMonitor().getPoollingInterval())));
				
			}else{
				bean.setTxGraph(LineChartParam.getGraphString(isMulti,chartParamBean));
				bean.setTxXXML(LineChartParam.getXXML(getXAxisValues(startTime,endTime,bean.getPerformanceMonitor().getPoollingInterval())));

			}
			
			long setGraphXXMLTime2 = System.currentTimeMillis();

			logger.debug("------set graph and X xml cost: "+(setGraphXXMLTime2-setGraphXXMLTime1));
 
			// The color index counts only lines that have points, so colors stay consecutive; for
			// lines A (empty), B and C, B gets colors[0] and C gets colors[1], and Color.colors
			// needs at least as many entries as there are non-empty lines.
			int j=0;

			for(LineChartValuesBean b : chartValues){
		    	 if(b.getValues()!=null && !b.getValues().isEmpty()){
		    		 logger.debug("----------line name: "+b.getLineName()+", color: "+Color.colors[j]+", j = "+j+", line index: "+b.getLineIndex());
		    		
		    		 // Lines with no points are skipped and keep whatever yXML they already had.
		    		 b.setyXML(getSingleDataSet(
		    				 Color.colors[j] ,b ,startTime,endTime,
		    				 bean.getPerformanceMonitor().getPoollingInterval())); 
		    		 j++;
		    	 }	      
			}
			
			long setYXML2 = System.currentTimeMillis();

			logger.debug("------set y xml cost: "+(setYXML2-setGraphXXMLTime2));

			logger.debug("-----------setTxOrRxFlash method cost: "+(setYXML2-time1));


 
		}

   }
	
	/**
	 * sort by UI check box order
	 * @param bean bean
	 * @param isRx Rx graph
	 * @param chartValues chartValues
	 * @return result
	 */
	private List<LineChartValuesBean> sortByCheckBoxFromUI(ViewReportBean bean,boolean isRx,List<LineChartValuesBean> chartValues){
		 
		// List 1 orders Tx lines and list 2 orders Rx lines; each list is a comma-separated string
		// of line indexes.
		String checkBox = bean.getPerformanceMonitor().getCheckBoxList1();
  	    
		if(isRx){
			checkBox=bean.getPerformanceMonitor().getCheckBoxList2();
  	    }
 		
   		logger.debug("----------sort by checkbox from UI, isRx: "+isRx+", sort By check Box from UI, checkBox: "+checkBox );

   		// A single index with no comma counts the same as no selection, so the list is returned in
   		// its original order.
   		if(checkBox == null || checkBox.equals("") || (!checkBox.contains(","))){
    		logger.debug("-------------check box is null or empty or not contain ," );
     		return chartValues;
  		}
   		//sort by check box order 
   		List<LineChartValuesBean> result = new ArrayList<LineChartValuesBean>();
   		String[] indexString = checkBox.split(",");
    	 	logger.debug("---------check box size: "+indexString.length+", chartValue size: "+chartValues.size());

		for(String index : indexString){
			for(LineChartValuesBean lineChartValuesBean :chartValues){
 			 if(lineChartValuesBean.getLineIndex().equals(Integer.valueOf(index))){
					 result.add(lineChartValuesBean);
					 break;
			 	}
 	   		}
		}
	
		return result;                
 	}
	
	/**
	 * check has multiple lines 
	 * @param chartValues line bean
	 * @return true:has multi line, false:has one line, null:has no line
	 */
	private Boolean hasMulti(List<LineChartValuesBean> chartValues){
		
		// Counts only lines whose point list is non-null and non-empty; for example, lines of
		// sizes 0, 4 and 0 give a count of 1, so the result is false.
		int amount = 0;
		
		if(chartValues!=null && !chartValues.isEmpty()){
			for(LineChartValuesBean b : chartValues){
				 if(b.getValues()!=null && !b.getValues().isEmpty()){
					 amount++;
				}
			}
		}
		
		if(amount == 0){
			return null;
		}else if(amount == 1){
			return false;
		}else{
			return true;
		}
 			
 		   
	}
	
	/**
	 * transfer client data to flash for single line chart
	 * @param color color
	 * @param valueBean bean
	 * @param startTime
	 * @param endTime
	 * @param pollingInterval
	 * @return flash data
	 */
	public String getSingleDataSet(String color, LineChartValuesBean valueBean,
			long startTime, long endTime,int pollingInterval){
		// One set element is emitted for every polling slot from startTime through endTime, and
		// slots with no matching point get the value null.
		List<LineChartXYBean> points = valueBean.getValues();
		if(points==null || points.isEmpty()){
			return "";
		}
		
		StringBuffer dataSet = new StringBuffer();
		dataSet.append("<dataset ");
		dataSet.append("seriesName");
		dataSet.append("='");
		dataSet.append(valueBean.getLineName());
		dataSet.append("' ");
		
		if(valueBean.getLineIndex()!=null){
			dataSet.append("seriesIndex");
			dataSet.append("='");
			dataSet.append(valueBean.getLineIndex());
			dataSet.append("' ");
		}
		
		dataSet.append("color");
		dataSet.append("='");
		dataSet.append(color);
		dataSet.append("'>");

		long tempStartTime = startTime;
		
		for(LineChartXYBean point : points){
			
			// Points outside the window are skipped, and once the slot cursor has passed endTime
			// every later point is skipped too.
			if(point.getX()<startTime || point.getX()>endTime || tempStartTime<startTime ||
							tempStartTime>endTime){
				continue;
			}
			
			//fill missing polling slots before this point with null values
			while(tempStartTime<point.getX()){
				 StringBuffer set = new StringBuffer("<set ");
				 set.append("value");
				 set.append("='");
				 set.append("null");
				 set.append("' ");
				 set.append("/>");
				 dataSet.append(set);
				 
				 // The step is computed as an int before being added, so it is right only while
				 // pollingInterval times 60000 fits in an int, and a zero or negative interval
				 // keeps these loops from ending.
				 tempStartTime += (pollingInterval * 60 * 1000);
			}

			// Points must be ascending and on the slot grid: a point at 700000 after the example
			// above finds the cursor already at 900000 and is dropped without a value.
			if(tempStartTime == point.getX()){
				StringBuffer set = new StringBuffer("<set ");
				 set.append("value");
				 set.append("='");
				 set.append(String.valueOf(point.getY()));
				 set.append("' ");
				 set.append("/>");
				 
				 dataSet.append(set);
			
				tempStartTime += (pollingInterval * 60 * 1000);
			}
		}
		
		// Trailing nulls run through endTime inclusive, so the number of set elements always
		// matches the label count getXAxisValues gives for the same arguments.
		while(tempStartTime<=endTime){
			 StringBuffer set = new StringBuffer("<set ");
			 set.append("value");
			 set.append("='");
			 set.append("null");
			 set.append("' ");
			 set.append("/>");
			 dataSet.append(set);
			 
			 tempStartTime += (pollingInterval * 60 * 1000);
		}
		
		dataSet.append("</dataset>");
				
		return dataSet.toString();
	}
	
	/**
	 * get most point value , loop for each line, compare each line point size
	 * 
	 * @param chartValues
	 * @param lessPointSet
	 * @return
	 */
	@SuppressWarnings("unused")  
	private int getMostPoint(List<LineChartValuesBean> chartValues,Set<Integer> lessPointSet){
		
		 long time1 = System.currentTimeMillis();
		 
		 // Returns the position in the list of the line with the most points and adds to
		 // lessPointSet the line index of each line that lost a comparison along the way.
		 int MostPoint = 0;
		 
		 // A one-line list returns position 0 without touching the set; an empty list is not
		 // handled here and fails at the get(0) below.
		 if(chartValues.size()==1){
			 return MostPoint;
		 }
		 
		 logger.debug("--------index 0, size: "+chartValues.get(0).getValues().size());
		 for(int i=1;i<chartValues.size();i++){
			 logger.debug("----------index "+i+", size: "+chartValues.get(i).getValues().size());
			 if(chartValues.get(MostPoint).getValues().size() < chartValues.get(i).getValues().size()){
				 lessPointSet.add(chartValues.get(MostPoint).getLineIndex());
				 MostPoint = i;
			 }else if(chartValues.get(MostPoint).getValues().size() > chartValues.get(i).getValues().size()){
				 lessPointSet.add(chartValues.get(i).getLineIndex());			 
			 }
		 }
		 
		 long time2 = System.currentTimeMillis();

		 logger.debug("-------------get most point cost: "+(time2-time1));
		 
		 return MostPoint;

	}
	
	/**
	 * get y value
	 * @param mostPointLine points of the line with most points
	 * @param b chartValue
	 * @param color color
	 * @param startTime startTime
	 * @param endTime endTime
	 * @return result
	 */
	
	private LineValueBean getLessPointYAxisValues(List<LineChartXYBean> mostPointLine, LineChartValuesBean b ,String color
			,long startTime,long endTime){
		
		long time1 = System.currentTimeMillis();
		
		// Produces one value per in-window point of the longest line, so shorter lines are padded
		// to the same length.
		LineValueBean result = new LineValueBean();
		result.setLineName(b.getLineName());
		result.setLineIndex(String.valueOf(b.getLineIndex()));
		result.setLineColor(color);
		
		List<SinglePointBean> lineValue = new ArrayList<SinglePointBean>();
		
		List<LineChartXYBean> values = b.getValues();
		
		for(LineChartXYBean mostPoint : mostPointLine){
			
			if(mostPoint.getX()<startTime || mostPoint.getX()>endTime){
				continue;
			}
			
			String yValue = "null";
			
			for(LineChartXYBean value : values){
				// Values are matched by exact equal x, and a line with no point at that x gets the
				// string "null"; for example x values 1, 2, 3 against a line holding only 2 give
				// null, its y, null.
				if(value.getX().equals(mostPoint.getX())){
					yValue=String.valueOf(value.getY());
					break;
				}
			}
			
			SinglePointBean bean = new SinglePointBean();
			
			bean.setValue(yValue);
			
			lineValue.add(bean);
		}
			
		result.setLineValue(lineValue);
		
		long time2 = System.currentTimeMillis();
	        
		logger.debug("---------------set getLessPointYAxisValues y(index="+b.getLineIndex()+") xml cost: "+(time2-time1));
    	 
		return result;
	}
	
	/**
	 * get y value
	 * @param b chartValue
	 * @param color color
	 * @param startTime startTime
	 * @param endTime endTime
	 * @return result
	 */
	
	private LineValueBean getYAxisValues(LineChartValuesBean b ,String color
			,long startTime,long endTime){
	    
		long time1 = System.currentTimeMillis();

		// Unlike getSingleDataSet, this keeps only in-window points in their original order and
		// does not insert nulls for missing polling slots.
		LineValueBean result = new LineValueBean();
		result.setLineName(b.getLineName());
		result.setLineIndex(String.valueOf(b.getLineIndex()));
		result.setLineColor(color);
		
		List<SinglePointBean> lineValue = new ArrayList<SinglePointBean>();
		
		List<LineChartXYBean> values = b.getValues();
		
		for(LineChartXYBean value : values){
			
			if(value.getX()<startTime || value.getX()>endTime){
				continue;
			}
			SinglePointBean bean = new SinglePointBean();
			
			bean.setValue(String.valueOf(value.getY()));
			
			lineValue.add(bean);
		}
			
		result.setLineValue(lineValue);
         
		long time2 = System.currentTimeMillis();

        
		logger.debug("---------------set YAxisValues y(index="+b.getLineIndex()+")xml cost: "+(time2-time1));
    	 
		return result;
	}
	
	/**
	 * get X Axis Values
	 * @param startTime
	 * @param endTime
	 * @param pollingInterval
	 * @return result
	 */
	public List<String> getXAxisValues(long startTime,long endTime,int pollingInterval){
		List<String> result = new ArrayList<String>();
		
		long time = startTime;
		
		// The end is inclusive; with start 0, end 900000 and a 5-minute interval this yields four
		// labels at 0, 5, 10 and 15 minutes past start.
		while(time<=endTime){
			result.add(DateUtil.format(time, "yyyy-MM-dd HH:mm:ss"));
			
			time = time+(pollingInterval * 60 * 1000);
		}
		
		return result;
	}
	
	/**
	 * initialize line chart param
	 * @param isDashboard
	 * @param performanceTemplateId
	 * @param startTime
	 * @param endTime
	 * @param intervalMin
	 * @param period
	 * @return
	 */
	public Map<String,String> getLineChartParamBean(boolean isDashboard,int performanceTemplateId
			,long startTime,long endTime,long intervalMin,int period){
		
		long getLineChartParamBeanTime1 = System.currentTimeMillis();

		
		Map<String,String> paramHash = new HashMap<String,String>();
		
		// The legend is hidden on the dashboard and shown elsewhere.
		paramHash.put("showLegend", String.valueOf(!isDashboard));
		
		// 1024 is the default, and it remains only for template types that fall into the last
		// branch below.
		paramHash.put("Kvalue", "1024");
		
		//templates 1, 2 and 3 use base 1000, template 99 uses 1, others are shown in bytes
		if(performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_INTERFACE_BANDWIDTH
			 || performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_DEVICE_CPU
			 || performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_MEMORY){
		
			paramHash.put("Kvalue", "1000");
		
		}else if(performanceTemplateId == ViewReportBeanConstants.PERFORMANCE_MONITOR_TEMPLATE_CUSTOMIZED){
			paramHash.put("Kvalue", "1");
		
		}else{
			
			// Only those remaining template types get a "Byte" Y axis title; the other branches
			// leave yTitle unset.
			paramHash.put("yTitle", "Byte");
 			
		}
		
		
		// Both bounds are cut to whole seconds before formatting, for example 1234567 ms becomes
		// 1234000 ms.
		paramHash.put("minimumDate", 
		    DateUtil.format(startTime/1000*1000, "yyyy-MM-dd HH:mm:ss"));
		
		paramHash.put("maximumDate", 
				DateUtil.format(endTime/1000*1000,"yyyy-MM-dd HH:mm:ss"));
		
		// The X interval comes from the bean's interval time as given, not from the polling
		// interval that spaces the X labels.
		paramHash.put("Xinterval",String.valueOf(intervalMin));
		
		// The date label format is chosen by ViewReportPDFUtils from the period alone.
		String dateLabelFormat = ViewReportPDFUtils.getDateLabelFromat(period);

 		paramHash.put("dateLabelFormat",dateLabelFormat);
			
		logger.debug("--------period: "+period);
		paramHash.put("showPoint","false");
		
		long getLineChartParamBeanTime2 = System.currentTimeMillis();
		logger.debug("-------------getLineChartParamBean cost time: "+
					(getLineChartParamBeanTime2-getLineChartParamBeanTime1));

		return paramHash;
	}

	 
	/** get graph value include other
	 *  
	 * @param condition
	 * @param isRx
	 */
	private void getGraph(ViewReportBean condition,Boolean isRx){
		
		 long time1 = System.currentTimeMillis();

		 // Query setup and retrieval run on the bean returned by DeepClone.copy, so the variable,
		 // period and selection flag set by initGraphCondition are not set on condition by this
		 // method.
		 ViewReportBean reportsClone = (ViewReportBean) DeepClone.copy(condition);
 		
 		 initGraphCondition(reportsClone ,isRx);				
		 
		 this.retrieveManager.getGraphData(reportsClone);
		 
		 long time2 = System.currentTimeMillis();

		 logger.debug("----------------success get graph rawData from DB, cost : "+(time2-time1));
       
		 List<LineChartValuesBean> lineChartValues1 = new ArrayList<LineChartValuesBean>();
		 List<LineChartValuesBean> lineChartValues2 = new ArrayList<LineChartValuesBean>();

		 // Only the lists named by isRx are set on condition from the queried bean; the other side
		 // keeps its earlier value.
		 if(isRx==null){
    		 lineChartValues2 = reportsClone.getRxLineChartValues(); 
    		 condition.setRxLineChartValues(lineChartValues2);
    		 
    		 lineChartValues1 = reportsClone.getTxLineChartValues();
    		 condition.setTxLineChartValues(lineChartValues1);
    
    	 }else if(isRx){
    		 lineChartValues2 = reportsClone.getRxLineChartValues(); 
    		 condition.setRxLineChartValues(lineChartValues2);
 	 
    	 }else{
    		 lineChartValues1 = reportsClone.getTxLineChartValues();
    		 condition.setTxLineChartValues(lineChartValues1);
    	 }
		
		 // The device display name comes from the queried bean's monitor, so that monitor needs a
		 // device here.
		 String devDisplayName = reportsClone.getPerformanceMonitor().getDevice().getDisplayName();
		 setDisplayName(condition,devDisplayName);
		 
		 logger.debug("------------function id: "+condition.getFunctionId());
		 //sort by checkBox from UI
		 if(condition !=null){
		 	 // Checkbox order is read from condition's monitor, which still carries the UI lists,
		 	 // and empty or null lists are left as they are.
		 	 if(isRx == null){
		 		 if(condition.getTxLineChartValues()!=null && !condition.getTxLineChartValues().isEmpty()){
		 			condition.setTxLineChartValues(sortByCheckBoxFromUI(condition ,false,condition.getTxLineChartValues())); 
		 		}
		 		if(condition.getRxLineChartValues()!=null && !condition.getRxLineChartValues().isEmpty()){
		 			condition.setRxLineChartValues(sortByCheckBoxFromUI(condition ,true,condition.getRxLineChartValues()));
		 		}
		 	 }else{
		 		 if(isRx){
		 			if(condition.getRxLineChartValues()!=null && !condition.getRxLineChartValues().isEmpty()){
		 				condition.setRxLineChartValues(sortByCheckBoxFromUI(condition ,true,condition.getRxLineChartValues()));
		 			}
					
		 		 }else{
		 			if(condition.getTxLineChartValues()!=null && !condition.getTxLineChartValues().isEmpty()){
		 				condition.setTxLineChartValues(sortByCheckBoxFromUI(condition ,false,condition.getTxLineChartValues()));
		 			}
		 			
		 		 }
		 	 }
		 }
         
		 // Chart XML is built only when the bean's function id is one of the three graph
		 // functions; for other ids the line lists are set and sorted but no XML is produced.
		 if(condition.getFunctionId()==ViewReportBeanConstants.GET_RX_GRAPH ||condition.getFunctionId()==ViewReportBeanConstants.GET_TX_GRAPH||condition.getFunctionId()==ViewReportBeanConstants.GET_BOTH_GRAPH ){
			 
			 long setFlashTime1 = System.currentTimeMillis();
			
	 	 	 logger.debug("------------------------start transfer data to flash---------------");
	 	 	 
	 	 	if(isRx==null){
	 	 		setTxOrRxFlash(condition,true,reportsClone.isDashboard());
	 	 		setTxOrRxFlash(condition,false,reportsClone.isDashboard());
	 	 	}else if(isRx){
	 	 		setTxOrRxFlash(condition,true,reportsClone.isDashboard());
	 	 	}else{
	 	 		setTxOrRxFlash(condition,false,reportsClone.isDashboard());
	 	 	}
	 
	 	 	long setFlashTime2 = System.currentTimeMillis();
	 	 	
	 	 	logger.debug("-------------transfer data to flash, cost time: "+(setFlashTime2-setFlashTime1));
  
		 }
	}
 	

	/** prepare the cloned condition for the graph query
	 *  
	 * @param reportsClone
	 * @param isRx
	 */
	private void initGraphCondition( ViewReportBean  reportsClone  ,Boolean isRx){
		
 		//not to consider check box
		if(reportsClone.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE||reportsClone.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE){
			
	 	 }else{
			 // Every template except the two one-graph, no-table ones fetches only the lines
			 // selected in the checkbox lists.
			 reportsClone.setOnlyGetSelected(true);	
				  
		 }
		
 		 logger.debug("Get graph, isRx: "+isRx);
 		
	 	 PerformanceMonitor monitor = reportsClone.getPerformanceMonitor();
  	  
 		if(reportsClone.getViewReportJSPTemplate()!=ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE){
			
 	 		// Non-customized templates query "Tx" by default, and only the two-graph Tx/Rx
 	 		// template switches to "Both" or "Rx"; for example a one-graph Tx/Rx template with
 	 		// isRx true still queries "Tx".
 	 		monitor.setVariable("Tx");
			if(reportsClone.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES){
	 			if(isRx==null){
					monitor.setVariable("Both");
		 		}else if(isRx){
					monitor.setVariable("Rx");
		 		}
				
 	 		}
		 }
		
		//dashboard always uses period 2
 		if( reportsClone.isDashboard()){
		
			// Graph queries for the dashboard use period 2, matching getViewReportCondition.
			monitor.setPeriod(2); 
			
		 }
		
 		reportsClone.setPerformanceMonitor(monitor);
	}

	/**
	 * transfer displayName to table template and graph template
	 * @param condition
	 * @param displayName
	 */
	private void setDisplayName(ViewReportBean condition, String displayName){
		// Only the two one-graph, no-table templates rename lines, giving every Tx and Rx line the
		// device display name; other templates keep the names from the retriever.
		if(condition.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_1_GRAPH_0_TABLE||condition.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_NO_TX_RX_1_GRAPH_0_TABLE){
			 List<LineChartValuesBean> lineChartValues1 = condition.getTxLineChartValues();
			 List<LineChartValuesBean> lineChartValues2 = condition.getRxLineChartValues();
			 //set rx and tx display name is device display name
			 if(lineChartValues1!=null && !lineChartValues1.isEmpty()){
				 String devDisplayName = null;
				 devDisplayName = displayName;
				 for(LineChartValuesBean b : lineChartValues1){
					 b.setLineName(devDisplayName);
				}
			 }
			
			if(lineChartValues2!=null && !lineChartValues2.isEmpty()){
				String devDisplayName = null;
				devDisplayName = displayName;
				 for(LineChartValuesBean b : lineChartValues2){
					 b.setLineName(devDisplayName);
				 }
			}
		}
	}
	/** get table value include other
	 *  
	 * @param condition
	 * 
	 ***/
	private void getTable(ViewReportBean condition,Boolean isRx) {
 
		 long time1 = System.currentTimeMillis();
		 
		// Uses the same variable mapping as initGraphCondition but changes neither the selection
		// flag nor the dashboard period.
		ViewReportBean reportsClone = (ViewReportBean) DeepClone.copy(condition);
 		
  		PerformanceMonitor monitor =  reportsClone.getPerformanceMonitor();
		
 		if(condition.getViewReportJSPTemplate()!=ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE){
  			monitor.setVariable("Tx");
		 		
			 if(reportsClone.getViewReportJSPTemplate()==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES){
		 		if(isRx==null){
		  		 	monitor.setVariable("Both");
		 		}else if(isRx){
		 			monitor.setVariable("Rx");
		 		}
			}
 		
		}
		logger.debug("--------variable: "+monitor.getVariable());
		
		this.retrieveManager.getTableData(reportsClone);
		// As in getGraph, only the lists named by isRx are set back, so the other side's table
		// list is left unchanged.
		if(isRx==null){
	 		condition.setRxList(reportsClone.getRxList());
	 	 	condition.setTxList(reportsClone.getTxList());
			
 	 	}else if(isRx){
	 		condition.setRxList(reportsClone.getRxList());
  
 	 	}else{
	 		condition.setTxList(reportsClone.getTxList());
  		}
		long time2 = System.currentTimeMillis();
		
		logger.debug("-------------get table data from DB, cost time: "+(time2-time1));
	}
	
	/**
	 * build chart xml from the first five lines
	 * @param graph
	 * @param xXML
	 * @param yYXMLMaps
	 * @return
	 */
	public static String getDefaultChartLineXML(String graph
			,String xXML,List<LineChartValuesBean> yYXMLMaps){
		// Appends the yXML of the first five lines in list order and ignores the rest; with seven
		// lines, positions 0 to 4 are used.
		StringBuffer yXMLs = new StringBuffer();
		
		int i=0;
		for(LineChartValuesBean b : yYXMLMaps){
			
			if(i<5){
				yXMLs.append(b.getyXML());
			}
			i++;
		}
		
		String xml = LineChartParam.lineChartXML(graph,xXML,yXMLs.toString());
		return xml;
	}
	
	/**
	 * build chart xml from the selected lines
	 * @param graph
	 * @param xXML
	 * @param yYXMLMaps
	 * @param selectedList
	 * @return
	 */
	public static String getSelectedChartLineXML(String graph
			,String xXML,List<LineChartValuesBean> yYXMLMaps ,String selectedList){
		String[] selectedArray = selectedList.split(",");
		StringBuffer yXMLs = new StringBuffer();

		
		for(int i=0;i<selectedArray.length;i++){
			
			for(LineChartValuesBean b : yYXMLMaps){
                
				if(String.valueOf(b.getLineIndex()).equals(selectedArray[i])){
					yXMLs.append(b.getyXML());
					break;
						
				}
			
			}		
		}
		String xml = LineChartParam.lineChartXML(graph,xXML,yXMLs.toString());
		return xml;
	}
	
	/**
	 * set check box to server bean as export template
	 * @param condition
	 * @param performanceMonitorClone
	 */
	private void initCheckBoxForPDF(ViewReportBean condition,PerformanceMonitor performanceMonitorClone ){
		
		int jspTemplate =condition.getViewReportJSPTemplate();
		
 	 	// For the customized template, list 1 from the UI replaces the stored one only when it is
 	 	// non-empty.
 	 	if(jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_CUSTOMIZED_1_GRAPH_1_TABLE){
			
		 if(condition.getPerformanceMonitor().getCheckBoxList1()!=null && !condition.getPerformanceMonitor().getCheckBoxList1().equals("")){
			 performanceMonitorClone.setCheckBoxList1(condition.getPerformanceMonitor().getCheckBoxList1());
 		  } 
	
	 	}else if (jspTemplate==ViewReportBeanConstants.VIEW_REPORT_TEMPLATE_TX_RX_2_GRAPHS_2_TABLES){
 			
 		 	// The two-graph Tx/Rx template uses the same rules as update: each side's list is
 		 	// copied only when that side is shown and the list is non-empty.
 		 	if((condition.getPerformanceMonitor().getVariable().equals("Both") || condition.getPerformanceMonitor().getVariable().equals("Tx"))&& condition.getPerformanceMonitor().getCheckBoxList1()!=null && !condition.getPerformanceMonitor().getCheckBoxList1().equals("")){

 		 		performanceMonitorClone.setCheckBoxList1(condition.getPerformanceMonitor().getCheckBoxList1());

 		 	}
		 	
		 	if((condition.getPerformanceMonitor().getVariable().equals("Both") || condition.getPerformanceMonitor().getVariable().equals("Rx"))&& condition.getPerformanceMonitor().getCheckBoxList2()!=null && !condition.getPerformanceMonitor().getCheckBoxList2().equals("")){
 		 		performanceMonitorClone.setCheckBoxList2(condition.getPerformanceMonitor().getCheckBoxList2());
 		 	}
	
 		 	
	 	}	 
		
		// The bean now holds the stored monitor with the UI period, variable, delta flag and any
		// checkbox lists applied, which exportPDF and exportCSV then read.
		condition.setPerformanceMonitor(performanceMonitorClone);  
	}
	

	/**
	 * Performs no checks and returns null for every input.
	 */
	public ValidationResult validate(long sgid, Object data, int opType) {
		return null;
	}

	public PerformanceMonitorDao getPerformanceMonitorDao() {
		return performanceMonitorDao;
	}

	public void setPerformanceMonitorDao(PerformanceMonitorDao performanceMonitorDao) {
		this.performanceMonitorDao = performanceMonitorDao;
	}
	
}
