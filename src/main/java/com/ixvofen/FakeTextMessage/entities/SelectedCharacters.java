package com.ixvofen.FakeTextMessage.entities;

/**
 * An entity used to hold the selected characters, in order to be used in the live sending messages screen
 */
public class SelectedCharacters {
    /**
     * Both sides stay null until a character is assigned.
     */
    public Character left;
    public Character right;
}
