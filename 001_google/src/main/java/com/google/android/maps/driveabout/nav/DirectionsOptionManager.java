/*
 * Holds a process-wide, per-locale set of option definitions, fetched from the server and cached
 * in a file, plus static helpers over DirectionsOption arrays. initialize must run first: it
 * stores the dispatcher, installs an empty instance, loads the cached definitions for the current
 * locale and queues a request. Each response, whether read from cache or received from the
 * network, goes through handleResponse. That method replaces the singleton only when the parsed
 * definitions differ and then notifies the registered listeners. sRequest limits the class to one
 * pending request and is cleared whenever a response is handled.
 */
package com.google.android.maps.driveabout.nav;

import android.content.Context;

import com.google.android.maps.driveabout.Util;
import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;
import com.google.googlenav.datarequest.BaseDataRequest;
import com.google.googlenav.datarequest.DataRequest;
import com.google.googlenav.datarequest.DataRequestDispatcher;
import com.google.wireless.googlenav.proto.j2me.Directions;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

public class DirectionsOptionManager {
    public static final int AVOID_HIGHWAYS = 4;
    public static final int AVOID_TOLLS = 5;
    private static final String CACHE_FILENAME_BASE = "DA_DirOpt_";
    private static final String TAG = "DirectionsOptionManager";
    /**
     * Shared by all instances, so registrations survive each time the singleton is replaced.
     */
    private static final ArrayList<UpdateListener> sListeners = new ArrayList<>();
    /**
     * Volatile so that getInstance, which takes no lock, sees the latest instance installed by
     * handleResponse.
     */
    private static volatile DirectionsOptionManager sInstance;
    private static DataRequestDispatcher sDispatcher;
    /**
     * Non-null while a request is queued; loadDefinitions sends no new request until
     * handleResponse resets it.
     */
    private static DataRequest sRequest;
    private final Locale mLocale;
    /**
     * Lookup by id; if two definitions share an id, the later one overwrites the earlier here,
     * while mDefinitions keeps both in server order and is the array handleResponse compares.
     */
    private final HashMap<Integer, OptionDefinition> mDefinitionMap;
    private final OptionDefinition[] mDefinitions;

    public static class OptionDefinition {
        public static final int TYPE_BOOLEAN = 0;
        public static final int TYPE_CHOICE = 1;
        public static final int TYPE_INVALID = -1;
        /**
         * Non-null only for definitions parsed as choice options with at least one entry, or built
         * by choiceOptionForTest.
         */
        private final String[] mChoices;
        private final int mDefaultValue;
        private final int mId;
        private final String mText;
        private final int mType;

        private OptionDefinition(int id, String text, int type, int defaultValue, String[] choices) {
            this.mId = id;
            this.mText = text;
            this.mType = type;
            this.mDefaultValue = defaultValue;
            this.mChoices = choices;
        }

        public static OptionDefinition booleanOptionForTest(int id, String text, boolean defaultValue) {
            return new OptionDefinition(id, text, TYPE_BOOLEAN, defaultValue ? 1 : 0, null);
        }

        public static OptionDefinition choiceOptionForTest(int id, String text, int defaultValue, String[] choices) {
            return new OptionDefinition(id, text, TYPE_CHOICE, defaultValue, choices);
        }

