package com.google.wireless.googlenav.proto.j2me;

import com.google.common.io.protocol.ProtoBufType;

/**
 * Defines protos to query and receive a CAPTCHA image from the server.
 */
public class Captcha {
  public static interface CaptchaRequestProto {
    /**
     * Tags 3 and 4 are used here, not 1 and 2. They are part of the encoded format and must keep
     * these numbers.
     */
    public static interface Answer {
      // Corresponding to the token passed in from the response.
      public static final int CAPTCHA_TOKEN = 3;

      public static final int CAPTCHA_ANSWER = 4;
    }

    // Capabilities on which the result and map image size need to be based
    // upon
    public static final int CLIENT_CAPABILITIES = 1;
    public static final int ANSWER = 2;
  }

  public static interface CaptchaResponseProto {
    public static interface Status {
      // none of the image types are supported
      public static final int FORMAT_NOT_SUPPORTED = 0;

      public static final int CAPTCHA_GENERATED = 1;

      public static final int PASSED = 2;

      public static final int FAILED = 3;
    }

    /**
     * Declared out of tag order: CAPTCHA_IMAGE is 3 and CAPTCHA_TOKEN is 4.
     */
    public static interface Question {
      public static final int CAPTCHA_TOKEN = 4;

      // CAPTCHA image
      public static final int CAPTCHA_IMAGE = 3;
    }

    public static final int CAPTCHA_ANSWER_STATUS = 1;
    public static final int QUESTION = 2;
  }

  public final static ProtoBufType CAPTCHA_REQUEST_PROTO = new ProtoBufType();
  public final static ProtoBufType CAPTCHA_REQUEST_PROTO_ANSWER = new ProtoBufType();
  public final static ProtoBufType CAPTCHA_RESPONSE_PROTO = new ProtoBufType();
  public final static ProtoBufType CAPTCHA_RESPONSE_PROTO_QUESTION = new ProtoBufType();
  
  static {
    // CAPTCHA_REQUEST_PROTO_ANSWER is linked before its elements are added in the next statement.
    // This works because the object already exists.
    CAPTCHA_REQUEST_PROTO.addElement(283, CaptchaRequestProto.CLIENT_CAPABILITIES,
        ClientCapabilities.CLIENT_CAPABILITIES_PROTO).addElement(538,
        CaptchaRequestProto.ANSWER, CAPTCHA_REQUEST_PROTO_ANSWER);

    CAPTCHA_REQUEST_PROTO_ANSWER.addElement(292, CaptchaRequestProto.Answer.CAPTCHA_TOKEN,
        null).addElement(292, CaptchaRequestProto.Answer.CAPTCHA_ANSWER, null);

    // CAPTCHA_ANSWER_STATUS carries a Status value and has no default.
    CAPTCHA_RESPONSE_PROTO.addElement(286,
        CaptchaResponseProto.CAPTCHA_ANSWER_STATUS, null).addElement(538,
        CaptchaResponseProto.QUESTION, CAPTCHA_RESPONSE_PROTO_QUESTION);

    CAPTCHA_RESPONSE_PROTO_QUESTION.addElement(291, CaptchaResponseProto.Question.CAPTCHA_IMAGE, null).addElement(292, CaptchaResponseProto.Question.CAPTCHA_TOKEN, null);
  }

}
