/*
 * Defines a snippet list: FRANKENSNIPPET_PROTO holds SNIPPET entries of type
 * FRANKENSNIPPET_SNIPPET, each with a CID, text pieces and two attribution links. The snippet tags
 * run from 1 to 7 without gaps and are registered in tag order.
 */
package com.google.protos.maps.placepage.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Frankensnippet {

  public interface FrankensnippetSnippet {
    public static final int CID = 1;
    public static final int FORMATTED_TEXT = 2;
    public static final int TEXT = 3;
    public static final int PREFIX_TEXT = 4;
    public static final int SUFFIX_TEXT = 5;
    public static final int ATTRIBUTION = 6;
    public static final int HOVER_ATTRIBUTION = 7;
  }

  public interface FrankensnippetProto {
    public static final int SNIPPET = 1;
  }

  public static final ProtoBufType FRANKENSNIPPET_SNIPPET = new ProtoBufType();
  public static final ProtoBufType FRANKENSNIPPET_PROTO = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = FRANKENSNIPPET_SNIPPET;
    // CID is the only field in this file registered with code 546.
    protoBufType.addElement(546, FrankensnippetSnippet.CID, null);
    protoBufType.addElement(548, FrankensnippetSnippet.FORMATTED_TEXT, null);
    protoBufType.addElement(548, FrankensnippetSnippet.TEXT, null);
    protoBufType.addElement(548, FrankensnippetSnippet.PREFIX_TEXT, null);
    protoBufType.addElement(548, FrankensnippetSnippet.SUFFIX_TEXT, null);
    // ATTRIBUTION and HOVER_ATTRIBUTION both use LinkProto.LINK, so each is a full link message.
    protoBufType.addElement(539, FrankensnippetSnippet.ATTRIBUTION, LinkProto.LINK);
    protoBufType.addElement(539, FrankensnippetSnippet.HOVER_ATTRIBUTION, LinkProto.LINK);

    protoBufType = FRANKENSNIPPET_PROTO;
    protoBufType.addElement(1051, FrankensnippetProto.SNIPPET, FRANKENSNIPPET_SNIPPET);
  }
}
