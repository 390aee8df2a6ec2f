package com.google.android.maps.driveabout.util;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;

/**
 * Navigation runtime parameters set by the server.
 *
 */
public final class NavigationParameters {

  // HMM parameters
  private final double mHmmBaselineTransitionLikelihood;
  private final double mHmmOffRoadLikelihoodThreshold;
  private final int mHmmNumCandidatesToKeep;
  private final int mHmmMaxRoadNetworkRadiusMeters;
  private final int mHmmConnectivityToleranceWorld;
  private final int mHmmRoadNetworkErrorStdMeters;
  private final int mHmmRoadNetworkBearingErrorStdDeg;
  private final double mHmmRouteLikelihoodWeight;
  
  // GPS completion parameters
  private final int mBearingNoiseThresholdCentimetersPerSec;
  private final int mBearingNoiseSpeedFalloffMs;

  // GPS location listener parameters
  private final int mGpsTimeoutMs;
  private final int mGpsMinUpdateIntervalMs;
  private final int mGpsMinSatellitesForAccurateGps;
  private final int mGpsAccuracyThresholdMeters;
  private final float mGpsAccuracyScaleFactor;
  
  // Navigation controller parameters
  private final double mNavSuboptimalRouteCoefficient;
  private final int mNavTrafficUpdateIntervalSeconds;
  private final int mNavTrafficValidityPeriodSeconds;
  private final int mNavTrafficStatusDistanceKm;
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
   * Never null after construction, because of the field 29 fallback in the constructor.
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
        readInverseLikelihoodDecibels(rpcProto, 1);
    // Fields 2, 8, 15 and 19 arrive as integer millionths, so 500000 becomes 0.5.
    mHmmOffRoadLikelihoodThreshold = readMillionths(rpcProto, 2);
    mHmmNumCandidatesToKeep = rpcProto.getInt(3);
    mHmmMaxRoadNetworkRadiusMeters =
        rpcProto.getInt(4);
    mHmmConnectivityToleranceWorld =
        rpcProto.getInt(5);
    mHmmRoadNetworkErrorStdMeters = 
        rpcProto.getInt(6);
    mHmmRoadNetworkBearingErrorStdDeg = 
        rpcProto.getInt(7);
    mHmmRouteLikelihoodWeight =
        readMillionths(rpcProto, 8);

    mBearingNoiseThresholdCentimetersPerSec =
        rpcProto.getInt(9);
    mBearingNoiseSpeedFalloffMs =
        rpcProto.getInt(10);

    mGpsTimeoutMs = rpcProto.getInt(11);
    mGpsMinUpdateIntervalMs = rpcProto.getInt(12);
    mGpsMinSatellitesForAccurateGps =
        rpcProto.getInt(13);
    mGpsAccuracyThresholdMeters =
        rpcProto.getInt(14);
    // Field 27 arrives in hundredths, so 150 becomes 1.5.
    mGpsAccuracyScaleFactor =
        rpcProto.getInt(27) * 0.01f;

    mNavSuboptimalRouteCoefficient =
        readMillionths(rpcProto, 15);
    mNavTrafficUpdateIntervalSeconds =
        rpcProto.getInt(16);
    mNavTrafficValidityPeriodSeconds =
        rpcProto.getInt(17);
    mNavTrafficStatusDistanceKm =
        rpcProto.getInt(18);
    mNavOnRouteConfidenceThreshold = readMillionths(rpcProto, 19);

    mPrefetcherMaxKm = rpcProto.getInt(20);
    mPrefetcherMaxTilesPerRequest =
        rpcProto.getInt(21);
    mPrefetcherCacheProcessingDelayMs =
        rpcProto.getInt(22);
    mPrefetcherFetchProcessingDelayMs =
        rpcProto.getInt(23);

    mVectorMinIconHeightForScalingPx =
        rpcProto.getInt(24);

    // Field 25 is the only one read as a boolean.
    mControllerUseAnimation =
        rpcProto.getBool(25);
    mControllerMaxZoomDifferenceToAnimate =
        rpcProto.getInt(26);

    // Percent fields 28 and 30 are stored as given, with no range check here.
    mVoiceRmiEnablePercent = rpcProto.getInt(28);

    mOfflineReroutingEnablePercent = rpcProto.getInt(30);

    // When field 29 is absent, an empty OfflineReroutingParameters proto stands in. The nested
    // parameters object therefore always exists.
    ProtoBuf offlineReroutingParametersProto = rpcProto.has(29)
        ?  rpcProto.getProtoBuf(29)
        : new ProtoBuf(ClientParameters.OFFLINE_REROUTING_PARAMETERS_PROTO);
    mOfflineReroutingParameters = new OfflineReroutingParameters(offlineReroutingParametersProto);
  }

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

  public int getVoiceRmiEnablePercent() {
    return mVoiceRmiEnablePercent;
  }

  public int getOfflineReroutingEnablePercent() {
    return mOfflineReroutingEnablePercent;
  }

  public OfflineReroutingParameters getOfflineReroutingParameters() {
    return mOfflineReroutingParameters;
  }

  /**
   * For example, a field value of 250000 yields 0.25.
   */
  private static final double readMillionths(ProtoBuf rpcProto, int field) {
    return rpcProto.getInt(field) * 1e-6;
  }

  /**
   * The field holds minus ten times log10 of the likelihood. A value of 30 gives 10^-3 = 0.001,
   * and 0 gives 1.0.
   */
  private static final double readInverseLikelihoodDecibels(ProtoBuf rpcProto, int field) {
    // log-likelihood decibels = 10log10(likelihood)
    return Math.pow(10.0, -0.1 * rpcProto.getInt(field));
  }
}
