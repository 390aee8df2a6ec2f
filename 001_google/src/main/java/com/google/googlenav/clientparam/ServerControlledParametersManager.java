package com.google.googlenav.clientparam;

import com.google.common.Config;
import com.google.common.ConfigSettings;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.common.util.RuntimeCheck;
import com.google.googlenav.GmmSettings;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.googlenav.ui.GmmMenuCommands;
import com.google.guava.common.annotations.VisibleForTesting;
import com.google.wireless.googlenav.proto.j2me.ClientParameters;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A class for managing client parameters that are controlled by the server.
 * This class is exposed globally and provides persistent storage of these
 * parameters on the local device.
 * <p>
 * On initialization, the parameters are read from the local storage, or
 * default parameters are used if nothing is cached. A request is then sent
 * to the server to obtain updates to the parameter groups.
 * <p>
 * Each parameter group carries a last update timestamp which is sent back to
 * the server with the request.
 */
public final class ServerControlledParametersManager {
  
  private static final String TAG = "ServerControlledParametersManager:";
  
  private static final String CACHE_FILENAME =
      "ServerControlledParametersManager.data";

  /** Group type used when the proto has none set. */
  private static final int UNDEFINED_TYPE = -1;

  /**
   * Read by the getters without locking. Outside test builds each stays null until initialize
   * applies a cached or default group of its type; voice search has no default group, so it may
   * stay null.
   */
  private static volatile ServerSettingParameters serverSettingParameters;
  private static volatile ProtoBuf clientParametersResponseProto;
  private static volatile EnableFeatureParameters enableFeatureParameters;
  private static volatile VoiceSearchParameters voiceSearchParameters;
  private static volatile PrefetcherSettingsParameters prefetcherSettingsParameters;
  private static GmmMenuCommands menuCommands;

  private ServerControlledParametersManager() {
    // needed to prevent instantiation of this class
  }

  static {
    // No menu commands until the client sets them.
    setMenuCommands(null);
    // if it is a test build, use the default values.
    if(ConfigSettings.isTestBuild()) {
      // Because these exist from class load in test builds, a type 2 group later takes the
      // disable-only path in updateProtoWrapper. Cached or server flags can then only turn the
      // defaults off.
      enableFeatureParameters = new EnableFeatureParameters(
          EnableFeatureParameters.getDefaultProto());
      voiceSearchParameters = new VoiceSearchParameters(
          VoiceSearchParameters.getDefaultProto());
    }
  }
  
  /**
   * Nulling the response proto lets initializeInternal run again. Nulling enableFeatureParameters
   * makes the next type 2 group build a fresh instance instead of ANDing into the old one.
   */
  private static void clear() {
    clientParametersResponseProto = null;
    enableFeatureParameters = null;
    voiceSearchParameters = null;
    serverSettingParameters = null;
    prefetcherSettingsParameters = null;
  }
  
  /**
   * Returns a default {@link ProtoBuf} used when there is no valid cache.
   */
  @VisibleForTesting
  static ProtoBuf getDefaultClientParametersResponseProto() {
    // Holds one group each of types 2, 3 and 6, with empty payloads under tags 4, 5 and 8. Type 4
    // (voice search, payload tag 6) is absent, so voiceSearchParameters is left untouched.
    ProtoBuf protoBuf = new ProtoBuf(
        ClientParameters.CLIENT_PARAMETERS_RESPONSE_PROTO);
    ProtoBuf enabledGroup = new ProtoBuf(
        ClientParameters.PARAMETER_GROUP_PROTO);
    enabledGroup.setInt(
        1, 2);
    enabledGroup.setProtoBuf(4,
        EnableFeatureParameters.getDefaultProto());
    protoBuf.addProtoBuf(1, 
        enabledGroup);
    ProtoBuf serverSettingGroup = new ProtoBuf(
        ClientParameters.PARAMETER_GROUP_PROTO);
    serverSettingGroup.setInt(1, 
        3);
    serverSettingGroup.setProtoBuf(5,
        ServerSettingParameters.getDefaultProto());
    protoBuf.addProtoBuf(1, 
        serverSettingGroup);
    ProtoBuf prefecherSettingsGroup = new ProtoBuf(
        ClientParameters.PARAMETER_GROUP_PROTO);
    prefecherSettingsGroup.setInt(1,
        6);
    prefecherSettingsGroup.setProtoBuf(
        8,
            PrefetcherSettingsParameters.getDefaultProto());
    protoBuf.addProtoBuf(1, 
        prefecherSettingsGroup);
    return protoBuf;
  }