        /**
         * Reads id from field 1, text from field 2, type from field 3, default from field 7 and,
         * for choice options, labels from field 6 of each repeated field-4 group. Any rule that
         * fails downgrades the type to TYPE_INVALID instead of throwing.
         */
        public static OptionDefinition parse(ProtoBuf proto) {
            int i;
            int id = proto.getInt(1);
            int type = proto.getInt(3);
            int defaultValue = proto.getInt(7);
            String[] choices = null;
            // Covers the boolean range 0..1; choice options replace it with the last index, so 3
            // choices allow defaults 0..2 and a default of 3 becomes invalid.
            int maxValidChoice = 1;
            if (!(type == TYPE_BOOLEAN || type == TYPE_CHOICE)) {
                type = TYPE_INVALID;
            }
            int count;
            if (type == TYPE_CHOICE) {
                count = proto.getCount(4);
                if (count != 0) {
                    choices = new String[count];
                    for (i = 0; i < count; i++) {
                        choices[i] = proto.getProtoBuf(4, i).getString(6);
                    }
                    maxValidChoice = count - 1;
                } else {
                    // A choice option with no entries has nothing to select, so it is marked
                    // invalid.
                    type = TYPE_INVALID;
                }
            }
            // The range check runs for every type, so an unknown type also keeps TYPE_INVALID
            // after it.
            if (defaultValue < 0 || defaultValue > maxValidChoice) {
                type = TYPE_INVALID;
            }
            return new OptionDefinition(id, proto.getString(2), type, defaultValue, choices);
        }

        public boolean equals(Object obj) {
            boolean isEqual = true;
            if (obj != this) {
                if (obj instanceof OptionDefinition) {
                    OptionDefinition that = (OptionDefinition) obj;
                    // Choices are compared only for choice options, so two invalid definitions
                    // with different choice arrays still count as equal.
                    if (!(that.mId == this.mId && that.mText.equals(this.mText) && that.mType == this.mType && that.mDefaultValue == this.mDefaultValue && (this.mType != TYPE_CHOICE || Arrays.equals(that.mChoices, this.mChoices)))) {
                        isEqual = false;
                    }
                } else {
                    isEqual = false;
                }
            }
            return isEqual;
        }

        public int getId() {
            return this.mId;
        }

        public String getText() {
            return this.mText;
        }

        public int getType() {
            return this.mType;
        }

        public int getDefaultValue() {
            return this.mDefaultValue;
        }

        public String[] getChoices() {
            return this.mChoices;
        }

        public int hashCode() {
            // Using only the id stays consistent with equals, because equal definitions always
            // share an id.
            return this.mId;
        }

        public String toString() {
            int i = 0;
            StringBuilder s = new StringBuilder("[option ");
            s.append("id=").append(this.mId).append(", ");
            s.append("text=").append(this.mText).append(", ");
            s.append("type=");
            if (this.mType == TYPE_BOOLEAN) {
                s.append("boolean");
            } else if (this.mType == TYPE_CHOICE) {
                s.append("choice");
            } else if (this.mType == TYPE_INVALID) {
                s.append("invalid");
            }
            s.append(", ");
            s.append("default=").append(this.mDefaultValue);
            if (this.mType == TYPE_CHOICE) {
                s.append(", choices={ ");
                String[] choices = this.mChoices;
                int length = choices.length;
                while (i < length) {
                    s.append(choices[i]).append(" ");
                    i++;
                }
                s.append("}");
            }
            s.append(")");
            return s.toString();
        }
    }

    /**
     * Server request for the definitions. It records the locale at send time, then caches and
     * applies the response under that locale.
     */
    private static class DirectionsOptionRequest extends BaseDataRequest {
        private final Context mContext;
        private Locale mRequestLocale = null;

        public DirectionsOptionRequest(Context context) {
            this.mContext = context;
        }

        public int getRequestType() {
            return 43;
        }

        public void writeRequestData(DataOutput output) throws IOException {
            output.writeInt(0);
            // Captured at send time so readResponseData compares the current locale with the one
            // the server answered for.
            this.mRequestLocale = Locale.getDefault();
        }

        public boolean readResponseData(DataInput input) throws IOException {
            // Discard the response if the locale changed since the request was sent.
            if (!Locale.getDefault().equals(this.mRequestLocale)) {
                return false;
            }
            ProtoBuf response = ProtoBufUtil.readProtoBufResponse(Directions.DIRECTIONS_OPTION_RESPONSE_PROTO, input);
            // Written before parsing, so the next initialize or locale change can load these
            // definitions without a network round trip.
            Util.writeProtoToFile(this.mContext, response, DirectionsOptionManager.getCacheFilename(this.mRequestLocale));
            DirectionsOptionManager.handleResponse(this.mRequestLocale, response);
            return true;
        }
    }

