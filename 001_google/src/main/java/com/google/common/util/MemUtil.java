package com.google.common.util;

import com.google.common.Clock;
import com.google.common.Config;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A library for getting information about memory usage.
 */
public class MemUtil {
	private MemUtil() {
		/* To prevent instantiation */
	}

	private static int freeMemory;
	private static int totalMemory;

	private static long nextUpdateTime = Long.MIN_VALUE;

	private static int FAST_UPDATE_INTERVAL = 200; // msec
	private static int SLOW_UPDATE_INTERVAL = 3000; // msec
	private static int FAST_UPDATE_THRESHOLD = 50; // msec

	/**
	 * Returns the number of bytes of currently free memory in the system.
	 */
	public static int freeMemory() {
		getMemory();
		return freeMemory;
	}

	private static void getMemory() {
		Clock clock = Config.getInstance().getClock();
		long startTime = clock.relativeTimeMillis();
		// nextUpdateTime starts at Long.MIN_VALUE, so the first call always reads the runtime.
		if (startTime >= nextUpdateTime) {
			Runtime rt = Runtime.getRuntime();
			freeMemory = (int) rt.freeMemory();
			totalMemory = (int) rt.totalMemory();
			long duration = clock.relativeTimeMillis() - startTime;
			nextUpdateTime = startTime;
			// If reading took under 50 ms, the cached values are refreshed after 200 ms; a slower
			// read waits 3000 ms.
			nextUpdateTime += duration < FAST_UPDATE_THRESHOLD ? FAST_UPDATE_INTERVAL
					: SLOW_UPDATE_INTERVAL;
		}
	}

	/**
	 * Returns the approximate percentage of memory currently in use.
	 */
	public static int percentUsed() {
		getMemory();
		// Truncated rather than rounded: total 1000, free 255 gives 74.5, returned as 74.
		double percent = 100.0 * (totalMemory - freeMemory) / totalMemory;
		return (int) percent;
	}

	/**
	 * Returns a string version of the given integer in kilobytes (e.g., "34KB")
	 */
	public static String toKByteString(int bytes) {
		return toKBytes(bytes) + "KB";
	}

	/**
	 * Returns the given number of bytes in kilobytes.
	 */
	public static int toKBytes(int bytes) {
		// Adding 512 rounds to the nearest kilobyte: 1535 gives 1, 1536 gives 2.
		return (bytes + 512) >> 10;
	}

	/**
	 * Returns a string version of the given integer in flexible units (e.g.,
	 * "34B", "23KB", "1.5MB").
	 */
	public static String toString(int bytes) {
		String result;
		// The comparison is strict, so exactly 1048576 falls to the KB branch and shows as
		// "1024KB".
		if (bytes > 1048576) {
			int megabytes = MathUtil.roundedDivision(bytes, 1048576);
			// Tenths are only computed below about ten units, which keeps bytes * 10 well within
			// int range. For example, 1572864 gives 15 tenths, shown as "1.5MB".
			if (megabytes < 10) {
				int tenthsOfMegabytes = MathUtil.roundedDivision(bytes * 10,
						1048576);
				int whole = tenthsOfMegabytes / 10;
				int tenths = tenthsOfMegabytes % 10;
				result = whole + "." + tenths + "MB";
			} else {
				result = megabytes + "MB";
			}
		} else if (bytes > 1024) {
			int kilobytes = MathUtil.roundedDivision(bytes, 1024);
			if (kilobytes < 10) {
				int tenthsOfKilobytes = MathUtil.roundedDivision(bytes * 10,
						1024);
				int whole = tenthsOfKilobytes / 10;
				int tenths = tenthsOfKilobytes % 10;
				result = whole + "." + tenths + "KB";
			} else {
				result = kilobytes + "KB";
			}
		} else {
			result = bytes + "B";
		}
		return result;
	}

	/**
	 * Returns the number of bytes of memory currently in the system.
	 */
	public static int totalMemory() {
		getMemory();
		return totalMemory;
	}

	/**
	 * Returns the number of bytes of currently used memory.
	 */
	public static int usedMemory() {
		getMemory();
		return totalMemory - freeMemory;
	}

	/**
	 * Components which wish to expose their memory usage for debugging purposes
	 * should implement this interface and return a MemoryUsage object which
	 * breaks down how much memory they are using.
	 */
	public interface MemoryUser {
		/**
		 * A MemoryUser should return a new MemoryUsage object which breaks down
		 * the hierarchy of memory used by the given memory user.
		 */
		public MemoryUsage getMemoryUsage();
	}

	/**
	 * An object detailing memory usage of an instance of a MemoryUser
	 */
	public static class MemoryUsage {
		/**
		 * The total amount of memory used by a MemoryUser. Should be at least
		 * the sum of subcomponent's numBytesUsed values.
		 */
		public final int numBytesUsed;

		/**
		 * The name of the MemoryUser this object represents
		 */
		public final String component;

		/**
		 * The MemoryUsage objects representing the memory used by
		 * subcomponents.
		 */
		public final Vector subcomponents;

