/*
 * Rolls raw interface counters from dashboardinterfacetraffic into per-interface bandwidth
 * percentages in interfacetrafficmerged and reads them back for reports. mergeRecords writes one
 * max/min/avg row per interface for each direction, stamped with the window end, and clear prunes
 * old rows. getTopN ranks interfaces for one direction and encodes each as a Line whose variable
 * is "<interfaceindex>.<direction>". getSummaryData splits that variable again to query one
 * interface and bucket its chosen direction into 48 items. Date bounds are compared as strings
 * against timestring, so callers must pass them in the same digit format.
 */
package com.telvetor.midas.core.dao.jdbc;

import com.telvetor.midas.core.bean.report.Line;
import com.telvetor.midas.core.common.util.DateUtil;
import com.telvetor.midas.core.dao.InterfaceTrafficMergedDao;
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

public class InterfaceTrafficMergedDaoImpl extends JdbcBaseDaoImpl implements InterfaceTrafficMergedDao
{
	public final static Logger logger = LoggerFactory.getLogger( InterfaceTrafficMergedDaoImpl.class );	

	/**
	 * Concatenates the 48-item series of each line in list order; an empty lines list gives an
	 * empty result.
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
	 * Loads all merged rows of one interface in [beginDate, endDate) with a single query, then
	 * rescans them for each of the 48 sections, reading either the in or the out columns. Exactly
	 * 48 items are returned, with zero-filled ones for sections that have no rows.
	 */
	public List<PerformanceMonitoringDataItem> getSummaryData( String pmName, String beginDate, String endDate, Line line )
	{
		final int SECTION	= 48;
					
		List<PerformanceMonitoringDataItem> rst = new ArrayList<PerformanceMonitoringDataItem>();		
		
		// variable has the form "<interfaceindex>.<in|out>"
		String variable  = line.getVariable();
		// For example, "3.in" gives ifIndex "3" and in_out "in"; a variable without a dot makes
		// indexOf return -1, and substring then throws StringIndexOutOfBoundsException.
		String ifIndex   = variable.substring( 0, variable.indexOf( "." ) );
		String in_out    = variable.substring( variable.indexOf( "." ) + 1 );
					
		StringBuffer buffer = new StringBuffer();
					
		buffer.append( " select *" );
		buffer.append( " from interfacetrafficmerged" );
		buffer.append( " where device=" + line.getDevice().getId() );		
		buffer.append( " and interfaceindex=?" );
		buffer.append( " and timeString>=?" );		
		buffer.append( " and timeString<?" );		
					
		// ifIndex is trimmed and parsed as a long, so a non-numeric index throws
		// NumberFormatException before the query runs.
		List list = getJdbcTemplate().queryForList( buffer.toString(), new Object[]{ Long.valueOf( ifIndex.trim() ), beginDate, endDate } );
		logger.debug( "query result size: " + list.size() );				
					
		for( int index=0; index<SECTION; index++ )			
		{			
			// getTimePeriod yields the label and the begin and end bounds of this section; the
			// label must parse as a number for setTime.
			String[] periods = MergedBasic.getTimePeriod( beginDate, endDate, SECTION, index ); 
				
			String label		= periods[0];
			String this_begin	= periods[1];
			String this_end		= periods[2];
								
			short max = 0;
			// 101 is above any percentage and marks "no sample yet"
			short min = 101;
			
			int sum = 0;			
			int count = 0;				
			
			for( Map map : (List<Map>)list )
			{
				String timeString = Util.getString( map.get( "timestring" ) );
			
				// Lexicographic comparison, which orders times correctly only while both sides are
				// digit strings of equal length.
				if( timeString.compareTo( this_begin ) >= 0 &&
					timeString.compareTo( this_end   ) <  0 )
				{
					short temp_max = 0;
					short temp_min = 0;								
					short value    = 0;
					
					// Any direction other than "in", in any letter case, reads the out columns.
					if( in_out.equalsIgnoreCase( "in" ) )
					{
						temp_max = Util.getShort( map.get( "maxbandwidthin" ) );
						temp_min = Util.getShort( map.get( "minbandwidthin" ) );
						value    = Util.getShort( map.get( "bandwidthin"    ) );														
					}	
					else
					{
						temp_max = Util.getShort( map.get( "maxbandwidthout" ) );
						temp_min = Util.getShort( map.get( "minbandwidthout" ) );
						value    = Util.getShort( map.get( "bandwidthout"    ) );														
					}							
							
					if( temp_max > max ) max = temp_max;
					if( temp_min < min ) min = temp_min;														
					
					sum += value;								
					count++;						
				}					
			}
				
			short avg = 0;
			// Float division followed by a cast truncates: values 30, 40 and 41 give 111/3 = 37.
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
			// Keeps the full variable, so the line name reads like "router1.3.in".
			item.setVariable( variable );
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
		return getJdbcTemplate().update( "delete from interfacetrafficmerged where timestring<?", new Object[]{ timeStamp } );																						
	}	

	
	public int mergeRecords( float period )
	{
		long endTime   = DateUtil.getLatestHalfHour();
		// The window ends at the time getLatestHalfHour returns and reaches period hours back;
		// period 2 spans 7,200,000 ms.
		long startTime = endTime - (long)( period * ( 60 * 60 * 1000 ) );
		
		String endTimeStr  = DateUtil.format( endTime  , "yyyyMMddHHmmss" );                    
		
		StringBuffer buffer = new StringBuffer();
		
		buffer.append( " insert into interfacetrafficmerged (device,interfaceindex,interfacename,timestring," );
		buffer.append( " maxbandwidthin,minbandwidthin,bandwidthin,maxbandwidthout,minbandwidthout,bandwidthout)" );
		buffer.append( " select device,interfaceindex,interfacename, '" + endTimeStr + "', " );
		// Each column is a utilisation percentage: ifinoctets 250 against ifspeed 1000 gives
		// 100*250/1000 = 25.
		buffer.append( " round(max(100*ifinoctets/ifspeed)),round(min(100*ifinoctets/ifspeed)),round(avg(100*ifinoctets/ifspeed))," );
		buffer.append( " round(max(100*ifoutoctets/ifspeed)),round(min(100*ifoutoctets/ifspeed)),round(avg(100*ifoutoctets/ifspeed))" );		
		buffer.append( " from dashboardinterfacetraffic" );
		// ifspeed>0 keeps the division defined, and octets no larger than ifspeed keep every
		// percentage within 0 to 100, below the 101 sentinel used by getSummaryData.
		buffer.append( " where ifspeed>0" );
		buffer.append( " and ifinoctets<=ifspeed" );
		buffer.append( " and ifoutoctets<=ifspeed" );
		buffer.append( " and time>='" + DateUtil.long2TimeInMinute( startTime ) + "'" );
		buffer.append( " and time<'"  + DateUtil.long2TimeInMinute( endTime ) + "'" );
		// One row per device, interface index and interface name, so an interface whose name
		// changes within the window yields two rows.
		buffer.append( " group by device,interfaceindex,interfacename" );
		
		return getJdbcTemplate().update( buffer.toString() );												
	}	

	/**
	 * Ranks device interfaces by their average inbound or outbound percentage in the range,
	 * highest first, and takes display names from mapcomponent, whose join drops devices that have
	 * no matching row.
	 */
	public List<Line> getTopN( String pmName, String beginDate, String endDate, String direction, int topN )
	{
		List<Line> rst = new ArrayList<Line>();
				
		StringBuffer buffer = new StringBuffer();		
		
		buffer.append( " select sub.*,c.displayname" );
		buffer.append( " from" );
		buffer.append( " (" );
		buffer.append( " select device,interfaceindex, " );

		// Any direction other than "in" ranks by the outbound average.
		if( direction.equalsIgnoreCase( "in" ) )
			buffer.append( " avg(bandwidthin) as value" );		
		else
			buffer.append( " avg(bandwidthout) as value" );				

		buffer.append( " from interfacetrafficmerged" );		
		buffer.append( " where timestring>=?" );			
		buffer.append( " and timestring<?" );			   													
		buffer.append( " group by device,interfaceindex" );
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
			String interfaceindex = Util.getString ( map.get( "interfaceindex" ) );
			
			// Builds the "<index>.<direction>" variable that getSummaryData splits, passing the
			// direction through unchanged.
			line.setVariable( interfaceindex + "." + direction );
			
			Device device = new Device();
			device.setId( deviceId );
			device.setDisplayName( displayname );
			
			line.setDevice( device );
			
			rst.add( line );
			
			count++;
			
			// count is at least 1 here, so a topN of 0 or less never stops the loop and every
			// ranked interface is returned.
			if( count == topN )
				break;
		}
		
		return rst;
	}
}
