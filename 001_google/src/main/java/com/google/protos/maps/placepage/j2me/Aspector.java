/*
 * Builds three message types nested in one another: ASPECTOR_PROTO holds aspects, each aspect
 * holds snippets, and both point out to link, polarity, zippy and title types from other classes.
 * All three ProtoBufType objects are created before the static block, so each can be referenced
 * before its own fields are added. Reading any of them runs this block, which in turn starts the
 * static setup of every class it references.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Aspector {

  public interface AspectorSnippet {
    public static final int TEXT = 1;
    public static final int PREFIX_TEXT = 2;
    public static final int SUFFIX_TEXT = 3;
    public static final int ATTRIBUTION = 4;
    /**
     * Tag 5 is not defined for snippets, so FORMATTED_TEXT sits at 6.
     */
    public static final int FORMATTED_TEXT = 6;
  }

  public interface AspectorAspect {
    public static final int NAME = 1;
    public static final int POLARITY = 2;
    public static final int SNIPPET = 3;
    public static final int ZIPPY = 4;
  }

  public interface AspectorProto {
    public static final int TITLE = 1;
    public static final int ASPECT = 2;
    public static final int FOLDED_ASPECT = 3;
    public static final int FOLDED_ASPECTS_ZIPPY = 4;
  }

  public static final ProtoBufType ASPECTOR_SNIPPET = new ProtoBufType();
  public static final ProtoBufType ASPECTOR_ASPECT = new ProtoBufType();
  public static final ProtoBufType ASPECTOR_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = ASPECTOR_SNIPPET;
    // FORMATTED_TEXT, tag 6, is registered first; each call names its tag explicitly, so the order
    // of calls here does not follow tag numbers.
    protoBufType.addElement(548, AspectorSnippet.FORMATTED_TEXT, null);
    protoBufType.addElement(548, AspectorSnippet.TEXT, null);
    protoBufType.addElement(548, AspectorSnippet.PREFIX_TEXT, null);
    protoBufType.addElement(548, AspectorSnippet.SUFFIX_TEXT, null);
    protoBufType.addElement(539, AspectorSnippet.ATTRIBUTION, LinkProto.LINK);

    protoBufType = ASPECTOR_ASPECT;
    protoBufType.addElement(548, AspectorAspect.NAME, null);
    protoBufType.addElement(539, AspectorAspect.POLARITY, Polarity.POLARITY_PROTO);
    protoBufType.addElement(1051, AspectorAspect.SNIPPET, ASPECTOR_SNIPPET);
    protoBufType.addElement(539, AspectorAspect.ZIPPY, ZippyProto.ZIPPY);

    protoBufType = ASPECTOR_PROTO;
    protoBufType.addElement(539, AspectorProto.TITLE, StoryTitleProto.STORY_TITLE);
    // ASPECT and FOLDED_ASPECT share ASPECTOR_ASPECT, so a field added to the aspect type appears
    // in both lists.
    protoBufType.addElement(1051, AspectorProto.ASPECT, ASPECTOR_ASPECT);
    protoBufType.addElement(1051, AspectorProto.FOLDED_ASPECT, ASPECTOR_ASPECT);
    protoBufType.addElement(539, AspectorProto.FOLDED_ASPECTS_ZIPPY, ZippyProto.ZIPPY);
  }
}
