/*
 * Collects integer samples into current, minimum, maximum, average and running-sum statistics, and
 * stores them as six tagged binary fields (tags 1 to 6) with load reading them back in the same
 * order.
 */
package com.alvavia.ac.model.tasks;

import com.google.gson.annotations.Expose;

import unnamed.BinarySerializable;
import unnamed.BinarySerializer;

public class MetricItem implements BinarySerializable {

	public static final int UNDEFINED = -1000;

	@Expose	public int curr = UNDEFINED;
	@Expose public int min = UNDEFINED;
	@Expose public int max = UNDEFINED;
	@Expose public int avg = UNDEFINED;
	/**
	 * Held as a long so that the running total of many int samples can grow past the int range
	 * before it is divided for the average.
	 */
	@Expose public long sum = UNDEFINED;
	@Expose public int num;

	@Override
	public void saveAsBinary(BinarySerializer serializer) {
		serializer.writeInt(curr, 1);
		serializer.writeInt(min, 2);
		serializer.writeInt(max, 3);
		serializer.writeInt(avg, 4);
		serializer.writeLong(sum, 5);
		serializer.writeInt(num, 6);
	}

	@Override
	public void loadFromBinary(BinarySerializer serializer) {
		curr = serializer.readInt(1);
		min = serializer.readInt(2);
		max = serializer.readInt(3);
		avg = serializer.readInt(4);
		sum = serializer.readLong(5);
		num = serializer.readInt(6);
	}

	public final void addSample(int value) {
		// When curr still holds UNDEFINED the item has no samples yet, so the first value sets
		// every statistic and num starts at 1.
		if ( curr == UNDEFINED ) {
			curr = value;
			min = value;
			max = value;
			avg = value;
			sum = value;
			num = 1;
		}
		else {
			curr = value;
			min = Math.min(min, value);
			max = Math.max(max, value);
			sum += value;
			num++;
			// Integer division of the total truncates. For example, samples 3 and 4 give a sum of
			// 7 and num 2, so avg becomes 3.
			avg = (int)(sum / num);
		}
	}
}
