/*
 * Builds navigation announcements as small trees of values. Step, distance and predefined messages
 * are leaves, OptionalMessage wraps one message, and CompositeMessage holds a sequence. combineTwo
 * and makeOptional assemble them and return null when given null, and combining flattens
 * composites one level. Each kind compares by value with a matching hashCode and renders as
 * tag-like text through toString, and the private constructor limits subclasses to the nested
 * classes here.
 */
package com.google.android.maps.driveabout.alert;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Represents a canned message, or a printf-style message.
 */
public class CannedMessage {

	/**
	 * Builder for a CompositeMessage
	 */
	private static class CompositeMessageBuilder {

		private final ArrayList<CannedMessage> mMessages = new ArrayList<>();

		/**
		 * Splices a composite's parts in place of the composite: adding [A, B] then C yields [A,
		 * B, C] rather than [[A, B], C]. Only one level is flattened.
		 */
		public void add(CannedMessage message) {
			if (message instanceof CompositeMessage) {
				CannedMessage[] submessages = ((CompositeMessage) message).getSubmessages();
				mMessages.addAll(Arrays.asList(submessages));
			} else {
				mMessages.add(message);
			}
		}

		public CannedMessage build() {
			// The builder's list becomes a new array, which the composite keeps as given.
			return new CompositeMessage(mMessages.toArray(new CannedMessage[mMessages.size()]));
		}
	}

	/**
	 * Codes for PredefinedMessage types, numbered 0 to 11; stringToPredefinedType maps their names
	 * to these values.
	 */
	public static final int THEN = 0;
	public static final int GPS_LOST = 1;
	public static final int DATA_LOST = 2;
	public static final int NAVIGATION_RESUMED = 3;
	public static final int PLEASE_DESCRIBE_PROBLEM = 4;
	public static final int ARRIVED = 5;
	public static final int WILL_ARRIVE = 6;
	public static final int DESTINATION_ON_LEFT = 7;
	public static final int DESTINATION_ON_RIGHT = 8;
	public static final int DESTINATION_WILL_BE_ON_LEFT = 9;
	public static final int DESTINATION_WILL_BE_ON_RIGHT = 10;
	public static final int GENERIC_CONTINUE = 11;

	/**
	 * Canned message for a step.
	 */
	public static class StepMessage extends CannedMessage {
		private final int mId;

		public StepMessage(int id) {
			this.mId = id;
		}

		public int getId() {
			return mId;
		}

		@Override
		public String toString() {
			// For id 3 this yields <maneuver_message id="3">.
			return "<maneuver_message id=\"" + mId + "\">";
		}

		@Override
		public boolean equals(Object other) {
			return (other instanceof StepMessage) ? ((StepMessage) other).mId == mId : false;
		}

		@Override
		public int hashCode() {
			return mId;
		}
	}

	/**
	 * Canned message for a distance.
	 */
	public static class DistanceMessage extends CannedMessage {
		private final int mUnits;
		private final int mDistance;

		public DistanceMessage(int distance, int units) {
			this.mDistance = distance;
			this.mUnits = units;
		}

		public int getDistance() {
			return mDistance;
		}

		public int getUnits() {
			return mUnits;
		}

		@Override
		public String toString() {
			// For distance 500 and units 1 this yields <distance_message distance="500"
			// units="1">.
			return "<distance_message " + "distance=\"" + mDistance + "\"" + " units=\"" + mUnits + "\">";
		}

		/**
		 * Equality uses the distance and units; the hash uses only the distance. Messages with the
		 * same distance but different units do not compare equal.
		 */
		@Override
		public boolean equals(Object other) {
			return (other instanceof DistanceMessage) ? ((DistanceMessage) other).mDistance == mDistance
					&& ((DistanceMessage) other).mUnits == mUnits : false;
		}

		@Override
		public int hashCode() {
			return mDistance;
		}
	}

	/**
	 * Optional message
	 */
	public static class OptionalMessage extends CannedMessage {
		private final CannedMessage mTarget;

		public OptionalMessage(CannedMessage target) {
			mTarget = target;
		}

		public CannedMessage getMessage() {
			return mTarget;
		}

		@Override
		public boolean isOptional() {
			return true;
		}

		@Override
		public String toString() {
			return "<optional>" + mTarget.toString() + "</optional>";
		}

		@Override
		public boolean equals(Object other) {
			// Equal when the wrapped messages are equal, as every OptionalMessage is optional.
			return (other instanceof OptionalMessage) ? ((OptionalMessage) other).mTarget.equals(mTarget) : false;
		}

