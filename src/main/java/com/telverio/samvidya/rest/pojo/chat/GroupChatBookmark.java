package com.telverio.samvidya.rest.pojo.chat;

import com.telverio.samvidya.rest.pojo.BasePojo;

/**
 * A bookmark in a group chat. The app reads nothing of it beyond the fields of BasePojo.
 */
public class GroupChatBookmark extends BasePojo {

    private static final long serialVersionUID = 1L;
}