    public interface UpdateListener {
        void onUpdate();
    }

    private DirectionsOptionManager(Locale locale, OptionDefinition[] definitions) {
        this.mLocale = locale;
        this.mDefinitions = definitions;
        this.mDefinitionMap = new HashMap<>();
        for (OptionDefinition def : definitions) {
            this.mDefinitionMap.put(Integer.valueOf(def.mId), def);
        }
    }

    public static void initialize(Context context, DataRequestDispatcher dispatcher) {
        sDispatcher = dispatcher;
        // The empty instance makes getInstance non-null before any definitions arrive;
        // loadDefinitions may replace it at once from the cache.
        sInstance = new DirectionsOptionManager(Locale.getDefault(), new OptionDefinition[0]);
        loadDefinitions(context, true);
    }

    public static void initializeForTest(Locale locale, OptionDefinition[] definitions) {
        sInstance = new DirectionsOptionManager(locale, definitions);
    }

    static DirectionsOptionManager createForTest(Locale locale, OptionDefinition[] definitions) {
        return new DirectionsOptionManager(locale, definitions);
    }

    public static void onLocaleChanged(Context context) {
        // Requires initialize to have run, since sInstance is dereferenced; with an unchanged
        // locale nothing is reloaded.
        if (!Locale.getDefault().equals(sInstance.mLocale)) {
            loadDefinitions(context, true);
        }
    }

    public static DirectionsOptionManager getInstance() {
        return sInstance;
    }

    private boolean isKnownBooleanOption(int id) {
        OptionDefinition def = this.mDefinitionMap.get(Integer.valueOf(id));
        return def != null && def.mType == OptionDefinition.TYPE_BOOLEAN;
    }

    /**
     * Counts options whose id has any definition, including definitions marked invalid.
     */
    public int countOptions(DirectionsOption[] options) {
        int knownOptions = 0;
        for (DirectionsOption option : options) {
            if (this.mDefinitionMap.containsKey(Integer.valueOf(option.getId()))) {
                knownOptions++;
            }
        }
        return knownOptions;
    }

    public int countBooleanOptions(DirectionsOption[] options) {
        int numBooleans = 0;
        for (DirectionsOption option : options) {
            if (isKnownBooleanOption(option.getId())) {
                numBooleans++;
            }
        }
        return numBooleans;
    }

    /**
     * Never changes the input array. It returns the input when an equal option is already present;
     * otherwise it returns a copy with the first option of that id replaced, or with the new
     * option appended. For example, [4:0, 5:0] with 5:1 gives [4:0, 5:1], and with 7:1 gives [4:0,
     * 5:0, 7:1].
     */
    public static DirectionsOption[] createModifiedOptions(DirectionsOption[] options, DirectionsOption modifiedOption) {
        DirectionsOption[] newArr;
        int replaceIndex = -1;
        int i = 0;
        while (i < options.length) {
            if (options[i].getId() == modifiedOption.getId()) {
                if (options[i].equals(modifiedOption)) {
                    return options;
                }
                replaceIndex = i;
                break;
            } else {
                i++;
            }
        }
        int newSize = options.length;
        if (replaceIndex == -1) {
            replaceIndex = options.length;
            newSize++;
            newArr = new DirectionsOption[newSize];
        } else {
            newArr = new DirectionsOption[newSize];
        }
        // When appending, this copy leaves the extra last slot null until the next line fills it.
        System.arraycopy(options, 0, newArr, 0, options.length);
        newArr[replaceIndex] = modifiedOption;
        return newArr;
    }

