package com.telverio.samvidya.rest.pojo.chat;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * A message of a chat conversation. The app reads nothing of it beyond the fields of BasePojo.
 */
public class ChatMessage extends BasePojo {

    private static final long serialVersionUID = 1L;
}
