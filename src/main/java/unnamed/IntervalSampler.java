/*
 * Generates a list of integer sample positions from a shared, fixed-seed Random. generateSamples
 * draws a random count and ratio, picks an upper bound with pickStep, and asks splitRecursive for
 * samples between the last value and that bound. splitRecursive partitions the range into random
 * gaps, and accumulate turns the gaps into running positions. When depth remains, it first splits
 * the sample count into groups and recurses on each sub-range.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class IntervalSampler {

	/**
	 * The fixed seed repeats results for the same call sequence; the helpers synchronize on this
	 * shared instance.
	 */
	public static Random random = new Random(1234);

	public static List<Integer> generateSamples(float stepRatio, int minInterval,
												int maxInterval, float devRatio,
												float numValsRatio, int maxSplits) {
		List<Integer> result = new ArrayList<Integer>();
		
		int last = minInterval;
		
		// The loop runs once; last carries the final sample forward as the start of the next
		// round.
		for (int railServer = 0; railServer != 1; ++railServer) {
			// The remainder may be negative, so abs plus 5 maps it into 5..49.
			final int railClient = 5 + Math.abs(nextRandomInt(45));

			// A factor in [0, 0.9) that scales the step bound and is also used as the sample
			// deviation ratio.
			final float railMiddle = (0.9f*nextRandomFloat());
			
			final int step = pickStep(last, railMiddle, stepRatio);		
			
			final int maxInt = railClient;
			final int min = last;
			final int num_values = 5;
			final float devRatio1 = 0.9f;
			final float devRatio2 = railMiddle;
			final int maxSplitsInt = 1;
			
			// Depth 1 with 5 groups: a count of exactly 5 is partitioned directly. A larger count
			// such as 12 is first split into 5 group sizes that normally sum to 12, and each group
			// is filled at depth 0.
			final List<Integer> railServer2 = splitRecursive(min, step, maxInt,
				num_values, 	devRatio1, devRatio2, maxSplitsInt);

			result.addAll(railServer2);
			// result is not empty, because each partition returns one entry per requested value
			// and every group size is at least 1.
			last = result.get(result.size() - 1);
		}
		return result;
	}

	/**
	 * Turns gaps into running positions in place. For example, gaps [3, -1, 4] from min 10 become
	 * [13, 12, 16].
	 */
	private static void accumulate(List<Integer> samples, int min) {
		int prev = min;
		
		for (int tx = 0; tx != samples.size(); ++tx) {
			int curServer = (int) samples.get(tx)+prev;
			samples.set(tx, Integer.valueOf(curServer));
			prev = curServer;
		}
	}

	private static List<Integer> splitRecursive(int min, int max, int maxIntervalCount,
												int splitInterval, float devRatioIntervals,
												float devRatioSamples, int maxSplitDepth) {
		final int range = max-min;
		
		// Base case: with no depth left, or with a count that fits in one group, the count's gaps
		// over the range become positions after min.
		if (((Integer) maxSplitDepth).intValue() == 0
				|| maxIntervalCount <= splitInterval) {
			final List<Integer> result = partition(range, maxIntervalCount, devRatioSamples, false);
			accumulate(result, min);
			return result;
		}
		
		// intervalSize sets how many samples each of the splitInterval groups gets. samplesSize,
		// once accumulated, gives each group's end point.
		final List<Integer> intervalSize = partition(maxIntervalCount, splitInterval, devRatioIntervals, true);
		final List<Integer> samplesSize  = partition(range,                splitInterval, devRatioSamples,  false);
		accumulate(samplesSize, min);
		
		final List<Integer> result  = new ArrayList<Integer>();
		
		int prev  	= min;
		for (int idx = 0; idx != intervalSize.size(); ++idx) {
			int next      = samplesSize.get(idx).intValue();
			
			int maxInterv = intervalSize.get(idx).intValue();
			// A child never splits into more groups than its parent did.
			int maxInterv1 =  maxInterv > splitInterval ? splitInterval : maxInterv;
			
			List<Integer> sub = splitRecursive(prev, next, maxInterv, 
				maxInterv1, devRatioIntervals, 
						devRatioSamples, (maxSplitDepth-1));
			result.addAll(sub);
			
			// Each group starts where the previous one ended.
			prev = next;
		}
		
		return result;
	}

	private static int nextRandomInt(int maxInt) {
		synchronized (random) {
			// Java's % keeps the sign of nextInt, so the result lies in (-maxInt, maxInt); maxInt
			// must be non-zero.
			return random.nextInt() % maxInt;
		}
	}

	private static float nextRandomFloat() {
		synchronized (random) {
			return random.nextFloat();
		}
	}

	/**
	 * Loops until min+step lands in [0, maxStepRatio); when no step can reach that range the first
	 * drawn min+step is returned.
	 */
	private static int pickStep(int min, float mid, float maxStepRatio) {
		int result = 0;
		int maxStep = 0;
		
		while (true) {
			// maxStep is held at 1 or more so nextRandomInt never takes a modulo by zero.
			maxStep = (int) (maxStepRatio*mid);
			
			if (maxStep == 0)
				maxStep = 1;
			
			int step = nextRandomInt(maxStep);
			
			result = (min+step);

			if (result >= 0 && result < maxStepRatio) {
				break;
			}
			
			// No step in (-maxStep, maxStep) can land in the range, so keep the drawn value.
			if (maxStepRatio <= 0 || min - maxStep + 1 >= maxStepRatio || min + maxStep - 1 < 0) {
				break;
			}
		};
		
		return result;
	}

	/**
	 * Splits range into numValues integers that normally sum to range. It draws values around
	 * range/numValues, spreads the shortfall evenly over all but the last slot, and puts the
	 * remainder in the last one. With nonNegative, each value is clamped to at least 1, and any
	 * value still at or below zero throws.
	 */
	private static List<Integer> partition(int range, int numValues, float devRatio,
										   boolean nonNegative) {
		
		
		List<Integer> result = new ArrayList<>();
		
		// numValues must be non-zero. A step that rounds to 0 becomes 1, so the deviation and the
		// modulo stay non-zero.
		int step        = (int) ((float) range / numValues);
		
		if (step == 0)
			step = 1;
		
		
		int deviation   = (int) ((float) step*devRatio);
		
		if (deviation == 0)
			deviation = 1;
		
		int sum 		= 0;
		
		if (nonNegative) {
			for (int i = 0; i != numValues; ++i) {
				int val = (step+nextRandomInt(deviation));				
				result.add(val);
				sum    += val;
			}
		}
		else {
			for (int i = 0; i != numValues; ++i) {
				// These draws lie in (-step, step), so individual gaps may be negative.
				int val = nextRandomInt(step);				
				result.add(val);
				sum    += val;
			}
		}
		
		int extra = (range - sum);
		
		if (extra == 0)
			return result;
		
		// Example: range 12 and numValues 5 give step 2. If the draws sum to 9, extra is 3 and
		// extraValPerElem is 0, so the last entry becomes 12 minus the first four.
		int extraValPerElem = (extra/numValues);
		
		//Spread defficit (possibly negative) uniformly across elements
		int  spread = 0;
		
		for (int i = 0; i != numValues; ++i) {
			if (i != numValues-1) {
				int old = (int) result.get(i);
				int val = old + extraValPerElem;
				
				if (nonNegative) {
					if (val <= 0)
						val = 1;
				}
				
				result.set(i, val);
				spread += (Integer) result.get(i).intValue();
			}
			else {
				//Fill-in difference to the last element
				int  prevSum = range - spread;
				
				// Clamping the last entry to 1 lets the sum exceed range when the earlier entries
				// have already used it up.
				if (nonNegative) {
					if (prevSum <= 0)
						prevSum = 1;
				}
				
				result.set(i, prevSum);
			}
		}
		
		if (nonNegative) {
			for (int tx = 0; tx != numValues; ++tx) {
				int val = result.get(tx);
				
				if (val <= 0) {
					logDebug("val: " + result.get(tx));
					logDebug("extra: " + extraValPerElem + " i " + tx);
					logDebug("step " + step);
					logDebug("dev " + deviation);
					logDebug("num values " + numValues);
					
					throw new RuntimeException(
						"ASSERTION-FAILED: " 
						+ "negative or zero value found!");
				}
			}
		}
				
				
		return result;
	}

	private static void logDebug(String message) {
		Loggers.libraryLog.debug(message);
	}
}
