package com.ixdeNo.core2level.type;

/**
 * One tile of a bid-type menu: the game it belongs to (id, title, market, open and close time)
 * and the bid type it opens (type id, title and icon drawable).
 */
public class BidType {

    private String gameId, gameTitle, gameMarket, gameOpen, gameClose, typeId, typeTitle;
    private int typeIcon;

    public BidType(String gameId, String gameTitle, String gameMarket, String gameOpen, String gameClose,
                   String typeId, String typeTitle, int typeIcon) {
        this.gameId = gameId;
        this.gameTitle = gameTitle;
        this.gameMarket = gameMarket;
        this.gameOpen = gameOpen;
        this.gameClose = gameClose;
        this.typeId = typeId;
        this.typeTitle = typeTitle;
        this.typeIcon = typeIcon;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameTitle() {
        return gameTitle;
    }

    public String getGameMarket() {
        return gameMarket;
    }

    public String getGameOpen() {
        return gameOpen;
    }

    public String getGameClose() {
        return gameClose;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeTitle() {
        return typeTitle;
    }

    public int getTypeIcon() {
        return typeIcon;
    }
}
