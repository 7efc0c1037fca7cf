package com.ixvofen.FakeTextMessage.entities;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * Message Entity
 */
@Entity(tableName = "messages")
public class Message {
    /**
     * Id for database
     */
    @PrimaryKey(autoGenerate = true)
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
    @Ignore
    public Character character;

}
