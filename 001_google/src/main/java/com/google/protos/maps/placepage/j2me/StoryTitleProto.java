package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * <pre>
 * Corresponds to the title shown above a story block
 * </pre>
 */
public class StoryTitleProto {

  /**
   * Used as the title of provider-block and related-places stories. The tags must match the
   * addElement calls below.
   */
  public interface StoryTitle {
    static final int TITLE = 1;
    static final int STORY_TITLE_SECTION = 2;
    static final int MORE_TITLE_LINK = 3;
    /**
     * <pre>
     * Additional sections for the story title
     * </pre>
     */
    public interface StoryTitleSection {
      /**
       * <pre>
       * supplementary HTML that should appear as part of the title
       * </pre>
       */
      static final int SUPPLEMENTARY_HTML = 1;
    }
  }

  public static final ProtoBufType STORY_TITLE;
  public static final ProtoBufType STORY_TITLE_STORY_TITLE_SECTION;

  static {
    // The section type is created first, so STORY_TITLE can name it under tag 2.
    STORY_TITLE = new ProtoBufType();
    STORY_TITLE_STORY_TITLE_SECTION = new ProtoBufType();

    STORY_TITLE
        .addElement(548, 1, null)
        .addElement(
            539,
            2,
            STORY_TITLE_STORY_TITLE_SECTION)
        .addElement(539, 3, LinkProto.LINK);

    STORY_TITLE_STORY_TITLE_SECTION
        .addElement(
            548, 1, null);
  }
}
