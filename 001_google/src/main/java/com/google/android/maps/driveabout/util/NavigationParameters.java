/*
 * Holds navigation tuning values that are read once from a ClientParameters proto in the
 * constructor and never change afterwards. Most integers are stored exactly as read. Fields
 * encoded in millionths are scaled by 1e-6, one percentage is scaled by 0.01, and one inverse
 * likelihood in decibels is turned into a plain likelihood. The nested offline rerouting settings
 * are wrapped in their own OfflineReroutingParameters object. The constructor is package-private,
 * so instances come only from code in this package.
 */
package com.google.android.maps.driveabout.util;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.NavigationParametersProto;

/**
 * Navigation runtime parameters set by the server.
 *
 */
public final class NavigationParameters {

  // HMM parameters
  private final double mHmmBaselineTransitionLikelihood;
  /**
   * Stored as a fraction decoded from millionths, not as the raw proto integer.
   */
  private final double mHmmOffRoadLikelihoodThreshold;
  private final int mHmmNumCandidatesToKeep;
  private final int mHmmMaxRoadNetworkRadiusMeters;
  private final int mHmmConnectivityToleranceWorld;
  private final int mHmmRoadNetworkErrorStdMeters;
  private final int mHmmRoadNetworkBearingErrorStdDeg;
  /**
   * Decoded from millionths, so a stored 500000 becomes 0.5.
   */
  private final double mHmmRouteLikelihoodWeight;
  
  // GPS completion parameters
  private final int mBearingNoiseThresholdCentimetersPerSec;
  private final int mBearingNoiseSpeedFalloffMs;

  // GPS location listener parameters
  private final int mGpsTimeoutMs;
  private final int mGpsMinUpdateIntervalMs;
  private final int mGpsMinSatellitesForAccurateGps;
  private final int mGpsAccuracyThresholdMeters;
  /**
   * A fraction, not a percent: the proto holds a percentage that the constructor multiplies by
   * 0.01.
   */
  private final float mGpsAccuracyScaleFactor;
  
  // Navigation controller parameters
  private final double mNavSuboptimalRouteCoefficient;
  private final int mNavTrafficUpdateIntervalSeconds;
  private final int mNavTrafficValidityPeriodSeconds;
  private final int mNavTrafficStatusDistanceKm;
  /**
   * Decoded from millionths, like the other double-valued thresholds.
   */
  private final double mNavOnRouteConfidenceThreshold;
  
  // Prefetcher parameters
  private final int mPrefetcherMaxKm;
  private final int mPrefetcherMaxTilesPerRequest;
  private final int mPrefetcherCacheProcessingDelayMs;
  private final int mPrefetcherFetchProcessingDelayMs;

  // Vector map parameters
  private final int mVectorMinIconHeightForScalingPx;

  // MapController parameters
  private final boolean mControllerUseAnimation;
  private final int mControllerMaxZoomDifferenceToAnimate;

  // Listener rollout parameters
  private final int mVoiceRmiEnablePercent;

  private final int mOfflineReroutingEnablePercent;
  /**
   * Never null, because the constructor substitutes an empty proto when the nested message is
   * absent.
   */
  private final OfflineReroutingParameters mOfflineReroutingParameters;