  /**
   * Returns the {@link EnableFeatureParameters} that tell whether a feature
   * is enabled.
   */
  public static EnableFeatureParameters getEnableFeatureParameters() {
    return enableFeatureParameters;
  }

  /**
   * Returns the PrefetcherSettingsParameters object containing client
   * parameters controlling the tile caching behavior.
   */
  public static PrefetcherSettingsParameters getPrefetcherSettingsParameters() {
    return prefetcherSettingsParameters;
  }
  
  /**
   * Returns the {@link ServerSettingParameters} holding values to be
   * dynamically assigned to various settings.
   */
  public static ServerSettingParameters getServerSettingParameters() {
    return serverSettingParameters;
  }

  /**
   * Returns a readable label for the given parameter group type.
   *
   * @param type the type constant
   */
  private static String getTypeLabel(int type) {
    // Covers the same types that updateProtoWrapper handles. getTypeLabel(5) gives "UNKNOWN(5)".
    String label;
    switch (type) {
      case 2:
        label = "ENABLE_FEATURES";
        break;
      case 3:
        label = "SERVER_SETTING";
        break;
      case 4:
        label = "VOICE_SEARCH";
        break;
      case 6:
        label = "PREFETCHER_SETTINGS";
        break;
      default:
        label = "UNKNOWN";
        break;
    }
    return label + "(" + type + ")";
  }

  /**
   * Returns the {@link VoiceSearchParameters} holding the list of supported
   * voice search languages.
   */
  public static VoiceSearchParameters getVoiceSearchParameters() {
    return voiceSearchParameters;
  }

  /**
   * Synchronized; once the response proto is loaded, later calls do nothing.
   */
  public static synchronized void initialize(DataRequestDispatcher dispatcher) {
    initializeInternal(dispatcher, CACHE_FILENAME);
  }
  
  @VisibleForTesting
  static synchronized void initializeForTesting(
      DataRequestDispatcher dispatcher, 
      boolean clearCache, 
      String cacheFilename) {
    RuntimeCheck.checkTest();
    
    // Must come before initializeInternal, which skips all work while the response proto is
    // non-null.
    clear();

    if (clearCache) {
      Config.getInstance().getPersistentStore().deleteBlock(cacheFilename);
    }

    initializeInternal(dispatcher, cacheFilename);
  }
  
  @VisibleForTesting
  static synchronized void initializeForTesting(String cacheFilename) {
    RuntimeCheck.checkTest();

    // A null dispatcher means no server request is queued.
    initializeForTesting(null, true, cacheFilename);
  }
  
  private static void initializeInternal(DataRequestDispatcher dispatcher, 
      String cacheFilename) {
    if (clientParametersResponseProto == null) {
      // Read the saved data and update the corresponding fields.
      clientParametersResponseProto = readProtoFromCache(cacheFilename);

      // Parse all the updates out of the response.
      int n = clientParametersResponseProto.getCount(
          1);
      for (int i = 0; i < n; i++) {
        ProtoBuf parameterGroupProto = clientParametersResponseProto
            .getProtoBuf(1, i);
        // Cached groups go through the same path as server updates. With a non-null
        // enableFeatureParameters, cached flags can only disable features.
        updateProtoWrapper(parameterGroupProto);
      }

      // Sort of a hack so that we can have tests that don't send out
      // data requests to the server.
      if (dispatcher != null) {
        // Queued after the cache is applied, so writeRequestData can rely on
        // clientParametersResponseProto being non-null.
        dispatcher.addDataRequest(new ServerControlledParametersRequest(
            cacheFilename));
      }
    }
  }
  
