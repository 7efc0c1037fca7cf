package com.ixvofen.FakeTextMessage.entities;

/**
 * Entity for the contact the user is messaging in the conversations
 */
public class Contact {
    /**
     * Both fields come back as empty strings from PrefDao when unsaved.
     */
    public String name;
    public String number;
}
