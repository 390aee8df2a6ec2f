/*
 * Gives read access to one layer item stored as a ProtoBuf message, along with the layer id and
 * item id it was created with. Each getter reads a numbered field, either directly or inside a
 * nested sub-message. When a field is missing, the getter returns a fixed fallback: an empty
 * string, null, 0, NO_CID or NO_RATING. getSnippet is the only method that uses the Context; it
 * loads string resources to join the entries of a repeated sub-message into display text.
 */
package com.google.android.maps.driveabout.app;

import android.content.Context;

import com.google.common.io.protocol.ProtoBuf;
import com.google.common.io.protocol.ProtoBufUtil;

import java.util.ArrayList;

/**
 * Contains information about a layer item.
 */
public class LayerItem {
    /**
     * getSnippet uses at most this many entries, however many the message holds.
     */
    private static final int MAX_SNIPPETS = 3;
    private static final String SNIPPET_SEPARATOR = " ... ";

    /**
     * These values mean "not present", so callers should compare against them rather than treat
     * them as real values.
     */
    public static final float NO_RATING = -1f;
    public static final int NO_CID = -1;

    private final Context mContext;
    private final String mLayerId;
    private final String mItemId;
    private final ProtoBuf mProto;

    /**
     * The message and context are stored as given, and every getter reads the message on demand.
     */
    public LayerItem(Context context,
                     String layerId,
                     String itemId,
                     ProtoBuf result) {
        mContext = context;
        mLayerId = layerId;
        mItemId = itemId;
        mProto = result;
    }

    public String getLayerId() {
        return mLayerId;
    }

    public String getItemId() {
        return mItemId;
    }

    /**
     * Returns an empty string, never null, when field 2 is missing.
     */
    public String getName() {
        return ProtoBufUtil.getProtoValueOrEmpty(mProto, 2);
    }

    /**
     * Returns a long representation of the item's cid, or -1 if no cid exists.
     */
    public long getCid() {
        // Returns NO_CID (-1) when field 119 is missing.
        return ProtoBufUtil.getProtoLongValueOrDefault(mProto, 119, NO_CID);
    }

    public String getPhoneNumber() {
        return ProtoBufUtil.getProtoValueOrNull(mProto, 11);
    }
    
    /**
     * Returns the id for the street view panorama associated with this marker,
     * or null if no panorama exists.
     */
    public String getStreetViewPanoId() {
        return ProtoBufUtil.getProtoValueOrNull(mProto, 124);
    }

    /**
     * Returns one element per repeated value of field 4, in order. The array is empty, not null,
     * when there are none.
     */
    public String[] getAddress() {
        String[] address = new String[mProto.getCount(4)];
        for (int i = 0; i < address.length; i++) {
            address[i] = mProto.getString(4, i);
        }
        return address;
    }

    /**
     * Returns only the first value of field 4, or null when there is none.
     */
    public String getAddressLine1() {
        return mProto.getCount(4) == 0 ? null : mProto.getString(4, 0);
    }

    /**
     * Number of reviews for this item, or {@code 0} if none exist.
     */
    public int getReviewCount() {
        // Both a missing sub-message 118 and a missing count inside it return 0.
        ProtoBuf serverMetadataProto =
                ProtoBufUtil.getSubProtoOrNull(mProto, 118);
        return serverMetadataProto == null ? 0 : ProtoBufUtil.getProtoValueOrZero(
                serverMetadataProto, 4);
    }

    /**
     * Star rating (the stored value scaled by 0.001), or -1 if no rating exists.
     */
    public float getStarRating() {
        ProtoBuf serverMetadataProto =
                ProtoBufUtil.getSubProtoOrNull(mProto, 118);
        // The has check separates a missing rating, which returns -1, from a stored 0, which
        // returns 0. For example, a stored 4500 gives 4500 * 0.001 = 4.5.
        if (serverMetadataProto != null && serverMetadataProto.has(1)) {
            return serverMetadataProto.getInt(1) * 0.001f;
        }
        return NO_RATING;
    }

    /**
     * Returns null when sub-message 151 is missing or holds no entries in field 5. Otherwise it
     * returns two strings: the joined sentences and the joined distinct attributions. With five
     * entries, only the first three are used.
     */
    public String[] getSnippet() {
        ProtoBuf viewportInfoProto = ProtoBufUtil.getSubProtoOrNull(mProto, 151);
        if (viewportInfoProto != null) {
            int count = Math.min(MAX_SNIPPETS, viewportInfoProto.getCount(5));
            if (count != 0) {
                StringBuilder snippet = new StringBuilder();
                ArrayList<String> attributions = new ArrayList<String>();
                for (int i = 0; i < count ; i++) {
                    // The separator goes in before every entry after the first, even when that
                    // entry's sentence is empty.
                    if (i > 0) {
                        snippet.append(SNIPPET_SEPARATOR);
                    }
                    ProtoBuf refinementProto = viewportInfoProto.getProtoBuf(5, i);
                    String sentence = ProtoBufUtil.getProtoValueOrEmpty(refinementProto, 1);
                    if (sentence.length() > 0) {
                        snippet.append(mContext.getString(R.string.snippet_sentence,
                                sentence));
                    }
                    String attribution = ProtoBufUtil.getProtoValueOrEmpty(refinementProto, 3);
                    // Repeated attributions are added only once, and the order in which they first
                    // appeared is kept.
                    if (!attributions.contains(attribution)) {
                        attributions.add(attribution);
                    }
                }
    
                StringBuilder snippetAttribution = new StringBuilder();
                for (int i = 0; i < attributions.size(); i++) {
                    if (i > 0) {
                        snippetAttribution.append(mContext.getString(R.string.list_separator));
                    }
                    snippetAttribution.append(attributions.get(i));
                }
                
                return new String[] { snippet.toString(), snippetAttribution.toString() };
            }
        }
        
        return null;
    }

    /**
     * Returns null when sub-message 90 is missing or field 93 inside it is missing.
     */
    public String getKmlInfoDescription() {
        ProtoBuf kmlBalloonProto = ProtoBufUtil.getSubProtoOrNull(mProto, 90);
    
        return kmlBalloonProto == null ? null :
                ProtoBufUtil.getProtoValueOrNull(kmlBalloonProto, 93);
    }
}