		/**
		 * Constructor
		 */
		public MemoryUsage(String component, int numBytesUsed) {
			this.component = component;
			this.numBytesUsed = numBytesUsed;
			subcomponents = new Vector();
		}

		/**
		 * Constructor. The first argument is the name of this component, the
		 * second the bytes used by the component itself, and the third its
		 * subcomponents, whose usage is added to the total.
		 */
		public MemoryUsage(String component, int numBytesUsed,
				Vector subcomponents) {
			this.component = component;
			// The given Vector is kept by reference, and numBytesUsed is computed once here, so
			// later changes to it are not reflected in the total.
			this.subcomponents = subcomponents;
			for (int i = 0; i < subcomponents.size(); i++) {
				numBytesUsed += ((MemoryUsage) subcomponents.elementAt(i)).numBytesUsed;
			}
			this.numBytesUsed = numBytesUsed;
		}

		/**
		 * Constructor. The first argument should be the name of this
		 * component. The second arguments is the MemoryUsage of this
		 * subcomponent.
		 */
		public MemoryUsage(String component, MemoryUsage subcomponent) {
			this.component = component;
			// The total is the single child's total; this node adds nothing of its own.
			numBytesUsed = subcomponent.numBytesUsed;
			subcomponents = new Vector();
			subcomponents.addElement(subcomponent);
		}

		// Builds indented lines for this usage and its subcomponents, sorted in
		// order of decreasing numBytesUsed
		private Vector toStrings(int depth) {
			Vector result = new Vector();
			// Two spaces of indent per level of depth.
			StringBuffer indent = new StringBuffer(depth * 2);
			for (int i = 0; i < depth; i++) {
				indent.append("  ");
			}
			result.addElement(indent + component + ": "
					+ MemUtil.toString(numBytesUsed));
			MemoryUsage[] subs = new MemoryUsage[subcomponents.size()];
			subcomponents.copyInto(subs);
			ArrayUtil.qsort(subs, new Comparator() {
				@Override
				public int compare(Object o1, Object o2) {
					// Positive when o2 is larger, so larger users are listed first.
					return ((MemoryUsage) o2).numBytesUsed
							- ((MemoryUsage) o1).numBytesUsed;
				}
			});
			for (int i = 0; i < subs.length; i++) {
				Vector subVector = subs[i].toStrings(depth + 1);
				for (int j = 0; j < subVector.size(); j++) {
					result.addElement((String) subVector.elementAt(j));
				}
			}
			return result;
		}

		/**
		 * Combines two sets of memory usage joining subcomponents with the same
		 * name and returning a summed memory usage.
		 * 
		 * A component in the one may claim memory that it doesn't have.
		 * Therefore, the total numBytesUsed may not be the sum of the children
		 * numBytesUsed.
		 */
		public MemoryUsage mergedWith(MemoryUsage other) {
			// The merged total always equals this.numBytesUsed + other.numBytesUsed: child bytes
			// are subtracted here and added back when the three-argument constructor sums subs.
			// For example, 100 (child 30) merged with 50 (child 20) gives 150 - 50 = 100, then +50
			// back = 150.
			int ownNumBytesUsed = numBytesUsed + other.numBytesUsed;
			Hashtable children = new Hashtable();
			for (int i = 0; i < subcomponents.size(); i++) {
				MemoryUsage subComponent = (MemoryUsage) subcomponents
						.elementAt(i);
				// Only one level is merged; any child with its own children makes the merge throw.
				if (subComponent.subcomponents.size() > 0) {
					throw new IllegalStateException(
							"Hierarchical MemoryUsages can't be merged");
				}
				ownNumBytesUsed -= subComponent.numBytesUsed;
				children.put(subComponent.component, new Integer(
						subComponent.numBytesUsed));
			}
			for (int i = 0; i < other.subcomponents.size(); i++) {
				MemoryUsage subComponent = (MemoryUsage) other.subcomponents
						.elementAt(i);
				if (subComponent.subcomponents.size() > 0) {
					throw new IllegalStateException(
							"Hierarchical MemoryUsages can't be merged");
				}
				ownNumBytesUsed -= subComponent.numBytesUsed;
				int initialChild = 0;
				Integer existingBytes = (Integer) children
						.get(subComponent.component);
				if (existingBytes != null) {
					initialChild = existingBytes.intValue();
				}
				// Children with the same name from both sides are summed under one entry.
				children.put(subComponent.component, new Integer(subComponent.numBytesUsed
						+ initialChild));
			}
			Vector subs = new Vector();
			// Hashtable key order is unspecified, so subcomponent order in the result is
			// arbitrary; toStrings sorts before printing.
			Enumeration e = children.keys();
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement();
				Integer num = (Integer) children.get(name);
				subs.addElement(new MemoryUsage(name, num.intValue()));
			}
			return new MemoryUsage(component, ownNumBytesUsed, subs);
		}

		/**
		 * Returns a string representation of this memory usage, and its
		 * subcomponents.
		 */
		public Vector toStrings() {
			return toStrings(0);
		}
	}
}