  /**
   * Reads the {@link ProtoBuf} cached in {@code cacheFilename}.
   */
  private static ProtoBuf readProtoFromCache(String cacheFilename) {
    // A missing block (null) and an IOException both fall back to the defaults. The defaults are
    // not written to the cache here.
    try {
      byte[] controlledParameters =
        Config.getInstance().getPersistentStore().readBlock(cacheFilename);
      if (controlledParameters != null) {
        ProtoBuf protoBuf = new ProtoBuf(
            ClientParameters.CLIENT_PARAMETERS_RESPONSE_PROTO);
        protoBuf.parse(controlledParameters);
        return protoBuf;
      }
    } catch (IOException e) {
      // Pretend it never happened...
    }
    // Read file failed. Initialize the proto with the default parameters.
    return getDefaultClientParametersResponseProto();
  }

  /**
   * Sets the menu commands to be notified when the enabled features change.
   */
  public static void setMenuCommands(GmmMenuCommands menuCommands) {
    ServerControlledParametersManager.menuCommands = menuCommands;
  }

  /**
   * The {@link BaseDataRequest} subclass that queries the server for updates
   * to client parameters data.
   */
  private static class ServerControlledParametersRequest
      extends BaseDataRequest {

    // The filename where the client parameters are cached.
    private final String cacheFilename;

    public ServerControlledParametersRequest(String cacheFilename) {
      this.cacheFilename = cacheFilename;
    }

    @Override
    public int getRequestType() {
      return 75;
    }

    @Override
    public boolean isImmediate() {
      return false;
    }

    @Override
    public boolean readResponseData(DataInput dis) throws IOException {
      boolean isUpdate = false;
      // Read the new parameters and update the fields for each one.
      ProtoBuf updateProto = ProtoBufUtil.readProtoBufResponse(
          ClientParameters.CLIENT_PARAMETERS_RESPONSE_PROTO, dis);
      // Parse all the updates out of the response.
      int n = updateProto.getCount(1);
      for (int i = 0; i < n; ++i) {
        ProtoBuf parameterGroupProto = updateProto.getProtoBuf(
            1, i);
        // Update the value on the fly if sent back from the server.
        if (parameterGroupProto.has(2) 
            && updateProtoWrapper(parameterGroupProto)) {
          // Replaces the cached group of the same type, so the next request sends this group's tag
          // 2 value back.
          updateInMemoryResponseProto(parameterGroupProto);
          isUpdate = true;
        }
      }
      // Write the updated response proto to the disk if there is any update.
      if (isUpdate) {
        // The cache is written at most once per response. The write result is ignored, so a failed
        // write leaves the previous cache in place.
        writeProtoToCache(clientParametersResponseProto, cacheFilename);
      }
      // Returns true even when no group was applied.
      return true;
    }

    @Override
    public boolean retryOnFailure() {
      return false;
    }

    @Override
    public void writeRequestData(DataOutput dos) throws IOException {
      // Keep track of which groups we add to the request.
      Hashtable groups = new Hashtable();
      // Types 2, 3 and 6 are always requested. Each cached group removes its type, and the
      // leftover types are sent without tag 2. Type 4 is requested only when a type 4 group is
      // cached.
      groups.put(new Integer(2), Boolean.TRUE);
      groups.put(new Integer(3), Boolean.TRUE);
      groups.put(new Integer(6), 
          Boolean.TRUE);
      
      ProtoBuf request = new ProtoBuf(
          ClientParameters.CLIENT_PARAMETERS_REQUEST_PROTO);
      
      // Add all the groups we currently have data for.
      int n = ServerControlledParametersManager.clientParametersResponseProto
          .getCount(1);
      for (int i = 0; i < n; i++) {
        ProtoBuf responseProto = ServerControlledParametersManager
            .clientParametersResponseProto.getProtoBuf(
                1, i);
        ProtoBuf requestProto = new ProtoBuf(
            ClientParameters.PARAMETER_GROUP_PROTO);
        // A cached group without a type is sent without tag 1. groups.remove(-1) then finds no
        // entry.
        int groupType = ProtoBufUtil.getProtoValueOrDefault(responseProto,
            1, UNDEFINED_TYPE);
        if (groupType != UNDEFINED_TYPE) {
          requestProto.setInt(1, groupType);
        }
        if (responseProto.has(2)) {
          requestProto.setLong(2, 
              responseProto.getLong(2));
        }
        request.addProtoBuf(1, 
            requestProto);
        groups.remove(new Integer(groupType));
      }
      // Add remaining groups.
      for (Enumeration keys = groups.keys(); keys.hasMoreElements();) {
        int groupType = ((Integer) keys.nextElement()).intValue();
        ProtoBuf requestProto = new ProtoBuf(
            ClientParameters.PARAMETER_GROUP_PROTO);
        requestProto.setInt(1, groupType);
        request.addProtoBuf(1, 
            requestProto);
      }
      
      // Requires that dos is also an OutputStream; otherwise the cast throws ClassCastException.
      request.outputWithSizeTo((OutputStream) dos);
    }
  }