		@Override
		public int hashCode() {
			// Keeps the hash apart from the target's own: a target hashing to 5 gives 156.
			return 1 + 31 * mTarget.hashCode();
		}
	}

	/**
	 * Predefined string
	 */
	public static class PredefinedMessage extends CannedMessage {
		private final int mType;

		public PredefinedMessage(int type) {
			this.mType = type;
		}

		public int getType() {
			return mType;
		}

		@Override
		public String toString() {
			return "<predefined_message " + "type=\"" + mType + "\">";
		}

		@Override
		public boolean equals(Object other) {
			return (other instanceof PredefinedMessage) ? ((PredefinedMessage) other).mType == mType : false;
		}

		@Override
		public int hashCode() {
			return mType;
		}
	}

	/**
	 * A message that can be expanded into particular pieces.
	 */
	public static class CompositeMessage extends CannedMessage {

		private final CannedMessage[] mMessages;

		public CompositeMessage(CannedMessage[] messages) {
			// The array is stored as passed, and getSubmessages returns that same array, so
			// changing it changes this message.
			this.mMessages = messages;
		}

		public CannedMessage[] getSubmessages() {
			return mMessages;
		}

		@Override
		public boolean isOptional() {
			// Optional only when non-empty and every part is optional; one required part makes the
			// whole composite required.
			for (int n = 0; n < mMessages.length; ++n) {
				if (!mMessages[n].isOptional()) {
					return false;
				}
			}
			// An empty composite counts as required.
			return mMessages.length > 0;
		}

		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			for (int n = 0; n < mMessages.length; ++n) {
				result.append(mMessages[n].toString());
			}
			return result.toString();
		}

		@Override
		public boolean equals(Object other) {
			// deepEquals compares the parts in order with their own equals, and Arrays.hashCode
			// below is consistent with it.
			return (other instanceof CompositeMessage) ? Arrays.deepEquals(((CompositeMessage) other).mMessages,
					mMessages) : false;
		}

		@Override
		public int hashCode() {
			return Arrays.hashCode(mMessages);
		}
	}

	/**
	 * Returns true if a specific message is optional.
	 */
	public boolean isOptional() {
		return false;
	}

	public static CannedMessage combineTwo(CannedMessage m1, CannedMessage m2) {
		// Either argument being null yields null rather than a one-part composite.
		if (m1 != null && m2 != null) {
			CompositeMessageBuilder cmb = new CompositeMessageBuilder();
			cmb.add(m1);
			cmb.add(m2);
			return cmb.build();
		}
		return null;
	}

	public static CannedMessage makeOptional(CannedMessage message) {
		return (message == null) ? null : new OptionalMessage(message);
	}

	/**
	 * Translates the name of a pre-defined message to an integer type.
	 * @param messageType The name of a pre-defined message
	 * @return the int representing a pre-defined message, or -1 if not defined
	 */
	public static int stringToPredefinedType(String messageType) {
		// Names must match exactly, including case; null falls through to -1.
		if ("THEN".equals(messageType)) {
			return THEN;
		} else if ("GPS_LOST".equals(messageType)) {
			return GPS_LOST;
		} else if ("DATA_LOST".equals(messageType)) {
			return DATA_LOST;
		} else if ("NAVIGATION_RESUMED".equals(messageType)) {
			return NAVIGATION_RESUMED;
		} else if ("PLEASE_DESCRIBE_PROBLEM".equals(messageType)) {
			return PLEASE_DESCRIBE_PROBLEM;
		} else if ("ARRIVED".equals(messageType)) {
			return ARRIVED;
		} else if ("WILL_ARRIVE".equals(messageType)) {
			return WILL_ARRIVE;
		} else if ("DESTINATION_ON_LEFT".equals(messageType)) {
			return DESTINATION_ON_LEFT;
		} else if ("DESTINATION_ON_RIGHT".equals(messageType)) {
			return DESTINATION_ON_RIGHT;
		} else if ("DESTINATION_WILL_BE_ON_LEFT".equals(messageType)) {
			return DESTINATION_WILL_BE_ON_LEFT;
		} else if ("DESTINATION_WILL_BE_ON_RIGHT".equals(messageType)) {
			return DESTINATION_WILL_BE_ON_RIGHT;
		} else if ("GENERIC_CONTINUE".equals(messageType)) {
			return GENERIC_CONTINUE;
		}

		return -1;
	}

	/**
	 * Private, so outside code can neither subclass CannedMessage nor create bare instances.
	 */
	private CannedMessage() {
	}
}
