/*
 * Describes one monitored field: its id, sampling and reporting intervals, reporting flags and
 * free-form params. Gson sees only the @Expose fields. The binary form uses tags 10 to 14, written
 * and read in the same order. The tagged reference and index are runtime-only and come back unset
 * after loadFromBinary.
 */
package com.alvavia.ac.model.nodes;

import com.google.gson.annotations.Expose;
import com.alvavia.ac.statstracker.TaggedField;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class MonitoredField implements BinarySerializable
{
	@Expose public int id;
	@Expose public int samplingInterval;
	@Expose public int reportingInterval;
	@Expose public int reportingFlags = 0;
	
	public int index;

	@Expose
	public Object params;
	
	public TaggedField tagged;
	
	public MonitoredField()
	{
	}
	
	/**
	 * Takes its id from the tagged field. The reporting interval starts equal to the sampling
	 * interval, so a field built here reports as often as it samples.
	 */
	public MonitoredField( TaggedField tagged, int samplingInterval, int reportingFlags )
	{
		this.tagged = tagged;
		this.id = tagged.id;
		this.samplingInterval = samplingInterval;
		this.reportingInterval = samplingInterval;
		this.reportingFlags = reportingFlags;
	}
	
	@Override
	public void saveAsBinary( BinarySerializer s )
	{
		s.writeInt( id, 10 );
		s.writeInt( samplingInterval, 11 );
		s.writeInt( reportingInterval, 12 );
		s.writeInt( reportingFlags, 13 );
		s.writeObject( params, 14 );
	}
	
	@Override
	public void loadFromBinary( BinarySerializer s )
	{
		id = s.readInt( 10 );
		samplingInterval = s.readInt( 11 );
		reportingInterval = s.readInt( 12 );
		reportingFlags = s.readInt( 13 );
		// Params read back as null when tag 14 is absent.
		params = s.readObject( 14, null );
	}

	@Override
	public String toString()
	{
		// Includes the runtime-only tagged reference, which is null for instances restored by
		// loadFromBinary.
		return "MonitoredField [tagged=" + tagged + ", id=" + id + ", samplingInterval=" + samplingInterval + ", reportingInterval=" + reportingInterval
				+ ", reportingFlags=" + reportingFlags + ", params=" + params + "]";
	}
}
