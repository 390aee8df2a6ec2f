/*
 * Declares one message type, J2ME_PROTO_BUF_COMPILER_FIELD_OPTIONS. It has a single field under
 * tag PRUNE_IN_GMM, which is registered with code 536 and no preset value.
 */
package com.google.protos.j2me.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class J2meProtobufCompiler {

  public interface J2meProtoBufCompilerFieldOptions {
    public static final int PRUNE_IN_GMM = 1;
  }

  public static final ProtoBufType J2ME_PROTO_BUF_COMPILER_FIELD_OPTIONS = new ProtoBufType();

  static {
    ProtoBufType protoBufType;

    protoBufType = J2ME_PROTO_BUF_COMPILER_FIELD_OPTIONS;
    protoBufType.addElement(536, J2meProtoBufCompilerFieldOptions.PRUNE_IN_GMM, null);
  }
}