  /**
   * Creates a new NavigationParameters container from the data contained
   * in the given proto.
   *
   * @param rpcProto a ClientParameters proto
   */
  NavigationParameters(ProtoBuf rpcProto) {
    // Translate proto values.
    mHmmBaselineTransitionLikelihood =
        readInverseLikelihoodDecibels(rpcProto,
            NavigationParametersProto.HMM_BASELINE_TRANSITION_INVERSE_LIKELIHOOD);
    // The field name carries no unit suffix, but it is decoded with the same 1e-6 scaling as the
    // millionths fields.
    mHmmOffRoadLikelihoodThreshold =
        readMillionths(rpcProto, NavigationParametersProto.HMM_OFF_ROAD_LIKELIHOOD_THRESHOLD);
    mHmmNumCandidatesToKeep = rpcProto.getInt(NavigationParametersProto.HMM_NUM_CANDIDATES_TO_KEEP);
    mHmmMaxRoadNetworkRadiusMeters =
        rpcProto.getInt(NavigationParametersProto.HMM_MAX_ROAD_NETWORK_RADIUS_METERS);
    mHmmConnectivityToleranceWorld =
        rpcProto.getInt(NavigationParametersProto.HMM_CONNECTIVITY_TOLERANCE_WORLD);
    mHmmRoadNetworkErrorStdMeters = 
        rpcProto.getInt(NavigationParametersProto.HMM_ROAD_NETWORK_ERROR_STD_METERS);
    mHmmRoadNetworkBearingErrorStdDeg = 
        rpcProto.getInt(NavigationParametersProto.HMM_ROAD_NETWORK_BEARING_ERROR_STD_DEG);
    // The multiplication happens in double arithmetic, so large stored integers cannot overflow
    // here.
    mHmmRouteLikelihoodWeight =
        readMillionths(rpcProto, NavigationParametersProto.HMM_ROUTE_LIKELIHOOD_WEIGHT_MILLIONTHS);

    mBearingNoiseThresholdCentimetersPerSec =
        rpcProto.getInt(NavigationParametersProto.BEARING_NOISE_THRESHOLD_CM_PER_SEC);
    mBearingNoiseSpeedFalloffMs =
        rpcProto.getInt(NavigationParametersProto.BEARING_NOISE_SPEED_FALLOFF_MS);

    mGpsTimeoutMs = rpcProto.getInt(NavigationParametersProto.GPS_TIMEOUT_MS);
    mGpsMinUpdateIntervalMs = rpcProto.getInt(NavigationParametersProto.GPS_MIN_UPDATE_INTERVAL_MS);
    mGpsMinSatellitesForAccurateGps =
        rpcProto.getInt(NavigationParametersProto.GPS_MIN_SATELLITES_FOR_ACCURATE_GPS);
    mGpsAccuracyThresholdMeters =
        rpcProto.getInt(NavigationParametersProto.GPS_ACCURACY_THRESHOLD_METERS);
    // The percent is multiplied by 0.01f in float, so a stored 150 gives 1.5f and a stored 75
    // gives 0.75f.
    mGpsAccuracyScaleFactor =
        rpcProto.getInt(NavigationParametersProto.GPS_ACCURACY_SCALE_PERCENT) * 0.01f;

    // For example, a stored 1200000 becomes a coefficient of 1.2.
    mNavSuboptimalRouteCoefficient =
        readMillionths(rpcProto,
            NavigationParametersProto.NAV_SUBOPTIMAL_ROUTE_COEFFICIENT_MILLIONTHS);
    mNavTrafficUpdateIntervalSeconds =
        rpcProto.getInt(NavigationParametersProto.NAV_TRAFFIC_UPDATE_INTERVAL_SECONDS);
    mNavTrafficValidityPeriodSeconds =
        rpcProto.getInt(NavigationParametersProto.NAV_TRAFFIC_VALIDITY_PERIOD_SECONDS);
    mNavTrafficStatusDistanceKm =
        rpcProto.getInt(NavigationParametersProto.NAV_TRAFFIC_STATUS_DISTANCE_KM);
    mNavOnRouteConfidenceThreshold =
        readMillionths(rpcProto, NavigationParametersProto.NAV_ON_ROUTE_CONFIDENCE_THRESHOLD);

    mPrefetcherMaxKm = rpcProto.getInt(NavigationParametersProto.PREFETCHER_MAX_KM);
    mPrefetcherMaxTilesPerRequest =
        rpcProto.getInt(NavigationParametersProto.PREFETCHER_MAX_TILES_PER_REQUEST);
    mPrefetcherCacheProcessingDelayMs =
        rpcProto.getInt(NavigationParametersProto.PREFETCHER_CACHE_PROCESSING_DELAY_MS);
    mPrefetcherFetchProcessingDelayMs =
        rpcProto.getInt(NavigationParametersProto.PREFETCHER_FETCH_PROCESSING_DELAY_MS);

    mVectorMinIconHeightForScalingPx =
        rpcProto.getInt(NavigationParametersProto.VECTOR_MIN_ICON_HEIGHT_FOR_SCALING_PX);

    // This is the only boolean field, so it is read with getBool instead of getInt.
    mControllerUseAnimation =
        rpcProto.getBool(NavigationParametersProto.CONTROLLER_USE_ANIMATION);
    mControllerMaxZoomDifferenceToAnimate =
        rpcProto.getInt(NavigationParametersProto.CONTROLLER_MAX_ZOOM_DIFFERENCE_TO_ANIMATE);

    // This percentage is kept as the raw integer, unlike GPS_ACCURACY_SCALE_PERCENT, so 25 stays
    // 25.
    mVoiceRmiEnablePercent = rpcProto.getInt(NavigationParametersProto.VOICE_RMI_ENABLE_PERCENT);

    mOfflineReroutingEnablePercent =
        rpcProto.getInt(NavigationParametersProto.OFFLINE_REROUTING_ENABLE_PERCENT);

    // The has() check means that when the nested message is missing, OfflineReroutingParameters
    // still receives a proto of the expected type to read from, rather than whatever getProtoBuf
    // would return.
    ProtoBuf offlineReroutingParametersProto =
        rpcProto.has(NavigationParametersProto.OFFLINE_REROUTING_PARAMETERS)
        ?  rpcProto.getProtoBuf(NavigationParametersProto.OFFLINE_REROUTING_PARAMETERS)
        : new ProtoBuf(ClientParameters.OFFLINE_REROUTING_PARAMETERS_PROTO);
    mOfflineReroutingParameters = new OfflineReroutingParameters(offlineReroutingParametersProto);
  }

