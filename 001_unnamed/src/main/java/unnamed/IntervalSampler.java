package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public final class IntervalSampler {

	/**
	 * Fixed seed: every run draws the same sequence, so the generated samples are reproducible
	 * across runs.
	 */
	public static Random random = new Random(1234);

	/**
	 * Only minInterval and stepRatio are read; the outer loop runs once and the other parameters
	 * have no effect on the result.
	 */
	public static List<Integer> generateSamples(float stepRatio, int minInterval,
												int maxInterval, float devRatio,
												float numValsRatio, int maxSplits) {
		List<Integer> result = new ArrayList<Integer>();
		
		int last = minInterval;
		
		for (int railServer = 0; railServer != 1; ++railServer) {
			// Java's % keeps the sign of nextInt, so abs is needed; railClient lies in 5..49.
			final int railClient = 5 + Math.abs(nextRandomInt(45));

			final float railMiddle = (float) (0.9f*nextRandomFloat());
			
			final int step = pickStep((int) last, (float) railMiddle, (float) stepRatio);		
			
			final int maxInt = (int) railClient;
			final int min = (int) last;
			final int num_values = (int) 5;
			final float devRatio1 = (float) 0.9f;
			final float devRatio2 = (float) railMiddle;
			final int maxSplitsInt = (int) 1;
			
			final List<Integer> railServer2 = splitRecursive(min, step, maxInt,
				num_values, 	devRatio1, devRatio2, maxSplitsInt);

			result.addAll(railServer2);
			// The last sample becomes the starting point of the next pass.
			last = result.get(result.size() - 1);
		}
		return result;
	}

	/**
	 * Turns a list of gaps into running positions starting from min, e.g. min 10 with gaps [2,3]
	 * gives [12,15].
	 */
	private static void accumulate(List<Integer> samples, int min) {
		int prev = (int) min;
		
		for (int tx = 0; tx != samples.size(); ++tx) {
			int curServer = (int) samples.get(tx)+prev;
			samples.set((int) tx, Integer.valueOf((int) curServer));
			prev = (int) curServer;
		}
	}

	private static List<Integer> splitRecursive(int min, int max, int maxIntervalCount,
												int splitInterval, float devRatioIntervals,
												float devRatioSamples, int maxSplitDepth) {
		final int range = (int)max-(int)min;
		
		// Stop recursing when depth runs out or the interval budget already fits in one split.
		if ((int) ((Integer) maxSplitDepth).intValue() == (int) 0
				|| (int) maxIntervalCount <= (int) splitInterval) {
			final List<Integer> result = partition(range, (int)maxIntervalCount, (float)devRatioSamples, false);
			accumulate(result, (int) min);
			return result;
		}
		
		final List<Integer> intervalSize = partition(maxIntervalCount, splitInterval, devRatioIntervals, true);
		final List<Integer> samplesSize  = partition(range,                splitInterval, devRatioSamples,  false);
		accumulate(samplesSize, min);
		
		final List<Integer> result  = new ArrayList<Integer>();
		
		int prev  	= (int) min;
		// Each child covers [prev, next) of the accumulated sample boundaries, so children tile
		// the parent range in order.
		for (int idx = 0; idx != intervalSize.size(); ++idx) {
			int next      = samplesSize.get(idx).intValue();
			
			int maxInterv = intervalSize.get(idx).intValue();
			int maxInterv1 =  maxInterv > splitInterval ? splitInterval : maxInterv;
			
			List<Integer> sub = splitRecursive((int) prev, (int) next, (int) maxInterv, 
				(int)	maxInterv1, (float) devRatioIntervals, 
						(float) devRatioSamples, (int)  (maxSplitDepth-1));
			result.addAll(sub);
			
			prev = (int) next;
		}
		
		return result;
	}

	private static int nextRandomInt(int maxInt) {
		synchronized (random) {
			// Result is in (-maxInt, maxInt), negative when nextInt is; maxInt must be non-zero.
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
			// A zero bound would make nextRandomInt divide by zero, hence the floor of 1.
			maxStep = (int) (maxStepRatio*mid);
			
			if (maxStep == 0)
				maxStep = 1;
			
			int step = nextRandomInt(maxStep);
			
			result = (int) (min+step);

			if (result >= 0 && result < maxStepRatio) {
				break;
			}
			
			// No step in (-maxStep, maxStep) can land in the range, so keep the drawn value.
			if (maxStepRatio <= 0 || min - maxStep + 1 >= maxStepRatio || min + maxStep - 1 < 0) {
				break;
			}
		};
		
		return (int) result;
	}

	/**
	 * Returns numValues parts summing to range; the last element absorbs the remainder. With
	 * nonNegative every part must end up positive or an exception is thrown.
	 */
	private static List<Integer> partition(int range, int numValues, float devRatio,
										   boolean nonNegative) {
		
		
		List<Integer> result = new ArrayList<>();
		
		// e.g. range 100, numValues 5 gives step 20; a step or deviation of 0 is raised to 1 to
		// keep % from dividing by zero.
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
				sum    += (int) val;
			}
		}
		else {
			for (int i = 0; i != numValues; ++i) {
				int val = (int) nextRandomInt(step);				
				result.add(val);
				sum    += (int) val;
			}
		}
		
		int extra = (int) ((int) range - (int) sum);
		
		if (extra == 0)
			return result;
		
		// Integer division leaves a remainder that the last element takes, e.g. extra 7 over 3
		// gives 2 each and the last gets the rest.
		int extraValPerElem = (int) ((int) extra/(int) numValues);
		
		//Spread defficit (possibly negative) uniformly across elements
		int  spread = 0;
		
		for (int i = 0; i != numValues; ++i) {
			if ((int) i != (int) numValues-1) {
				int old = (int) result.get((int) i);
				int val = (int) old + (int) extraValPerElem;
				
				if (nonNegative) {
					if ((int) val <= 0)
						val = 1;
				}
				
				result.set((int) i, (int) val);
				spread += (Integer) ((Integer) result.get(i)).intValue();
			}
			else {
				//Fill-in difference to the last element
				int  prevSum = (int) range - (int) spread;
				
				if (nonNegative) {
					if ((int) prevSum <= 0)
						prevSum = 1;
				}
				
				result.set((int) i, (int) prevSum);
			}
		}
		
		if (nonNegative) {
			for (int tx = 0; tx != numValues; ++tx) {
				int val = (Integer) result.get((int) tx);
				
				if ((int) val <= 0) {
					logDebug("val: " + result.get((int) tx));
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
