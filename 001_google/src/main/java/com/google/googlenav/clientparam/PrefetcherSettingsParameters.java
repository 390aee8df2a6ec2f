package com.google.googlenav.clientparam;

import com.google.common.io.protocol.ProtoBuf;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;
import com.google.wireless.googlenav.proto.j2me.ClientParameters.PrefetcherSettingsParametersProto;

/**
 * The server-set limits and periods for tile prefetching, read from a
 * {@link ClientParameters#PREFETCHER_SETTINGS_PARAMETERS_PROTO}; absent fields take the proto's
 * defaults.
 */
public final class PrefetcherSettingsParameters {
  private final int maxTiles;
  private final int maxServerTiles;
  private final int prefetchPeriod;
  private final int prefetchInitiatorDelay;
  private final int prefetchInitiatorPeriod;
  private final int timeWithoutPrefetchToWipeCache;

  public PrefetcherSettingsParameters(ProtoBuf protoBuf) {
    maxTiles = protoBuf.getInt(PrefetcherSettingsParametersProto.MAX_TILES);
    maxServerTiles = protoBuf.getInt(PrefetcherSettingsParametersProto.MAX_SERVER_TILES);
    prefetchPeriod = protoBuf.getInt(PrefetcherSettingsParametersProto.PREFETCH_PERIOD);
    prefetchInitiatorDelay =
        protoBuf.getInt(PrefetcherSettingsParametersProto.PREFETCH_INITIATOR_DELAY);
    prefetchInitiatorPeriod =
        protoBuf.getInt(PrefetcherSettingsParametersProto.PREFETCH_INITIATOR_PERIOD);
    timeWithoutPrefetchToWipeCache =
        protoBuf.getInt(PrefetcherSettingsParametersProto.TIME_WITHOUT_PREFETCH_TO_WIPE_CACHE);
  }

  /**
   * Returns a protocol buffer that corresponds to the default settings of this parameter class:
   * an empty one, whose fields read as the type's defaults.
   */
  public static ProtoBuf getDefaultProto() {
    return new ProtoBuf(ClientParameters.PREFETCHER_SETTINGS_PARAMETERS_PROTO);
  }
}
