// Stand-in for Google Play Games' Player (not served here): a plain player record.
package com.google.android.gms.games;

public class Player {
    private final String playerId, displayName, iconImageUrl;

    Player(String playerId, String displayName, String iconImageUrl) {
        this.playerId = playerId;
        this.displayName = displayName;
        this.iconImageUrl = iconImageUrl;
    }

    public String getPlayerId() { return playerId; }

    public String getDisplayName() { return displayName; }

    public String getIconImageUrl() { return iconImageUrl; }
}
