/*
 * Holds a theme's colors, bubble shapes, layouts and date styling as public fields that callers
 * set and read directly.
 */
package com.ixvofen.FakeTextMessage.entities;

/**
 * Class for Themes
 */

public class Theme {

    /**
     * Primary color of the app
     */
    public int primaryColor;

    /**
     * Each new Theme starts with these fixed integer values unless a caller replaces them.
     */
    public int iconRes = 2131231166;
    public int messageSentBubbleLayout = 2131558529;
    public int messageReceivedBubbleLayout = 2131558520;
    public boolean isPremium=false;



    public int sentBubbleBackgroundColor;
    public int sentBubbleStrokeColor;
    public int sentBubbleTextColor;
    /**
     * Sent and received bubbles both default to 20 dp corners and no stroke.
     */
    public int sentBubbleCornerRadiusDp = 20;
    public int sentBubbleStrokeWidthDp =0;

    public int receiveBubbleBackgroundColor;
    public int receiveBubbleStrokeColor;
    public int receiveBubbleTextColor;

    public int receiveBubbleCornerRadiusDp =20;
    public int receiveBubbleStrokeWidthDp =0;

    public String name;

    public int dateTextColor;
    public int dateBackColor;
    public boolean dateHasBackground=false;
 }
