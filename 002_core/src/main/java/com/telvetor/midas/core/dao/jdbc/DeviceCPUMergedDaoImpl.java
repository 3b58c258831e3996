/*
 * Rolls raw per-device CPU samples from dashboarddevicecpu into devicecpumerged rows and reads
 * them back for reports. mergeRecords writes one max/min/avg row per device stamped with the
 * window end, and clear prunes rows older than a timestamp. getTopN ranks devices by their average
 * merged value over a date range, and getSummaryData turns each such Line into 48 bucketed data
 * items. Date bounds are compared as strings against timestring, so callers must pass them in the
 * same digit format.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.bean.report.Line;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.DeviceCPUMergedDao;
import com.telvetor.midas.core.pojo.dashboard.MergedBasic;
import com.telvetor.midas.core.pojo.devicemgmt.Device;
import com.telvetor.midas.core.task.performance.PerformanceMonitoringDataItem;
import com.telvetor.midas.core.util.Util;
import com.telvetor.midas.dao.impl.JdbcBaseDaoImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DeviceCPUMergedDaoImpl extends JdbcBaseDaoImpl implements DeviceCPUMergedDao
{
	public final static Logger logger = LoggerFactory.getLogger( DeviceCPUMergedDaoImpl.class );
	
	/**
	 * Concatenates the 48-item series of each line in list order; an empty lines list gives an
	 * empty result, and a null element fails when its device is read.
	 */
	public List<PerformanceMonitoringDataItem> getSummaryData( String pmName, String beginDate, String endDate, List<Line> lines )
	{
		List<PerformanceMonitoringDataItem> rst = new ArrayList<PerformanceMonitoringDataItem>();		
		
		for( Line line : lines )
		{
			List<PerformanceMonitoringDataItem> temp = getSummaryData( pmName, beginDate, endDate, line );
			if( temp.size() > 0 )
			{
				rst.addAll( temp );
			}
		}
		
		return rst;
	}
	
	/**
	 * Fetches every merged row of the device in [beginDate, endDate) with one query, then rescans
	 * that whole list once for each of the 48 sections. Exactly 48 items come back, including
	 * zero-filled ones for sections that have no rows.
	 */
	public List<PerformanceMonitoringDataItem> getSummaryData( String pmName, String beginDate, String endDate, Line line )
	{
		final int SECTION	= 48;
		
		List<PerformanceMonitoringDataItem> rst = new ArrayList<PerformanceMonitoringDataItem>();		

		StringBuffer buffer = new StringBuffer();		
		
		buffer.append( " select *" );
		buffer.append( " from devicecpumerged" );
		// The device id is written into the SQL text, while the two dates are bound as parameters.
		buffer.append( " where device=" + line.getDevice().getId() );		
		buffer.append( " and timeString>=?" );		
		buffer.append( " and timeString<?" );		
		
		List list = getJdbcTemplate().queryForList( buffer.toString(), new Object[]{ beginDate, endDate } );
		logger.debug( "query result size: " + list.size() );				
						
		for( int index=0; index<SECTION; index++ )			
		{			
			// getTimePeriod yields the section's label and its begin and end bounds; the label
			// must parse as a number for setTime further down.
			String[] periods = MergedBasic.getTimePeriod( beginDate, endDate, SECTION, index );			
			
			String label		= periods[0];
			String this_begin	= periods[1];
			String this_end		= periods[2];
											
			// max starts at 0, so a section with no rows reports 0.
			short max = 0;
			// 101 is above any percentage and marks "no sample yet"
			short min = 101;
			
			int sum   = 0;
			int count = 0;				
			
			for( Map map : (List<Map>)list )
			{
				String timeString = Util.getString( map.get( "timestring" ) );						
				
				// Lexicographic comparison, which orders times correctly only while both sides are
				// digit strings of equal length.
				if( timeString.compareTo( this_begin ) >= 0 &&
					timeString.compareTo( this_end   ) <  0 )
				{							
					short temp_max = Util.getShort( map.get( "maxvalue" ) );
					if( temp_max > max ) max = temp_max;

					short temp_min = Util.getShort( map.get( "minvalue" ) );
					if( temp_min < min ) min = temp_min;								
					short value = Util.getShort( map.get( "value" ) );							
							
					sum += value;
					count++;						
				}					
			}
			
			short avg = 0;
			// Float division followed by a cast truncates: values 10, 20 and 25 give 55/3 = 18.33,
			// stored as 18.
			if( count > 0 )
				avg = (short)( sum / (float)count );

			// Resets the sentinel so empty sections report a min of 0 rather than 101.
			if( min == 101 ) min = 0;									
			
			PerformanceMonitoringDataItem item = new PerformanceMonitoringDataItem();
			
			item.setMax( max );
			item.setMin( min );
			item.setAvg( avg );
			item.setPerformanceName( pmName );
			item.setDisplayname( line.getDevice().getDisplayName() );
			// CPU items have no variable, so the line name ends in a bare dot, such as "router1.".
			item.setVariable("");
			item.setId( line.getDevice().getId() );
			
			item.setLine( item.getDisplayname() + "." + item.getVariable() );    			
			item.setTime( Double.parseDouble( label ) );
				
			rst.add( item );								
		}			
	
		return rst;
	}
	
	public int clear( String timeStamp )
	{
		// Deletes rows whose timestring sorts before timeStamp and returns how many were removed.
		return getJdbcTemplate().update( "delete from devicecpumerged where timestring<?", new Object[]{ timeStamp } );																						
	}
	
	public int mergeRecords( float period )
	{
		// The window ends at the time getLatestHalfHour returns and reaches period hours back;
		// period 0.5 spans 1,800,000 ms.
		long endTime   = DateUtil.getLatestHalfHour();
		long startTime = endTime - (long)( period * ( 60 * 60 * 1000 ) );
		
		String endTimeStr  = DateUtil.format( endTime  , "yyyyMMddHHmmss" );                    
		
		StringBuffer buffer = new StringBuffer();		
			
		buffer.append( " insert into devicecpumerged (device,timestring,maxValue,minValue,value)" );
		// Every inserted row carries the same end-time stamp, and the values are rounded before
		// insertion; a device with no raw samples in the window gets no row.
		buffer.append( " select device, '" + endTimeStr + "', round(max(value)), round(min(value)), round(avg(value))" );		
		buffer.append( " from dashboarddevicecpu" );
		buffer.append( " where time>='" + DateUtil.long2TimeInMinute( startTime ) + "'" );
		buffer.append( " and time<'"  + DateUtil.long2TimeInMinute( endTime ) + "'" );
		buffer.append( " group by device" );		
		
		// Returns the number of inserted rows, which is one per device that had samples.
		return getJdbcTemplate().update( buffer.toString() );												
	}	

	/**
	 * Ranks devices by the average of their merged values in the range, highest first, and takes
	 * display names from mapcomponent; a device with no matching mapcomponent row is dropped by
	 * the join.
	 */
	public List<Line> getTopN( String pmName, String beginDate, String endDate, int topN )
	{
		List<Line> rst = new ArrayList<Line>();
				
		StringBuffer buffer = new StringBuffer();

		buffer.append( " select sub.*,c.displayname" );
		buffer.append( " from" );
		buffer.append( " (" );
		buffer.append( " select device, avg(value) as value" );
		buffer.append( " from devicecpumerged" );		
		buffer.append( " where timestring>=?" );			
		buffer.append( " and timestring<?" );			   													
		buffer.append( " group by device" );
		buffer.append( " ) as sub, mapcomponent as c" );
		buffer.append( " where sub.device=c.id" );		
		buffer.append( " order by sub.value desc" );						

		List list = getJdbcTemplate().queryForList( buffer.toString(), new Object[]{ beginDate, endDate } );	
	
		int count = 0;
		
		for( Map map : (List<Map>)list )
		{
			Line line = new Line();
			
			int    deviceId    = Util.getInteger( map.get( "device" ) );    
			String displayname = Util.getString ( map.get( "displayname" ) );
			
			line.setVariable( "" );
			
			Device device = new Device();
			device.setId( deviceId );
			device.setDisplayName( displayname );
			
			line.setDevice( device );
			
			rst.add( line );
			
			count++;
			
			// count is at least 1 here, so a topN of 0 or less never stops the loop and every
			// ranked device is returned.
			if( count == topN )
				break;
		}
		
		return rst;
	}	
}