  /**
   * Updates the value of the parameters according to the client parameter
   * response proto object.
   *
   * @return Returns {@code true} if it detected any update from this
   *     group parameter; returns {@code false} otherwise.
   */
  private static boolean updateProtoWrapper(ProtoBuf groupProtoBuf) {
    boolean updated = false;
    // A missing or unknown type matches no case and returns false, leaving all parameters
    // unchanged.
    switch (ProtoBufUtil.getProtoValueOrDefault(groupProtoBuf,
        1, UNDEFINED_TYPE)) {
      case 2:
        if (groupProtoBuf.has(4)) { 
          ProtoBuf updateProto = groupProtoBuf.getProtoBuf(
              4);
          if (enableFeatureParameters == null) {
            // The first type 2 group builds the flags outright and does not notify menu commands.
            // Only later groups are ANDed in and trigger a menu refresh.
            enableFeatureParameters = new EnableFeatureParameters(updateProto);
          } else {
            enableFeatureParameters.disableNewlyDisabledFeatures(updateProto);
            updateMenuCommands();
          }
          updated = true;
        }
        break;
      case 3:
        if (groupProtoBuf.has(5)) {
          ProtoBuf updateProto = groupProtoBuf.getProtoBuf(
              5);
          serverSettingParameters = new ServerSettingParameters(updateProto);
          GmmSettings.getInstance().overrideServerAddressIfNeeded();
          updated = true;
        }
        break;
      case 4:
        if (groupProtoBuf.has(6)) {
          ProtoBuf updateProto = groupProtoBuf.getProtoBuf(
              6);
          voiceSearchParameters = new VoiceSearchParameters(updateProto);
          updated = true;
        }
        break;
      case 6:
        if (groupProtoBuf.has(
            8)) {
          ProtoBuf updateProto = groupProtoBuf.getProtoBuf(
              8);
          prefetcherSettingsParameters = new PrefetcherSettingsParameters(
              updateProto);
          updated = true;
        }
        break;
      default:
    }
    return updated;
  }

  /**
   * Updates the in memory client parameters response proto.
   */
  private static void updateInMemoryResponseProto(ProtoBuf groupProtoBuf) {
    // Reaching here requires updateProtoWrapper to have returned true, so the type is 2, 3, 4 or
    // 6.
    int groupType = groupProtoBuf.getInt(1);
    int numberOfGroups = clientParametersResponseProto
        .getCount(1);
    for (int i = 0; i < numberOfGroups; ++i) {
      int cachedGroupType = clientParametersResponseProto
          .getProtoBuf(1, i)
              .getInt(1);
      if (groupType == cachedGroupType) {
        // Only the first match is removed, then the new group is appended. With cached [2,3,6], an
        // update of type 3 gives [2,6,3].
        clientParametersResponseProto.remove(
            1, i);
        break;
      }
    }
    clientParametersResponseProto.addProtoBuf(
        1, groupProtoBuf);
  }
  
  /**
   * Notifies the menu commands that they have changed.
   */
  private static void updateMenuCommands() {
    // Stays null until setMenuCommands is given a non-null value; until then changes are not
    // reported.
    if (menuCommands != null) {
      menuCommands.setChanged();
    }
  }
  
  /**
   * Writes the given {@code protoBuf} to the cache file specified by
   * {@code cacheFilename}.
   */
  @VisibleForTesting
  protected static boolean writeProtoToCache(ProtoBuf protoBuf,
      String cacheFilename) {
    try {
      byte[] savedState = protoBuf.toByteArray();
      Config.getInstance().getPersistentStore().writeBlock(savedState, cacheFilename);
      return true;
    } catch (IOException e) {
      return false;
    }
  }
}
