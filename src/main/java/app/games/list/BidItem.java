package app.games.list;

/**
 * One row of a game list. The same class serves every list in this package, each built with the
 * constructor of its own shape; the getters are the names each adapter reads, and fields not set by
 * the chosen constructor stay null.
 */
public class BidItem {

    private String id, title, market, marketTitle, openTime, closeTime, result, status;

    /** A game of a history picker: its id and name. */
    public BidItem(String id, String title) {
        this.id = id;
        this.title = title;
    }

    /** A Starline market of a history picker: id, title, market key and market title. */
    public BidItem(String id, String title, String market, String marketTitle) {
        this.id = id;
        this.title = title;
        this.market = market;
        this.marketTitle = marketTitle;
    }

    /** A Roulette slot: id, open and close time, declared result, and its close (holiday) flag. */
    public BidItem(String id, String openTime, String closeTime, String result, String status) {
        this.id = id;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.status = status;
    }

    /** A timed game (Starline, Gali Desawar): id, title, market, time, result and force-close flag. */
    public BidItem(String id, String title, String market, String time, String result, String status) {
        this.id = id;
        this.title = title;
        this.market = market;
        this.openTime = time;
        this.result = result;
        this.status = status;
    }

    /** A main market: id, name, market, open and close time, result text and force-close flag. */
    public BidItem(String id, String title, String market, String openTime, String closeTime, String result,
                   String status) {
        this.id = id;
        this.title = title;
        this.market = market;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.result = result;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getGameId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getGameTitle() {
        return title;
    }

    public String getGameMarket() {
        return market;
    }

    public String getMarketKey() {
        return market;
    }

    public String getMarketTitle() {
        return marketTitle;
    }

    public String getOpenTime() {
        return openTime;
    }

    public String getTime() {
        return openTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getResult() {
        return result;
    }

    public String getMarketInfo() {
        return result;
    }

    public String getSubtitle() {
        return result;
    }

    public String getStatus() {
        return status;
    }

    public String getHoliday() {
        return status;
    }

    public String getHolidayFlag() {
        return status;
    }
}
