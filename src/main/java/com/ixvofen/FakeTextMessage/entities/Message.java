package com.ixvofen.FakeTextMessage.entities;

/**
 * Message Entity
 */
public class Message {
    /**
     * Id for database
     */
    public long id;

    /**
     * the conversation this message belongs to
     */
    public long conversationId;
    /**
     * id of the character sending the message
     */

    public Long characterId;
    /**
     * is the message sent by me (true), or received by from other (false)
     */
    public boolean sent;
    /**
     * The message text
     */
    public String message;
    /**
     * name of the image file attached to the message
     */
    public String imageName;
    /**
     * timestamp when message is sent
     */
    public Long sentTimestamp;

    /**
     * the character sending the message
     */
    public Character character;

}