    /**
     * For example, options 4:0 and 5:1 produce "4:0,5:1".
     */
    public static String optionsToString(DirectionsOption[] options) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < options.length; i++) {
            if (i > 0) {
                s.append(",");
            }
            s.append(options[i].getId());
            s.append(":");
            s.append(options[i].getValue());
        }
        return s.toString();
    }

    /**
     * Only the first option with a matching id counts: value 1 is true, any other value is false,
     * and an absent id is false.
     */
    public static boolean getBooleanValue(DirectionsOption[] options, int id) {
        for (DirectionsOption option : options) {
            if (option.getId() == id) {
                if (option.getValue() == 1) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    /**
     * An option with an unrecognised id triggers a fresh fetch; the cache is not reread because it
     * was already applied for this locale.
     */
    public void refreshIfUnknown(Context context, DirectionsOption[] options) {
        if (countOptions(options) != options.length) {
            loadDefinitions(context, false);
        }
    }

    public static synchronized void addListener(UpdateListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static synchronized void removeListener(UpdateListener listener) {
        sListeners.remove(listener);
    }

    public OptionDefinition getDefinition(int id) {
        return this.mDefinitionMap.get(Integer.valueOf(id));
    }

    /**
     * Driving starts with both avoid options off; every other travel mode returns null.
     */
    public static DirectionsOption[] getDefaults(int travelMode) {
        switch (travelMode) {
            case TravelMode.DRIVING:
                return new DirectionsOption[]{new DirectionsOption(AVOID_HIGHWAYS, 0), new DirectionsOption(AVOID_TOLLS, 0)};
            default:
                return null;
        }
    }

    static String getCacheFilename(Locale locale) {
        // For example, Locale en_US gives "DA_DirOpt_en_US".
        return CACHE_FILENAME_BASE + locale.toString();
    }

    /**
     * Synchronized on the class, like handleResponse. It depends on initialize having set
     * sDispatcher.
     */
    private static synchronized void loadDefinitions(Context context, boolean readCacheFirst) {
        if (readCacheFirst) {
            Locale cacheLocale = Locale.getDefault();
            String filename = getCacheFilename(cacheLocale);
            ProtoBuf response = Util.readProtoFromFile(context, filename, Directions.DIRECTIONS_OPTION_RESPONSE_PROTO);
            if (response != null) {
                try {
                    handleResponse(cacheLocale, response);
                } catch (RuntimeException e) {
                    Util.logDebug(TAG, "Could not load cached options: " + filename);
                }
            }
        }
        if (sRequest == null) {
            sRequest = new DirectionsOptionRequest(context);
            sDispatcher.addDataRequest(sRequest);
        }
    }

    private static synchronized void handleResponse(Locale requestLocale, ProtoBuf response) {
        int n = response.getCount(1);
        OptionDefinition[] definitions = new OptionDefinition[n];
        for (int i = 0; i < n; i++) {
            definitions[i] = OptionDefinition.parse(response.getProtoBuf(1, i));
        }
        // Arrays.equals uses OptionDefinition.equals, so a network response that matches the
        // cached definitions keeps the current instance and notifies no one.
        if (sInstance == null || !Arrays.equals(sInstance.mDefinitions, definitions)) {
            sInstance = new DirectionsOptionManager(requestLocale, definitions);
            // Listeners run while the class lock is held, so onUpdate must not call removeListener
            // or add a new listener, because changing sListeners during this iteration makes the
            // iterator throw.
            Iterator<UpdateListener> it = sListeners.iterator();
            while (it.hasNext()) {
                it.next().onUpdate();
            }
        }
        // Cleared after cache loads as well as network responses, which lets a later
        // loadDefinitions send a new request.
        sRequest = null;
    }

    OptionDefinition[] getOptionDefinitionsForTest() {
        // Built from the map, so duplicate ids appear once and the order follows the HashMap.
        return this.mDefinitionMap.values().toArray(new OptionDefinition[0]);
    }

    Locale getLocaleForTest() {
        return this.mLocale;
    }

    static void resetForTest() {
        sRequest = null;
        sDispatcher = null;
        sListeners.clear();
        sInstance = null;
    }
}
