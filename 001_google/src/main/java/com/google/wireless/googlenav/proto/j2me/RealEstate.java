/*
 * Defines the refinements that can narrow a real-estate query: price and area bounds and listing
 * type, plus bedroom, bathroom, property and parking choices, each at a tag from
 * RealEstateQueryRefinement, with the allowed values in its nested interfaces.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Messages for real estate queries.
 */
public class RealEstate {
  /**
   * Tags run 1 to 9, with the bounds in pairs: MIN_PRICE and MAX_PRICE at 1 and 2, and MIN_AREA
   * and MAX_AREA at 6 and 7.
   */
  public interface RealEstateQueryRefinement {
    static final int MIN_PRICE = 1;
    static final int MAX_PRICE = 2;
    static final int LISTING_TYPE = 3;
    static final int BEDROOM_CHOICE = 4;
    static final int BATHROOM_CHOICE = 5;
    static final int MIN_AREA = 6;
    static final int MAX_AREA = 7;
    static final int PROPERTY_TYPE = 8;
    static final int PARKING_CHOICE = 9;

    /**
     * Every choice set in this interface numbers from 1, so 0 matches no named value.
     */
    public interface ListingType {
      static final int FOR_RENT = 1;
      static final int FOR_SALE = 2;
      static final int FORECLOSURE = 3;
    }

    public interface BedroomChoice {
      static final int STUDIO = 1;
      static final int ONE_BED = 2;
      static final int TWO_BEDS = 3;
      static final int THREE_BEDS = 4;
      static final int FOUR_PLUS_BEDS = 5;
    }

    public interface BathroomChoice {
      static final int ONE_PLUS_BATH = 1;
      static final int ONE_HALF_PLUS_BATHS = 2;
      static final int TWO_PLUS_BATHS = 3;
      static final int THREE_PLUS_BATHS = 4;
    }

    public interface PropertyType {
      static final int DETACHED = 1;
      static final int SEMI = 2;
      static final int TOWNHOUSE = 3;
    }

    public interface ParkingChoice {
      static final int NO_PARKING = 1;
      static final int ONE_PARKING = 2;
      static final int TWO_PLUS_PARKING = 3;
    }

  }

  /**
   * The five choice fields share type code 1054 and the four numeric bounds share 533; each choice
   * field pairs with the interface of the same name, such as BedroomChoice.TWO_BEDS (3) for
   * BEDROOM_CHOICE.
   */
  public static final ProtoBufType REAL_ESTATE_QUERY_REFINEMENT = new ProtoBufType()
      .addElement(533,
          RealEstateQueryRefinement.MIN_PRICE, null)
      .addElement(533,
          RealEstateQueryRefinement.MAX_PRICE, null)
      .addElement(1054,
          RealEstateQueryRefinement.LISTING_TYPE, null)
      .addElement(1054,
          RealEstateQueryRefinement.BEDROOM_CHOICE, null)
      .addElement(1054,
          RealEstateQueryRefinement.BATHROOM_CHOICE, null)
      .addElement(533,
          RealEstateQueryRefinement.MIN_AREA, null)
      .addElement(533,
          RealEstateQueryRefinement.MAX_AREA, null)
      .addElement(1054,
          RealEstateQueryRefinement.PROPERTY_TYPE, null)
      .addElement(1054,
          RealEstateQueryRefinement.PARKING_CHOICE, null);
}
