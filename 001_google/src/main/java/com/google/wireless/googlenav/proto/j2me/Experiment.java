/*
 * Defines the join-experiments request and response message types, each with a single field at tag
 * 1 using the same type code, 1045; the request interface names that tag KNOWN_EXPERIMENT_ID and
 * the response interface names it EXPERIMENT_ID.
 */
package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

public class Experiment {

  public static final ProtoBufType JOIN_EXPERIMENTS_REQUEST_PROTO = new ProtoBufType();

  public static final ProtoBufType JOIN_EXPERIMENTS_RESPONSE_PROTO = new ProtoBufType();

  static {
    JOIN_EXPERIMENTS_REQUEST_PROTO.addElement(1045, 1, null);
    JOIN_EXPERIMENTS_RESPONSE_PROTO.addElement(1045, 1, null);
  }

  public static interface JoinExperimentsResponseProto {
    int EXPERIMENT_ID = 1;
  }

  public static interface JoinExperimentsRequestProto {
    int KNOWN_EXPERIMENT_ID = 1;
  }
}