  /**
   * Returns the decoded likelihood, not the decibel value from the proto. For a non-negative
   * stored value, the result lies between 0 and 1.
   */
  public double getHmmBaselineTransitionLikelihood() {
    return mHmmBaselineTransitionLikelihood;
  }

  public double getHmmOffRoadLikelihoodThreshold() {
    return mHmmOffRoadLikelihoodThreshold;
  }

  public int getHmmNumCandidatesToKeep() {
    return mHmmNumCandidatesToKeep;
  }

  public int getHmmMaxRoadNetworkRadiusMeters() {
    return mHmmMaxRoadNetworkRadiusMeters;
  }

  public int getHmmConnectivityToleranceWorld() {
    return mHmmConnectivityToleranceWorld;
  }

  public int getHmmRoadNetworkErrorStdMeters() {
    return mHmmRoadNetworkErrorStdMeters;
  }
  
  public int getHmmRoadNetworkBearingErrorStdDeg() {
    return mHmmRoadNetworkBearingErrorStdDeg;
  }

  public double getHmmRouteLikelihoodWeight() {
    return mHmmRouteLikelihoodWeight;
  }

  public int getBearingNoiseThresholdCentimetersPerSec() {
    return mBearingNoiseThresholdCentimetersPerSec;
  }

  public int getBearingNoiseSpeedFalloffMs() {
    return mBearingNoiseSpeedFalloffMs;
  }

  public int getGpsTimeoutMs() {
    return mGpsTimeoutMs;
  }

  public int getGpsMinUpdateIntervalMs() {
    return mGpsMinUpdateIntervalMs;
  }

  public int getGpsMinSatellitesForAccurateGps() {
    return mGpsMinSatellitesForAccurateGps;
  }

  public int getGpsAccuracyThresholdMeters() {
    return mGpsAccuracyThresholdMeters;
  }

  /**
   * Multiply by this factor directly; it is already converted from a percent.
   */
  public float getGpsAccuracyScaleFactor() {
    return mGpsAccuracyScaleFactor;
  }

  public double getNavSuboptimalRouteCoefficient() {
    return mNavSuboptimalRouteCoefficient;
  }

  public int getNavTrafficUpdateIntervalSeconds() {
    return mNavTrafficUpdateIntervalSeconds;
  }

  public int getNavTrafficValidityPeriodSeconds() {
    return mNavTrafficValidityPeriodSeconds;
  }

  public int getNavTrafficStatusDistanceKm() {
    return mNavTrafficStatusDistanceKm;
  }

  public double getNavOnRouteConfidenceThreshold() {
    return mNavOnRouteConfidenceThreshold;
  }

  public int getPrefetcherMaxKm() {
    return mPrefetcherMaxKm;
  }

  public int getPrefetcherMaxTilesPerRequest() {
    return mPrefetcherMaxTilesPerRequest;
  }

  public int getPrefetcherCacheProcessingDelayMs() {
    return mPrefetcherCacheProcessingDelayMs;
  }

  public int getPrefetcherFetchProcessingDelayMs() {
    return mPrefetcherFetchProcessingDelayMs;
  }

  public int getVectorMinIconHeightForScalingPx() {
    return mVectorMinIconHeightForScalingPx;
  }

  public boolean getControllerUseAnimation() {
    return mControllerUseAnimation;
  }

  public int getControllerMaxZoomDifferenceToAnimate() {
    return mControllerMaxZoomDifferenceToAnimate;
  }

  /**
   * Returns the percent exactly as the server sent it, with no scaling applied.
   */
  public int getVoiceRmiEnablePercent() {
    return mVoiceRmiEnablePercent;
  }

  public int getOfflineReroutingEnablePercent() {
    return mOfflineReroutingEnablePercent;
  }

  /**
   * Shares the instance built in the constructor, so every caller sees the same object.
   */
  public OfflineReroutingParameters getOfflineReroutingParameters() {
    return mOfflineReroutingParameters;
  }

  /**
   * Converts an integer count of millionths to a double. For example, 250000 gives 0.25 and a
   * negative stored value gives a negative result.
   */
  private static final double readMillionths(ProtoBuf rpcProto, int field) {
    return rpcProto.getInt(field) * 1e-6;
  }

  /**
   * The stored value is the negated decibel figure, so the likelihood is 10 raised to minus one
   * tenth of it. A stored 30 gives 10^-3 = 0.001, a stored 0 gives 1.0, and each extra 10 divides
   * the likelihood by ten.
   */
  private static final double readInverseLikelihoodDecibels(ProtoBuf rpcProto, int field) {
    // log-likelihood decibels = 10log10(likelihood)
    return Math.pow(10.0, -0.1 * rpcProto.getInt(field));
  }
}
